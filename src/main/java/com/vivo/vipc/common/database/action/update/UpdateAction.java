/*
 * Shared execution for provider update actions: check the producer, build the content values, pick
 * the where clause, then call update through an unstable provider client and release it.
 * Subclasses supply the filter, the uri additions and the completion callback, and read the row
 * count back from mExecuteResult. Failures are reported through the callback and leave the count
 * at its initial 0.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * provider update动作
 */
public abstract class UpdateAction<UA extends UpdateAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<UA, AEBD, Integer> {
    private static final String TAG = "UpdateAction";

    protected UpdateAction(final Context context,
                           final Uri uri,
                           final int triggeredReason,
                           final DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        // Starting at 0 means each early return or caught failure reports zero updated rows.
        mExecuteResult = 0;
    }

    @Override
    public int getType() {
        // Placeholder code; both concrete actions return their own.
        return 0;
    }

    @Override
    public Integer executeOnCurrentThread(final int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);

        // When the producer check fails, nothing is sent and the count stays 0.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }

        ContentProviderClient contentProviderClient = null;
        try {
            final ContentValues values = buildContentValues();
            // An update with no columns is skipped before any provider call, and null and empty
            // values are treated the same.
            if (values == null || values.size() == 0) {
                LogUtils.d(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }
            // An unstable client is used, so the death of the provider process surfaces as
            // DeadObjectException in the update call instead of affecting this process.
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            // A non-empty override clause wins over buildExactlyWhere. The selection arguments are
            // null, so the clause must carry its values inline.
            mExecuteResult = contentProviderClient.update(mUri, values,
                    TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause, null);
        } catch (DeadObjectException deadObjectException) {
            // A dead provider process is reported as producer unavailable, with the producer
            // package read from the uri.
            LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + deadObjectException);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // Reported the same way as a dead provider. This clause and the DeadObjectException
            // clause must precede the generic Exception clause, which would otherwise make them
            // unreachable.
            LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception exception) {
            // Any other exception is passed to the callback as a database error.
            LogUtils.e(TAG, "executeOnCurrentThread: exception=" + exception);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, exception, null);
            }
        } catch (UnsatisfiedLinkError error) {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own
            // clause; it goes in the second argument slot, with the exception argument null.
            LogUtils.e(TAG, "executeOnCurrentThread: error=" + error);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
            }
        } finally {
            if (contentProviderClient != null) {
                try {
                    // Release failures are logged and swallowed, so they never replace the result
                    // or the callback already sent.
                    contentProviderClient.release();
                } catch (Exception ignore) {
                    LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + ignore);
                }
            }
        }
        return mExecuteResult;
    }

    @Override
    public String toString() {
        // Text used by the log line at the start of executeOnCurrentThread when a subclass does
        // not override it.
        final StringBuilder sb = new StringBuilder("UpdateAction{");
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }
}
