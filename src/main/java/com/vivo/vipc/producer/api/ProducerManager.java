/*
 * Producer-side manager over two database tables addressed by URI: a module registration table and
 * a notification table, both built from the package name the base manager holds. Nearly every
 * public method fills in a fixed code, the matching table URI, this package name and default
 * values, then forwards to an overload inherited from AbstractManager. Sync forms return rows,
 * counts or URIs, Async forms return an int status, and the ...Action forms return an action
 * object that has not been executed. A second path keeps a lock-guarded list of LiveDataProducer
 * objects and routes insert, delete and refresh requests to the first producer whose schema
 * matches. One instance is shared through getInstance until dispose clears it.
 */
package com.vivo.vipc.producer.api;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.livedata.LiveDataProducerWithLiveData;
import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 数据生产管理类
 * 该类为全局单例类
 */
public class ProducerManager extends AbstractManager<ProducerManager, ProducerCallback> {
    private static final String TAG = "ProducerManager";
    /**
     * Shared instance. It is volatile so the unsynchronized first null check in getInstance sees a
     * fully constructed object published by another thread.
     */
    private static volatile ProducerManager mInstance;
    /**
     * Register table URI for this package. It is built once in the constructor, every module call
     * passes it, and dispose sets it to null.
     */
    private Uri mRegisterTableUri;
    /**
     * Notification table URI for this package. The LiveData insert and update paths derive their
     * URIs from it by adding a query parameter or a row path segment.
     */
    private Uri mNotificationTableUri;
    /**
     * Registered LiveData producers. The list object itself is the lock for every read and write
     * of its contents, and dispose replaces the field with null.
     */
    private List<LiveDataProducer> liveDataProducerList = new ArrayList<>();

    /**
     * Stored only for callers to set and read through the accessor pair near the end of the class.
     */
    private ProduceExceptionHandler mProduceExceptionHandler;

    /**
     * Every override forwards its arguments unchanged to the base proxy, so results are handled
     * exactly as in DatabaseActionCallBackProxy. These methods are the place to add handling
     * specific to producers.
     */
    protected class ProducerDatabaseActionCallBackProxy extends DatabaseActionCallBackProxy {
        protected ProducerDatabaseActionCallBackProxy() {
            super();
        }

        @Override
        public void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> notifications) {
            super.onGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, notifications);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rows) {
            super.onUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rows);
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, Uri uri) {
            super.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, uri);
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rows) {
            super.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rows);
        }

        @Override
        public void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, Uri uri) {
            super.onRegisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, uri);
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rows) {
            super.onUnregisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rows);
        }

        @Override
        public void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rows) {
            super.onUpdateModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rows);
        }

        @Override
        public void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> registerTableEntities) {
            super.onGetModulesDone(actionId, triggeredReason, type, pkgName, modulePath, registerTableEntities);
        }
    }

    @Override
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Returns a new proxy instance on each call rather than a cached one.
        return new ProducerDatabaseActionCallBackProxy();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * The two table URIs are built from mPkgName, which the base constructor sets, and they must
     * be assigned before deleteExpiredNotificationAsync runs because that call reads
     * mNotificationTableUri. Constructing the manager therefore also starts an asynchronous delete
     * of this package's expired notifications.
     */
    private ProducerManager(Context context, Looper workLooper, String packageName) {
        super(context, 0, workLooper, packageName);
        mRegisterTableUri = RegisterTable.buildTabUri(mPkgName);
        mNotificationTableUri = NotificationTable.buildTabUri(mPkgName);
        deleteExpiredNotificationAsync();
    }

    /**
     * 单例类 全局获取唯一实例
     *
     * @param context
     * @return
     */
    public static ProducerManager getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (ProducerManager.class) {
                // A null context leaves the instance unset, so a first call with null returns
                // null. Later calls with a null context still get an instance built earlier.
                if (mInstance == null && context != null) {
                    // The application context is stored instead of the caller's, so an Activity
                    // passed here is not kept alive by the singleton.
                    mInstance = new ProducerManager(context.getApplicationContext(), null, null);
                }
            }
        }
        return mInstance;
    }


    public NuwaJsonContent.Builder newNuwaJsonBuilder() {
        return NuwaJsonContent.newBuilder();
    }

    /**
     * 同步注册一个或多个Nuwa布局文件模块
     *
     * @param nuwaAssetPath 模块资源路径，不为空时先拷贝该资源
     * @param nuwaJsonPath  配置文件模块路径
     * @return 插入结果的Uri列表，生产者无效或模块路径为空时返回null
     */
    public ArrayList<Uri> registerModuleSync(String nuwaAssetPath, String... nuwaJsonPath) {
        // Only the boolean result is used here. False, or a null or empty path list, makes the
        // method log and return null without any database work.
        boolean producerExist = checkProducerExistAndNotify(mPkgName);
        ArrayList<Uri> uris = null;
        if (!producerExist || nuwaJsonPath == null || nuwaJsonPath.length == 0) {
            LogUtils.d(TAG, "registerModuleSync: " + (!producerExist ? "invalid producer" : "invalid module paths"));
            return null;
        }
        // The asset copy is dispatched only when an asset path is given. Its return value is not
        // checked, and the registration chain below is built straight after.
        if (!TextUtils.isEmpty(nuwaAssetPath)) {
            //在后台线程拷贝资源文件
            CopyAssetNuwaRunnable.from(mContext, nuwaAssetPath).executeOnBackgroundThread();
        }

        // Each registerModule call receives the processor returned for the previous path, and only
        // the processor from the final call is executed, once, below. For paths a and b, a's
        // processor is passed into b's call. The sync form passes a null callback and encrypt flag
        // 1.
        ActionProcessor processor = null;
        for (String modulePath : nuwaJsonPath) {
            processor = registerModule(mRegisterTableUri, 1001, null, modulePath, nuwaAssetPath,
                    0, 1, processor);
        }
        // If the last registerModule call returned null, the method returns null. The cast assumes
        // the result from the current thread is a list of URIs.
        if (processor != null) {
            uris = (ArrayList<Uri>) processor.executeOnCurrentThread();
        }
        return uris;
    }

    /**
     * 异步注册模块参考{@link #registerModuleSync(String, String...)}
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param nuwaAssetPath
     * @param nuwaJsonPath
     */
    public int registerModuleAsync(String nuwaAssetPath, String... nuwaJsonPath) {
        boolean producerExist = checkProducerExistAndNotify(mPkgName);
        // Starts at -2, which is returned for an invalid producer, for an empty path list, or when
        // no processor was produced.
        int executeStatus = -2;
        if (!producerExist || nuwaJsonPath == null || nuwaJsonPath.length == 0) {
            LogUtils.d(TAG, "registerModuleAsync: " + (!producerExist ? "invalid producer" : "invalid module paths"));
            return executeStatus;
        }
        if (!TextUtils.isEmpty(nuwaAssetPath)) {
            //在后台线程拷贝资源文件
            CopyAssetNuwaRunnable.from(mContext, nuwaAssetPath).executeOnBackgroundThread();
        }

        ActionProcessor processor = null;
        for (String modulePath : nuwaJsonPath) {
            // Same chaining as registerModuleSync, but given mDatabaseActionCallBack so results
            // reach the callback proxy, and run with executeOnBackgroundThread.
            processor = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, modulePath, nuwaAssetPath,
                    0, 1, processor);
        }
        if (processor != null) {
            executeStatus = processor.executeOnBackgroundThread();
        }
        return executeStatus;
    }

    /**
     * 异步注册模块，并指定加密标志
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param nuwaAssetPath 模块资源路径，不为空时先拷贝该资源
     * @param encrypt       加密标志
     * @param nuwaJsonPath  配置文件模块路径
     */
    public int registerModuleWithEncryptAsync(String nuwaAssetPath, int encrypt, String... nuwaJsonPath) {
        boolean producerExist = checkProducerExistAndNotify(mPkgName);
        // Differs from registerModuleAsync only in passing the caller's encrypt value where the
        // other two registration methods pass 1. The log text still reads registerModuleAsync.
        int executeStatus = -2;
        if (!producerExist || nuwaJsonPath == null || nuwaJsonPath.length == 0) {
            LogUtils.d(TAG, "registerModuleAsync: " + (!producerExist ? "invalid producer" : "invalid module paths"));
            return executeStatus;
        }
        if (!TextUtils.isEmpty(nuwaAssetPath)) {
            //在后台线程拷贝资源文件
            CopyAssetNuwaRunnable.from(mContext, nuwaAssetPath).executeOnBackgroundThread();
        }

        ActionProcessor processor = null;
        for (String modulePath : nuwaJsonPath) {
            processor = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, modulePath, nuwaAssetPath,
                    0, encrypt, processor);
        }
        if (processor != null) {
            executeStatus = processor.executeOnBackgroundThread();
        }
        return executeStatus;
    }

    /**
     * Builds an unexecuted insert action on the register table with code 1001 and the shared
     * callback. The caller decides when and how to run it.
     */
    public RegisterTableInsertAction insertRegisterAction(String packageName, String NuwaAssetPath, int flag, int encryptFlag) {
        return super.insertRegisterAction(mRegisterTableUri, 1001, mDatabaseActionCallBack, packageName, NuwaAssetPath, flag, encryptFlag);
    }

    /**
     * 更新模块json文件
     *
     * @param nuwaLayoutPath
     * @param strNuwaJson
     */
    public int updateModuleSync(String nuwaLayoutPath, String strNuwaJson) {
        // Only the JSON text is validated: an empty or null string returns -1 with no database
        // call, while a null nuwaLayoutPath is passed on as is.
        if (TextUtils.isEmpty(strNuwaJson)) {
            LogUtils.d(TAG, "updateModuleSync: invalid nuwa layout path");
            return -1;
        }
        // Both module updates use code 3001 with a final argument of 0.
        return updateModuleSync(mRegisterTableUri, 3001, nuwaLayoutPath,
                strNuwaJson, 0);
    }

    /**
     * 异步更新模块
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param nuwaLayoutPath
     * @param strNuwaJson
     */
    public int updateModuleAsync(String nuwaLayoutPath, String strNuwaJson) {
        // Same check as the sync form, but it returns -2, the same not-run status the async
        // registration methods use.
        if (TextUtils.isEmpty(strNuwaJson)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid nuwa layout path");
            return -2;
        }
        return updateModuleAsync(mRegisterTableUri, 3001, nuwaLayoutPath,
                strNuwaJson, 0);
    }

    /**
     * Takes an explicit table URI. The overload below uses this package's register table URI
     * instead.
     */
    public RegisterTableUpdateAction updateRegisterAction(Uri uri, String nuwaLayoutPath) {
        return super.updateRegisterAction(uri, 3001, mDatabaseActionCallBack, nuwaLayoutPath);
    }

    public RegisterTableUpdateAction updateRegisterAction(String nuwaLayoutPath) {
        return super.updateRegisterAction(mRegisterTableUri, 3001, mDatabaseActionCallBack, nuwaLayoutPath);
    }

    /**
     * 获取当前app使用到的所有的 布局文件注册信息
     *
     * @return
     */
    public int getAllModulesAsync() {
        // Passes a null layout path, so the single-module and all-modules queries end in the same
        // base call, both with isQueryAll false.
        return getModuleAsync(null);
    }

    /**
     * 异步获取模块
     *
     * @param nuwaLayoutPath
     * @return
     */
    public int getModuleAsync(String nuwaLayoutPath) {
        return getModuleAsync(mRegisterTableUri, 5001, mPkgName, nuwaLayoutPath, false);
    }

    /**
     * Unlike the get methods above, this one lets the caller choose isQueryAll.
     */
    public RegisterTableQueryAction getRegisterAction(String nuwaLayoutPath, boolean isQueryAll) {
        return super.getRegisterAction(mRegisterTableUri, 5001, mDatabaseActionCallBack, mPkgName, nuwaLayoutPath, isQueryAll);
    }

    /**
     * 获取当前app使用到的所有的布局文件注册信息
     *
     * @return
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync() {
        // Sync counterpart of getAllModulesAsync: also a null path with isQueryAll false.
        return getModuleSync(null);
    }

    /**
     * 同步获取模块
     *
     * @param nuwaLayoutPath
     * @return
     */
    public ArrayList<RegisterTableEntity> getModuleSync(String nuwaLayoutPath) {
        return getModuleSync(mRegisterTableUri, 5001, mPkgName, nuwaLayoutPath, false);
    }

    public int unregisterAllModulesAsync() {
        // Unregistering everything forwards a null layout path with the final flag false, the same
        // way the all-modules queries do.
        return unregisterModuleAsync(null);
    }

    public int unregisterAllModulesSync() {
        return unregisterModuleSync(null);
    }

    /**
     * 异步卸载
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param nuwaLayoutPath
     * @return
     */
    public int unregisterModuleAsync(String nuwaLayoutPath) {
        // Code 7001 is shared by every unregister and register-delete method.
        return unregisterModuleAsync(mRegisterTableUri, 7001, nuwaLayoutPath, false);
    }


    /**
     * 同步卸载
     *
     * @param nuwaLayoutPath
     * @return
     */
    public int unregisterModuleSync(String nuwaLayoutPath) {
        return unregisterModuleSync(mRegisterTableUri, 7001, nuwaLayoutPath, false);
    }

    /**
     * isAdd is passed through unchanged, whereas the async and sync unregister methods above
     * always pass false.
     */
    public RegisterTableDeleteAction deleteRegisterAction(Uri uri, String nuwaLayoutPath, boolean isAdd) {
        return super.deleteRegisterAction(uri, 7001, mDatabaseActionCallBack, nuwaLayoutPath, isAdd);
    }

    public RegisterTableDeleteAction deleteRegisterAction(String nuwaLayoutPath, boolean isAdd) {
        return super.deleteRegisterAction(mRegisterTableUri, 7001, mDatabaseActionCallBack, nuwaLayoutPath, isAdd);
    }

    /**
     * 同步插入提醒
     *
     * @param modulePath
     * @param notificationId
     * @param builder
     * @return 插入结果的Uri，失败时返回null
     */
    public Uri insertNotificationSync(String modulePath, String notificationId, InsertNotifactionBuilder builder) {
        // Builder-based inserts default to status 1.
        return insertNotificationSync(modulePath, notificationId, builder, 1);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, InsertNotifactionBuilder builder, int status) {
        Uri uri = null;
        // Built with a null callback because the result is read straight from
        // executeOnCurrentThread.
        ActionProcessor actionProcessor = insertNotification(mNotificationTableUri, 2001, null, mPkgName, modulePath, notificationId, builder, null, status);
        if (actionProcessor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) actionProcessor.executeOnCurrentThread();
            LogUtils.d(TAG, "insertNotificationSync: uris=" + uris);
            // Returns the first URI when the list has at least one entry. It returns null when no
            // processor was built or the list is null or empty.
            if (uris != null && uris.size() > 0) {
                uri = uris.get(0);
            }
        }
        return uri;
    }

    /**
     * 同步插入LiveData提醒
     *
     * @param fetchId    大于等于0时作为fetchId参数附加到Uri上
     * @param notificationId
     * @param builder
     * @return 插入结果的Uri，失败时返回null
     */
    public Uri insertLiveDataNotificationSync(Long fetchId, String notificationId, InsertNotifactionBuilder builder) {
        return insertLiveDataNotificationSync(fetchId, notificationId, builder, 1);
    }

    public Uri insertLiveDataNotificationSync(Long fetchId, String notificationId, InsertNotifactionBuilder builder, int status) {
        // Example: with fetchId 7 the notification table URI gains
        // arg_livedata_action=true&fetchId=7. With null or -1 only the arg_livedata_action
        // parameter is added.
        Uri.Builder uriBuilder = mNotificationTableUri.buildUpon().appendQueryParameter("arg_livedata_action", "true");
        if (fetchId != null && fetchId >= 0L) {
            uriBuilder.appendQueryParameter("fetchId", fetchId.toString());
        }
        Uri uri = null;
        // Module path is the empty string for LiveData rows. Result handling matches
        // insertNotificationSync, returning the first URI or null, and the log text also names
        // insertNotificationSync.
        ActionProcessor actionProcessor = insertNotification(uriBuilder.build(), 2001, null, mPkgName, "", notificationId, builder, null, status);
        if (actionProcessor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) actionProcessor.executeOnCurrentThread();
            LogUtils.d(TAG, "insertNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                uri = uris.get(0);
            }
        }
        return uri;
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent) {
        // Plain-content inserts fill in extra null, status -1, expired time -2L and encrypt flag
        // 1, except where an overload takes that value from the caller.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, 1);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent) {
        // Sync counterpart: the base call returns the inserted row URI directly.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent) {
        // Action form of the same insert, carrying the shared callback and left for the caller to
        // execute.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, 1);
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, encryptFlag);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, encryptFlag);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, null, -1, -2L, encryptFlag);
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent, int status, long expiredTime) {
        // Status and expired time come from the caller here. The -1 and -2L defaults apply only to
        // overloads without those parameters.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, 1);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent, int status, long expiredTime) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent, int status, long expiredTime) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, 1);
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent, int status, long expiredTime, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, encryptFlag);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent, int status, long expiredTime, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, encryptFlag);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent, int status, long expiredTime, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, null, status, expiredTime, encryptFlag);
    }

    /**异步插入
     *
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @param expiredTime     过期时间
     * @return executeStatus
     *
     */
    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent,long expiredTime) {
        // Expired time is given but status is not, so status stays -1.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, expiredTime, 1);
    }

    /**同步插入
     *
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @param expiredTime     过期时间
     * @return 插入结果的Uri
     *
     */
    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent,long expiredTime) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, expiredTime, 1);
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent, long expiredTime, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, expiredTime, encryptFlag);
    }

    /**
     * 同步插入一个带过期时间的通知
     *
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @param expiredTime     过期时间
     * @param encryptFlag
     * @return 插入结果的Uri
     *
     */
    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent,long expiredTime,int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, null, -1, expiredTime, encryptFlag);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent,long expiredTime) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId,notificationContent, null, -1, expiredTime, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent, long expiredTime, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, null, -1, expiredTime, encryptFlag);
    }

    /**
     * 同步插入带extra字段的通知
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @param extra
     * @param status
     * @param expiredTime     过期时间
     *
     * @return
     */
    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent,String extra ,int status,long expiredTime) {
        // Only the extra-taking overloads forward a non-null extra. Every other insert overload
        // passes null.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, extra, status, expiredTime, 1);
    }

    public Uri insertNotificationSync(String modulePath, String notificationId, String notificationContent, String extra, int status, long expiredTime, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, extra, status, expiredTime, encryptFlag);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent,String extra ,int status,long expiredTime) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId,notificationContent, extra, status, expiredTime, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(String modulePath, String notificationId, String notificationContent, String extra, int status, long expiredTime, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, notificationContent, extra, status, expiredTime, encryptFlag);
    }

    /**
     * 异步插入带extra字段的通知
     *
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @param extra
     * @param status
     * @param expiredTime     过期时间
     * @return
     */
    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent,String extra ,int status,long expiredTime) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, extra, status, expiredTime, 1);
    }

    public int insertNotificationAsync(String modulePath, String notificationId, String notificationContent, String extra, int status, long expiredTime, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, modulePath, notificationId, notificationContent, extra, status, expiredTime, encryptFlag);
    }

    /**
     * 异步获取通知
     *
     * @param modulePath
     * @return
     */
    public int getNotificationAsync(String modulePath) {
        // Starts at the current time with end -1L, null status and content filters, and true as
        // the final flag.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, modulePath, null, System.currentTimeMillis(), -1L, null, null, true);
    }

    public int getNotificationAsync(String modulePath, String notificationId) {
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, System.currentTimeMillis(), -1L, null, null, true);
    }

    public int getNotificationAsync(String modulePath, String notificationId, long startTime, long endTime) {
        // Uses the caller's time range. Status and content filters stay null.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, startTime, endTime, null, null, true);
    }

    public int getNotificationAsync(String modulePath, String notificationId, long startTime, long endTime, String status, String notificationContent, boolean isLike) {
        // This path passes isLike where the simpler overloads pass true, and forwards the status
        // and content filters.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, startTime, endTime, status, notificationContent, isLike);
    }

    public NotificationTableQueryAction getNotificationAction(Uri uri, String modulePath, String notificationId, boolean isContains) {
        // Query action with an explicit URI and isContains passed through, using code 6001 and the
        // shared callback.
        return super.getNotificationAction(uri, 6001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, isContains);
    }

    public NotificationTableQueryAction getNotificationAction(String modulePath, String notificationId, boolean isContains) {
        return super.getNotificationAction(mNotificationTableUri, 6001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, isContains);
    }

    /**
     * 同步获取通知
     * @param modulePath
     * @return
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String modulePath) {
        // The sync base query takes its boolean sixth, before the times, where the async base call
        // takes it last. This overload starts at the current time with end -1L.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, modulePath, null, true, System.currentTimeMillis(), -1L, null, null);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String modulePath, String notificationId) {
        // Passes -2L as the start time, not the current time used by the single-argument
        // getNotificationSync.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, true, -2L, -1L, null, null);
    }

    /**
     * 同步获取通知
     * 按指定的时间参数查询
     * @param notificationId
     * @param startTime
     * @param endTime
     * @return
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String modulePath, String notificationId, long startTime,long endTime) {
        // Caller's time range, with true in the sixth position and null status and content
        // filters.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, true, startTime, endTime, null, null);
    }

    /**
     * 同步获取通知
     * 根据status进行筛选数据
     * @param notificationId
     * @param startTime
     * @param endTime
     * @param status
     * @param isLike
     * @param  notificationContent
     * @return
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String modulePath, String notificationId, long startTime, long endTime, String status, String notificationContent, boolean isLike) {
        // The sync status filter passes isLike in the position where the other sync queries pass
        // true.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, modulePath, notificationId, isLike, startTime, endTime, status, notificationContent);
    }

    /**
     * 异步删除
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param modulePath
     * @param notificationId
     * @return
     */
    public int deleteNotificationAsync(String modulePath,String notificationId) {
        // Code 8001 with sixth argument false and final argument -1, as in the other deletes that
        // take the table URI.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, modulePath, notificationId, false, -1);
    }

    /**
     * 异步删除指定Uri下的通知
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     *
     * @param uri
     * @param modulePath
     * @param notificationId
     * @return
     */
    public int deleteNotificationAsync(Uri uri, String modulePath, String notificationId) {
        // The Uri overload passes true as the sixth argument, while the sync Uri overload below
        // passes false.
        return deleteNotificationAsync(uri, 8001, mPkgName, modulePath, notificationId, true, -1);
    }


    public int deleteAllNotificationsAsync() {
        // A null module path and null notification id are how the delete of all notifications is
        // expressed to the base call.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName,null,null,false,-1);
    }

    public int deleteAllNotificationsAsync(String modulePath) {
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, modulePath, null, false, -1);
    }

    /**
     * 异步删除所有过期的Notification
     * @return
     */
    public int deleteExpiredNotificationAsync() {
        // Expired deletes use code 8002 instead of 8001 and take no notification id. The
        // constructor calls this no-argument form.
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, null, false);
    }
    public int deleteExpiredNotificationAsync(String modulePath) {
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, modulePath,false);
    }


    // 同步删除
    public int deleteNotificationSync(String modulePath,String notificationId) {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName,modulePath,notificationId,false,-1);
    }

    public int deleteNotificationSync(Uri uri, String modulePath, String notificationId) {
        // Passes false as the sixth argument, unlike deleteNotificationAsync(Uri, String, String).
        return deleteNotificationSync(uri, 8001, mPkgName, modulePath, notificationId, false, -1);
    }

    public int deleteAllNotificationsSync() {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName,null,null,false,-1);
    }

    public int deleteAllNotificationsSync(String modulePath) {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName,modulePath,null,false,-1);
    }

    /**
     * 同步删除已过期的notification
     * @return
     */
    public int deleteExpiredNotificationSync() {
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, null, false);
    }

    public int deleteExpiredNotificationSync(String modulePath) {
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, modulePath, false);
    }

    public NotificationTableDeleteAction deleteNotificationAction(Uri uri, String modulePath, String notificationId, boolean isALL) {
        // isALL is passed through, and like the other Action forms this one carries the shared
        // callback.
        return super.deleteNotificationAction(uri, 8001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, isALL);
    }

    public NotificationTableDeleteAction deleteNotificationAction(String modulePath, String notificationId, boolean isALL) {
        return super.deleteNotificationAction(mNotificationTableUri, 8001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId, isALL);
    }

    /**
     * 异步更新
     * @param modulePath
     * @param notificationId
     * @param notificationContent
     * @return
     * 返回值参考{@link ActionProcessor#executeOnBackgroundThread()}
     */
    public int updateNotificationAsync(String modulePath, String notificationId, String notificationContent) {
        // Content-only update: extra null, visibility -1, time -1L.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -1L);
    }

    /**
     * 异步修改通知的过期时间
     *
     * @param modulePath
     * @param notificationId
     * @param expiredTime
     * @return
     *
     */
    public int updateNotificationAsync(String modulePath, String notificationId, long expiredTime) {
        // Passes null content and null extra together with the caller's expiredTime.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, null, null, -1, expiredTime);
    }

    public int updateNotificationAsync(Uri uri, String modulePath, String notificationId, String notificationContent) {
        return updateNotificationAsync(uri, 4001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -1L);
    }

    public int updateNotificationAsync(String modulePath, String notificationId, String notificationContent, String extra, int visibility, long validateTime) {
        // Full update: visibility and validateTime go where the shorter overloads put -1 and -1L.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, notificationContent, extra, visibility, validateTime);
    }

    public int updateNotificationSync(String modulePath, String notificationId, String notificationContent) {
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -1L);
    }

    public int updateNotificationSync(String modulePath, String notificationId, long expiredTime) {
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, null, null, -1, expiredTime);
    }

    public int updateNotificationSync(Uri uri, String modulePath, String notificationId, String notificationContent) {
        return updateNotificationSync(uri, 4001, mPkgName, modulePath, notificationId, notificationContent, null, -1, -1L);
    }

    public int updateNotificationSync(String modulePath, String notificationId, String notificationContent, String extra, int visibility, long validateTime) {
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, modulePath, notificationId, notificationContent, extra, visibility, validateTime);
    }

    public NotificationTableUpdateAction updateNotificationAction(Uri uri, String modulePath, String notificationId) {
        return super.updateNotificationAction(uri, 4001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId);
    }

    public NotificationTableUpdateAction updateNotificationAction(String modulePath, String notificationId) {
        return super.updateNotificationAction(mNotificationTableUri, 4001, mDatabaseActionCallBack, mPkgName, modulePath, notificationId);
    }

    /**
     * 更新指定liveData行
     *
     * @param rowId
     * @param notificationId
     * @param liveDataValues
     * @return
     */
    public int updateLiveDataNotificationSync(long rowId, String notificationId, UpdateNotifactionBuilder liveDataValues) {
        // Example: rowId 42 appends path segment 42 and then arg_livedata_action=true to the
        // notification table URI. rowId + "" gives the decimal text of the long.
        Uri liveDataUri = mNotificationTableUri.buildUpon().appendPath(rowId + "").appendQueryParameter("arg_livedata_action", "true").build();
        // Module path is empty as in insertLiveDataNotificationSync, and the base update overload
        // that takes a builder is used.
        return updateNotificationSync(liveDataUri, 4001, mPkgName,"", notificationId, liveDataValues);
    }

    /**
     * 插入或更新LiveData
     * @param schema
     * @param number
     * @param liveDatas
     * @return
     */
    public boolean insertOrUpdateLiveData(String schema, int number, LiveData liveDatas) {
        // Returns true when a producer with the schema is found. With no match, dispatcherLiveData
        // throws; it returns false only when the list or context is null.
        return dispatcherLiveData(false, schema, number, liveDatas);
    }

    /**
     * 删除livedata
     * @param schema
     * @param number
     * @return
     */
    public boolean deleteLiveData(String schema, int number) {
        // Passes null data, because dispatcherLiveData builds the delete payload itself from
        // number.
        return dispatcherLiveData(true, schema, number, null);
    }

    public boolean notifyLiveDataChanged(String schema, int number) {
        // Null params become an empty ContentValues inside the three-argument form.
        return notifyLiveDataChanged(schema, number, null);
    }

    private boolean dispatcherLiveData(boolean isDelete, String schema, int number, LiveData liveData) {
        // Reads the field once into a local so the null test and the snapshot below use the same
        // list. After dispose the field is null and this returns false.
        List<LiveDataProducer> producerList = this.liveDataProducerList;
        Context context = this.mContext;
        if (producerList == null || context == null) {
            return false;
        }
        boolean success = false;
        LiveDataProducer[] liveDataProducers = null;
        // Copies the list under its lock, then iterates the copy without the lock, so producers
        // can register or unregister while a refresh is being started.
        synchronized (producerList) {
            liveDataProducers = producerList.toArray(new LiveDataProducer[producerList.size()]);
        }
        // For insert or update the LiveData must be a SimpleLiveData, or this cast throws
        // ClassCastException. A null argument passes the cast.
        SimpleLiveData simpleLiveData = (SimpleLiveData) liveData;
        if (isDelete) {
            // Delete ignores the argument and builds a new SimpleLiveData whose status is DELETE
            // and whose cmd is the given number.
            simpleLiveData = new SimpleLiveData(null, 0, null);
            simpleLiveData.setStatus(LiveData.Status.DELETE);
            simpleLiveData.setCmd(number);
        }
        // Insert or update with null LiveData stops here with NullPointerException, before any
        // producer is looked up.
        Objects.requireNonNull(simpleLiveData);


        // Only the first producer with an equal schema receives the data. TextUtils.equals treats
        // two nulls as equal, so a null schema matches a producer whose getSchema returns null.
        for (LiveDataProducer liveDataProducer : liveDataProducers) {
            if (TextUtils.equals(schema, liveDataProducer.getSchema())) {
                // Pairs the producer with the payload and hands both to LiveDataMananger with the
                // number and null params.
                LiveDataProducerWithLiveData liveDataRunnable = new LiveDataProducerWithLiveData(liveDataProducer, simpleLiveData);
                LiveDataMananger.getInstance().doRefreshLiveData(context, liveDataRunnable, number, null);
                success = true;
                break;
            }
        }

        // A missing schema is reported by throwing NullPointerException with the schema in the
        // message. Once the null checks pass, a normal return is always true.
        if (!success) {
            throw new NullPointerException("cant find LiveDataProducer which  schema  = " + schema);
        }
        return success;
    }

    /**
     * 注册单个LiveDataProducer
     *
     * @param liveDataProducer
     */
    public void registerLiveDataProducer(LiveDataProducer liveDataProducer) {
        synchronized (liveDataProducerList) {
            // contains uses equals, so a producer equal to one already held is ignored. Checking
            // and adding under one lock stops two threads from both adding it.
            if (!liveDataProducerList.contains(liveDataProducer)) {
                liveDataProducerList.add(liveDataProducer);
            }
        }
    }

    /**
     * 注册单个LiveDataProducer并设置加密标志位
     *
     * @param canEncrypyFlag
     * @param liveDataProducer
     */
    public void registerLiveDataProducerWithEncrypt(int canEncrypyFlag,LiveDataProducer liveDataProducer) {
        synchronized (liveDataProducerList) {
            // The encrypt flag is set only when the producer is newly added. A producer already in
            // the list keeps its old flag and this call changes nothing.
            if (!liveDataProducerList.contains(liveDataProducer)) {
                liveDataProducer.setEncryptFlag(canEncrypyFlag);
                liveDataProducerList.add(liveDataProducer);
            }
        }
    }
    /**
     * 注册多个LiveDataProducer
     *
     * @param liveDataProducers
     */
    public void registerLiveDataProducers(LiveDataProducer... liveDataProducers) {
        // Each producer is added under a separate lock acquisition, so another thread can observe
        // part of the batch registered.
        for (LiveDataProducer liveDataProducer : liveDataProducers) {
            registerLiveDataProducer(liveDataProducer);
        }
    }

    /**
     * 删除单个LiveDataProducer
     *
     * @param liveDataProducer
     */
    public void unRegisterLiveDataProducer(LiveDataProducer liveDataProducer) {
        synchronized (liveDataProducerList) {
            // Removes the first equal element. An unknown producer leaves the list unchanged.
            liveDataProducerList.remove(liveDataProducer);
        }

    }

    /**
     * 获取LiveDataProducer数组
     *
     * @return
     */
    public LiveDataProducer[] getLiveDataProducers() {
        LiveDataProducer[] liveDataProducers = null;
        synchronized (liveDataProducerList) {
            // Returns a new array on each call, so changing it does not affect the registered
            // list.
            liveDataProducers = liveDataProducerList.toArray(new LiveDataProducer[liveDataProducerList.size()]);
        }
        return liveDataProducers;
    }


    /**
     * 通知指定schema的LiveDataProducer刷新数据
     *
     * @param schema
     * @param number
     * @param params
     */
    public boolean notifyLiveDataChanged(String schema, int number, ContentValues params) {
        // Same snapshot and null handling as dispatcherLiveData, but when no schema matches it
        // returns false instead of throwing.
        List<LiveDataProducer> producerList = this.liveDataProducerList;
        Context context = this.mContext;
        if (producerList == null || context == null) {
            return false;
        }
        boolean success = false;
        LiveDataProducer[] liveDataProducers = null;
        synchronized (producerList) {
            liveDataProducers = producerList.toArray(new LiveDataProducer[producerList.size()]);
        }
        // Replaced with an empty ContentValues so the refresh never receives null params from this
        // path.
        if (params == null) {
            params = new ContentValues();
        }


        for (LiveDataProducer liveDataProducer : liveDataProducers) {
            if (TextUtils.equals(schema, liveDataProducer.getSchema())) {
                // Here the producer itself is passed, with no data wrapper, together with number
                // and params.
                LiveDataMananger.getInstance().doRefreshLiveData(context, liveDataProducer, number, params);
                success = true;
                break;
            }
        }

        return success;
    }

    public void setProduceExceptionHandler(ProduceExceptionHandler mProduceExceptionHandler) {
        this.mProduceExceptionHandler = mProduceExceptionHandler;
    }

    public ProduceExceptionHandler getProduceExceptionHandler() {
        return this.mProduceExceptionHandler;
    }

    /**
     * 销毁当前单例对象
     */
    @Override
    public void dispose() {
        // After the base cleanup the shared reference is cleared, so the next getInstance with a
        // non-null context builds a fresh manager with new URIs and an empty producer list.
        super.dispose();
        mInstance = null;

        if (mRegisterTableUri != null) {
            mRegisterTableUri = null;
        }

        if (mNotificationTableUri != null) {
            mNotificationTableUri = null;
        }

        // With the list null, dispatcherLiveData and notifyLiveDataChanged return false.
        liveDataProducerList = null;
    }
}
