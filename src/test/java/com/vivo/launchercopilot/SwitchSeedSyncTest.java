/*
 * Tests that the launcher's switch tables are filled from two peer providers when the app starts,
 * and that they then follow a change the assistant's provider announces. One stub provider class
 * answers both peer authorities through its call method, giving a fixed JSON switch list for each
 * method name. Each test registers the stub, starts a fresh process through CopilotHost, creates
 * the data center and runs CopilotHost.idle. It then reads rows back with CopilotHost.switchValue.
 * The second test checks that an authorisation notice does not drop the master suggestion switch
 * while the assistant switch is on.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The switch tables are seeded from the engine's and the assistant's providers and follow the assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class SwitchSeedSyncTest {

    /**
     * The engine's and the assistant's switch providers as a set-up phone answers them: the assistant's
     * suggestions and authorisation on, its schedule service off; it turns an item on when asked.
     */
    public static class PeerSwitches extends ContentProvider {
        /**
         * Dispatches on the method name. Each known query gets its reply under either the "data"
         * key or the "switchState" key, and any other method gets null rather than an empty
         * Bundle.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            switch (method) {
                case "queryServiceSuggestStatusAll":
                    reply.putString("data", "[{\"key\":\"train_select\",\"value\":1}]");
                    break;
                case "queryAppSuggestStatusAll":
                    reply.putString("data", "[{\"key\":\"com.example.mail\",\"value\":0}]");
                    break;
                case "querySuggestionAll":
                    reply.putString("switchState", "[{\"key\":\"express_select\",\"value\":1},{\"key\":\"weather\",\"value\":1},"
                            + "{\"key\":\"schedule_select\",\"value\":0}]");
                    break;
                case "queryFuncationItems":
                    // Echoes the requested keyNames back with value 1, so every single-item lookup
                    // reports that item as on, whatever key is asked.
                    reply.putString("switchState", "{\"key\":\"" + extras.getString("keyNames") + "\",\"value\":1}");
                    break;
                case "queryAuth":
                    reply.putString("switchState", "{\"key\":\"vivo.assistant.jovi.auth\",\"value\":true}");
                    break;
                case "updateSuggestionSwitch":
                    // The reply mirrors the request: asking for key k with status 1 gives
                    // {"key":"k","value":1}.
                    reply.putString("switchState", "{\"key\":\"" + extras.getString("keyNames") + "\",\"value\":" + extras.getInt("status") + "}");
                    break;
                default:
                    return null;
            }
            return reply;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The tests go through call only; these content operations return null or 0, so
            // queries on either authority give nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Reads the SERVICE_SWITCH value of the service suggestion row whose SERVICE_TYPE equals type.
     */
    private static int serviceSwitch(Context context, String type) {
        return CopilotHost.switchValue(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.SERVICE_SWITCH,
                CopilotDatabase.SERVICE_TYPE, type);
    }

    @Test
    public void tablesAreSeededFromThePeersAndFollowTheAssistantSwitch() {
        Context context = RuntimeEnvironment.getApplication();
        // The same stub class stands in for both peers, so both authorities give identical
        // replies.
        Robolectric.setupContentProvider(PeerSwitches.class, "com.vivo.aiengine.AppLearnSwitchProvider");
        Robolectric.setupContentProvider(PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        // Both tables are emptied first, so every row asserted below must come from the seeding
        // that follows and not from an earlier test.
        context.getContentResolver().delete(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, null, null);
        context.getContentResolver().delete(CopilotDatabase.APP_SUGGEST_CONTENT_URI, null, null);
        // the app process starts again on a phone whose peers answer
        CopilotHost.freshProcess();
        // getInstance is called only to start the seeding; idle comes before any read so the
        // assertions see its results.
        CopilotDataCenter.getInstance(context);
        CopilotHost.idle();

        assertEquals(1, serviceSwitch(context, "copilot_service_suggest"));
        assertEquals(1, serviceSwitch(context, "train_select"));
        assertEquals(1, serviceSwitch(context, "express_select"));
        // The assistant's reply lists weather with value 1, yet -1 is expected, so the seeding
        // does not store that reply's value for weather.
        assertEquals(-1, serviceSwitch(context, "weather"));
        // The engine reports com.example.mail as 0, and the app table keeps that 0.
        assertEquals(0, CopilotHost.switchValue(CopilotDatabase.APP_SUGGEST_CONTENT_URI, CopilotDatabase.APP_SWITCH,
                CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail"));

        // the assistant turns its suggestion switch off
        context.getContentResolver().notifyChange(Uri.parse(
                "content://com.vivo.assistant.switchstateprovider/switchstate/suggestion_funcation/?key=ai_switch&value=0"), null);
        // The notified URI carries key and value in its query string; once idle has run, the
        // master suggest row has gone from 1 to 0.
        CopilotHost.idle();
        assertEquals(0, serviceSwitch(context, "copilot_service_suggest"));
    }

    @Test
    public void anAuthChangeKeepsTheSuggestSwitchOnWhileTheAssistantSwitchIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the assistant's authority is registered here, yet the master row still reads 1
        // after start.
        Robolectric.setupContentProvider(PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        CopilotHost.freshProcess();
        CopilotDataCenter.getInstance(context);
        CopilotHost.idle();
        assertEquals(1, serviceSwitch(context, "copilot_service_suggest"));

        // the assistant's authorisation is granted again while its suggestion switch is on
        context.getContentResolver().notifyChange(Uri.parse(
                "content://com.vivo.assistant.switchstateprovider/switchstate/suggestion/?key=vivo.assistant.jovi.auth&value=1"), null);
        CopilotHost.idle();
        // The auth notice carries value=1 on the suggestion path, and the master switch must stay
        // at 1 rather than be reset.
        assertEquals(1, serviceSwitch(context, "copilot_service_suggest"));
    }
}
