/*
 * Abstract hooks that an app implements to supply its own backup and restore logic. Each method
 * stands for one step of an operation: setup, metadata exchange, the backup or restore run with
 * progress reporting, streaming data out or in, and finishing, cancelling or closing.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

/**
 * 备份插件要实现的钩子。{@link com.vivo.easytransfer.binder.EasyTransferBinder}每次操作前先以对应的
 * mode调用onInit，返回true才继续。
 */
public abstract class DataBackupRestoreBase {
    public abstract boolean onInit(Context context, int mode);

    public abstract String getInfo(int type);

    public abstract boolean setInfo(int type, String value);

    public abstract boolean onBackup(ProgressCallBack callBack);

    public abstract boolean onBackup(ProgressCallBackWithEncrypt callBack, int flag);

    public abstract boolean onRestore(ProgressCallBack callBack);

    public abstract boolean onRestore(ProgressCallBackWithEncrypt callBack, int flag);

    /**
     * 备份端读出数据写入buf，返回写入的字节数，-1表示没有更多数据。
     */
    public abstract int onRead(byte[] buf);

    public abstract void onReadFinish(int errorCode);

    /**
     * 还原端收到一段数据。
     */
    public abstract void onWrite(byte[] buf, int offset, int len);

    public abstract void onWriteFinish(int errorCode);

    public abstract void cancel();

    public abstract void onClose();
}
