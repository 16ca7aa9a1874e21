/*
 * Packs files and directory trees into an uncompressed (STORED) zip at a given path, unpacks zips
 * with progress callbacks, and predicts how many bytes a pack will produce. The estimate runs the
 * same tree walk as the packer but writes zero-length entries to the same output path, measuring
 * header bytes through the stream's private "written" counter read by reflection. It then adds the
 * content size from FolderUtils. Packing and estimating share one static CRC32 that is reset
 * before each file entry. Unzipping writes each file entry under the target directory, skipping
 * entries whose canonical path falls outside it.
 */
package com.evmerel.widget.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip 打包与解压工具，打包时条目使用STORED模式
 */
public class ZipUtils {
    public static final String TAG = "ZipUtils";

    /**
     * Shared by zipFile and getSingleHeaderLength and reset before each entry; zipFile feeds it
     * file bytes, while the estimate never updates it, so its value stays 0.
     */
    public static CRC32 crc32 = new CRC32();

    /**
     * Sums the local headers of a dry run and the bytes close() adds. If the walk throws, the sum
     * is reset to 0 before the finally block still adds the close() bytes.
     */
    public static long getHeadersLength(List<File> folderList, File baseFolder) {
        ZipOutputStream zous = null;
        long headersLength = 0L;
        String zipDirectory = baseFolder.getAbsolutePath();
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength start");
        try {
            // FileOutputStream creates or truncates the file at baseFolder's path, so any earlier
            // zip there is replaced by this dry-run archive.
            zous = new ZipOutputStream(new FileOutputStream(new File(zipDirectory)));

            // Uses the same comment as zipFiles, because the comment is stored in the end record
            // and changes its length.
            zous.setComment("Component Resource");
            headersLength = getSingleHeadersLength(folderList, baseFolder, "", zous);

        } catch (Exception e) {
            VivoLog.d(TAG, "getHeadersLength ", e);
            headersLength = 0L;
        } finally {
            try {
                if (zous != null) {
                    // Reads the private "written" counter of the stream class by reflection. If
                    // the field is absent or cannot be read, the exception skips adding the central
                    // directory size, and only the local header total is returned; the stream is
                    // closed all the same.
                    try {
                        Field field = zous.getClass().getDeclaredField("written");
                        field.setAccessible(true);

                        //打zipEntry
                        long writtenBefore = field.getLong(zous);
                        zous.flush();
                        zous.close();
                        // close() writes the central directory and end record, so writtenAfter -
                        // writtenBefore is their size.
                        long writtenAfter = field.getLong(zous);
                        long zipEntrySize = writtenAfter - writtenBefore;
                        VivoLog.d(TAG, "finally zipFile zipEntry size " + zipEntrySize);

                        //zipEntry + directory entry + EOCD
                        headersLength = zipEntrySize + headersLength;
                    } finally {
                        // A second close does nothing.
                        zous.close();
                    }
                }
            } catch (Exception e2) {
                VivoLog.d(TAG, "getHeadersLength finally close", e2);
            }
        }
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength end");
        return headersLength;
    }

    /**
     * Writes a zero-length STORED entry with the same name and extra field that zipFile would
     * write, and returns the bytes its local header took, or 0 on failure. For example, the name
     * "a/b.png" and a 13-digit timestamp add 7 + 13 bytes to the fixed part of the header.
     */
    public static long getSingleHeaderLength(File sourceFile, File baseFolder, String path, ZipOutputStream zous) {
        long headerLength = 0L;
        try {
            ZipEntry zipEntry = new ZipEntry(path + sourceFile.getName());
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setCrc(0L); //若entry的压缩方式是STORED，那么必须要在zipOutputStream调putNextEntry之前setCrc和setSize
            // The file's modification time in milliseconds as decimal digits, so the extra field
            // has the same length here as in zipFile.
            String lastModified = Long.toString(sourceFile.lastModified());
            zipEntry.setExtra(lastModified.getBytes("UTF-8"));
            zipEntry.setCompressedSize(0L);
            zipEntry.setSize(0L);

            crc32.reset();
            // A missing or unreadable counter throws before putNextEntry, so no entry is written
            // for this file and it counts as 0.
            Field field = zous.getClass().getDeclaredField("written");
            field.setAccessible(true);

            long writtenBefore = field.getLong(zous);
            zous.putNextEntry(zipEntry);
            // writtenAfter - writtenBefore is the header size, including name and extra, because no
            // data is written.
            long writtenAfter = field.getLong(zous);

            //若entry的压缩方式是STORED，那么必须要在zipOutputStream调putNextEntry之后setCrc
            long crcValue = crc32.getValue();
            zipEntry.setCrc(crcValue); //The CRC checksum value does not match the stored value

            zous.closeEntry();
            headerLength = writtenAfter - writtenBefore;
        } catch (IllegalAccessException | IOException | NoSuchFieldException e) {
            VivoLog.d(TAG, "getSingleHeaderLength ", e);
        }
        return headerLength;
    }

    /**
     * Mirrors the zipFiles walk so the headers match. Empty-directory entries are written but not
     * added to the sum. Their bytes still count toward written and the central directory, but not
     * in writtenBefore's baseline.
     */
    public static long getSingleHeadersLength(List<File> folderList, File baseFolder, String path, ZipOutputStream zous) {
        long allSingleHeaderLength = 0L;
        int folderCount = folderList.size();
        try {
            for (int i = 0; i < folderCount; i++) { //循环单压缩包文件夹
                File sourceFile = folderList.get(i);
                // Missing and hidden files are skipped exactly as in zipFiles, so both walks emit
                // the same entries in the same order.
                if (!sourceFile.exists() || sourceFile.isHidden()) {
                    continue;
                }
                //文件夹
                if (sourceFile.isDirectory()) {
                    String entryPath = path + sourceFile.getName() + "/";
                    // listFiles returns null on an I/O error, and such a directory is written as a
                    // bare directory entry, just like an empty one.
                    File[] children = sourceFile.listFiles();
                    if (children == null || children.length == 0) {
                        ZipEntry directEntry = new ZipEntry(entryPath);
                        directEntry.setMethod(ZipEntry.STORED);
                        // A STORED entry needs its size and CRC before putNextEntry; a directory
                        // has no data, so both are 0.
                        directEntry.setSize(0L);
                        directEntry.setCrc(0L);
                        zous.putNextEntry(directEntry);
                        zous.closeEntry();
                    } else {
                        int size = children.length;
                        List<File> tmpList = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            tmpList.add(children[j]);
                        }
                        // Each level appends its directory name to the prefix, e.g. "res/" then
                        // "res/img/", so entry names match those zipFiles produces.
                        long singleHeadersLength = getSingleHeadersLength(tmpList, baseFolder, entryPath, zous);
                        allSingleHeaderLength += singleHeadersLength;
                    }
                } else {
                    long singleHeaderLength = getSingleHeaderLength(sourceFile, baseFolder, path, zous);
                    allSingleHeaderLength += singleHeaderLength;
                }
            }
        } catch (Exception e) {
            // An exception stops the walk and returns the partial sum gathered before it.
            VivoLog.d(TAG, "getSingleHeadersLength ", e);
        }
        return allSingleHeaderLength;
    }

    //打包,并返回传输数据量
    public static long getTransferDataSize(List<File> folderList, File baseFolder) {

        long headersLength = getHeadersLength(folderList, baseFolder);

        //文件实际大小
        long dataLength = FolderUtils.computTranslateFilesSize(folderList);

        return headersLength + dataLength;
    }

    /**
     * @param zipFile     ZIP文件
     * @param targetDir   输出目录
     * @param listener    解压进度回调
     * @return 是否成功
     */


    public static boolean unZipFile(File zipFile, String targetDir, OnUnZipProgressListener listener) {
        if (zipFile == null || targetDir == null || listener == null) {
            return false;
        }

        File targetFile = new File(targetDir);
        if (!targetFile.exists()) {
            // The result of mkdirs is ignored; if creation fails, opening an output file later
            // throws and the method returns false.
            targetFile.mkdirs();
        }

        try {
            ZipFile zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> files_ = zip.entries();

            long currentProgress = 0L;
            long length = zipFile.length();
            byte[] buffer = new byte[40 * 1024];
            // The trailing separator stops a sibling such as "/out2" from passing a prefix check
            // against "/out".
            String targetCanonicalPath = targetFile.getCanonicalPath() + File.separator;
            while (files_.hasMoreElements()) {
                ZipEntry entry = files_.nextElement();
                if (entry.isDirectory()) {
                    // Directory paths are built by plain concatenation, so targetDir must end with
                    // a separator: "dir/" + "res/" gives "dir/res/". mkdir creates only the last
                    // level; missing parents are created when a file under them is written.
                    String targetFileName = targetDir + entry.getName();
                    File temp_ = new File(targetFileName);
                    temp_.mkdir();
                    continue;
                }
                File outFile = new File(targetDir, entry.getName());
                // 跳过解压后会落在输出目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(targetCanonicalPath)) {
                    continue;
                }
                // For example, "res/img/a.png" gives pos 7, so "res/img" is created under
                // targetDir before the file is opened.
                int pos = entry.getName().lastIndexOf("/");
                // Create directories
                if (pos >= 0) {
                    File targetFileDir = new File(targetDir,
                            entry.getName().substring(0, pos));
                    if (!targetFileDir.exists()) {
                        targetFileDir.mkdirs();
                    }
                }

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(outFile));
                BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry));
                int readCount = 0;
                while ((readCount = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, readCount);
                    currentProgress = currentProgress + readCount;
                    // Fired after every buffer of up to 40 KB, not once per entry.
                    listener.onUnZipProgress(currentProgress, length);
                }
                bis.close();
                bos.close();
            }
            zip.close();
            VivoLog.d(TAG, "unZipFile onUnZipComplete");
            // Fired only after every entry is written and the archive is closed; a failure returns
            // false without calling it.
            listener.onUnZipComplete();
        } catch (IOException e) {
            VivoLog.d(TAG, "unZipFile ", e);
            return false;
        }
        return true;
    }

    /**
     * Writes one file as a STORED entry: it sets the sizes, writes the header, then copies the
     * content while accumulating crc32.
     */
    public static boolean zipFile(File sourceFile, ZipOutputStream zous, String path) {
        byte[] buffer = new byte[50 * 1024];
        int bytesRead = 0;
        FileInputStream fins = null;
        try {
            fins = new FileInputStream(sourceFile);
            //打包成zip 通过流的方式直接打出去
            ZipEntry zipEntry = new ZipEntry(path + sourceFile.getName());
            //压缩包不压缩，使用STORED模式
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setCrc(0L); //若entry的压缩方式是STORED，那么必须要在zipOutputStream调putNextEntry之前setCrc和setSize
            String lastModified = Long.toString(sourceFile.lastModified());
            zipEntry.setExtra(lastModified.getBytes("UTF-8"));
            // Both sizes come from available() before any read, because a STORED entry needs equal
            // compressed and uncompressed sizes known before putNextEntry.
            zipEntry.setCompressedSize(fins.available());
            zipEntry.setSize(fins.available());

            // The CRC32 is shared, so it must be reset here or the previous entry's bytes would
            // carry into this checksum.
            crc32.reset();
            zous.putNextEntry(zipEntry);

            while ((bytesRead = fins.read(buffer)) != -1) {
                crc32.update(buffer, 0, bytesRead);
                zous.write(buffer, 0, bytesRead);
            }

            //若entry的压缩方式是STORED，那么必须要在zipOutputStream调putNextEntry之后setCrc
            long crcValue = crc32.getValue();
            // closeEntry checks a STORED entry's CRC against the one the stream computed over the
            // written bytes, so it is set before closing.
            zipEntry.setCrc(crcValue); //The CRC checksum value does not match the stored value

            zous.closeEntry();
        } catch (Exception e) {
            VivoLog.d(TAG, "ZipUtils ", e);
            // A failed file returns false, and zipFiles then stops and returns false.
            return false;
        } finally {
            try {
                if (fins != null) {
                    fins.close();
                }
            } catch (Exception e) {
            }
        }
        return true;

    }

    //打包
    public static boolean zipFiles(List<File> folderList, File baseFolder, OnZipFileCompleteProgressListener listener) {
        ZipOutputStream zous = null;
        boolean ret = true;
        String zipDirectory = baseFolder.getAbsolutePath();
        try {
            zous = new ZipOutputStream(new FileOutputStream(new File(zipDirectory)));

            zous.setComment("Component Resource");
            // Returns the recursive result, false when any file or subdirectory failed.
            ret = zipFiles(folderList, zous, "", listener);

        } catch (Exception e) {
            ret = false;
            VivoLog.d(TAG, "zipFiles", e);
        } finally {
            try {
                if (zous != null) {
                    try {
                        Field field = zous.getClass().getDeclaredField("written");
                        field.setAccessible(true);

                        //打zipEntry
                        long writtenBefore = field.getLong(zous);
                        zous.flush();
                        zous.close();
                        long writtenAfter = field.getLong(zous);
                        // Only logged here; getHeadersLength adds the same figure to its estimate.
                        long zipEntrySize = writtenAfter - writtenBefore;
                        VivoLog.d(TAG, "finally zipFile zipEntry size " + zipEntrySize);
                    } finally {
                        // Closes the stream even when the counter cannot be read; a second close
                        // does nothing.
                        zous.close();
                    }
                }
            } catch (Exception e2) {
                VivoLog.d(TAG, "finally close", e2);
            }
        }

        return ret;
    }

    //打包,递归写入传入的文件和目录
    public static boolean zipFiles(List<File> folderList, ZipOutputStream zous, String path,
                                    OnZipFileCompleteProgressListener listener) {
        int folderCount = folderList.size();
        try {
            for (int i = 0; i < folderCount; i++) { //循环单压缩包文件夹
                File sourceFile = folderList.get(i);
                if (!sourceFile.exists() || sourceFile.isHidden()) {
                    continue;
                }
                //文件夹
                if (sourceFile.isDirectory()) {
                    String entryPath = path + sourceFile.getName() + "/";
                    File[] children = sourceFile.listFiles();
                    if (children == null || children.length == 0) {
                        ZipEntry directEntry = new ZipEntry(entryPath);
                        directEntry.setMethod(ZipEntry.STORED);
                        // A STORED entry needs its size and CRC before putNextEntry; a directory
                        // has no data, so both are 0.
                        directEntry.setSize(0L);
                        directEntry.setCrc(0L);
                        zous.putNextEntry(directEntry);
                        zous.closeEntry();
                    } else {

                        int size = children.length;
                        List<File> tmpList = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            tmpList.add(children[j]);
                        }
                        if (!zipFiles(tmpList, zous, entryPath, listener)) {
                            return false;
                        }
                    }
                } else if (!zipFile(sourceFile, zous, path)) {
                    return false;
                }
            }
            // Fired at the end of every call, recursive ones included: a top list holding two
            // non-empty directories of plain files fires it three times.
            listener.onZipFileComplete();
        } catch (Exception e) {
            VivoLog.d(TAG, "zipFiles", e);
            return false;
        }
        return true;
    }

    public interface OnZipFileCompleteProgressListener {
        public void onZipFileComplete();
    }

    /**
     * unZipFile rejects a null listener, so callers must always supply one.
     */
    public interface OnUnZipProgressListener {
        public void onUnZipProgress(long currentPosition, long length);

        public void onUnZipComplete();
    }
}
