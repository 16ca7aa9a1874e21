/*
 * Builds and runs an update on the notification table for one notification, identified by producer
 * package, module path and notification id. The constructor stamps the current time as the updated
 * time and records the three identifiers as the exact-match filter. after() appends the module
 * path to the provider uri. executeOnCurrentThread lets the base class issue the update, then
 * reports the row count through onUpdateNotificationDone. If the uri carries a non-empty _id query
 * parameter, that id replaces the three-field filter.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * NotificationTable更新操作
 */
public final class NotificationTableUpdateAction extends UpdateAction<NotificationTableUpdateAction, NotificationEntityBuilderDelegate<NotificationTableUpdateAction>> {
    private static final String TAG = "NotificationTableUpdateAction";

    /**
     * These three fields are kept to echo the target back in the completion callback and in
     * toString; the filter itself is built from the constructor arguments.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    /**
     * NotificationTable更新操作构造器
     *
     * @param context                更新请求端的上下文
     * @param uri                    provider的uri
     * @param triggeredReason        更新请求端的触发更新原因
     * @param databaseActionCallBack 更新请求端的回调
     * @param producerPkgName        生产端模块的packageName
     * @param modulePath             生产端模块路径
     * @param notificationId         更新操作的notificationId
     */
    protected NotificationTableUpdateAction(final Context context,
                                            final Uri uri,
                                            final int triggeredReason,
                                            final DatabaseActionCallBack databaseActionCallBack,
                                            final String producerPkgName,
                                            final String modulePath,
                                            final String notificationId) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        ((NotificationEntityBuilderDelegate) beginInternalBuildEntity())
                .setUpdatedTime(System.currentTimeMillis())
                .endBuildEntity();
        // The entity builder just above contributes the current time as the updated time on every
        // update from this action. Here the three identifiers become the exact-match criteria, so
        // producer "a", module "m" and notification "5" select only rows matching all three.
        beginBuildExactlyWhere()
                .setProducerPkgName(producerPkgName)
                .setModulePath(modulePath)
                .setNotificationId(notificationId)
                .endBuildExactlyWhere();
    }

    /**
     * NotificationTable更新操作构造器
     *
     * @param context                更新请求端的上下文
     * @param uri                    provider的uri
     * @param triggeredReason        更新请求端的触发更新原因
     * @param databaseActionCallBack 更新请求端的回调
     * @param producerPkgName        生产端模块的packageName
     * @param modulePath             生产端模块路径
     * @param notificationId         更新操作的notificationId
     */
    public static NotificationTableUpdateAction create(final Context context,
                                                       final Uri uri,
                                                       final int triggeredReason,
                                                       final DatabaseActionCallBack databaseActionCallBack,
                                                       final String producerPkgName,
                                                       final String modulePath,
                                                       final String notificationId) {
        // Static factory; the constructor is protected, so outside code obtains instances here.
        return new NotificationTableUpdateAction(context, uri, triggeredReason, databaseActionCallBack, producerPkgName,
                modulePath, notificationId);
    }

    @Override
    public int getType() {
        // Fixed action code for this subclass; the register update returns 2001 and the base class
        // returns 0.
        return 2002;
    }

    @Override
    public ActionProcessor after(final ActionProcessor actionProcessor) {
        // Rewrites mUri, and the provider update later issued with mUri carries the module path.
        // For example, a uri without a query gains ?arg_module_path=m.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path", mModulePath)
                .build();
        return super.after(actionProcessor);
    }

    @Override
    public Integer executeOnCurrentThread(final int dbVersion) {
        // The base call performs the update and stores the count in mExecuteResult. On an early
        // return or a caught failure that value stays 0, so the callback below still runs and
        // reports 0 rows.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateNotificationDone(mActionId, mTriggeredReason,
                    mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildEntity() {
        // Each call makes a fresh delegate bound to this action, so the entity values and the
        // filter are built on separate instances.
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    protected String buildExactlyWhere() {
        // A uri ending in ?_id=7 yields the clause "_id = 7", and the producer, module and
        // notification filter set in the constructor is ignored. An absent or empty _id falls back
        // to the base clause. Either result is used only when no override clause is set.
        String dbId = mUri.getQueryParameter("_id");
        if (!TextUtils.isEmpty(dbId)) {
            return "_id = " + dbId;
        }
        return super.buildExactlyWhere();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildEntity() {
        // Re-declared public so callers get the notification-typed delegate for chaining setters.
        return super.beginBuildEntity();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }

    @Override
    public String toString() {
        // Lists the identifiers, the current uri and the action id; the base class includes this
        // text in its executeOnCurrentThread log line.
        final StringBuilder sb = new StringBuilder("NotificationTableUpdateAction{");
        sb.append("mProducerPkgName='").append(mProducerPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mNotificationId='").append(mNotificationId).append('\'');
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }
}
