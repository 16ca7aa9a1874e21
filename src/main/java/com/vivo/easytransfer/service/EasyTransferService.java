/*
 * Bound service that hands every client the same EasyTransferBinder. In onCreate it finds the
 * app's backup implementation by reflection, from a class name in the service's manifest
 * meta-data. It then wraps that implementation in the binder, which onBind returns for every bind.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;
import com.vivo.easytransfer.chunk.DataBackupRestoreBase;

import vivo.util.VLog;

/**
 * 备份插件的服务：备份应用绑定它，得到{@link EasyTransferBinder}。应用的备份实现类由服务在清单里的
 * meta-data {@link #META_DATA_BACKUP_RESTORE}给出（{@link DataBackupRestoreBase}的子类，需有无参构造）。
 */
public class EasyTransferService extends Service {
    private static final String TAG = "EasyTransferService";
    public static final String META_DATA_BACKUP_RESTORE = "com.vivo.easytransfer.chunk.DataBackupRestore";

    private EasyTransferBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance. If the lookup fails, the binder is still created, but
        // with a null implementation.
        mBinder = new EasyTransferBinder(this, createDataBackupRestore());
    }

    /**
     * Any failure yields null after logging. That covers missing meta-data, an unknown class, a
     * class that is not a DataBackupRestoreBase (ClassCastException) and a class without a no-arg
     * constructor.
     */
    private DataBackupRestoreBase createDataBackupRestore() {
        try {
            // The component name comes from getClass, so a subclass of this service reads the
            // meta-data of its own manifest entry.
            ServiceInfo info = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the service declares no meta-data at all.
            String className = metaData != null ? metaData.getString(META_DATA_BACKUP_RESTORE) : null;
            if (className == null) {
                VLog.e(TAG, "no meta-data " + META_DATA_BACKUP_RESTORE + " for " + getClass().getName());
                return null;
            }
            return (DataBackupRestoreBase) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            VLog.e(TAG, "createDataBackupRestore failed", e);
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder instance to every client.
        return mBinder;
    }
}
