/*
 * Deletes notification rows matching a producer package, module path and notification id, then
 * reports the outcome. The constructor fixes the where clause through the notification builder
 * delegate. after() tags the URI with the module path when the action is chained to a processor.
 * executeOnCurrentThread runs the base delete and passes its row count, 0 on a failed first run,
 * to onDeleteNotificationDone together with the three keys.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * @Description: 通知表中删除数据动作。
 */
public final class NotificationTableDeleteAction extends DeleteAction<
        NotificationTableDeleteAction, NotificationEntityBuilderDelegate<NotificationTableDeleteAction>> {
    private static final String TAG = "NotificationTableDeleteAction";

    /**
     * 生产者包名
     */
    private final String mProducerPkgName;
    /**
     * 模块扫描文件目录
     */
    private final String mModulePath;
    /**
     * 通知id
     */
    private final String mNotificationId;

    /**
     * 构造函数
     */
    protected NotificationTableDeleteAction(Context context, Uri uri, int triggeredReason,
                                            DatabaseActionCallBack callBack, String producerPkgName,
                                            String modulePath, String notificationId,
                                            boolean isModulePathFuzzyMode) {
        super(context, uri, triggeredReason, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        // The where clause is built once, here, from the constructor arguments. The fuzzy flag
        // goes only to the delegate, which decides how the module path is matched, so it is not
        // kept as a field.
        beginBuildExactlyWhere()
                .setProducerPkgName(mProducerPkgName)
                .setModulePath(mModulePath)
                .setNotificationId(mNotificationId)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static NotificationTableDeleteAction create(Context context, Uri uri, int triggeredReason,
                                                       DatabaseActionCallBack callBack,
                                                       String producerPkgName,
                                                       String moduleDirPath,
                                                       String notificationId,
                                                       boolean isModulePathFuzzyMode) {
        // moduleDirPath becomes mModulePath, so the same value feeds both the where clause and the
        // URI parameter added in after().
        return new NotificationTableDeleteAction(context, uri, triggeredReason, callBack,
                producerPkgName, moduleDirPath, notificationId, isModulePathFuzzyMode);
    }

    @Override
    public int getType() {
        return 4002;
    }

    @Override
    public ActionProcessor after(ActionProcessor after) {
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path", mModulePath)
                .build();
        return super.after(after);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableDeleteAction> beginBuildExactlyWhere() {
        // Narrows the base delegate type so the constructor can chain the notification setters.
        // The cast relies on createBuildExactlyWhere below supplying this type.
        return (NotificationEntityBuilderDelegate<NotificationTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableDeleteAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public Integer executeOnCurrentThread(int dbVersion) {
        // The callback fires even when the producer was missing or the delete failed. In those
        // cases it receives whatever mExecuteResult holds, 0 on a fresh action.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onDeleteNotificationDone(mActionId, mTriggeredReason,
                    mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "NotificationTableDeleteAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
