/*
 * Opens and maintains one process-wide SQLite database at schema version 3, holding a register
 * table and a notification table. getInstance builds the single helper lazily under double-checked
 * locking, on a wrapper of the caller's context. The SQLiteOpenHelper framework then calls
 * onConfigure on every open, and onCreate for a new file or onUpgrade for an older one.
 */
package com.vivo.vipc.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.producer.utils.VipcFileUtils;
import com.vivo.vipc.internal.utils.LogUtils;

public class VipcDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "VipcDatabaseHelper";

    /**
     * Passed to setIdleConnectionTimeout, so a connection unused for 30 seconds is closed and
     * reopened on the next access.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;

    /**
     * volatile so the unlocked read in getInstance sees a fully constructed helper built on
     * another thread.
     */
    private static volatile VipcDatabaseHelper mInstance;

    private Context mContext;

    private VipcDatabaseHelper(Context context) {
        // The version 3 here must match the highest case in onUpgrade; raising it without a
        // matching case leaves existing files' schema unchanged.
        super(context, VipcDbConstants.getDatabaseName(context), null, 3);
        LogUtils.d(TAG, "DatabaseHelper.constructor");
        mContext = context;
        LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
        setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
    }

    public static VipcDatabaseHelper getInstance(Context context) {
        // The outer check skips the lock once the helper exists; the inner check stops two threads
        // that both saw null from each building one.
        if (mInstance == null) {
            synchronized (VipcDatabaseHelper.class) {
                if (mInstance == null) {
                    // A null context is rejected only on first creation; later calls return the
                    // existing helper and ignore the argument.
                    if (context == null) {
                        IllegalArgumentException illegalArgumentException =
                                new IllegalArgumentException("context is null, can't created DatabaseHelper");
                        LogUtils.e(TAG, "invalid context", illegalArgumentException);
                        throw illegalArgumentException;
                    }
                    BusUtil.checkIoError(context);
                    // The helper is built on the context returned by VipcDatabaseContextWrapper,
                    // not on the caller's context.
                    mInstance = new VipcDatabaseHelper(VipcDatabaseContextWrapper.getInstance(context));
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        LogUtils.d(TAG, "onConfigure setFilePermission");
        // Mode 0660 gives owner and group read and write and others nothing; it is applied before
        // super.onConfigure on every open, not only at creation.
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabasePath(mContext), 0660);
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabaseJournalPath(mContext), 0660);
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d(TAG, "DatabaseHelper.onCreate");
        //Creating the Register table
        db.execSQL("CREATE TABLE register (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_type INTEGER DEFAULT -1,pkg_name TEXT DEFAULT '',version_code INTEGER DEFAULT -1,version_name TEXT DEFAULT '',module_path TEXT NOT NULL,nuwa_layout_file_path TEXT DEFAULT '',wake_up_flag INTEGER DEFAULT 0,sdk_version TEXT DEFAULT '',reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '');");

        //Creating the Notification table, which store the Notification that Producer publish...
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,producer_pkg_name TEXT NOT NULL,module_path TEXT NOT NULL,notification_id TEXT DEFAULT '',nuwa_json_content TEXT DEFAULT '',deep_link TEXT DEFAULT '',priority INTEGER DEFAULT -1,type INTEGER NOT NULL DEFAULT 0,created_time INTEGER DEFAULT -1,updated_time INTEGER DEFAULT -1,expired_time INTEGER DEFAULT -1,reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,blob_data BLOB ,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '',reserved_txt10 TEXT DEFAULT '',reserved_txt11 TEXT DEFAULT '',reserved_txt12 TEXT DEFAULT '',reserved_txt13 TEXT DEFAULT '',reserved_txt14 TEXT DEFAULT '',reserved_txt15 TEXT DEFAULT '',reserved_txt16 TEXT DEFAULT '',reserved_txt17 TEXT DEFAULT '',reserved_txt18 TEXT DEFAULT '',reserved_txt19 TEXT DEFAULT '');");

        // onUpgrade creates this same index for older files, so new and upgraded databases end
        // with the same schema.
        db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "DatabaseHelper.onUpgrade");
        int version;
        // Runs each step after oldVersion in order, so a file at version 1 runs the version 2 step
        // (index and blob column) and then the version 3 step (type column); case 1 shares the
        // version 2 step.
        for (version = oldVersion + 1; version <= newVersion; ++version) {
            switch(version) {
                case 1 :
                case 2 : {
                    //add notify_id_index and the blob column
                    db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
                    db.execSQL("alter table notification add blob_data blob");
                    break;
                }
                case 3 : {
                    // The not null column needs default 0 so rows already present get a value when
                    // it is added.
                    db.execSQL("alter table notification add type integer not null default 0");
                    break;
                }
                default : {
                }
            }
        }
    }
}
