/*
 * Deletes rows through a content provider and reports the number of rows removed as the Integer
 * result. Subclasses fix the where clause in their constructors through the builder delegate.
 * executeOnCurrentThread then checks the producer, acquires an unstable provider client for mUri,
 * runs the delete and releases the client in finally. Failures go to the callback instead of being
 * thrown, so a failed first run returns 0.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * @Description: VIPC删除数据动作。
 * 删除动作执行结果：是影响的数量{@link Integer}
 */
public abstract class DeleteAction<DA extends DeleteAction,
        AEBD extends DatabaseAction.EntityBuilderDelegate> extends DatabaseAction<DA, AEBD, Integer> {

    private static final String TAG = "DeleteAction";

    /**
     * 构造函数
     */
    protected DeleteAction(Context context, Uri uri, int triggeredReason, DatabaseActionCallBack callBack) {
        super(context, uri, triggeredReason, callBack);
        // 初始化默认执行失败
        mExecuteResult = 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected final AEBD createBuildEntity() {
        // Delete actions select rows only by a where clause, so asking for a content entity is an
        // error, and final keeps subclasses from allowing it.
        throw new UnsupportedOperationException("delete action doesn't need entity");
    }

    @Override
    public Integer executeOnCurrentThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // When the producer check fails, the current result (0 on a fresh action) is returned
        // without touching the provider.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }
        ContentProviderClient provider = null;
        try {
            // An unstable client lets a dying provider process surface here as DeadObjectException
            // rather than taking this process down with it.
            provider = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            // A non-empty override clause replaces the built one, and null or "" falls back to
            // buildExactlyWhere(). No selection args are passed, so values must already be inside
            // the clause.
            mExecuteResult = provider.delete(mUri,
                    TextUtils.isEmpty(mOverrideRawWhereClause) ?
                            buildExactlyWhere() : mOverrideRawWhereClause, null);
        } catch (DeadObjectException doe) {
            // The provider process died during the call, and it is reported as producer
            // unavailable with the same code as the IllegalArgumentException case below.
            LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + doe);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException iae) {
            LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + iae);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (UnsatisfiedLinkError ule) {
            // Native link failures go in the Error slot of onDatabaseError with a null exception,
            // while other exceptions fill the opposite slot.
            LogUtils.e(TAG, "executeOnCurrentThread: error=" + ule);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, ule);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
            }
        } finally {
            // The client is freed on every path, and an error while releasing is only logged so it
            // cannot replace the result.
            if (provider != null) {
                try {
                    provider.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                }
            }
        }
        LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "DeleteAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
