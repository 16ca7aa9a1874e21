/*
 * Tests ZipUtils.zipFiles and getSingleHeadersLength on small trees of empty files and directories
 * built in a JUnit temporary folder. names() reads each finished archive back and returns its
 * entry names sorted, so the assertions compare fixed lists whatever order the entries were
 * written in.
 */
package com.evmerel.widget.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Does nothing; zipFiles takes a listener, but these tests check only its boolean result and
     * the archive's contents.
     */
    private final ZipUtils.OnZipFileCompleteProgressListener listener = () -> { };

    /** An empty file, whose placeholder CRC of 0 in its local header is also its real one. */
    private File file(String path) throws IOException {
        File file = new File(tmp.getRoot(), path);
        // Creates any missing parents, so a nested path such as a/sub/same.txt needs only one
        // call.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private File dir(String path) {
        File dir = new File(tmp.getRoot(), path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Reads the archive entry by entry with ZipInputStream and keeps only the names; sorting makes
     * the result independent of the order zipping wrote the entries.
     */
    private static List<String> names(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void zipFilesClosesTheArchive() throws IOException {
        File out = new File(tmp.getRoot(), "out.zip");

        assertTrue(ZipUtils.zipFiles(Arrays.asList(file("a/one.txt")), out, listener));
        // close() writes the central directory and the end record, which holds the comment.
        String bytes = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to exactly one char. The comment is the last field of the
        // end-of-central-directory record, so it can be matched as text at the very end of the
        // file.
        assertTrue(bytes.endsWith("Component Resource"));
    }

    @Test
    public void zipFilesKeepsAnEmptyDirectoryAndTheItemsAfterIt() throws IOException {
        File out = new File(tmp.getRoot(), "out.zip");
        List<File> items = Arrays.asList(dir("a/empty"), file("a/one.txt"));

        assertTrue(ZipUtils.zipFiles(items, out, listener));
        // Names are relative to each item's parent: a/empty becomes empty/, whose trailing slash
        // marks a directory, and a/one.txt becomes one.txt.
        assertEquals(Arrays.asList("empty/", "one.txt"), names(out));
    }

    @Test
    public void headerEstimateGoesOnPastAnEmptyDirectory() throws IOException {
        File out = new File(tmp.getRoot(), "out.zip");
        try (ZipOutputStream zous = new ZipOutputStream(new FileOutputStream(out))) {
            List<File> dirs = Arrays.asList(dir("a/first"), dir("a/second"));
            // Writes the two directory entries straight into the open stream with an empty prefix.
            // Leaving the try block closes the stream, which completes the archive before names()
            // reads it.
            ZipUtils.getSingleHeadersLength(dirs, out, "", zous);
        }

        assertEquals(Arrays.asList("first/", "second/"), names(out));
    }

    @Test
    public void zipFilesReportsAFileWhoseEntryFails() throws IOException {
        // Two files of the same name at one level: the second entry is a duplicate and fails.
        List<File> files = Arrays.asList(file("a/same.txt"), file("b/same.txt"));

        // Both files become same.txt at the archive root. The test passes only if zipFiles catches
        // the ZipException that ZipOutputStream throws for the repeated name and returns false
        // instead of throwing.
        assertFalse(ZipUtils.zipFiles(files, new File(tmp.getRoot(), "out.zip"), listener));
    }

    @Test
    public void zipFilesReportsAFailureInsideASubdirectory() throws IOException {
        file("a/sub/same.txt");
        file("b/sub/same.txt");
        // Each directory is zipped as sub/ with sub/same.txt under it, so the duplicate appears
        // during the recursion, and that failure has to carry up to zipFiles' result.
        List<File> dirs = Arrays.asList(dir("a/sub"), dir("b/sub"));

        assertFalse(ZipUtils.zipFiles(dirs, new File(tmp.getRoot(), "out.zip"), listener));
    }
}
