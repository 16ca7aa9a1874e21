/*
 * Queries the notification table of a producer's content provider and returns the matching rows as
 * NotificationTableEntity objects. The constructor stores the producer package, module path and
 * notification id, and also hands them to a NotificationEntityBuilderDelegate as the where-clause
 * criteria. When the action runs, after() adds the module path to the URI as a query parameter.
 * The inherited query then runs, and the result list goes to onGetNotificationsDone. If the URI
 * ends in a positive numeric id, the built where clause is dropped, so that id alone picks the
 * row.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.ArrayList;

public final class NotificationTableQueryAction extends QueryAction<NotificationTableQueryAction,
        NotificationEntityBuilderDelegate<NotificationTableQueryAction>, NotificationTableEntity> {

    private static final String TAG = "NotificationTableQueryAction";

    /**
     * Kept only to be echoed back in the completion callback and in toString. The filtering itself
     * uses the values passed to the builder delegate.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    protected NotificationTableQueryAction(Context context, Uri uri, int triggeredReason,
                                           DatabaseActionCallBack databaseActionCallBack,
                                           String producerPkgName, String modulePath,
                                           String notificationId, boolean isModulePathFuzzyMode) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;

        // The constructor fills in the where criteria straight away, so the action is ready to
        // execute as soon as create() returns. Fuzzy mode is not stored in a field; only the
        // delegate receives it.
        beginBuildExactlyWhere()
                .setProducerPkgName(producerPkgName)
                .setModulePath(modulePath)
                .setNotificationId(notificationId)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static NotificationTableQueryAction create(Context context, Uri uri, int triggeredReason,
                                                      DatabaseActionCallBack databaseActionCallBack,
                                                      String producerPkgName, String modulePath,
                                                      String notificationId,
                                                      boolean isModulePathFuzzyMode) {
        return new NotificationTableQueryAction(context, uri, triggeredReason, databaseActionCallBack,
                producerPkgName, modulePath, notificationId, isModulePathFuzzyMode);
    }

    /**
     * Reads a row id from the last path segment. For example, ".../42" gives 42, while
     * ".../notification" or a URI with no path gives -1. Long.parseLong throws
     * NumberFormatException for null as well as for non-numeric text.
     */
    private static long getIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public ActionProcessor after(ActionProcessor actionProcessor) {
        // The module path is sent to the provider as "arg_module_path" as well as in the where
        // clause. The rebuilt URI replaces mUri before the base class continues. Adding a query
        // parameter leaves the last path segment as it was, so getIdFromUri still sees the same
        // id.
        Uri uri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        mUri = uri;
        return super.after(actionProcessor);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableQueryAction> beginBuildExactlyWhere() {
        return (NotificationEntityBuilderDelegate<NotificationTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected String buildExactlyWhere() {
        // A positive id means the URI already points at one row, so no selection is sent. Ids of 0
        // or -1 (non-numeric) fall through to the criteria set in the constructor.
        if (getIdFromUri(mUri) > 0) {
            return null;
        }
        return super.buildExactlyWhere();
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableQueryAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public ArrayList<NotificationTableEntity> executeOnCurrentThread(int dbVersion) {
        // The base method returns normally on the failures it catches, after raising its own error
        // callback. This done callback therefore fires on those paths too, with whatever the list
        // holds, which may be empty.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetNotificationsDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath, mNotificationId,
                    (ArrayList) mExecuteResult);
        }
        return (ArrayList<NotificationTableEntity>) mExecuteResult;
    }

    @Override
    protected String getDefaultLimit() {
        return null;
    }

    @Override
    protected ProjectionMap getDefaultProjectMap(int dbVersion) {
        // Databases at version 3 or later get FULL_PROJECTION; older ones, for example version 2,
        // get FULL_PROJECTION_OLD. Parsing must match whichever columns were requested.
        return dbVersion >= 3?NotificationTable.FULL_PROJECTION: NotificationTable.FULL_PROJECTION_OLD;
    }

    @Override
    protected String getDefaultSortOrder() {
        // Rows are ordered by expiry time, then by ascending priority, then by the most recently
        // updated first. expired_time has no direction, so the provider's default applies.
        return "expired_time,priority ASC,updated_time DESC";
    }

    @Override
    public int getType() {
        return 3002;
    }

    @Override
    protected NotificationTableEntity parseEntity(Cursor cursor) {
        return new NotificationTableEntity(mContext, cursor);
    }

    @Override
    public String toString() {
        return "NotificationTableQueryAction{"
                + "mProducerPkgName='" + mProducerPkgName + '\''
                + ", mModulePath='" + mModulePath + '\''
                + ", mNotificationId='" + mNotificationId + '\''
                + ", mUri=" + mUri
                + ", mActionId=" + mActionId
                + '}';
    }
}
