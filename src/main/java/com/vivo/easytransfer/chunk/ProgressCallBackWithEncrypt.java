/*
 * Listener like ProgressCallBack, except that progress is reported separately for unencrypted data
 * and for encrypted-only data.
 */
package com.vivo.easytransfer.chunk;

/**
 * 区分加密与非加密数据的进度回调，flag见{@link DataBackupRestore#ENCRYPT_ONLY}等。
 */
public interface ProgressCallBackWithEncrypt {
    void onStart(int type);

    void onProgressEncryptNot(long totalCount, long currentCount);

    void onProgressEncryptOnly(long totalSize, long currentSize);

    void onFinish(int type);
}
