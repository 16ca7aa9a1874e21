/*
 * Implements a content provider that keeps the register and notification tables in a SQLite
 * database and broadcasts each successful change. It also forwards live-data fetch requests and
 * events to LiveDataMananger. Each of query, insert, delete, update and call first runs
 * checkProviderPermission, which admits a caller whose signature matches that of
 * com.android.settings or whose package is listed in the whitelist asset. A static UriMatcher
 * chooses the table or action for each URI. After a write that changes rows, a notify URI is built
 * from the row id and the caller's query parameters, and it is passed to BusConfig.notifyChange.
 * onCreate must run before any other entry point, because it sets the authority, fills the
 * matcher, opens the database helper and loads the whitelist.
 */
package com.vivo.vipc.producer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.vipc.security.SignatureUtil;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.PackageUtil;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.internal.livedata.LiveDataFectchRequest;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Subclasses can change behaviour through the protected hooks: initUriMatcher,
 * onNotificationNotify and getNotificationTableModuleNotifyUriBuilder. Everything else goes
 * through the public ContentProvider entry points below.
 */
public class VipcProvider extends ContentProvider {
    protected static final String TAG = "VipcProvider";

    /**
     * These are the codes returned by s_urlMatcher.match. The switch statements in query, insert,
     * delete and update dispatch on them, and any URI that matches no pattern reaches each
     * switch's default branch.
     */
    protected static final int URL_REGISTER = 1;
    protected static final int URL_REGISTER_ID = 2;
    protected static final int URL_NOTIFICATION = 3;
    protected static final int URL_NOTIFICATION_ID = 4;
    protected static final int URL_FETCG_LIVE_DATA = 5;
    /**查询数据库中消息记录总数的接口*/
    protected static final int URL_NOTIFICATION_QUERY_COUNT = 6;
    protected static final int URL_VIPC_EVENT = 7;
    /**
     * This query parameter is appended with the value "3" to many of the notify URIs and to some
     * returned URIs. Some register paths leave it out, for example the delete-by-id branch when
     * arg_source_type or arg_pkg_name is missing.
     */
    public static final String KEY_DB_VERSION = "dbver";
    /**fetch请求接口请求成功值*/
    public static final int FETCH_REQUEST_SUCCESS = 1;
    /**
     * The matcher is static, so all instances in the process share it. Patterns are added to it in
     * initUriMatcher each time onCreate runs.
     */
    protected static final UriMatcher s_urlMatcher;

    static {
        // With NO_MATCH as the root code, a URI outside the registered patterns yields
        // UriMatcher.NO_MATCH (-1).
        s_urlMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Holds the raw value of the whitelistapp property and is split only when a caller is checked.
     * It stays null if the asset or the key is missing, and then isWhiteListed always returns
     * false.
     */
    private String mWhiteListApp = null;

    /**
     * The authority prefix is the host app's package name as BuildInfo reports it, so each app
     * that embeds this provider gets its own authority.
     */
    private String getAuthorityPrefix() {
        return BuildInfo.getPackageName(getContext());
    }

    /**
     * onCreate sets up the state that every other entry point relies on. It returns true, so the
     * platform treats the provider as loaded even if the whitelist could not be read.
     */
    @Override
    public boolean onCreate() {
        // The prefix is given to VipcDbConstants before initUriMatcher runs, because
        // initUriMatcher builds its patterns from VipcDbConstants.sAuthority.
        LogUtils.initAuthorityPrefix(getAuthorityPrefix());
        LogUtils.d(TAG, "onCreate");
        VipcDbConstants.initAuthorityPrefix(getAuthorityPrefix());
        initUriMatcher();
        // The helper comes from getInstance, and query, insert, delete and update open their
        // database through it. mOpenHelper is null until this line runs.
        mOpenHelper = VipcDatabaseHelper.getInstance(getContext());
        // The whitelist is read once here. A later change to the asset takes effect only after the
        // provider is created again.
        initWhiteList();
        return true;
    }

    /**
     * If sAuthority is empty, no pattern is added. Every URI then falls to default: insert returns
     * null, delete and update return 0, and query goes on with no table set.
     */
    protected void initUriMatcher() {
        if(!TextUtils.isEmpty(VipcDbConstants.sAuthority)){
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register", URL_REGISTER);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register/#", URL_REGISTER_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification", URL_NOTIFICATION);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification/#", URL_NOTIFICATION_ID);
            // "#" matches only digits, so "notification/count" never reaches URL_NOTIFICATION_ID.
            // For example, notification/15 gives code 4 and notification/count gives code 6.
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification/count", URL_NOTIFICATION_QUERY_COUNT);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "fetchlive_data", URL_FETCG_LIVE_DATA);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "send_vipc_event", URL_VIPC_EVENT);
        }
    }

    /**
     * This is the shared database helper, assigned in onCreate.
     */
    protected VipcDatabaseHelper mOpenHelper = null;

    /**
     * Joins two WHERE fragments with AND, and returns the other fragment unchanged when one is
     * empty or null. For example, ("pkg=?", "_id=4") gives "pkg=? AND _id=4", and (null, "_id=4")
     * gives "_id=4". If both are empty, selection2 is returned as it is.
     */
    protected static String concatSelections(String selection1, String selection2) {
        if (TextUtils.isEmpty(selection1)) {
            return selection2;
        } else if (TextUtils.isEmpty(selection2)) {
            return selection1;
        } else {
            return selection1 + " AND " + selection2;
        }
    }

    /**
     * This per-instance counter counts calls from the notification insert path. It lets the expiry
     * sweep run on one call in every CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT.
     */
    private int checkExpireNotificationsToken = 0;
    private static final int CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT = 100;
    /**
     * The sweep deletes notification rows whose type column is 2 and whose expired_time is earlier
     * than the current time in milliseconds.
     */
    private void checkExpireNotifications(SQLiteDatabase db) {
        checkExpireNotificationsToken++;
        // Calls 1 through 99 return here at once. The 100th call passes the check, resets the
        // counter and runs the delete.
        if (checkExpireNotificationsToken % CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT != 0) {
            return;
        }
        // Resetting the counter to 0 keeps it between 0 and 99, so the modulo check starts a fresh
        // cycle of 100 and the int can never overflow.
        checkExpireNotificationsToken = 0;
        long startTime = System.currentTimeMillis();
        // The cutoff is the wall-clock time captured once in startTime, which is also used for the
        // timing in the log line.
        String selection = "type=2 and expired_time < " + startTime;
        try {
            // A failure here is only logged, so the notification insert that triggered the sweep
            // still goes ahead.
            int count = db.delete("notification", selection, null);
            LogUtils.i(TAG, "checkExpireNotifications ,count=" + count + ", spend time=" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Returns a cursor over the register or notification table, or a count cursor for
     * notification/count. A failed permission check and any exception both yield null rather than
     * an exception.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtils.d(TAG, "query uri=" + uri + ", projection=" + Arrays.toString(projection) + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs) + ", sortOrder = " + sortOrder);
        try {
            // The permission check runs inside the try block, so even an exception raised while
            // identifying the caller ends in a null cursor.
            if(!checkProviderPermission()){
                LogUtils.e(TAG, "query permission denied");
                return null;
            }
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // With strict mode on, SQLiteQueryBuilder checks the caller's selection on its own
            // before running the combined query. This applies to the table paths only, not to the
            // count path.
            qb.setStrict(true);
            switch (s_urlMatcher.match(uri)) {
                case URL_REGISTER:{// all items
                    qb.setTables("register");
                }break;
                case URL_REGISTER_ID:{// one item
                    qb.setTables("register");
                    // For register/12 the builder gets "_id=12". The builder then joins this with
                    // the caller's selection using AND, so both restrict the result.
                    qb.appendWhere("_id=" + uri.getLastPathSegment());
                }break;
                case URL_NOTIFICATION:{// all items
                    qb.setTables("notification");
                }break;
                case URL_NOTIFICATION_ID:{// one item
                    qb.setTables("notification");
                    qb.appendWhere("_id=" + uri.getLastPathSegment());
                    // For a single notification row, the caller's selection is dropped and only
                    // the id restricts the result. selectionArgs are still passed to the query
                    // below.
                    selection = null;
                }break;
                // The count path builds raw SQL instead of using the builder. It ignores
                // projection, sortOrder and query_limit and returns a one-column cursor.
                case URL_NOTIFICATION_QUERY_COUNT: {
                    String sqlCount = "select count(_id) from notification";
                    // For example, a selection of "type=?" with the argument "2" gives "select
                    // count(_id) from notification where type=?", with the argument bound by
                    // rawQuery.
                    if(!TextUtils.isEmpty(selection)) {
                        sqlCount += " where " + selection;
                    }
                    return db.rawQuery(sqlCount, selectionArgs);
                }
                // For an unmatched URI the builder has no table. Whatever the query below then
                // does, an exception from it is caught and becomes a null return.
                default:
                    break;
            }
            // The optional query_limit parameter is passed as the LIMIT clause, for example "10"
            // or "20,10". When the parameter is absent it is null and no limit applies.
            String query_limit = uri.getQueryParameter("query_limit");
            return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, query_limit);
        }catch (Exception e){
            LogUtils.e(TAG, "query invoked exception ", e);
            return null;
        }
    }

    /**
     * No MIME type is reported for any URI, and this method skips the permission check.
     */
    @Override
    public String getType(Uri uri) {
        LogUtils.d(TAG, "getType uri="+uri);
        return null;
    }

    /**
     * Inserts one row and returns its content URI, or null when the permission check, the insert
     * or the URI match fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.d(TAG, "insert uri=" + uri + ", values={" + values + "}");
        if(!checkProviderPermission()){
            LogUtils.e(TAG, "insert permission denied");
            return null;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri retUri = null;
        switch (s_urlMatcher.match(uri)) {
            // Both the register path and the register-with-id path insert into the register table.
            // The id in the path is not used for the insert.
            case URL_REGISTER:
            case URL_REGISTER_ID: {
                long row = -1;
                try {
                    row = db.insertOrThrow("register", null, values);
                } catch (Exception e) {
                    LogUtils.e(TAG, "insert SQLException URL_REGISTER inserting "+row, e);
                }
                LogUtils.d(TAG, "insert URL_REGISTER row=" + row);
                // insertOrThrow either returns the new row id or throws, and the exception leaves
                // row at -1. Only a positive id leads to a returned URI and a change notification.
                if (row > 0) {
                    retUri = ContentUris.withAppendedId(RegisterTable.getTableUri(), row);
                    // The arg_source_type, arg_pkg_name and dbver parameters are added only when
                    // both source parameters are present. For row 7 the URI becomes the register
                    // URI with /7 and then those three parameters; the same URI is both returned
                    // and published.
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        retUri = retUri.buildUpon()
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), retUri);
                    LogUtils.d(TAG, "insert type=" + type + ", pkgName=" + pkgName + ", notify returnUri=" + retUri);
                }
            }
            break;
            // As with register, the notification path and the id path both insert a new row, and
            // any id in the URI is ignored.
            case URL_NOTIFICATION:
            case URL_NOTIFICATION_ID: {
                // The sweep counter moves on every notification insert attempt, including inserts
                // that later fail.
                checkExpireNotifications(db);
                long row = -1;
                try {
                    row = db.insertOrThrow("notification", null, values);
                } catch (Exception e) {
                    LogUtils.e(TAG, "insert SQLException URL_NOTIFICATION inserting "+row, e);
                }
                LogUtils.d(TAG, "insert URL_NOTIFICATION row=" + row);
                // The returned URI is the notification table URI plus /<row>, with
                // arg_livedata_action copied over when the caller supplied it.
                if (row > 0) {
                    String action = uri.getQueryParameter("arg_livedata_action");
                    Uri.Builder returnUri;
                    if(!TextUtils.isEmpty(action)) {
                        returnUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(row))
                                .appendQueryParameter("arg_livedata_action", action);
                    } else {
                        returnUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(row));
                    }
                    retUri = returnUri.build();
                    LogUtils.d(TAG, "insert returnUri=" + retUri);
                    Uri notifyUri;
                    // When a module path is given, the notify URI is that module builder with the
                    // row id, dbver and arg_trigger_action=insert. Otherwise it is the returned
                    // URI plus the trigger action and dbver. Only the second form carries
                    // arg_livedata_action.
                    Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        notifyUri = ContentUris.appendId(newModulePathUriBuilder, row).appendQueryParameter(KEY_DB_VERSION, "3").appendQueryParameter("arg_trigger_action", "insert").build();
                    } else {
                        notifyUri = retUri.buildUpon().appendQueryParameter("arg_trigger_action", "insert")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                    }
                    // A fetchId from the request is carried onto the notify URI so that listeners
                    // can match the change to their fetch.
                    String fetchId = uri.getQueryParameter("fetchId");
                    if (!TextUtils.isEmpty(fetchId)) {
                        notifyUri = notifyUri.buildUpon().appendQueryParameter("fetchId", fetchId).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    // The subclass hook runs after the bus notification and receives the same URI.
                    onNotificationNotify("insert", notifyUri);
                }
            }
            break;
            default:
                break;
        }
        return retUri;
    }

    /**
     * Deletes rows and returns the number removed. It returns 0 when the permission check fails,
     * the database cannot be opened, the URI does not match, or the delete throws.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "delete uri=" + uri + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if(!checkProviderPermission()){
            LogUtils.e(TAG, "delete permission denied");
            return 0;
        }
        // Unlike in insert and update, a failure to open the writable database is caught here and
        // turned into a 0 result.
        SQLiteDatabase db = null;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            LogUtils.e(TAG, "delete getWritableDatabase exception "+e.getMessage());
        }
        if(db==null){
            return 0;
        }
        switch (s_urlMatcher.match(uri)) {
            // This branch deletes from the whole register table using the caller's selection as it
            // is. The notify URI has no id and gains dbver and the source parameters only when
            // both arg_source_type and arg_pkg_name are present.
            case URL_REGISTER: {
                int count = 0;
                try {
                    count = db.delete("register", selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "delete SQLiteException " + e.getMessage());
                }
                LogUtils.d(TAG, " delete URL_REGISTER count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type).appendQueryParameter("arg_pkg_name", pkgName).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "delete type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                return count;
            }
            // This branch deletes one register row. When the source parameters are present, the
            // notify URI carries the id and all parameters; otherwise it carries only the id.
            case URL_REGISTER_ID: {
                // The id is ANDed with the caller's selection. For example, selection "pkg=?" on
                // register/4 becomes "pkg=? AND _id=4", so a row is deleted only if it meets both
                // conditions.
                selection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                int count = 0;
                try {
                    count = db.delete("register", selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "delete SQLiteException " + e.getMessage());
                }
                LogUtils.d(TAG, " delete URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment())
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).build();
                    } else {
                        notifyUri = notifyUri.buildUpon().appendPath(uri.getLastPathSegment()).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "delete type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                return count;
            }
            // A bulk notification delete publishes one URI without an id, either the module path
            // or the table URI, and does not call onNotificationNotify.
            case URL_NOTIFICATION: {
                int count = 0;
                try {
                    count = db.delete("notification", selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "delete SQLiteException " + e.getMessage());
                }
                LogUtils.d(TAG, " delete URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    Uri notifyUri;
                    // A null builder means no module-specific notify URI applies, so the table URI
                    // is used instead.
                    Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        notifyUri = newModulePathUriBuilder.appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        LogUtils.d(TAG, "delete notify newModulePathUri=" + notifyUri);
                    } else {
                        notifyUri = NotificationTable.getTableUri().buildUpon().appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        LogUtils.d(TAG, "delete notify table uri=" + notifyUri);
                    }

                }
                return count;
            }
            // This branch deletes one notification row. The notify URI names that id under the
            // module path or under the table URI, then adds the trigger action, optional live-data
            // parameters and dbver.
            case URL_NOTIFICATION_ID: {
                selection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                int count = 0;
                try {
                    count = db.delete("notification", selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "delete SQLiteException " + e.getMessage());
                }
                LogUtils.d(TAG, " delete URL_NOTIFICATION_ID count=" + count + ", finalSelection=" + selection);
                if (count > 0) {
                    Uri.Builder notifyUri;
                    Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    String action = uri.getQueryParameter("arg_livedata_action");
                    if (newModulePathUriBuilder != null) {
                        // The matcher accepted this segment through "#", so it is all digits. For
                        // example, notification/9 appends id 9 to the module builder.
                        notifyUri = ContentUris.appendId(newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()))
                                .appendQueryParameter("arg_trigger_action", "delete");
                    } else {
                        notifyUri = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment())
                                .appendQueryParameter("arg_trigger_action", "delete");
                        LogUtils.d(TAG, "update notify table uri with id");
                    }
                    // When a live-data action is present, a schema is also required. Without one,
                    // the method returns the count after the rows are already gone, and it sends
                    // no notification and does not call the hook.
                    if (!TextUtils.isEmpty(action)) {
                        notifyUri.appendQueryParameter("arg_livedata_action", action);
                        String schema = uri.getQueryParameter("schema");
                        if (TextUtils.isEmpty(schema)) {
                            return count;
                        }
                        String cmd = uri.getQueryParameter("cmd");
                        notifyUri = notifyUri.appendQueryParameter("schema", schema)
                                .appendQueryParameter("cmd", cmd);
                    }
                    // dbver is appended last, after the optional live-data parameters, and the
                    // same built URI goes both to the bus and to the hook.
                    Uri notifyUri2 = notifyUri.appendQueryParameter(KEY_DB_VERSION, "3").build();
                    BusConfig.notifyChange(getContext(), notifyUri2);
                    onNotificationNotify("delete", notifyUri2);
                }
                return count;
            }
            default: {
            }
        }
        return 0;
    }

    /**
     * This default hook only logs. It is called after the bus notification for notification
     * inserts, deletes by id and updates by id, but not for bulk notification changes or for
     * register changes.
     */
    protected void onNotificationNotify(String action, Uri notifyUri) {
        LogUtils.w(TAG, "onNotificationNotify action=" + action + ", uri=" + notifyUri);
    }

    /**
     * For table paths this returns the number of rows updated. For the fetch and event paths it
     * returns 1 when LiveDataMananger accepts the request and 0 otherwise.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "update uri=" + uri + ", values=" + values + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if(!checkProviderPermission()){
            LogUtils.e(TAG, "update permission denied");
            return 0;
        }
        // count starts at 0, and every branch that does not return early ends at the final return
        // 0.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        switch (s_urlMatcher.match(uri)) {
            case URL_REGISTER: {
                try {
                    count = db.update("register", values, selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "update Exception URL_REGISTER " + e.getMessage());
                }
                LogUtils.d(TAG, " update URL_REGISTER count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).appendQueryParameter(KEY_DB_VERSION, "3").build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "update type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                return count;
            }
            case URL_REGISTER_ID: {
                selection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.update("register", values, selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "update SQLiteException URL_REGISTER_ID:" + e.getMessage());
                }
                LogUtils.d(TAG, " update URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment())
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).build();
                    } else {
                        notifyUri = notifyUri.buildUpon().appendPath(uri.getLastPathSegment()).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "update type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                return count;
            }
            // This branch updates one notification row. When count is 0, it sends no notification
            // and breaks to the final return 0.
            case URL_NOTIFICATION_ID: {
                // only the id restricts the update here; the caller's selection is not applied
                selection = "_id=" + uri.getLastPathSegment();
                try {
                    count = db.update("notification", values, selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "update SQLiteException URL_NOTIFICATION_ID " + e.getMessage());
                }
                LogUtils.d(TAG, " update URL_NOTIFICATION_ID count=" + count);
                // The notify URI always carries the row id, attached either to the module path
                // builder or to the table URI, followed by arg_trigger_action=update, the optional
                // live-data action and dbver.
                if (count > 0) {
                    Uri.Builder notifyUri;
                    Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        LogUtils.d(TAG, "update notify table uri without Id");
                        notifyUri = ContentUris.appendId(newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()));
                    } else {
                        LogUtils.d(TAG, "update notify table uri with id");
                        notifyUri = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                    }
                    Uri.Builder notifyUriBuilder = notifyUri.appendQueryParameter("arg_trigger_action", "update");
                    String action = uri.getQueryParameter("arg_livedata_action");
                    if (!TextUtils.isEmpty(action)) {
                        notifyUriBuilder.appendQueryParameter("arg_livedata_action", action);
                    }
                    Uri notifyResultUri = notifyUriBuilder.appendQueryParameter(KEY_DB_VERSION, "3").build();
                    BusConfig.notifyChange(getContext(), notifyResultUri);
                    onNotificationNotify("update", notifyResultUri);
                    return count;
                }
            }
            // The break is reached only when no row changed, because a successful update returns
            // from inside the branch.
            break;
            // This branch applies a bulk notification update with the caller's selection. It
            // publishes one id-less URI and does not call onNotificationNotify.
            case URL_NOTIFICATION: {
                try {
                    count = db.update("notification", values, selection, selectionArgs);
                } catch (Exception e) {
                    LogUtils.e(TAG, "update SQLiteException URL_NOTIFICATION " + e.getMessage());
                }
                LogUtils.d(TAG, " update URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    Uri notifyUri;
                    Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        notifyUri = newModulePathUriBuilder.appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        LogUtils.d(TAG, "update notify newModulePathUri=" + notifyUri);
                    } else {
                        notifyUri = NotificationTable.getTableUri().buildUpon().appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        LogUtils.d(TAG, "update notify table uri=" + notifyUri);
                    }
                    return count;
                }
            }
            break;
            // This path passes a live-data fetch to LiveDataMananger instead of touching a table.
            // It needs a numeric cmd and fetchId and non-empty bizId and fromPkgName; if any is
            // missing it returns 0.
            case URL_FETCG_LIVE_DATA: {
                String fetchIdString = uri.getQueryParameter("fetchId");
                String cmdString = uri.getQueryParameter("cmd");
                String schema = uri.getQueryParameter("bizId");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                LogUtils.d(TAG, "update URL_FETCG_LIVE_DATA schema=" + schema + ", cmd=" + cmdString + ", fromPkgName=" + fromPkgName + ", fetchId=" + fetchIdString);
                // Integer.parseInt throws on a missing or non-numeric value, for example null or
                // "abc", so such a cmd ends the request with 0.
                int cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdString);
                } catch (Exception e) {
                    LogUtils.w(TAG, "update error cmdString=" + cmdString);
                    return 0;
                }
                long fetchId = 0;
                try {
                    fetchId = Long.parseLong(fetchIdString);
                } catch (Exception e) {
                    LogUtils.w(TAG, "update error fetchIdString=" + fetchIdString);
                    return 0;
                }
                // The bizId parameter is used as the schema for the request.
                if (TextUtils.isEmpty(schema)) {
                    LogUtils.w(TAG, "update error schema ");
                    return 0;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    LogUtils.w(TAG, "update error fromPkgNmae");
                    return 0;
                }
                // The request carries the ContentValues from the update call as its payload, and
                // onBegin is called on it before it is handed over.
                LiveDataFectchRequest request = LiveDataFectchRequest.create(fetchId, schema, cmd, fromPkgName, values);
                request.onBegin();
                // On acceptance, 1 is returned and onEnd is not called here. Only a rejected
                // request is closed with onEnd below.
                if (LiveDataMananger.getInstance().onFetchRequestP(getContext(), request)) {
                    return FETCH_REQUEST_SUCCESS;
                }
                request.onEnd();
                LogUtils.w(TAG, "update URL_FETCG_LIVE_DATA error fetchId=" + fetchIdString);
            }
            break;
            // This path forwards a live-data event with bizId as the schema. It needs a numeric
            // cmd and non-empty bizId, fromPkgName and event, and unlike the fetch path it takes
            // no fetchId.
            case URL_VIPC_EVENT: {
                String schema = uri.getQueryParameter("bizId");
                String cmdString = uri.getQueryParameter("cmd");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                String event = uri.getQueryParameter("event");
                LogUtils.d(TAG, "update URL_VIPC_EVENT schema=" + schema + ", cmd=" + cmdString + ", fromPkgName=" + fromPkgName + ", event=" + event);
                int cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdString);
                } catch (Exception e) {
                    LogUtils.w(TAG, "update error cmd=" + cmdString);
                    return 0;
                }
                if (TextUtils.isEmpty(schema)) {
                    LogUtils.w(TAG, "update error schema");
                    return 0;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    LogUtils.w(TAG, "update error fromPkgNmae");
                    return 0;
                }
                if (TextUtils.isEmpty(event)) {
                    LogUtils.w(TAG, "update error event");
                    return 0;
                }
                // The update's ContentValues are passed to receiveEvent as the event payload, and
                // the method returns 1 only when the manager accepts the event.
                if (LiveDataMananger.getInstance().receiveEvent(getContext(), fromPkgName, schema, cmd, event, values)) {
                    return 1;
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Builds the notify URI from the arg_module_path query parameter through NotificationTable.
     * Every caller treats a null result as a signal to fall back to the plain notification table
     * URI.
     */
    protected Uri.Builder getNotificationTableModuleNotifyUriBuilder(Uri uri) {
        String modulePath = uri.getQueryParameter("arg_module_path");
        LogUtils.d(TAG, "getNotificationTableModuleNotifyUriBuilder modulePath=" + modulePath);
        return NotificationTable.buildNotifyUriWithModulePathSegments(modulePath);
    }

    /**
     * Sends a method call to the Storage chosen by arg, passing it method and extras but not arg.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The storage lookup happens before the permission check, but its result is used only
        // after the check passes.
        Storage storage = BusConfig.getStorage(arg);
        if(!checkProviderPermission()){
            LogUtils.e(TAG, "call permission denied");
            return null;
        }
        // When no storage is registered for arg, the call goes to the base ContentProvider.call.
        if(storage==null) {
            LogUtils.e(TAG, "call Storage==null method="+method+", arg="+arg);
            return super.call(method, arg, extras);
        }
        // The class loader is set so that any Parcelable values in extras can be unparcelled with
        // this library's classes when the storage reads them.
        extras.setClassLoader(VipcProvider.class.getClassLoader());
        return storage.call(method, extras);
    }

    /**
     * Returns true when BusConfig has permission checking turned off, when the caller's signature
     * hash equals that of com.android.settings, or when the caller's package is in the whitelist.
     */
    private boolean checkProviderPermission() {
        if(!BusConfig.isPermissionCheckOpen()){
            return true;
        }
        // The package is looked up in three steps: first getCallingPackage, then the package found
        // for the calling uid, then the one found for the calling pid.
        String callingPackage = getCallingPackage();
        if(TextUtils.isEmpty(callingPackage)){
            int uid = Binder.getCallingUid();
            callingPackage = PackageUtil.getPackagesForUid(getContext(), uid);
            // fall back to the calling pid when the uid gives no package or is the system uid
            if(TextUtils.isEmpty(callingPackage) || uid == Process.SYSTEM_UID){
                callingPackage = PackageUtil.getPackageNameForPid(getContext(), Binder.getCallingPid());
            }
        }
        // SignatureUtil hashes the signing certificate of each package, so a caller signed with
        // the same key as the platform settings app passes this test.
        String vivoSignature = SignatureUtil.getSignatureHash(getContext(), "com.android.settings");
        String callingAppSignature = SignatureUtil.getSignatureHash(getContext(), callingPackage);
        if(TextUtils.equals(vivoSignature, callingAppSignature)) {
            LogUtils.d(TAG, "checkProviderPermission Signature " + vivoSignature + " match!!!");
            return true;
        }
        // The whitelist is consulted only for callers whose signature does not match.
        if(isWhiteListed(callingPackage)){
            LogUtils.d(TAG, "checkProviderPermission whitelist contains "+callingPackage+"!!!");
            return  true;
        }
        LogUtils.d(TAG, "checkProviderPermission false!!!" +
                " vivoSignature="+vivoSignature+", callingAppSignature="+callingAppSignature+", callingPackageName="+callingPackage);
        return false;
    }

    /**
     * Returns true when packageName exactly equals one entry in the whitelist string. The match is
     * case-sensitive.
     */
    private boolean isWhiteListed(String packageName) {
        if (mWhiteListApp == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The split uses runs of characters other than letters, digits, "_" and "." as separators.
        // For example, "com.a.b, com.c;com.d" gives com.a.b, com.c and com.d. A leading separator
        // yields an empty entry, which never matches because an empty packageName was already
        // rejected.
        for (String entry : mWhiteListApp.split("[^A-Za-z0-9_.]+")) {
            if (packageName.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads whitelistapp from the assets file whitelist.properties into mWhiteListApp. Any failure
     * is logged and leaves the field null.
     */
    private void initWhiteList() {
        InputStream inputStream = null;
        Properties p = new Properties();
        try {
            // AssetManager.open throws if the asset does not exist, so the catch below handles a
            // missing file and the field keeps its null value.
            inputStream = getContext().getAssets().open("whitelist.properties");
            if(inputStream != null) {
                p.load(inputStream);
                // getProperty returns null when the key is absent, which isWhiteListed treats the
                // same as having no whitelist.
                mWhiteListApp = p.getProperty("whitelistapp");
            }
            LogUtils.d(TAG, "initWhiteList mWhiteListApp="+mWhiteListApp);
        } catch (Exception e) {
            LogUtils.e(TAG, "initWhiteList Exception "+e);
        }finally {
            // The stream is closed in finally, so it is released whether the load succeeded or
            // threw.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "initWhiteList close Exception "+e);
                }
            }
        }
    }
}
