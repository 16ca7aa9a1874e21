/*
 * Builds and runs an update on the register table for one module. The filter combines the given
 * type, the package name read through BuildInfo from the action's context, and the module path.
 * after() adds the type and package as uri query parameters, and executeOnCurrentThread lets the
 * base class perform the update before reporting the count through onUpdateModuleDone. The
 * constructor sets no entity values, so the columns written come from callers of beginBuildEntity.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * RegisterTable更新动作
 */
public final class RegisterTableUpdateAction extends UpdateAction<RegisterTableUpdateAction, RegisterEntityBuilderDelegate<RegisterTableUpdateAction>> {
    private static final String TAG = "RegisterTableUpdateAction";

    /**
     * Kept to echo the target in the callback and toString, and to add the type and package to the
     * uri in after().
     */
    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    /**
     * RegisterTable更新动作构造器
     *
     * @param context                更新请求端的上下文
     * @param uri                    provider的uri
     * @param triggeredReason        更新请求端的触发更新原因
     * @param databaseActionCallBack 更新请求端的回调
     * @param type                   更新的type
     * @param modulePath             更新的modulePath
     */
    protected RegisterTableUpdateAction(final Context context,
                                        final Uri uri,
                                        final int triggeredReason,
                                        final DatabaseActionCallBack databaseActionCallBack,
                                        final int type,
                                        final String modulePath) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mType = type;
        // The package is not a parameter: it is derived from this action's context, so rows are
        // matched against that package.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;
        // Unlike the notification action, no updated time is stamped and buildExactlyWhere is not
        // overridden, so no _id shortcut applies here.
        beginBuildExactlyWhere()
                .setType(type)
                .setPkgName(mPkgName)
                .setModulePath(modulePath)
                .endBuildExactlyWhere();
    }

    /**
     * RegisterTable更新动作构造器
     *
     * @param context                更新请求端的上下文
     * @param uri                    provider的uri
     * @param triggeredReason        更新请求端的触发更新原因
     * @param databaseActionCallBack 更新请求端的回调
     * @param type                   更新的type
     * @param modulePath             更新的modulePath
     */
    public static RegisterTableUpdateAction create(final Context context,
                                                   final Uri uri,
                                                   final int triggeredReason,
                                                   final DatabaseActionCallBack databaseActionCallBack,
                                                   final int type,
                                                   final String modulePath) {
        // Static factory; the constructor is protected.
        return new RegisterTableUpdateAction(context, uri, triggeredReason, databaseActionCallBack, type, modulePath);
    }

    @Override
    public int getType() {
        // Fixed action code for this subclass.
        return 2001;
    }

    @Override
    public ActionProcessor after(final ActionProcessor actionProcessor) {
        // The type is sent as a decimal string. For example, type 3 and package p append
        // ?arg_source_type=3&arg_pkg_name=p to mUri, which the base update then uses.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(actionProcessor);
    }

    @Override
    public Integer executeOnCurrentThread(final int dbVersion) {
        // The callback runs after the base update whether it succeeded or not, carrying 0 when
        // nothing was updated or the update failed.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildEntity() {
        // Each call makes a fresh delegate bound to this action.
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }

    @Override
    public String toString() {
        // Text for the base class log line, with type, package, module path, uri and action id.
        final StringBuilder sb = new StringBuilder("RegisterTableUpdateAction{");
        sb.append("mType=").append(mType);
        sb.append(", mPkgName='").append(mPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }
}
