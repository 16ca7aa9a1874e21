package com.vivo.easytransfer.binder;

class EasyTransferBinder$3 implements Runnable {
    final EasyTransferBinder binder;

    EasyTransferBinder$3(EasyTransferBinder easyTransferBinder) {
        binder = easyTransferBinder;
    }

    @Override
    public void run() {
        try {
            // cancel runs only if onInit with mode 6 succeeds. Any failure, including a missing
            // context, is only printed.
            if (binder.dataBackupRestore != null && binder.dataBackupRestore.onInit(binder.context.getApplicationContext(), 6)) {
                binder.dataBackupRestore.cancel();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
