/*
 * Inserts one notification row for a producer module and then tells the callback which
 * notification it was. The constructor fills the entity builder once and stamps the created and
 * updated times from the clock. after() adds the module path to the URI as a query parameter
 * before handing off to the base after(). executeOnCurrentThread runs the base insert and forwards
 * its result together with the identifying fields kept in this object.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

public final class NotificationTableInsertAction extends InsertAction<NotificationTableInsertAction,
        NotificationEntityBuilderDelegate<NotificationTableInsertAction>> {
    private static final String TAG = "NotificationTableInsertAction";
    /**
     * These are kept apart from the entity so the done callback and toString can report them; the
     * encrypt type is also written to the entity's reserved int.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;
    private final int mEncryptType;

    protected NotificationTableInsertAction(Context context, Uri uri, int triggeredReason,
                                            DatabaseActionCallBack databaseActionCallBack,
                                            String producerPkgName, String modulePath,String notificationId,String nuwa,
                                            String deeplink, int priority, long expiredTime, int encryptType) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        mEncryptType = encryptType;
        // The row's values are fixed when the action is created. Created and updated time come
        // from two separate clock reads, so they can differ by a millisecond.
        beginInternalBuildEntity()
                .setProducerPkgName(producerPkgName)
                .setModulePath(modulePath)
                .setNotificationId(notificationId)
                .setNuwaJsonContent(nuwa)
                .setDeepLink(deeplink)
                .setPriority(priority)
                .setCreatedTime(System.currentTimeMillis())
                .setUpdatedTime(System.currentTimeMillis())
                .setExpiredTime(expiredTime)
                .setReservedInt2(encryptType)
                .endBuildEntity();
    }

    /**
     * Public entry point, since the constructor is protected; it passes every argument through
     * unchanged.
     */
    public static NotificationTableInsertAction create(
            Context context, Uri uri, int triggeredReason,
            DatabaseActionCallBack databaseActionCallBack,
            String producerPackageName, String modulePath, String notificationId,
            String nuwaJson, String deepLink, int priority, long expiredTime, int encryptType
    ) {
        return new NotificationTableInsertAction(
                context, uri, triggeredReason, databaseActionCallBack,
                producerPackageName, modulePath, notificationId, nuwaJson,
                deepLink, priority, expiredTime, encryptType
        );
    }

    @Override
    public ActionProcessor after(ActionProcessor actionProcessor) {
        // Uri is immutable, so a rebuilt URI carrying arg_module_path replaces mUri. The later
        // insert and the package name in any error report both read this extended URI.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path", mModulePath)
                .build();
        return super.after(actionProcessor);
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableInsertAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableInsertAction> beginBuildEntity() {
        // Narrows the base return type so callers reach the notification setters. The cast relies
        // on the base handing back the delegate made by createBuildEntity.
        return (NotificationEntityBuilderDelegate<NotificationTableInsertAction>) super.beginBuildEntity();
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        super.executeOnCurrentThread(dbVersion);
        // The callback fires whether or not the insert succeeded. Listeners must check the passed
        // result, which is left unchanged when the insert was skipped or failed.
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onInsertNotificationDone(mActionId, mTriggeredReason,
                    mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public int getType() {
        // Overrides the base's 0, which sets this apart from the register insert's 1001.
        return 1002;
    }

    @Override
    public String toString() {
        return "NotificationTableInsertAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mEncryptType=" + mEncryptType +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
