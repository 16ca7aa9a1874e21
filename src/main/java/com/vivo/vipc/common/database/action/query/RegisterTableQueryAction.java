/*
 * Queries the register table for modules that match a type, package name and module path, and
 * returns them as RegisterTableEntity objects. The constructor gives those criteria and the
 * fuzzy-path flag to a RegisterEntityBuilderDelegate, which supplies the where clause to the
 * inherited query. The inherited query then runs, and the results are reported through
 * onGetModulesDone. By default, the query uses the full register projection with no limit and no
 * sort order.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.ArrayList;

public final class RegisterTableQueryAction extends QueryAction<RegisterTableQueryAction,
        RegisterEntityBuilderDelegate<RegisterTableQueryAction>, RegisterTableEntity> {

    private static final String TAG = "RegisterTableQueryAction";

    /**
     * These fields are echoed back in the completion callback and in toString. The actual
     * filtering comes from the values given to the builder delegate.
     */
    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    protected RegisterTableQueryAction(Context context, Uri uri, int triggeredReason,
                                       DatabaseActionCallBack databaseActionCallBack,
                                       int type, String pkgName, String modulePath,
                                       boolean isModulePathFuzzyMode) {
        super(context, uri, triggeredReason, databaseActionCallBack);

        mType = type;
        mPkgName = pkgName;
        mModulePath = modulePath;

        // Criteria are recorded during construction, so create() returns an action that is ready
        // to execute. The fuzzy-mode flag goes only to the delegate.
        beginBuildExactlyWhere()
                .setType(type)
                .setPkgName(pkgName)
                .setModulePath(modulePath)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static RegisterTableQueryAction create(Context context, Uri uri, int triggeredReason,
                                                  DatabaseActionCallBack databaseActionCallBack,
                                                  int type, String pkgName, String modulePath,
                                                  boolean isModulePathFuzzyMode) {
        return new RegisterTableQueryAction(context, uri, triggeredReason,
                databaseActionCallBack, type, pkgName, modulePath, isModulePathFuzzyMode);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableQueryAction> beginBuildExactlyWhere() {
        return (RegisterEntityBuilderDelegate<RegisterTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableQueryAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public ArrayList<RegisterTableEntity> executeOnCurrentThread(int dbVersion) {
        // The base class catches query failures and reports them itself, then returns.
        // onGetModulesDone still fires after that, carrying the possibly empty list with the
        // original type, package and path.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetModulesDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath,
                    (ArrayList) mExecuteResult);
        }
        return (ArrayList<RegisterTableEntity>) mExecuteResult;
    }

    @Override
    protected String getDefaultLimit() {
        return null;
    }

    @Override
    protected ProjectionMap getDefaultProjectMap(int dbVersion) {
        // Unlike the notification query, the column set here does not depend on dbVersion.
        return RegisterTable.FULL_PROJECTION;
    }

    @Override
    protected String getDefaultSortOrder() {
        // A null sort order is passed to the provider unchanged, so row order is whatever the
        // provider returns, unless setSortOrder supplies one.
        return null;
    }

    @Override
    public int getType() {
        return 3001;
    }

    @Override
    protected RegisterTableEntity parseEntity(Cursor cursor) {
        // Each entity is built from the cursor's current row; the base loop moves the cursor
        // forward between calls.
        return new RegisterTableEntity(mContext, cursor);
    }

    @Override
    public String toString() {
        return "RegisterTableQueryAction{"
                + "mType=" + mType
                + ", mPkgName='" + mPkgName + '\''
                + ", mModulePath='" + mModulePath + '\''
                + ", mUri=" + mUri
                + ", mActionId=" + mActionId
                + '}';
    }
}
