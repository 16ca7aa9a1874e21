/*
 * Provides the shared query engine that table-specific actions extend with a default projection,
 * sort order, limit and row parser. A query needs a producer check to pass first; it then opens an
 * unstable client on the URI's provider and runs one query with a where clause. That clause is
 * either an override or one built from the delegate's criteria. Each cursor row is parsed into
 * mExecuteResult, which the constructor creates, and that same list is returned. Failures are
 * turned into callbacks instead of exceptions.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * QA is the concrete subclass, so the fluent setters can return it without a cast at the call
 * site.
 */
public abstract class QueryAction<QA extends QueryAction, AEBD extends DatabaseAction.EntityBuilderDelegate,
        TE extends TableEntity> extends DatabaseAction<QA, AEBD, ArrayList<TE>> {

    private static final String TAG = "QueryAction";

    protected String mLimit;
    protected String mSortOrder;
    protected ProjectionMap mProjectionMap;

    protected QueryAction(Context context, Uri uri, int triggeredReason, DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        // The constructor creates the result list up front, so callers and subclasses get an empty
        // list rather than null when the query fails or is skipped.
        mExecuteResult = new ArrayList<>();
    }

    @Override
    protected final AEBD createBuildEntity() {
        // Queries never insert or update, so only the where-clause builder is used. Asking for an
        // entity builder is a programming error.
        throw new UnsupportedOperationException("query action doesn't need entity");
    }

    @Override
    public ArrayList<TE> executeOnCurrentThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // The do/while(false) block lets a failed producer check break out before any provider
        // work. Control then still reaches the shared logging and return of the (empty) list.
        do {
            if (!checkProducerAndNotify()) {
                LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
                break;
            }
            ContentProviderClient contentProviderClient = null;
            Cursor cursor = null;
            try {
                // A limit set through setLimit takes precedence, and an empty one falls back to
                // the subclass default. The limit goes to the provider as the "query_limit" URI
                // parameter, not as a query argument. When both are empty, no parameter is added.
                String limit = TextUtils.isEmpty(mLimit) ? getDefaultLimit() : mLimit;
                Uri queryUri = mUri;
                if (!TextUtils.isEmpty(limit)) {
                    queryUri = mUri.buildUpon().appendQueryParameter("query_limit", limit).build();
                }
                LogUtils.d(TAG, "executeOnCurrentThread: queryUri=" + queryUri);
                // The client is looked up from mUri, not queryUri. Only the authority matters for
                // the lookup, so the added parameter makes no difference.
                contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
                ProjectionMap projectionMap = mProjectionMap != null ? mProjectionMap
                        : getDefaultProjectMap(dbVersion);
                // Selection arguments are always null, so any where clause has its values written
                // inline. A non-empty override replaces the built clause entirely.
                cursor = contentProviderClient.query(queryUri, projectionMap.getColumnNames(),
                        TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause,
                        null, TextUtils.isEmpty(mSortOrder) ? getDefaultSortOrder() : mSortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Rows are appended; the list is not cleared here. Running the same action
                        // again adds to the earlier entries.
                        mExecuteResult.add(parseEntity(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (DeadObjectException e) {
                LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason,
                            VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason,
                            VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception exception) {
                LogUtils.e(TAG, "executeOnCurrentThread: exception=" + exception);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, exception, null);
                }
            } catch (UnsatisfiedLinkError error) {
                LogUtils.e(TAG, "executeOnCurrentThread: error=" + error);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (contentProviderClient != null) {
                    // Release failures are only logged, so cleanup cannot replace the query
                    // outcome or stop the result from being returned.
                    try {
                        contentProviderClient.release();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                    }
                }
            }
        } while (false);
        LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        return (ArrayList<TE>) mExecuteResult;
    }

    protected abstract String getDefaultLimit();
    protected abstract ProjectionMap getDefaultProjectMap(int dbVersion);
    protected abstract String getDefaultSortOrder();

    @Override
    public int getType() {
        return 0;
    }

    protected abstract TE parseEntity(Cursor cursor);

    /**
     * The fluent setters override the subclass defaults at execution time. Limit and sort order
     * fall back when empty; the projection falls back only when null.
     */
    @SuppressWarnings("unchecked")
    public QA setLimit(String limit) {
        mLimit = limit;
        return (QA) this;
    }

    @SuppressWarnings("unchecked")
    public QA setProjectionMap(ProjectionMap projectionMap) {
        mProjectionMap = projectionMap;
        return (QA) this;
    }

    @SuppressWarnings("unchecked")
    public QA setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return (QA) this;
    }

    @Override
    public String toString() {
        return "QueryAction{"
                + ", mUri=" + mUri
                + ", mActionId=" + mActionId
                + '}';
    }
}
