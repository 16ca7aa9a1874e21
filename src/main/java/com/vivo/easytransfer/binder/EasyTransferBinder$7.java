package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class EasyTransferBinder$7 implements Runnable {
    final EasyTransferBinder binder;

    EasyTransferBinder$7(EasyTransferBinder easyTransferBinder) {
        binder = easyTransferBinder;
    }

    @Override
    public void run() {
        try {
            // A restore without a type argument reports to asyncCallback instead of
            // encryptCallback.
            if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), 3)) {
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
