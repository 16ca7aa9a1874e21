package com.evmerel.widget.common.util;

import java.io.File;
import java.util.List;

/**
 * Sizes of the files a transfer packs.
 */
public final class FolderUtils {
    private FolderUtils() {
    }

    /**
     * Bytes of all files under the given files and folders, skipping hidden and missing ones as
     * ZipUtils.zipFiles does.
     */
    public static long computTranslateFilesSize(List<File> folderList) {
        long size = 0L;
        if (folderList == null) {
            return size;
        }
        for (File file : folderList) {
            size += sizeOf(file);
        }
        return size;
    }

    private static long sizeOf(File file) {
        // A hidden folder is skipped with everything under it, and a missing file counts 0.
        if (file == null || !file.exists() || file.isHidden()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        // listFiles gives null when the folder cannot be read, and it then counts 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
