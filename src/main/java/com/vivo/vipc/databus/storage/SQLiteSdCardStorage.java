/*
 * Stores byte arrays in one SQLite table, keyed by a string joined from authority, schema and
 * keyword, in a database file under the app's private files directory. A lazily created singleton
 * opens the database. The path helper first moves any database file found in the external-storage
 * "vipc" directory into the private directory, then deletes that external directory. put adds a
 * new row on every call, and take returns the blob of the last matching row, then purges rows
 * stamped before today's date. The Bundle-based operations are not supported.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

/**
 * SQLite 存储的实现
 */
public class SQLiteSdCardStorage extends SQLiteOpenHelper implements Storage {
    private final static String TAG = "SQLiteSdCardStorage";

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile SQLiteSdCardStorage mInstance;

    // If you change the database schema, you must increment the database version
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_DIRECTORY= "vipc";
    private static final String DATABASE_NAME = "SQLiteSdCardStorage.db";
    private static final String TABLE_NAME = "SqliteStorage";
    private static final String _KEY = "key";
    private static final String _DATA = "data";
    private static final String _TIME = "timestamp";
    // 设置闲时连接时长，超过不用则自动关闭
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30 * 1000;

    /**
     * Keys are not unique, so repeated puts of one key leave several rows. The timestamp defaults
     * to the insert time, which SQLite writes as UTC text.
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " ( "
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + _KEY + " TEXT NOT NULL,"
            + _DATA + " BLOB,"
            + _TIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Double-checked locking. The first check skips the lock once the instance exists. The second
     * check, inside the lock, stops two racing threads from both constructing it.
     */
    public static SQLiteSdCardStorage getInstance() {

        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SQLiteSdCardStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SQLiteSdCardStorage();
        }
        return mInstance;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. The results of delete are ignored.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (int i = 0; i < childFiles.length; i++) {
                    deleteFile(childFiles[i]);
                }
            }
        } else if (!file.exists()){
            return;
        }

        file.delete();
    }

    private static String getDbPath(Context context) {
        final File databaseDir = new File(Environment.getExternalStorageDirectory(), DATABASE_DIRECTORY);
        final File oldFile = new File(databaseDir, DATABASE_NAME);

        final File vipcDir = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        final File file = new File(vipcDir, DATABASE_NAME);

        LogUtils.d(TAG, "createFile path= " + file.getAbsolutePath() + ", oldDbFile=" + oldFile);

        // The target directory must exist before renameTo or createNewFile can place the file in
        // it.
        if (!vipcDir.exists()) {
            vipcDir.mkdirs();
        }

        try {
            boolean hasFile = false;
            if(oldFile.exists()){
                hasFile = oldFile.renameTo(file);

                LogUtils.d(TAG, "createFile rename ret= " + hasFile);
            }

            // Runs after the rename attempt, so a file moved by the rename is no longer inside
            // this directory.
            if (databaseDir.exists()) {
                deleteFile(databaseDir);
            }

            // An empty file is created only when nothing was moved and no file is present. SQLite
            // opens a zero-length file as a new database, so onCreate builds the table.
            if(!hasFile && !file.exists()){
                boolean create = file.createNewFile();
                LogUtils.d(TAG, "createFile create ret= " + create);
            }
        } catch(Throwable t) {
            LogUtils.e(TAG, "createFile exception " + t.getMessage());
        }

        return file.getAbsolutePath();
    }

    private SQLiteSdCardStorage() {
        // The absolute path is passed as the database name, so the helper opens that file instead
        // of one in the default databases directory.
        super(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), null, DATABASE_VERSION);
        LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");

        try {
            // Wrapped in a catch-all so that construction still finishes if this call throws.
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        } catch (Throwable t) {
            LogUtils.e(TAG, "SQLiteSdCardStorage init exception " + t.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATION_SQL_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing
    }

    /**
     * Compares text: date('now') yields today's UTC date with no time part. Any row from an
     * earlier day sorts below it, and any row from today sorts above it. A query error leaves
     * count at 0, which reports false.
     */
    private boolean hasOverdueData(SQLiteDatabase db) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME,
                    _TIME + " < date('now')", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "hasOverdueData exception " + e.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData: count=" + count);
        return count > 0;
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        // For example, "a", "s", "k" gives "a_s_k". Different triples can give the same id, such
        // as ("a_b", "c", ...) and ("a", "b_c", ...).
        final String id = authority + "_" + schema + "_" + keyWord;
        LogUtils.d(TAG, "put id=" + id);
        final ContentValues cv = new ContentValues();
        cv.put(_KEY, id);
        cv.put(_DATA, data);

        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "put getWritableDatabase exception " + e.getMessage());
            db = null;
        }
        if (db == null) {
            LogUtils.e(TAG, "put database=null");
            return false;
        }

        // insert returns -1 on failure. AUTOINCREMENT ids start at 1, so a positive value means a
        // row was added.
        long ret = db.insert(TABLE_NAME, null, cv);
        return ret > 0;
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle complexData) {
        LogUtils.e(TAG, "putComplex not support authority=" + authority
                + ", schema=" + schema
                + ", key=" + keyWord);
        return false;
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {

        final String id = authority + "_" + schema + "_" + keyWord;
        LogUtils.d(TAG, "take id=" + id);
        byte[] result = null;
        SQLiteDatabase db;

        try {
            // The connection must be writable because take may delete rows.
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "take getWritableDatabase exception " + e.getMessage());
            db = null;
        }

        if (db == null) {
            LogUtils.e(TAG, "take database=null");
            return null;
        }

        Cursor cursor = null;
        try {
            // LIKE treats '_' and '%' in the id as wildcards, and matches ASCII
            // case-insensitively. For example, "a_s_k" also matches "aXsYk".
            cursor = db.query(TABLE_NAME,
                    new String[] { _KEY, _DATA }, _KEY + " like ?",
                    new String[] { id }, null, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "take query exception " + e.getMessage());
        }
        if (cursor != null) {
            // Each matching row overwrites result, so the last row the query yields wins. The rows
            // are not removed here, so the same data is returned again until the purge.
            while(cursor.moveToNext()) {
                result = cursor.getBlob(cursor.getColumnIndex(_DATA));
            }
            try {
                cursor.close();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "take cursor.close exception " + e.getMessage());
            }

            // The purge runs only after a successful query. It removes every expired row in the
            // table, not just the matching ones.
            if (hasOverdueData(db)) {
                try {
                    int count = db.delete(TABLE_NAME, _TIME + " < date('now')", null);
                    LogUtils.d(TAG, "take delete count=" + count);
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "take delete exception " + e.getMessage());
                }
            }
        } else {
            LogUtils.e(TAG, "take cursor=null");
        }
        return result;
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        // Returns an empty Bundle whatever the arguments.
        return new Bundle();
    }

    @Override
    public Bundle call(String method, Bundle extra) {
        return new Bundle();
    }
}
