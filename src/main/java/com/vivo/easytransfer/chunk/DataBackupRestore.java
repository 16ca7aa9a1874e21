/*
 * Declares the constants of a backup-and-restore exchange between two sides: operation modes 0 to
 * 6, string keys, single-bit info types and three encryption filters. Every callback inherited
 * from DataBackupRestoreBase is overridden with a fixed result, false, null or -1, or with an
 * empty body, so an instance does no transfer work itself and ignores every argument it is given.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public class DataBackupRestore extends DataBackupRestoreBase {
    public static final int MODE_GET_INFO = 0;          // 根据Type获取UNICOM的info信息
    public static final int MODE_SET_INFO = 1;          // 根据Type设置HOST的info信息
    public static final int MODE_DATA_BACKUP = 2;       // UNICOM备份数据
    public static final int MODE_DATA_RESTORE = 3;      // HOST还原数据
    public static final int MODE_GET_DATA = 4;          // UNICOM采用getData方式备份
    public static final int MODE_SET_DATA = 5;          // HOST采用setData方式还原
    public static final int MODE_CANCEL = 6;            // 停止备份和还原

    public static final String KEY_SDK_VERSION = "version";
    public static final String KEY_ENCRYPT_ONLY_COUNT = "encrypt_only_count";
    public static final String KEY_ENCRYPT_NOT_COUNT = "encrypt_not_count";
    public static final String KEY_DATA_TOTAL_SIZE = "data_total_size";
    public static final String KEY_DATA_TOTAL_COUNT = "data_total_count";
    public static final String KEY_BREAK_POINT_INFO = "break_point";

    public static final String KEY_DOWNLOAD_FINISH = "download_finish";
    public static final String KEY_NEED_REDOWNLOAD = "need_redownload";
    public static final String KEY_EXTRA = "extra";

    /**
     * Each TYPE_ value is its own bit, from 1 here up to 256 for TYPE_EXTRA, so several types can
     * be combined in one int with bitwise OR and tested with AND without overlapping.
     */
    public final static int TYPE_SDK_VERSION = (1);
    public final static int TYPE_BREAK_POINT_INFO = (1 << 1);
    public final static int TYPE_ENCRYPT_NOT_COUNT = (1 << 2);
    public final static int TYPE_ENCRYPT_ONLY_COUNT = (1 << 3);
    public final static int TYPE_DATA_TOTAL_SIZE = (1 << 4);
    public final static int TYPE_DATA_TOTAL_COUNT = (1 << 5);

    public static final int ENCRYPT_ONLY = 1; // Only need to encrypt the files
    public static final int ENCRYPT_NOT = 2; // No need to encrypt the files
    /**
     * DATA_ALL is the bitwise OR of the two values above: 1 | 2 = 3.
     */
    public static final int DATA_ALL = 3; // Encrypt and unencrypted files both

    // HOST, 用于断点检测
    // 获取备份信息是否完成下载， TRUE/FALSE
    public static final int TYPE_DOWNLOAD_FINISH = (1 << 6);
    // 数据断点续传异常，需要重新下载备份信息, TRUE/FALSE
    public static final int TYPE_NEED_REDOWNLOAD = (1 << 7);

    // HOST/UNICOM双向传递的扩展信息，JSON字符串
    public static final int TYPE_EXTRA = 1 << 8;

    /**
     * Returns false for any context and mode; no state is kept.
     */
    @Override
    public boolean onInit(Context context, int mode) {
        return false;
    }

    /**
     * Returns null for every type, TYPE_EXTRA included.
     */
    @Override
    public String getInfo(final int type) {
        return null;
    }

    @Override
    public boolean setInfo(final int type, final String value) {
        return false;
    }

    @Override
    public boolean onBackup(final ProgressCallBack callBack) {
        return false;
    }

    @Override
    public boolean onBackup(ProgressCallBackWithEncrypt callBack, int flag) {
        return false;
    }

    @Override
    public boolean onRestore(ProgressCallBack callBack) {
        return false;
    }

    @Override
    public boolean onRestore(ProgressCallBackWithEncrypt callBack, int flag) {
        return false;
    }

    /**
     * Returns -1 and leaves buf untouched, whatever its length.
     */
    @Override
    public int onRead(byte[] buf) {
        return -1;
    }

    /**
     * This and the four void overrides below have empty bodies, so error codes, written bytes and
     * cancel or close requests have no effect here.
     */
    @Override
    public void onReadFinish(int errorCode) {
    }

    @Override
    public void onWrite(byte[] buf, int offset, int len) {
    }

    @Override
    public void onWriteFinish(int errorCode) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onClose() {
    }
}
