/*
 * Exposes two suggestion-switch tables (services and apps) through a ContentProvider, backed by
 * one writable SQLite database that onCreate opens and every later method shares. URI paths are
 * mapped to table names by a static UriMatcher, so query, insert, update and delete all resolve
 * their table the same way. Writes that change rows go through sendNotify, which adds the changed
 * key, its switch value and its source to the notified URI so observers can react without
 * re-querying. The call entry point serves JSON snapshots of the switch states and turns "no
 * suggest" requests into updates that reuse update and its notification path.
 */
package com.vivo.launchercopilot.data.provider;

import static com.vivo.launchercopilot.data.provider.SwitchStateConstants.NO_SUGGEST_SERVICE_LIST;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.launchercopilot.data.provider.SwitchStateConstants.AieDatabase;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;
import com.vivo.launchercopilot.utils.Logit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchStateProvider extends ContentProvider {
    private static final String TAG = "Copilot.SwitchStateProvider";

    /**
     * Built once when the class loads; URIs matching neither table path give NO_MATCH, which
     * getTableName turns into a null table name.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Opened in onCreate and reused by every query and write for the provider's lifetime; the
     * helper that produced it is not kept.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    /**
     * Query parameter that controls notifications: absent or "true" sends one, any other value
     * such as "false" suppresses it.
     */
    public static final String PARAMETER_NOTIFY = "notify";

    static {
        sUriMatcher.addURI(CopilotDatabase.AUTHORITY, CopilotDatabase.TABLE_SERVICE_SUGGEST,
                CopilotDatabase.SERVICE_SUGGEST_URI_CODE);
        sUriMatcher.addURI(CopilotDatabase.AUTHORITY, CopilotDatabase.TABLE_APP_SUGGEST,
                CopilotDatabase.APP_SUGGEST_URI_CODE);
    }

    @Override
    public boolean onCreate() {
        Logit.d(TAG, "SwitchStateProvider Create.");
        mContext = getContext();
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        // Opening the writable database here means the schema exists before the first query,
        // insert or call arrives.
        mDatabase = databaseHelper.getWritableDatabase();
        return true;
    }

    /**
     * Maps a content URI to its table; returns null for any URI the matcher does not know.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case CopilotDatabase.SERVICE_SUGGEST_URI_CODE:
                tableName = CopilotDatabase.TABLE_SERVICE_SUGGEST;
                break;
            case CopilotDatabase.APP_SUGGEST_URI_CODE:
                tableName = CopilotDatabase.TABLE_APP_SUGGEST;
                break;
            default:
                break;
        }
        return tableName;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Internal readers pass the provider's own content URIs here, so they reach the same
        // tables as external clients.
        String tableName = getTableName(uri);
        return mDatabase.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = getTableName(uri);
        // SQLiteDatabase.insert returns -1 on failure, so a negative id means nothing was written
        // and no notification is sent.
        long insertId = mDatabase.insert(tableName, null, values);
        if (insertId < 0) {
            return null;
        }
        // The new row id is appended as a path segment, so observers see the URI of the inserted
        // row rather than the table.
        Uri newUri = ContentUris.withAppendedId(uri, insertId);
        sendNotify(newUri, values, ContentResolver.NOTIFY_INSERT);
        return newUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String mTableName = getTableName(uri);
        // Observers are told only when at least one row was removed; the notification carries no
        // values, so no key parameters are appended.
        int deleteCount = mDatabase.delete(mTableName, selection, selectionArgs);
        if (deleteCount > 0) {
            sendNotify(uri, null, ContentResolver.NOTIFY_DELETE);
        }
        return deleteCount;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String mTableName = getTableName(uri);
        // A zero count, for example when no row matches the selection, sends no notification.
        int updateCount = mDatabase.update(mTableName, values, selection, selectionArgs);
        if (updateCount > 0) {
            sendNotify(uri, values, ContentResolver.NOTIFY_UPDATE);
        }
        return updateCount;
    }

    /**
     * Appends key, value and type query parameters taken from the written values. For example,
     * values with service type "a", switch 1 and source 2 notify on uri?key=a&value=1&type=2.
     */
    private void sendNotify(Uri uri, ContentValues values, int action) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        // A missing parameter counts as consent, so plain content URIs always trigger a
        // notification.
        if (notify == null || "true".equals(notify)) {
            if (values != null) {
                String key = null;
                int value = 0;
                int type = 0;
                // The service-type column is checked first, so values holding both a service type
                // and a package name are reported as a service change.
                if (values.containsKey(CopilotDatabase.SERVICE_TYPE)) {
                    key = values.getAsString(CopilotDatabase.SERVICE_TYPE);
                    // A switch column that is missing or not an integer is reported as 0.
                    value = values.getAsInteger(CopilotDatabase.SERVICE_SWITCH) != null
                            ? values.getAsInteger(CopilotDatabase.SERVICE_SWITCH) : 0;
                } else if (values.containsKey(CopilotDatabase.APP_PACKAGE_NAME)) {
                    key = values.getAsString(CopilotDatabase.APP_PACKAGE_NAME);
                    value = values.getAsInteger(CopilotDatabase.APP_SWITCH) != null
                            ? values.getAsInteger(CopilotDatabase.APP_SWITCH) : 0;
                }
                // The source is read whether or not a key was found, but it only reaches the URI
                // when a key exists.
                type = values.getAsInteger(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE) != null
                        ? values.getAsInteger(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE) : 0;
                // Without a service type or package name the URI is notified unchanged.
                if (key != null) {
                    uri = uri.buildUpon()
                            .appendQueryParameter("key", key)
                            .appendQueryParameter("value", String.valueOf(value))
                            .appendQueryParameter("type", String.valueOf(type))
                            .build();
                }
            }
            Logit.d(TAG, "notifyChange : " + uri);
            mContext.getContentResolver().notifyChange(uri, null, action);
        }
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String request, @Nullable Bundle args) {
        Logit.d(TAG, "provider call method:" + method);
        switch (method) {
            case CopilotDatabase.METHOD_QUERY_COPILOT_ALL_SERVICE_SUGGEST:
                return readServiceStatusFromDatabase();
            case CopilotDatabase.METHOD_QUERY_COPILOT_ITEM_SERVICE_SUGGEST:
                return readServiceStatusFromDatabase(args);
            case CopilotDatabase.METHOD_QUERY_COPILOT_ALL_APP_SUGGEST:
                return readAppSuggestStatusFromDatabase();
            case CopilotDatabase.METHOD_QUERY_COPILOT_ITEM_APP_SUGGEST:
                return readAppSuggestStatusFromDatabase(args);
            case CopilotDatabase.METHOD_COPILOT_NO_SUGGEST_APP:
                noAppSuggestStatus(args);
            case CopilotDatabase.METHOD_COPILOT_NO_SUGGEST_SERVICE:
                noServiceSuggestStatus(args);
            default:
                break;
        }
        return null;
    }

    // Query status of all services.
    private Bundle readServiceStatusFromDatabase() {
        Logit.d(TAG, "readServiceStatusFromDatabase.");
        Cursor cursor = null;
        Bundle returnBundle = new Bundle();
        try {
            cursor = query(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                    new String[]{CopilotDatabase.SERVICE_TYPE, CopilotDatabase.SERVICE_SWITCH}, null, null, null);
            JSONArray jsonArray = new JSONArray();
            // An empty table still yields "[]" in the bundle, because the array is stored after
            // the loop.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    JSONObject serviceJsonObject = new JSONObject();
                    serviceJsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_KEY, cursor.getString(0));
                    serviceJsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE, cursor.getInt(1));
                    jsonArray.put(serviceJsonObject);
                } while (cursor.moveToNext());
            }
            returnBundle.putString(CopilotDatabase.COPILOT_RETURN_DATA_JSON, jsonArray.toString());
        } catch (Exception e) {
            Logit.e(TAG, "readServiceStatusFromDatabase Exception: ", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return returnBundle;
    }

    //query single service select status.
    private Bundle readServiceStatusFromDatabase(Bundle args) {
        Logit.d(TAG, "readServiceStatusFromDatabase. bundle = " + args);
        if (null == args || !args.containsKey(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY)) {
            return null;
        }
        String requestKey = args.getString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY);
        if (null == requestKey) {
            return null;
        }
        Cursor cursor = null;
        Bundle returnBundle = new Bundle();
        try {
            cursor = query(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                    new String[]{CopilotDatabase.SERVICE_TYPE, CopilotDatabase.SERVICE_SWITCH},
                    CopilotDatabase.SERVICE_TYPE + " = ?" , new String[]{requestKey}, null);
            JSONObject jsonObject = new JSONObject();
            // Only the first matching row is reported even if several share the service type.
            if (null != cursor && cursor.moveToFirst()) {
                jsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_KEY, cursor.getString(0));
                jsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE, cursor.getInt(1));
            }
            returnBundle.putString(CopilotDatabase.COPILOT_RETURN_DATA_JSON, jsonObject.toString());
        } catch (Exception e) {
            Logit.e(TAG, "readServiceStatusFromDatabase Exception: ", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return returnBundle;
    }

    // For AppSuggest
    private Bundle readAppSuggestStatusFromDatabase() {
        Logit.d(TAG, "readAppSuggestStatusFromDatabase.");
        Cursor cursor = null;
        Bundle returnBundle = new Bundle();
        try {
            cursor = query(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                    new String[]{CopilotDatabase.APP_PACKAGE_NAME, CopilotDatabase.APP_SWITCH},
                    null, null, null);
            JSONArray jsonArray = new JSONArray();
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    JSONObject appJsonObject = new JSONObject();
                    appJsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_KEY, cursor.getString(0));
                    appJsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE, cursor.getInt(1));
                    jsonArray.put(appJsonObject);
                } while (cursor.moveToNext());
            }
            returnBundle.putString(CopilotDatabase.COPILOT_RETURN_DATA_JSON, jsonArray.toString());
        } catch (Exception e) {
            Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return returnBundle;
    }

    //query single app select status.
    private Bundle readAppSuggestStatusFromDatabase(Bundle args) {
        Logit.d(TAG, "readAppSuggestStatusFromDatabase. bundle = " + args);
        if (null == args || !args.containsKey(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY)) {
            return null;
        }
        String requestKey = args.getString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY);
        if (null == requestKey) {
            return null;
        }
        Cursor cursor = null;
        Bundle returnBundle = new Bundle();
        try {
            cursor = query(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                    new String[]{CopilotDatabase.APP_PACKAGE_NAME, CopilotDatabase.APP_SWITCH},
                    CopilotDatabase.APP_PACKAGE_NAME + " = ?" , new String[]{requestKey}, null);
            JSONObject jsonObject = new JSONObject();
            if (null != cursor && cursor.moveToFirst()) {
                jsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_KEY, cursor.getString(0));
                jsonObject.put(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE, cursor.getInt(1));
            }
            returnBundle.putString(CopilotDatabase.COPILOT_RETURN_DATA_JSON, jsonObject.toString());
        } catch (Exception e) {
            Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return returnBundle;
    }

    /**
     * Writes a package's switch and its source through update, so observers receive a notification
     * that carries the package, the new value and the source.
     */
    private void noAppSuggestStatus(Bundle args) {
        Logit.d(TAG, "noAppSuggestStatus");
        if (null == args || !args.containsKey(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY)) {
            return;
        }
        String packageName = args.getString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY);
        if (null == packageName) {
            return;
        }
        // Bundle.getInt gives 0 for a missing entry, so an absent status or source is stored as 0.
        int status = args.getInt(AieDatabase.SERVICE_OR_APP_SWITCH_VALUE);
        int type = args.getInt(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE);

        ContentValues values = new ContentValues();
        values.put(CopilotDatabase.APP_PACKAGE_NAME, packageName);
        values.put(CopilotDatabase.APP_SWITCH, status);
        values.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, type);
        // Only existing rows are changed; an unknown package updates nothing and sends no
        // notification.
        int updateStatus = update(CopilotDatabase.APP_SUGGEST_CONTENT_URI, values,
                CopilotDatabase.APP_PACKAGE_NAME + " = ?" , new String[]{packageName});

        Logit.d(TAG, "noAppSuggestStatus packageName = " + packageName + ", status = " + status
                + ", type = " + type + "update db = " + updateStatus);
    }

    /**
     * Accepts a request such as "name|extra", keeps the part before the first "|", and writes only
     * when NO_SUGGEST_SERVICE_LIST maps that part to a service type.
     */
    private void noServiceSuggestStatus(Bundle args) {
        Logit.d(TAG, "noServiceSuggestStatus");
        if (null == args || !args.containsKey(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY)) {
            return;
        }
        String service = args.getString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY);
        if (null == service) {
            return;
        }
        // split treats "|" as a regex alternation, so it is escaped to split on the literal bar.
        String requestKey = service.split("\\|")[0];
        if (null == requestKey || !NO_SUGGEST_SERVICE_LIST.containsKey(requestKey)) {
            return;
        }
        // The stored row is found by the mapped service type, not by the raw request string.
        String serviceType = NO_SUGGEST_SERVICE_LIST.get(requestKey);
        int status = args.getInt(AieDatabase.SERVICE_OR_APP_SWITCH_VALUE);
        int type = args.getInt(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE);

        ContentValues values = new ContentValues();
        values.put(CopilotDatabase.SERVICE_TYPE, serviceType);
        values.put(CopilotDatabase.SERVICE_SWITCH, status);
        values.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, type);
        // As with apps, this only updates an existing row, and a match of zero rows sends no
        // notification.
        int updateStatus = update(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values,
                CopilotDatabase.SERVICE_TYPE + " = ?" , new String[]{serviceType});

        Logit.d(TAG, "noServiceSuggestStatus serviceType = " + serviceType + ", status = " + status
                + ", type = " + type + "update db = " + updateStatus);
    }


}
