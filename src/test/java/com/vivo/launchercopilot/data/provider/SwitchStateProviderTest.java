/*
 * Runs the switch provider directly through a ContentResolver. Each test expects empty tables at
 * the start: one insert gives a count of 1. The helpers write rows with source 0 into the service
 * or app table. The tests then cover plain table access, the change URIs that observers receive,
 * the default for the source column, and the call() methods. Those call() methods answer with JSON
 * strings in a Bundle or turn a suggestion switch off. One service key written in a "name|detail"
 * form is expected to map onto the personalised service row.
 */
package com.vivo.launchercopilot.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test uses only the real provider registered under its authority. No peers or host setup are
 * involved.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStateProviderTest {
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Registering under AUTHORITY makes the resolver send both CONTENT_URIs to this provider.
        Robolectric.setupContentProvider(SwitchStateProvider.class, CopilotDatabase.AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Writes one service row with an explicit source of 0. insertApp does the same for the app
     * table.
     */
    private void insertService(String type, int on) {
        ContentValues v = new ContentValues();
        v.put(CopilotDatabase.SERVICE_TYPE, type);
        v.put(CopilotDatabase.SERVICE_SWITCH, on);
        v.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 0);
        mResolver.insert(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, v);
    }

    private void insertApp(String pkg, int on) {
        ContentValues v = new ContentValues();
        v.put(CopilotDatabase.APP_PACKAGE_NAME, pkg);
        v.put(CopilotDatabase.APP_SWITCH, on);
        v.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 0);
        mResolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, v);
    }

    /**
     * try-with-resources closes the cursor before the count is returned.
     */
    private int count(Uri uri) {
        try (Cursor c = mResolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void queryInsertUpdateDeleteOnBothTables() {
        insertService("flight_select", 1);
        insertApp("com.example.mail", 1);
        assertEquals(1, count(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI));
        assertEquals(1, count(CopilotDatabase.APP_SUGGEST_CONTENT_URI));

        // The update changes the switch and the source together. The selection matches on package
        // name, so exactly one row is affected.
        ContentValues off = new ContentValues();
        off.put(CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail");
        off.put(CopilotDatabase.APP_SWITCH, 0);
        off.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 1);
        assertEquals(1, mResolver.update(CopilotDatabase.APP_SUGGEST_CONTENT_URI, off,
                CopilotDatabase.APP_PACKAGE_NAME + " = ?", new String[]{"com.example.mail"}));
        try (Cursor c = mResolver.query(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                new String[]{CopilotDatabase.APP_SWITCH}, null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        // delete returns the number of rows removed, which is 1 here. The table is then empty.
        assertEquals(1, mResolver.delete(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                CopilotDatabase.SERVICE_TYPE + " = ?", new String[]{"flight_select"}));
        assertEquals(0, count(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI));
    }

    @Test
    public void changesNotifyWithKeyValueAndSourceUnlessNotifyIsFalse() {
        final List<Uri> seen = new ArrayList<>();
        // true also delivers changes for descendant URIs, such as ones carrying query parameters.
        mResolver.registerContentObserver(CopilotDatabase.APP_SUGGEST_CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        seen.add(uri);
                    }
                });
        // The notified URI holds the row's key (package), value (1) and type. The type reads 0,
        // the same as the source written.
        insertApp("com.example.mail", 1);
        assertEquals(1, seen.size());
        assertEquals("com.example.mail", seen.get(0).getQueryParameter("key"));
        assertEquals("1", seen.get(0).getQueryParameter("value"));
        assertEquals("0", seen.get(0).getQueryParameter("type"));

        ContentValues v = new ContentValues();
        v.put(CopilotDatabase.APP_PACKAGE_NAME, "com.example.news");
        v.put(CopilotDatabase.APP_SWITCH, 1);
        v.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 0);
        mResolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI.buildUpon()
                .appendQueryParameter(SwitchStateProvider.PARAMETER_NOTIFY, "false").build(), v);
        assertEquals(1, seen.size());
    }

    @Test
    public void aWriteWithoutTheSourceColumnTakesItsDefault() {
        ContentValues v = new ContentValues();
        v.put(CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail");
        v.put(CopilotDatabase.APP_SWITCH, 1);
        // The insert succeeds with no source given, and the stored source then reads 0.
        assertNotNull(mResolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, v));
        try (Cursor c = mResolver.query(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                new String[]{CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void callQueriesAllAndSingleSwitches() throws Exception {
        insertService("flight_select", 1);
        insertService("train_select", 0);
        insertApp("com.example.mail", 1);

        // The all-services call returns a JSON array string with one entry per service row: two
        // here, whether on or off.
        Bundle all = mResolver.call(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                CopilotDatabase.METHOD_QUERY_COPILOT_ALL_SERVICE_SUGGEST, null, null);
        assertEquals(2, new JSONArray(all.getString(CopilotDatabase.COPILOT_RETURN_DATA_JSON)).length());

        Bundle args = new Bundle();
        args.putString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY, "train_select");
        // A single-item call takes its key from the args Bundle and returns a JSON object whose
        // value is that row's switch.
        JSONObject train = new JSONObject(mResolver.call(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                CopilotDatabase.METHOD_QUERY_COPILOT_ITEM_SERVICE_SUGGEST, null, args)
                .getString(CopilotDatabase.COPILOT_RETURN_DATA_JSON));
        assertEquals(0, train.getInt(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE));

        args.putString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY, "com.example.mail");
        JSONObject app = new JSONObject(mResolver.call(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                CopilotDatabase.METHOD_QUERY_COPILOT_ITEM_APP_SUGGEST, null, args)
                .getString(CopilotDatabase.COPILOT_RETURN_DATA_JSON));
        assertEquals(1, app.getInt(CopilotDatabase.COPILOT_RETURN_DATA_JSON_VALUE));
        // a single query without its key is refused
        assertNull(mResolver.call(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                CopilotDatabase.METHOD_QUERY_COPILOT_ITEM_APP_SUGGEST, null, new Bundle()));
    }

    @Test
    public void noSuggestCallsTurnTheSwitchOffAndMapServiceAliases() {
        insertApp("com.example.mail", 1);
        insertService(CopilotDatabase.PREF_NAME_PERSONALIZED, 1);

        Bundle app = new Bundle();
        app.putString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY, "com.example.mail");
        app.putInt(SwitchStateConstants.AieDatabase.SERVICE_OR_APP_SWITCH_VALUE, 0);
        app.putInt(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 2);
        mResolver.call(CopilotDatabase.APP_SUGGEST_CONTENT_URI, CopilotDatabase.METHOD_COPILOT_NO_SUGGEST_APP, null, app);

        // "clear_disk|..." is one of the personalised services
        Bundle service = new Bundle();
        service.putString(CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY, "clear_disk|card");
        service.putInt(SwitchStateConstants.AieDatabase.SERVICE_OR_APP_SWITCH_VALUE, 0);
        mResolver.call(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.METHOD_COPILOT_NO_SUGGEST_SERVICE, null, service);

        try (Cursor c = mResolver.query(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                new String[]{CopilotDatabase.APP_SWITCH, CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(2, c.getInt(1));
        }
        // The service table holds only the personalised row, so the first row is the one that was
        // switched off.
        try (Cursor c = mResolver.query(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                new String[]{CopilotDatabase.SERVICE_SWITCH}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }
}
