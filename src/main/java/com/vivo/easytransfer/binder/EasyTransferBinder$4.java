package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class EasyTransferBinder$4 implements Runnable {
    final EasyTransferBinder binder;
    final int type;

    EasyTransferBinder$4(EasyTransferBinder easyTransferBinder, int i) {
        binder = easyTransferBinder;
        type = i;
    }

    @Override
    public void run() {
        try {
            // If init fails or dataBackupRestore is null, -1 is reported through onFinish so the
            // caller is never left waiting.
            if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), 2)) {
                VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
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
