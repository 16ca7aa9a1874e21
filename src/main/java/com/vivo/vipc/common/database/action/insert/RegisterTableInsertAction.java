/*
 * Registers the calling app's module by inserting one row through the base insert flow. The
 * constructor reads this app's package name and version from the context and fills the entity
 * builder at creation time. after() appends the source type and package name to the URI.
 * executeOnCurrentThread reports the result through onRegisterModuleDone with the same identifying
 * fields.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

public final class RegisterTableInsertAction extends InsertAction<RegisterTableInsertAction,
        RegisterEntityBuilderDelegate<RegisterTableInsertAction>> {
    private static final String TAG = "RegisterTableInsertAction";
    /**
     * mType and mPkgName feed both the URI query and the done callback, while mModulePath is used
     * only by the callback and toString.
     */
    private final int mType;
    private final int mEncryptType;
    private final String mPkgName;
    private final String mModulePath;

    protected RegisterTableInsertAction(Context context, Uri uri, int triggeredReason,
                                        DatabaseActionCallBack databaseActionCallBack,
                                        int sourceType, String modulePath, String nuwaLayoutPath, int wakeUpFlag, int encryptType) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mType = sourceType;
        // The package name comes from the context rather than from an argument, so the caller
        // cannot name another package.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;
        mEncryptType = encryptType;

        // The entity is fixed here. Version code and name are read from the same context as the
        // package name, and the encrypt type goes into the reserved int slot.
        beginInternalBuildEntity()
                .setType(sourceType)
                .setPkgName(mPkgName)
                .setVersionCode(BuildInfo.getPackageVersionCode(mContext))
                .setVersionName(BuildInfo.getPackageVersionName(mContext))
                .setModulePath(modulePath)
                .setWakeUpFlag(1)
                .setNuwaLayoutPath(nuwaLayoutPath)
                .setWakeUpFlag(wakeUpFlag)
                .setSdkVersion("3.0.3.0")
                .setReservedInt2(encryptType)
                .endBuildEntity();
    }

    /**
     * Public factory that passes its arguments, in order, to the protected constructor.
     */
    public static RegisterTableInsertAction create(
            Context context, Uri uri, int triggeredReason,
            DatabaseActionCallBack databaseActionCallBack,
            int sourceType, String modulePath, String nuwaLayoutPath, int wakeUpFlag,int encryptType) {
        return new RegisterTableInsertAction(
                context, uri, triggeredReason, databaseActionCallBack,
                sourceType,
                modulePath,
                nuwaLayoutPath,
                wakeUpFlag,
                encryptType);
    }

    @Override
    public ActionProcessor after(ActionProcessor actionProcessor) {
        // The source type is written as decimal text; for example, type 2 gives arg_source_type=2
        // on the rebuilt URI that replaces mUri.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(actionProcessor);
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableInsertAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableInsertAction> beginBuildEntity() {
        return (RegisterEntityBuilderDelegate<RegisterTableInsertAction>) super.beginBuildEntity();
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        super.executeOnCurrentThread(dbVersion);
        // Fires after every run, successful or not. The result passed on is mExecuteResult, which
        // stays unchanged when the insert was skipped or failed.
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onRegisterModuleDone(mActionId, mTriggeredReason, mType,
                    mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public int getType() {
        // Distinct from the notification insert's 1002 and the base's 0.
        return 1001;
    }

    @Override
    public String toString() {
        return "RegisterTableInsertAction{" +
                "mType=" + mType + "mEncryptType=" + mEncryptType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
