package com.vivo.easytransfer.binder;

import android.content.Context;
import android.os.ParcelFileDescriptor;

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
    private static final int BUFFER_SIZE = 8 * 1024;

    final Context context;
    final DataBackupRestoreBase dataBackupRestore;
    volatile IEasyTransferCallBack callback;
    final ProgressCallBack asyncCallback = new EasyTransferBinder$1(this);
    final ProgressCallBackWithEncrypt encryptCallback = new EasyTransferBinder$2(this);
    /**
     * One worker thread, so backup, restore and cancel tasks run one at a time in the order they
     * were called. A cancel runs only after earlier queued tasks return.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EasyTransferBinder(Context context, DataBackupRestoreBase dataBackupRestore) {
        this.context = context;
        this.dataBackupRestore = dataBackupRestore;
    }

    @Override
    public String getInfo(int type) {
        // Each operation first calls onInit with its own mode (0 here). If onInit returns false,
        // this returns null.
        if (dataBackupRestore != null && dataBackupRestore.onInit(context.getApplicationContext(), 0)) {
            return dataBackupRestore.getInfo(type);
        }
        return null;
    }

    @Override
    public boolean setInfo(int type, String value) {
        if (dataBackupRestore != null && dataBackupRestore.onInit(context.getApplicationContext(), 1)) {
            return dataBackupRestore.setInfo(type, value);
        }
        return false;
    }

    @Override
    public void backupAsync(IEasyTransferCallBack callBack) {
        // Written before queuing. The field is volatile, so the worker thread sees the new value.
        // Each later async call replaces it.
        callback = callBack;
        executor.execute(new EasyTransferBinder$5(this));
    }

    @Override
    public void restoreAsync(IEasyTransferCallBack callBack) {
        callback = callBack;
        executor.execute(new EasyTransferBinder$7(this));
    }

    @Override
    public void backupAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) {
        callback = callBack;
        executor.execute(new EasyTransferBinder$4(this, type));
    }

    @Override
    public void restoreAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) {
        callback = callBack;
        executor.execute(new EasyTransferBinder$6(this, type));
    }

    @Override
    public boolean getData(ParcelFileDescriptor out) {
        if (out == null || dataBackupRestore == null) {
            return false;
        }
        // Stays -1 unless the whole copy finishes. It goes to onReadFinish and also decides the
        // return value.
        int code = -1;
        // Closing this stream also closes the descriptor, so the reading end of the pipe sees end
        // of stream.
        try (FileOutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(out)) {
            if (dataBackupRestore.onInit(context.getApplicationContext(), 4)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // A 0 return ends the copy just as -1 does.
                while ((length = dataBackupRestore.onRead(buffer)) > 0) {
                    stream.write(buffer, 0, length);
                }
                stream.flush();
                code = 0;
            }
        } catch (IOException | RuntimeException e) {
            VLog.e(TAG, "error in getData ", e);
        }
        // Runs on success, on failure and when onInit returned false, and is always followed by
        // onClose.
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
            if (dataBackupRestore.onInit(context.getApplicationContext(), 5)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // Reads until the writing side closes the pipe. Each chunk is at most BUFFER_SIZE
                // bytes.
                while ((length = stream.read(buffer)) != -1) {
                    dataBackupRestore.onWrite(buffer, 0, length);
                }
                code = 0;
            }
        } catch (IOException | RuntimeException e) {
            VLog.e(TAG, "error in setData ", e);
        }
        // Same rule as getData: the finish hook and onClose run whatever happened above.
        dataBackupRestore.onWriteFinish(code);
        dataBackupRestore.onClose();
        return code == 0;
    }

    @Override
    public void cancel() {
        // Queued behind any running backup or restore rather than run on the calling thread.
        executor.execute(new EasyTransferBinder$3(this));
    }
}
