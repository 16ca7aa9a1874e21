/*
 * Exposes an app's backup and restore implementation to a remote caller over Binder. Info queries
 * and the pipe-based getData/setData run on the calling Binder thread, and each first calls onInit
 * with its own mode. Backup, restore and cancel are queued on one single-thread executor, so they
 * run one after another in call order. The async calls store the remote callback in a shared
 * volatile field before queuing, and both adapter objects read that field on every event. A later
 * call therefore also changes where an earlier, still-running task reports its progress.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.DataBackupRestoreBase;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vivo.util.VLog;

/**
 * 备份应用看到的插件：把每次调用转给应用的{@link DataBackupRestoreBase}。备份、还原和取消在单独的线程
 * 里依次执行，进度经{@link #callback}回给备份应用；getData/setData在调用线程里经管道搬运数据。
 */
public class EasyTransferBinder extends IEasyTransfer.Stub {
    private static final String TAG = "EasyTransferBinder";
    /**
     * Chunk size for both pipe directions. Only the count that onRead returns is written, so a
     * partly filled buffer is fine.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    final Context context;
    /**
     * May be null. Every entry point then fails without calling into it, and the async ones report
     * onFinish(-1).
     */
    final DataBackupRestoreBase dataBackupRestore;
    /**
     * Written by each async entry point and read by both adapters on the executor thread, without
     * a lock.
     */
    volatile IEasyTransferCallBack callback;
    /**
     * Both adapters are created once and hold no callback of their own; they always go through the
     * callback field.
     */
    final ProgressCallBack asyncCallback = new RemoteProgressCallBack(this);
    final ProgressCallBackWithEncrypt encryptCallback = new RemoteEncryptProgressCallBack(this);
    /**
     * One worker thread, so a cancel queued while a backup runs waits until that backup's onBackup
     * returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EasyTransferBinder(Context context, DataBackupRestoreBase dataBackupRestore) {
        this.context = context;
        this.dataBackupRestore = dataBackupRestore;
    }

    @Override
    public String getInfo(int type) {
        // onInit gates every call. If it returns false, or no implementation was given, the caller
        // gets null.
        if (dataBackupRestore != null && dataBackupRestore.onInit(context.getApplicationContext(), DataBackupRestore.MODE_GET_INFO)) {
            return dataBackupRestore.getInfo(type);
        }
        return null;
    }

    @Override
    public boolean setInfo(int type, String value) {
        // Returns false both when init fails and when setInfo itself fails, so the caller cannot
        // tell the two apart.
        if (dataBackupRestore != null && dataBackupRestore.onInit(context.getApplicationContext(), DataBackupRestore.MODE_SET_INFO)) {
            return dataBackupRestore.setInfo(type, value);
        }
        return false;
    }

    @Override
    public void backupAsync(IEasyTransferCallBack callBack) {
        callback = callBack;
        // backupAsync returns as soon as the task is queued, and results arrive only through the
        // callback.
        executor.execute(new BackupTask(this));
    }

    @Override
    public void restoreAsync(IEasyTransferCallBack callBack) {
        callback = callBack;
        executor.execute(new RestoreTask(this));
    }

    @Override
    public void backupAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) {
        callback = callBack;
        // type is kept in the task and handed to onBackup unchanged.
        executor.execute(new BackupWithEncryptTask(this, type));
    }

    @Override
    public void restoreAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) {
        callback = callBack;
        executor.execute(new RestoreWithEncryptTask(this, type));
    }

    @Override
    public boolean getData(ParcelFileDescriptor out) {
        // On this early return nothing is called on the implementation, not even onReadFinish or
        // onClose.
        if (out == null || dataBackupRestore == null) {
            return false;
        }
        // Stays -1 unless onInit succeeds and the copy loop ends without an exception;
        // onReadFinish receives this value.
        int code = -1;
        // Closing this stream also closes the descriptor, which lets the reading side see the end
        // of the stream.
        try (FileOutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(out)) {
            if (dataBackupRestore.onInit(context.getApplicationContext(), DataBackupRestore.MODE_GET_DATA)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // Reading stops at the first count of 0 or less. For example, reads of 8192, 8192,
                // 300 and then 0 write 16684 bytes.
                while ((length = dataBackupRestore.onRead(buffer)) > 0) {
                    stream.write(buffer, 0, length);
                }
                stream.flush();
                code = 0;
            }
        } catch (IOException | RuntimeException e) {
            VLog.e(TAG, "error in getData ", e);
        }
        // Finish and close run after the try block. They run on success, when onInit fails and
        // after a caught exception, and always after the stream is closed.
        dataBackupRestore.onReadFinish(code);
        dataBackupRestore.onClose();
        return code == 0;
    }

    @Override
    public boolean setData(ParcelFileDescriptor in) {
        if (in == null || dataBackupRestore == null) {
            return false;
        }
        int code = -1;
        try (FileInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(in)) {
            if (dataBackupRestore.onInit(context.getApplicationContext(), DataBackupRestore.MODE_SET_DATA)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // Chunks of up to 8192 bytes go to onWrite with their exact length. Their sizes
                // depend on how the stream delivers the data, and -1 ends the loop.
                while ((length = stream.read(buffer)) != -1) {
                    dataBackupRestore.onWrite(buffer, 0, length);
                }
                code = 0;
            }
        } catch (IOException | RuntimeException e) {
            VLog.e(TAG, "error in setData ", e);
        }
        // As in getData, the code is 0 only when onInit succeeded and the whole stream was
        // consumed without an exception.
        dataBackupRestore.onWriteFinish(code);
        dataBackupRestore.onClose();
        return code == 0;
    }

    @Override
    public void cancel() {
        // Cancel is queued behind any pending backup or restore rather than run at once.
        executor.execute(new CancelTask(this));
    }

    /**
     * Forwards local progress events to the remote callback held by the binder. When no callback is
     * set, events are silently dropped.
     */
    private static class RemoteProgressCallBack implements ProgressCallBack {
        final EasyTransferBinder binder;

        RemoteProgressCallBack(EasyTransferBinder easyTransferBinder) {
            binder = easyTransferBinder;
        }

        @Override
        public void onStart(int type) {
            // The callback is read twice without a lock, so it can be cleared between the null check
            // and the call.
            if (binder.callback != null) {
                try {
                    binder.callback.onStart(type);
                } catch (RemoteException exception) {
                    // A RemoteException, for example when the remote process has died, is logged
                    // at debug level and not rethrown, so the running task carries on.
                    VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + type + "]. ", exception);
                }
            }
        }

        @Override
        public void onProgressCount(long totalCount, long currentCount) {
            if (binder.callback != null) {
                try {
                    binder.callback.onProgressCount(totalCount, currentCount);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + totalCount + "], currentCount = [" + currentCount + "]. ", exception);
                }
            }
        }

        @Override
        public void onProgressSize(long totalSize, long currentSize) {
            if (binder.callback != null) {
                try {
                    binder.callback.onProgressSize(totalSize, currentSize);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + totalSize + "], currentSize = [" + currentSize + "]. ", exception);
                }
            }
        }

        @Override
        public void onFinish(int type) {
            if (binder.callback != null) {
                try {
                    // The code is forwarded as given. The tasks use -1 for their own failures.
                    binder.callback.onFinish(type);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + type + "]. ", exception);
                }
            }
        }
    }

    /**
     * Adapts the encrypt-aware progress interface onto the same remote callback as the plain variant.
     */
    private static class RemoteEncryptProgressCallBack implements ProgressCallBackWithEncrypt {
        final EasyTransferBinder binder;

        RemoteEncryptProgressCallBack(EasyTransferBinder easyTransferBinder) {
            binder = easyTransferBinder;
        }

        @Override
        public void onStart(int type) {
            if (binder.callback != null) {
                try {
                    binder.callback.onStart(type);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + type + "]. ", exception);
                }
            }
        }

        @Override
        public void onProgressEncryptNot(long totalCount, long currentCount) {
            if (binder.callback != null) {
                try {
                    // Progress that is not encrypted is forwarded as a remote count.
                    binder.callback.onProgressCount(totalCount, currentCount);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + totalCount + "], currentCount = [" + currentCount + "]. ", exception);
                }
            }
        }

        @Override
        public void onProgressEncryptOnly(long totalSize, long currentSize) {
            if (binder.callback != null) {
                try {
                    // Encrypt-only progress is forwarded as a remote size, so the remote side sees
                    // the same two methods as in the plain variant.
                    binder.callback.onProgressSize(totalSize, currentSize);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + totalSize + "], currentSize = [" + currentSize + "]. ", exception);
                }
            }
        }

        @Override
        public void onFinish(int type) {
            // The same null check and RemoteException logging as in the other methods apply here.
            if (binder.callback != null) {
                try {
                    binder.callback.onFinish(type);
                } catch (RemoteException exception) {
                    VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + type + "]. ", exception);
                }
            }
        }
    }

    private static class CancelTask implements Runnable {
        final EasyTransferBinder binder;

        CancelTask(EasyTransferBinder easyTransferBinder) {
            binder = easyTransferBinder;
        }

        @Override
        public void run() {
            try {
                // cancel runs only if onInit with MODE_CANCEL succeeds. Any failure, including a missing
                // context, is only printed.
                if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), DataBackupRestore.MODE_CANCEL)) {
                    // No callback is reported either way: neither success nor failure of a cancel
                    // reaches the remote side.
                    binder.dataBackupRestore.cancel();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static class BackupWithEncryptTask implements Runnable {
        final EasyTransferBinder binder;
        final int type;

        BackupWithEncryptTask(EasyTransferBinder easyTransferBinder, int type) {
            binder = easyTransferBinder;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // If init fails or dataBackupRestore is null, -1 is reported through onFinish so the
                // caller is never left waiting.
                if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), DataBackupRestore.MODE_DATA_BACKUP)) {
                    VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
                    // The task calls onFinish itself only with -1. Any other result code must come
                    // from onBackup through encryptCallback.
                    binder.dataBackupRestore.onBackup(binder.encryptCallback, type);
                } else {
                    binder.encryptCallback.onFinish(-1);
                }
            } catch (Exception ex) {
                // Exceptions are turned into onFinish(-1). If encryptCallback itself is null, this
                // call would throw.
                VLog.e("EasyTransferBinder", "error in backupAsyncWithEncrypt thread ", ex);
                binder.encryptCallback.onFinish(-1);
            }
        }
    }

    private static class BackupTask implements Runnable {
        final EasyTransferBinder binder;

        BackupTask(EasyTransferBinder easyTransferBinder) {
            binder = easyTransferBinder;
        }

        @Override
        public void run() {
            try {
                // MODE_DATA_BACKUP is used for backup, the same as the encrypted variant. Failure is
                // reported as onFinish(-1).
                if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), DataBackupRestore.MODE_DATA_BACKUP)) {
                    // Same contract as the encrypted task, but progress goes through asyncCallback
                    // and no type is passed.
                    binder.dataBackupRestore.onBackup(binder.asyncCallback);
                } else {
                    binder.asyncCallback.onFinish(-1);
                }
            } catch (Exception ex) {
                VLog.e("EasyTransferBinder", "error in backupAsync thread ", ex);
                binder.asyncCallback.onFinish(-1);
            }
        }
    }

    private static class RestoreWithEncryptTask implements Runnable {
        final EasyTransferBinder binder;
        final int type;

        RestoreWithEncryptTask(EasyTransferBinder easyTransferBinder, int type) {
            binder = easyTransferBinder;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // MODE_DATA_RESTORE is used for restore. The type is passed through to onRestore unchanged.
                if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), DataBackupRestore.MODE_DATA_RESTORE)) {
                    // A failure inside onRestore that is thrown rather than reported ends up in
                    // the catch below as onFinish(-1).
                    binder.dataBackupRestore.onRestore(binder.encryptCallback, type);
                } else {
                    binder.encryptCallback.onFinish(-1);
                }
            } catch (Exception ex) {
                VLog.e("EasyTransferBinder", "error in restoreAsyncWithEncrypt ", ex);
                binder.encryptCallback.onFinish(-1);
            }
        }
    }

    private static class RestoreTask implements Runnable {
        final EasyTransferBinder binder;

        RestoreTask(EasyTransferBinder easyTransferBinder) {
            binder = easyTransferBinder;
        }

        @Override
        public void run() {
            try {
                // A restore without a type argument reports to asyncCallback instead of
                // encryptCallback.
                if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), DataBackupRestore.MODE_DATA_RESTORE)) {
                    // Both failure paths below report -1, so the remote side always gets an
                    // onFinish unless the implementation returns without reporting.
                    binder.dataBackupRestore.onRestore(binder.asyncCallback);
                } else {
                    binder.asyncCallback.onFinish(-1);
                }
            } catch (Exception ex) {
                VLog.e("EasyTransferBinder", "error in restoreAsync ", ex);
                binder.asyncCallback.onFinish(-1);
            }
        }
    }
}
