package com.vivo.easytransfer.binder;

import vivo.util.VLog;

class EasyTransferBinder$6 implements Runnable {
    final EasyTransferBinder binder;
    final int type;

    EasyTransferBinder$6(EasyTransferBinder easyTransferBinder, int i) {
        binder = easyTransferBinder;
        type = i;
    }

    @Override
    public void run() {
        try {
            // Init mode 3 is used for restore. The type is passed through to onRestore unchanged.
            if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), 3)) {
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
