/*
 * Unregisters a module by deleting register-table rows matching a source type, this app's package
 * name and a module path, then reports the result. The constructor reads the package name from the
 * context and fixes the where clause through the register builder delegate. after() adds the type
 * and package name to the URI before chaining. executeOnCurrentThread runs the base delete and
 * passes the row count to onUnregisterModuleDone.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * @Description: 注册表中删除数据动作。
 */
public final class RegisterTableDeleteAction extends DeleteAction<
        RegisterTableDeleteAction, RegisterEntityBuilderDelegate<RegisterTableDeleteAction>> {
    private static final String TAG = "RegisterTableDeleteAction";

    /**
     * 数据源的类型
     */
    private final int mType;
    /**
     * 包名
     */
    private final String mPkgName;
    /**
     * 模块扫描文件目录
     */
    private final String mModulePath;

    /**
     * 构造函数
     */
    protected RegisterTableDeleteAction(Context context, Uri uri, int triggeredReason, DatabaseActionCallBack callBack,
                                        int type, String modulePath, boolean isModulePathFuzzyMode) {
        super(context, uri, triggeredReason, callBack);
        mType = type;
        // The package is taken from mContext through BuildInfo rather than from the caller, so
        // this action only removes entries recorded under that package.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;
        // The where clause is built once here from the fields just set. Fuzzy mode is handed only
        // to the delegate, which decides how the module path is matched.
        beginBuildExactlyWhere()
                .setType(mType)
                .setPkgName(mPkgName)
                .setModulePath(mModulePath)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static RegisterTableDeleteAction create(Context context, Uri uri, int triggeredReason, DatabaseActionCallBack callBack,
                                                   int type, String modulePath, boolean isModulePathFuzzyMode) {
        return new RegisterTableDeleteAction(context, uri, triggeredReason, callBack, type, modulePath, isModulePathFuzzyMode);
    }

    @Override
    public int getType() {
        return 4001;
    }

    @Override
    public ActionProcessor after(ActionProcessor after) {
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(after);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableDeleteAction> beginBuildExactlyWhere() {
        // Narrows the base delegate so the register setters can be chained in the constructor. The
        // cast depends on createBuildExactlyWhere below returning this type.
        return (RegisterEntityBuilderDelegate<RegisterTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableDeleteAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public Integer executeOnCurrentThread(int dbVersion) {
        // The module-done callback runs even after a failed or skipped delete, receiving 0 as the
        // count on a fresh action. The base return value equals mExecuteResult.
        super.executeOnCurrentThread(dbVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUnregisterModuleDone(mActionId,
                    mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "RegisterTableDeleteAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
