/*
 * Stores byte arrays in one SQLite table under a composite key, either in this process or by
 * forwarding to another process's ContentProvider. put and take choose the route with isSelf: an
 * authority containing this package's name means the local table, otherwise a provider call named
 * "put" or "take" carries authority, schema, key and data in a Bundle. On the receiving side, call
 * unpacks that Bundle and runs the same local insert or query, so both sides must agree on the
 * Bundle key names and method names. One lazily created instance, built from the application
 * context, owns the database file under the app's files directory. Local reads also purge rows
 * dated before today, and Bundle ("complex") data is never stored.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Simple data storage.
 */
public class SQLiteStorage extends SQLiteOpenHelper implements Storage {
    /** Log tag */
    private static final String TAG = "SQLiteStorage";
    /**
     * Written once inside the lock in getInstance and read outside it; volatile makes sure the
     * unlocked first check there sees a fully constructed object.
     */
    private static volatile SQLiteStorage mInstance = null;
    /**
     * The context that getInstance passes in; it is used only to reach the ContentResolver for
     * cross-process calls.
     */
    private Context mContext;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "SQLiteStorage.db";
    private static final String TABLE_NAME = "SQLiteStorage";

    private static final String DATABASE_DIRECTORY = "vipc";
    /**
     * 30000 ms, so an idle connection is closed after 30 seconds.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;
    /**
     * BEGIN: SQLite FIELD_NAME
     */

    private static final String _AUTHORITY = "authority";
    /**
     * Both the sender in the *ByProvider methods and the receiver in call use these Bundle key
     * names, so renaming one breaks the exchange between processes.
     */
    private static final String _SCHEMA = "schema";
    /** key */
    private static final String _KEY = "key";
    /** data */
    private static final String _DATA = "data";
    /** time */
    private static final String _TIME = "timestamp";

    /**
     * END: SQLite FIELD_NAME
     */

    /**
     * BEGIN: CALL
     */
    private static final String TAKE = "take";
    /**
     * Method names sent through ContentProviderClient.call and matched by the switch in call.
     */
    private static final String PUT = "put";
    /**
     * extra data
     */
    private static final String _EXTRA = "extra";
    /**
     * Bundle key for the boolean outcome of a remote put.
     */
    private static final String _RESULT = "result";

    /**
     * END: CALL
     */

    /**
     * BEGIN: SQL statement
     */
    private static final String CREATION_SQL_STATEMENT = "CREATE TABLE "
            + TABLE_NAME
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + _KEY
            + " TEXT NOT NULL,"
            + _DATA
            + " BLOB,"
            + _TIME
            + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
            + ");";

    /**
     * Private constructor
     * @param context the application context
     * @param name database file path
     * @param version not used, the database version is always {@link #DATABASE_VERSION}
     */
    private SQLiteStorage(Context context, String name, int version) {
        // name is an absolute path, so SQLiteOpenHelper opens that file rather than one in the
        // default databases directory.
        super(context, name, null, DATABASE_VERSION);
        mContext = context;
        LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
        // setIdleConnectionTimeout may be absent on older Android releases; catching Throwable
        // lets construction finish there without the timeout.
        try {
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        } catch (Throwable e) {
            LogUtils.e(TAG, "SQLiteSdCardStorage init exception " + e.getMessage());
        }
    }

    /**
     * Get a database file path string, creating the directory and file if needed.
     * The path looks like "[files dir]/vipc/SQLiteStorage.db"
     * @param context the context whose files directory is used
     * @return db file path string
     */
    private static String getDbPath(Context context) {
        File dbFile = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File file = new File(dbFile, DATABASE_NAME);
        LogUtils.d(TAG, "createFile path=" + file.getAbsolutePath());
        // The result of mkdirs is ignored; if it fails, createNewFile throws, that is logged, and
        // the path is still returned.
        if (!dbFile.exists()) {
            dbFile.mkdirs();
        }
        try {
            // SQLite treats a zero-length file as an empty database at version 0, so pre-creating
            // it still leads to onCreate on first open.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile exception " + e.getMessage());
        }
        return file.getAbsolutePath();
    }

    /**
     * Double-checked locking: after creation the lock is skipped, and the second check inside it
     * stops two racing threads from each building an instance.
     */
    public static SQLiteStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SQLiteStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            // The context from BusConfig is read only on this first call; getDbPath runs under the
            // lock, so directory and file creation happen once.
            mInstance = new SQLiteStorage(BusConfig.getApplicationContext(),
                    getDbPath(BusConfig.getApplicationContext()), DATABASE_VERSION);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key column has no unique constraint, so repeated puts with the same id add rows
        // rather than replace them.
        db.execSQL(CREATION_SQL_STATEMENT);
    }

    /**
     * With DATABASE_VERSION fixed at 1, a new file goes through onCreate and this is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // ignore for now
    }

    /**
     * Check whether any data overdue
     * @param db the SQLite database
     * @return true if there is overdue data
     */
    private boolean hasOverdueData(SQLiteDatabase db) {
        long count = 0;
        try {
            // CURRENT_TIMESTAMP stores "YYYY-MM-DD HH:MM:SS" in UTC and date('now') gives today's
            // "YYYY-MM-DD" in UTC, compared as text; a row from late yesterday sorts lower and
            // counts as overdue, while a row from earlier today has the same prefix but is longer,
            // so it sorts higher and is kept.
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME, _TIME + " < date('now')", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "hasOverdueData exception " + e.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData count=" + count);
        return count > 0;
    }

    /**
     * Insert data to another process SQLite database through ContentProvider Call
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      data
     */
    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        // The id is only logged here; the receiving process gets the three parts separately and
        // builds the same id itself.
        final String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertByProvider id=" + id);
        // The URI is built per user by BusUtil; the same "SQLite" string is also sent as the call
        // argument.
        Uri uri = BusUtil.getUriWithUserID(authority, "SQLite");
        ContentProviderClient client = null;
        // an exception during the call is reported as a failed insert
        boolean result = false;
        try {
            // An unstable client means the remote provider's process dying shows up as an
            // exception here instead of taking this process down with it.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                LogUtils.e(TAG, "insertByProvider client=null");
                return false;
            }

            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putByteArray(_DATA, data);
            Bundle resultBundle = client.call(PUT, "SQLite", bundle);
            if (resultBundle == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null");
                return false;
            }
            // getBoolean yields false when the remote bundle lacks the key, for instance after an
            // unknown method name.
            result = resultBundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result=" + result);
        } catch (Exception exception) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", exception=" + exception.getMessage(), exception);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", error=" + error);
        } finally {
            // Runs on every path once a client is held, including the early return when the result
            // bundle is null.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider client.release exception " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Insert data to SQLite database
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      data
     * @return boolean result
     */
    private boolean insertBySqlite(String authority, String schema, String key, byte[] data) {
        // The stored key joins the parts with underscores: authority "a", schema "s", key "k"
        // gives "a_s_k".
        final String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertBySqlite id=" + id);
        ContentValues contentValues = new ContentValues();
        contentValues.put(_KEY, id);
        contentValues.put(_DATA, data);
        SQLiteDatabase database = null;
        try {
            // Opens or creates the database, running onCreate the first time; a failure is logged
            // and the insert is reported as failed.
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "insertBySqlite getWritableDatabase exception " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "insertBySqlite database=null");
            return false;
        }
        boolean result = false;
        // insert returns the new row id, or -1 on failure; AUTOINCREMENT ids start at 1, so any
        // positive value means a row was written.
        long count = database.insert(TABLE_NAME, null, contentValues);
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Insert complex data to another process SQLite database through ContentProvider Call
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      data
     */
    private boolean insertComplexByProvider(String authority, String schema, String key,
                                            Bundle data) {
        final String id = authority + "_" + schema + "_" + key;
        // Always returns false without contacting the provider.
        LogUtils.d(TAG, "insertComplexByProvider not support for " + id);
        /**
         * Complex data is not supported
         */
        return false;
    }

    /**
     * Insert complex data to SQLite database
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      data
     * @return boolean result
     */
    private boolean insertComplexBySqlite(String authority, String schema, String key,
                                          Bundle data) {
        final String id = authority + "_" + schema + "_" + key;
        // Always returns false without touching the database.
        LogUtils.d(TAG, "insertComplexBySqlite not support for " + id);
        /**
         * Complex data is not supported
         */
        return false;
    }

    /**
     * Verify whether authority is self process.
     *
     * @param authority authority
     * @return boolean
     */
    private boolean isSelf(String authority) {
        String currentPkgName = BusUtil.pkgName();
        LogUtils.d(TAG, "isSelf authority=" + authority + ", current pkgName=" + currentPkgName);
        // A substring test: with package "com.x", authority "com.x.provider" counts as local; an
        // empty authority or package name sends the request to a provider.
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(currentPkgName)) {
            return authority.contains(currentPkgName);
        }
        return false;
    }

    /**
     * Take data from another process SQLite data through ContentProvider Call
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @return data
     */
    private byte[] takeByProvider(String authority, String schema, String key) {
        final String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "takeByProvider id=" + id);
        Uri uri = BusUtil.getUriWithUserID(authority, "SQLite");
        ContentProviderClient client = null;
        // Stays null on any failure, which callers cannot tell apart from "no data stored".
        byte[] data = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                LogUtils.e(TAG, "takeByProvider client=null");
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            // The remote side answers through call's TAKE branch with the blob under _DATA.
            Bundle resultBundle = client.call(TAKE, "SQLite", bundle);
            if (resultBundle == null) {
                LogUtils.e(TAG, "takeByProvider bundle=null");
                return null;
            }
            // getByteArray yields null when the key is missing or the remote stored null.
            data = resultBundle.getByteArray(_DATA);
        } catch (Exception exception) {
            LogUtils.e(TAG, "takeByProvider authority=" + authority + ", schema=" + schema + ", exception=" + exception.getMessage(), exception);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "takeByProvider authority=" + authority + ", schema=" + schema + ", error=" + error);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "takeByProvider client.release exception " + e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * take data from SQLite database
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @return byte[] data
     */
    private byte[] takeBySqlite(String authority, String schema, String key) {
        final String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "takeBySqlite id=" + id);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "takeBySqlite getWritableDatabase exception " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "takeBySqlite database=null");
            return null;
        }
        Cursor cursor = null;
        try {
            // The key is matched with LIKE, so each '_' in the id matches any single character,
            // '%' matches any run, and ASCII case is ignored: "a_s_k" also matches a stored
            // "AxsYk".
            cursor = database.query(TABLE_NAME, (new String[]{
                            _KEY, _DATA
                    }), (_KEY + " like ?"),
                    new String[]{
                            id
                    }, null, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeBySqlite query exception " + e.getMessage());
        }
        if (cursor == null) {
            LogUtils.e(TAG, "takeBySqlite cursor=null");
            return null;
        }
        byte[] result = null;
        // Every match is scanned and the blob of the last row returned wins; there is no ORDER BY,
        // and take leaves the rows in place.
        while (cursor.moveToNext()) {
            result = cursor.getBlob(cursor.getColumnIndex(_DATA));
        }
        try {
            // The cursor is closed before the purge below, which deletes from the same table.
            cursor.close();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "takeBySqlite cursor.close exception " + e.getMessage());
        }
        // The purge runs after the read, so an overdue row can still be returned once by this
        // call.
        if (hasOverdueData(database)) {
            try {
                int delCount = database.delete(TABLE_NAME, _TIME + " < date('now')", null);
                LogUtils.d(TAG, "takeBySqlite delete count=" + delCount);
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "takeBySqlite delete exception " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Insert data
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      data
     */
    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        // Local rows go straight to the table; anything else is forwarded to the provider that
        // owns the authority.
        if (isSelf(authority)) {
            return insertBySqlite(authority, schema, key, data);
        } else {
            return insertByProvider(authority, schema, key, data);
        }
    }

    /**
     * Take data from the local SQLite database or from another process
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @return data
     */
    @Override
    public byte[] take(String authority, String schema, String key) {
        // Same routing as put, so a value written through one route is read back through the same
        // route.
        if (isSelf(authority)) {
            return takeBySqlite(authority, schema, key);
        } else {
            return takeByProvider(authority, schema, key);
        }
    }

    /**
     * Process ContentProvider Call request
     * @param method request method name
     * @param bundle request extra param
     * @return the Bundle result value.
     */
    @Override
    public Bundle call(String method, Bundle bundle) {
        LogUtils.d(TAG, "call " + method);
        // Runs on the provider side with a Bundle built by insertByProvider or takeByProvider in
        // another process.
        switch (method) {
            case TAKE: {
                // Calls takeBySqlite directly rather than take, so a received request is always
                // served from this process's table and never forwarded again.
                byte[] data = takeBySqlite(bundle.getString(_AUTHORITY),
                        bundle.getString(_SCHEMA), bundle.getString(_KEY));
                Bundle result = new Bundle();
                // A null blob is still put under _DATA, so the caller's getByteArray returns null.
                result.putByteArray(_DATA, data);
                return result;
            }
            case PUT: {
                // Calls insertBySqlite directly for the same reason; its boolean goes back under
                // _RESULT.
                boolean result = insertBySqlite(bundle.getString(_AUTHORITY),
                        bundle.getString(_SCHEMA), bundle.getString(_KEY),
                        bundle.getByteArray(_DATA));
                Bundle resultBundle = new Bundle();
                resultBundle.putBoolean(_RESULT, result);
                return resultBundle;
            }
            default:
                break;
        }
        // An unknown method gets an empty Bundle, which the caller reads as false or null.
        return new Bundle();
    }

    /**
     * Insert complex data(Bundle)
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @param data      Bundle data
     */
    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle data) {
        // Both routes return false, so complex puts always fail.
        if (isSelf(authority)) {
            return insertComplexBySqlite(authority, schema, key, data);
        } else {
            return insertComplexByProvider(authority, schema, key, data);
        }
    }

    /**
     * Complex data is not supported by this storage.
     *
     * @param authority authority
     * @param schema    schema
     * @param key       key
     * @return always null
     */
    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        // No lookup is made, whatever the arguments.
        return null;
    }
}
