package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import vivo.util.VLog;

/**
 * Forwards local progress events to the remote callback held by the binder. When no callback is
 * set, events are silently dropped.
 */
class EasyTransferBinder$1 implements ProgressCallBack {
    final EasyTransferBinder binder;

    EasyTransferBinder$1(EasyTransferBinder easyTransferBinder) {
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
                binder.callback.onFinish(type);
            } catch (RemoteException exception) {
                VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + type + "]. ", exception);
            }
        }
    }
}
