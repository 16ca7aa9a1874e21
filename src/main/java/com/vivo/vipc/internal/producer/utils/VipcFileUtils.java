/*
 * Static helpers that copy assets into the file system, create directories and files, and set
 * POSIX mode bits and ownership. copyAssets walks the asset tree recursively; it makes destination
 * folders through createDirsIfNeed and writes leaf files through extractAsset. setPermissions
 * wraps Os.chmod and Os.chown, and the octal constants are the POSIX permission bits that callers
 * OR together into a mode. Failures are logged and reported through return values or errno codes
 * rather than thrown.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 内部ファイル操作ユーティリティクラス
 */
public class VipcFileUtils {

    private static final String TAG = "VipcFileUtils";

    /**
     * S_IRUSR 0400 read by owner
     */
    public static final int S_IRUSR = 0400;

    /**
     * S_IWUSR 0200 write by owner
     */
    public static final int S_IWUSR = 0200;

    /**
     * S_IXUSR 0100 execute/search by owner
     */
    public static final int S_IXUSR = 0100;

    /**
     * S_IRWXU 00700 read, write, execute/search by owner
     */
    public static final int S_IRWXU = 00700;

    /**
     * S_IRGRP 00040 read by group
     */
    public static final int S_IRGRP = 00040;

    /**
     * S_IWGRP 00020 write by group
     */
    public static final int S_IWGRP = 00020;

    /**
     * S_IXGRP 00010 execute/search by group
     */
    public static final int S_IXGRP = 00010;

    /**
     * S_IRWXG 00070 read, write, execute/search by group
     */
    public static final int S_IRWXG = 00070;

    /**
     * S_IROTH 00004 read by others
     */
    public static final int S_IROTH = 00004;

    /**
     * S_IWOTH 00002 write by others
     */
    public static final int S_IWOTH = 00002;

    /**
     * S_IXOTH 00001 execute/search by others
     */
    public static final int S_IXOTH = 00001;

    /**
     * S_IRWXO 00007 read, write, execute/search by others
     */
    public static final int S_IRWXO = 00007;

    /**
     * 全体アクセス可能の権限に設定
     **/
    public static final int S_GLOBAL_ACCESSIBLE = (S_IRUSR | S_IWUSR | S_IRGRP | S_IWGRP | S_IROTH | S_IWOTH);

    /***
     * assetsから指定パスへファイルまたはフォルダを再帰的にコピー
     * @param context コンテキスト
     * @param srcPath コピーするassets dir path
     * @param destPath コピーした後のfile path
     */
    public static void copyAssets(Context context, String srcPath, String destPath) {
        // Any exception from listing or recursion is logged, not propagated. Each recursive call
        // has its own try, so one failing child does not stop its siblings.
        try {
            if (TextUtils.isEmpty(destPath)) {
                LogUtils.d(TAG, "copyAssets: invalid dest path");
                return;
            }
            LogUtils.pii(TAG, "copyAssets: srcPath:" + srcPath);
            LogUtils.pii(TAG, "copyAssets: destDirPath:" + destPath);
            // A null or empty source becomes "", which lists the root of the assets.
            if (TextUtils.isEmpty(srcPath)) {
                srcPath = "";
            }
            // ファイル名取得
            String[] fileNames = context.getAssets().list(srcPath);
            LogUtils.pii(TAG, "copyAssets: fileNames:" + Arrays.toString(fileNames));
            // A null listing ends the copy with nothing written.
            if (null == fileNames) {
                LogUtils.d(TAG, "copyAssets: files name invalid");
                return;
            }
            // フォルダかファイルか判断
            if (fileNames.length > 0) {
                // it is a dir
                LogUtils.pii(TAG, "copyAssets: src is a folder");
                // 保存先の構築
                if (!createDirsIfNeed(destPath)) {
                    // If the destination folder cannot be made, none of the children are copied.
                    LogUtils.d(TAG, "copyAssets: create dest folder failed");
                    return;
                }
                for (String fileName : fileNames) {
                    // assets直下の場合
                    if (TextUtils.isEmpty(srcPath)) {
                        // At the root, srcPath is "", so the child asset path is the bare file
                        // name with no leading separator. For example, the root entry "vipc"
                        // recurses with srcPath "vipc" and destPath destPath/vipc.
                        LogUtils.pii(TAG, "copyAssets: src is root folder");
                        copyAssets(context, fileName, destPath + File.separator +
                                fileName);
                    } else {
                        LogUtils.pii(TAG, "copyAssets: src is sub folder");
                        // For example, srcPath "vipc" with the entry "a.json" becomes
                        // "vipc/a.json", which is copied to destPath/a.json.
                        copyAssets(context, srcPath + File.separator + fileName, destPath +
                                File.separator +
                                fileName);
                    }
                }
            } else {
                // it is a file
                LogUtils.pii(TAG, "copyAssets: src is a file");
                // An empty listing means srcPath names a file or an empty asset folder, and both
                // cases take this branch.
                File file = new File(destPath);
                // An existing destination is never overwritten, so a changed asset does not
                // replace an older copy.
                if (file.exists()) {
                    LogUtils.d(TAG, "copyAssets: file already exist, skip copy");
                } else {
                    extractAsset(context, srcPath, file);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "failed to copyAssets", e);
        }
    }

    /**
     * ディレクトリ作成
     *
     * @param dir 作成したいdir
     * @return 作成したか
     */
    public static boolean createDirsIfNeed(File dir) {
        String msg;
        // Returns true when the path already exists (exists is also true for a regular file) or
        // when mkdirs creates it and all its missing parents. Returns false for null input or on a
        // SecurityException.
        boolean result = false;
        if (dir == null) {
            msg = "createDirsIfNeed: file null";
        } else {
            if (dir.exists()) {
                LogUtils.d(TAG, "createDirsIfNeed: dir exists");
                result = true;
            } else {
                try {
                    result = dir.mkdirs();
                } catch (SecurityException e) {
                    LogUtils.e(TAG, "failed to create dirs", e);
                }
            }
            msg = "createDirsIfNeed: dirsCreated =" + result;
        }
        LogUtils.d(TAG, msg);
        return result;
    }

    /**
     * ディレクトリ作成
     *
     * @param path 作成したいdir path
     * @return 作成したかの結果
     */
    public static boolean createDirsIfNeed(String path) {
        LogUtils.pii(TAG, "createDirsIfNeed: path=" + path);
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return createDirsIfNeed(new File(path));
    }

    /**
     * ファイル作成
     *
     * @param file 作成したいファイル
     * @return 作成したか
     */
    public static boolean createFileIfNeed(File file) {
        String msg;
        // Returns true when the file exists or createNewFile makes it. Missing parent folders are
        // not created, so createNewFile then throws an IOException, which is logged and yields
        // false.
        boolean result = false;
        if (file == null) {
            msg = "createFileIfNeed: file null";
        } else {
            if (file.exists()) {
                LogUtils.d(TAG, "createFileIfNeed: file exists");
                result = true;
            } else {
                try {
                    result = file.createNewFile();
                } catch (IOException | SecurityException e) {
                    LogUtils.e(TAG, "failed to create file : " + file.getAbsolutePath(), e);
                }
            }
            msg = "createFileIfNeed: fileCreated =" + result;
        }
        LogUtils.d(TAG, msg);
        return result;
    }

    /**
     * ファイル作成
     *
     * @param path 作成したいファイルのpath
     * @return 作成したかの結果
     */
    public static boolean createFileIfNeed(String path) {
        LogUtils.pii(TAG, "createFileIfNeed: path=" + path);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return createFileIfNeed(new File(path));
    }

    public static boolean extractAsset(Context context, String assetName, File outputFile) {
        // A null or empty asset name, or a null file, returns false without opening anything.
        if (TextUtils.isEmpty(assetName) || null == outputFile) {
            LogUtils.d(TAG, "extractAsset: invalid param");
            return false;
        }
        LogUtils.pii(TAG, "extractAsset: assetName=" + assetName);
        InputStream assetFile = null;
        BufferedOutputStream oFile = null;
        try {
            assetFile = context.getAssets().open(assetName);
            // FileOutputStream without append truncates any existing content at outputFile.
            oFile = new BufferedOutputStream(new FileOutputStream(outputFile));
            int len = 0;
            // The asset is streamed in 8 KiB chunks until read returns -1.
            byte[] buffer = new byte[8 * 1024];
            while ((len = assetFile.read(buffer)) != -1) {
                oFile.write(buffer, 0, len);
            }
            assetFile.close();
            // Closing the buffered stream flushes its remaining bytes. A failure here goes to the
            // catch block, so true is returned only after both closes succeed.
            oFile.close();
            LogUtils.pii(TAG, "success to extractAsset");
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "failed to extractAsset", e);
            // Both streams are closed quietly on failure. The partly written output file is left
            // in place.
            if (null != assetFile) {
                try {
                    assetFile.close();
                } catch (IOException e1) {
                    // nop
                }
            }
            if (null != oFile) {
                try {
                    oFile.close();
                } catch (IOException e1) {
                    // nop
                }
            }
        }
        return false;
    }

    /**
     * ファイルの権限設定
     *
     * @param file ファイル
     * @param mode 権限
     * @param uid  ユーザ -1は変更しない
     * @param gid  グループ -1は変更しない
     * @return 0は成功
     */
    public static int setPermissions(File file, int mode, int uid, int gid) {
        // Returns -1 for a null or missing file; otherwise it passes the absolute path to the
        // String overload.
        int retResult = -1;
        if (null == file || !file.exists()) {
            LogUtils.d(TAG, "setPermissions: file invalid");
            return retResult;
        }
        String path = file.getAbsolutePath();
        return setPermissions(path, mode, uid, gid);
    }

    /**
     * ファイルの権限設定
     *
     * @param path ファイルのpath
     * @param mode 権限
     * @return 0は成功
     */
    public static int setPermissions(String path, int mode) {
        // A uid and gid of -1 both fail the check below, so only chmod runs.
        return setPermissions(path, mode, -1, -1);
    }

    /**
     * ファイルの権限設定
     *
     * @param path ファイルのpath
     * @param mode 権限
     * @param uid  ユーザ -1は変更しない
     * @param gid  グループ -1は変更しない
     * @return 0は成功
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        // Returns 0 on success, -1 for an empty path, or the errno of a failing chmod or chown.
        // The errno is positive, so it cannot be confused with 0 or -1.
        LogUtils.pii(TAG, "setPermissions: path=" + path + " mode=" + mode + " uid=" + uid + " " +
                "gid=" + gid);
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        try {
            Os.chmod(path, mode);
        } catch (ErrnoException e) {
            LogUtils.w(TAG, "failed to chmod " + mode + "(" + path + ") ");
            return e.errno;
        }
        // chown runs only if either id is non-negative. Per POSIX, an id of -1 passed to chown is
        // left unchanged. chmod has already been applied, so a chown failure keeps the new mode.
        if (uid >= 0 || gid >= 0) {
            try {
                Os.chown(path, uid, gid);
            } catch (ErrnoException e) {
                LogUtils.w(TAG, "failed to chmod(" + path + ")");
                return e.errno;
            }
        }
        return 0;
    }

}
