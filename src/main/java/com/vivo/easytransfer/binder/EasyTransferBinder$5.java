package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class EasyTransferBinder$5 implements Runnable {
    final EasyTransferBinder binder;

    EasyTransferBinder$5(EasyTransferBinder easyTransferBinder) {
        binder = easyTransferBinder;
    }

    @Override
    public void run() {
        try {
            // Init mode 2 is used for backup, the same as the encrypted variant. Failure is
            // reported as onFinish(-1).
            if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), 2)) {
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
