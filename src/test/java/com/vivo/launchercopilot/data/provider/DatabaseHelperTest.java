/*
 * Opens the helper's writable database on the test application, which creates its schema. It then
 * inserts one row into each suggestion table with only the identifying column set. The switch
 * columns therefore come from their column defaults, and a default of 0 reads as off.
 */
package com.vivo.launchercopilot.data.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsBothSwitchTablesWithSwitchesOffByDefault() {
        // The first getWritableDatabase call creates the tables, so the helper's own schema is the
        // one under test.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues service = new ContentValues();
        // The switch column is deliberately left out of the insert, so its stored value is the
        // table default.
        service.put(CopilotDatabase.SERVICE_TYPE, "express");
        db.insert(CopilotDatabase.TABLE_SERVICE_SUGGEST, null, service);
        ContentValues app = new ContentValues();
        app.put(CopilotDatabase.APP_PACKAGE_NAME, "com.example.app");
        db.insert(CopilotDatabase.TABLE_APP_SUGGEST, null, app);
        try (Cursor c = db.query(CopilotDatabase.TABLE_SERVICE_SUGGEST, null, null, null, null, null, null)) {
            c.moveToFirst();
            // 0 means the service switch column defaults to off.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(CopilotDatabase.SERVICE_SWITCH)));
        }
        try (Cursor c = db.query(CopilotDatabase.TABLE_APP_SUGGEST, null, null, null, null, null, null)) {
            c.moveToFirst();
            // In the app table, both the switch and the column recording the switch source default
            // to 0.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(CopilotDatabase.APP_SWITCH)));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE)));
        }
    }
}
