/*
 * Opens the local SQLite database whose name and version come from CopilotDatabase. When the
 * database is first created, it builds two tables: one keyed by service type and one by app
 * package name, each with a switch column and a source column.
 */
package com.vivo.launchercopilot.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "Copilot.DatabaseHelper";

    /**
     * The null cursor factory makes the platform use its default cursor for queries on this
     * database.
     */
    public DatabaseHelper(Context context) {
        super(context, CopilotDatabase.DATABASE_NAME, null, CopilotDatabase.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The switch and source columns have no declared type, so SQLite gives them no type
        // affinity. NOT NULL DEFAULT 0 stores 0 when an insert omits them. IF NOT EXISTS keeps a
        // repeated run from failing.
        String sql = "CREATE TABLE " +
                " IF NOT EXISTS " +
                CopilotDatabase.TABLE_SERVICE_SUGGEST+ " (" +
                CopilotDatabase._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CopilotDatabase.SERVICE_TYPE + " TEXT, " +
                CopilotDatabase.SERVICE_SWITCH + " NOT NULL DEFAULT 0, " +
                CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE + " NOT NULL DEFAULT 0" +
                " )";
        db.execSQL(sql);
        String appSuggestSql = "CREATE TABLE " +
                " IF NOT EXISTS " +
                CopilotDatabase.TABLE_APP_SUGGEST+ " (" +
                CopilotDatabase._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CopilotDatabase.APP_PACKAGE_NAME + " TEXT, " +
                CopilotDatabase.APP_SWITCH + " NOT NULL DEFAULT 0, " +
                CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE + " NOT NULL DEFAULT 0" +
                " )";
        db.execSQL(appSuggestSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
