package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;

import vivo.util.VLog;

/**
 * Adapts the encrypt-aware progress interface onto the same remote callback as the plain variant.
 */
class EasyTransferBinder$2 implements ProgressCallBackWithEncrypt {
    final EasyTransferBinder binder;

    EasyTransferBinder$2(EasyTransferBinder easyTransferBinder) {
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
