/*
 * Runs a single insert against the content provider named by a URI and reports the outcome through
 * an optional callback. The values come from buildContentValues, which draws on the entity the
 * subclass fills. executeOnCurrentThread sends them over an unstable provider client and releases
 * the client when it is done. The where-clause hooks are closed off because an insert has no
 * selection. mExecuteResult hands the returned URI on to subclasses, which add their own
 * completion callbacks.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * IA is the concrete action type, returned by the fluent hooks, and AEBD is the entity builder the
 * subclass fills.
 */
public abstract class InsertAction<IA extends InsertAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<IA, AEBD, Uri> {
    private static final String TAG = "InsertAction";

    protected InsertAction(Context context, Uri uri, int triggeredReason,
                           DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, triggeredReason, databaseActionCallBack);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected final AEBD createBuildExactlyWhere() {
        // Final, so no subclass can turn a where builder back on; any call fails at once.
        throw new UnsupportedOperationException("insert action doesn't need where clause");
    }

    @Override
    protected final IA overrideRawWhereClause(String whereClause) {
        throw new UnsupportedOperationException("insert action doesn't need overrideRawWhereClause clause");
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        ContentProviderClient contentProviderClient = null;

        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // If the producer check fails, the provider is never touched and mExecuteResult keeps
        // whatever value it already held.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }

        try {
            ContentValues contentValues = buildContentValues();
            // Null or empty values are not sent. No client has been acquired yet, so there is
            // nothing to release.
            if (contentValues == null || contentValues.size() == 0) {
                LogUtils.d(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }

            // An unstable client lets a dying provider process surface here as a
            // DeadObjectException instead of taking this process down with it.
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            mExecuteResult = contentProviderClient.insert(mUri, contentValues);
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
            }
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "executeOnCurrentThread: error=" + error);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
            }
        } finally {
            // A release failure is only logged, so it cannot replace the insert result.
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.release();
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
        return "InsertAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
