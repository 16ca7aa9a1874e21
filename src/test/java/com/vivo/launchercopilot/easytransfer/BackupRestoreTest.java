/*
 * Exercises backup and restore of the switch tables, both through the transfer manager directly
 * and through the bound backup service. set writes rows straight through the content resolver.
 * restore feeds the manager a JSON payload and collects its finish codes. The service test pipes
 * the backup bytes out with getData and back in with setData. Finish codes from the service
 * callback collect in mFinished, which awaitFinished polls: the first entry is the backup's and
 * the second the restore's. In these tests 0 is expected for a successful restore and -1 for a
 * payload missing service keys.
 */
package com.vivo.launchercopilot.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.vivo.easytransfer.binder.IEasyTransfer;
import com.vivo.easytransfer.binder.IEasyTransferCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.SwitchSeedSyncTest;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;
import com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transfer app binds the backup service as the manifest declares it, backs the switches up
 * (a service switched off on the settings screen included) and restores them on the new phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class, qualifiers = "h800dp")
public class BackupRestoreTest {
    /**
     * Copy-on-write list, because onFinish is called from the service's worker thread while the
     * test thread polls the size.
     */
    private final List<Integer> mFinished = new CopyOnWriteArrayList<>();

    private final IEasyTransferCallBack mCallBack = new IEasyTransferCallBack.Stub() {
        @Override
        public void onStart(int type) {
        }

        @Override
        public void onProgressCount(long totalCount, long currentCount) {
        }

        @Override
        public void onProgressSize(long totalSize, long currentSize) {
        }

        @Override
        public void onFinish(int type) {
            // Appends in finishing order, so index 0 is the backup and index 1 the restore.
            mFinished.add(type);
        }
    };

    /**
     * The backup and restore finish on the service's worker thread: waits until the n-th one has
     * (the backup reads every app's label and icon, which takes a while on a loaded machine).
     */
    private void awaitFinished(int n) {
        // Polls for up to two minutes, calling idle on each pass, and does not fail on timeout;
        // the test then fails at the first read of a missing entry or at an assertion.
        for (long end = System.currentTimeMillis() + 120000; mFinished.size() < n && System.currentTimeMillis() < end; ) {
            CopilotHost.idle();
        }
    }

    /**
     * Works as an upsert: it updates the row whose key column equals key and inserts only if no
     * row changed, so repeated calls leave one row. The source column is written as 1 on both
     * paths.
     */
    private static void set(Uri table, String keyColumn, String switchColumn, String key, int on) {
        ContentValues v = new ContentValues();
        v.put(keyColumn, key);
        v.put(switchColumn, on);
        v.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 1);
        Context context = RuntimeEnvironment.getApplication();
        if (context.getContentResolver().update(table, v, keyColumn + " = ?", new String[]{key}) == 0) {
            context.getContentResolver().insert(table, v);
        }
    }

    /**
     * film and app are 0 or 1, for film_select in the service table and com.example.mail in the
     * app table.
     */
    private static void setSwitches(int film, int app) {
        set(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.SERVICE_TYPE, CopilotDatabase.SERVICE_SWITCH, "film_select", film);
        set(CopilotDatabase.APP_SUGGEST_CONTENT_URI, CopilotDatabase.APP_PACKAGE_NAME, CopilotDatabase.APP_SWITCH, "com.example.mail", app);
    }

    /** Restores a payload on this phone as the transfer service does; returns the codes that finish it. */
    private static List<Integer> restore(JSONObject payload) {
        // The list is returned straight after the call with no waiting, so the tests rely on the
        // restore reporting its finish before it returns.
        List<Integer> codes = new ArrayList<>();
        CopilotIntertransmissionManager manager = CopilotIntertransmissionManager.getEasyTransferManager();
        // The payload is handed over as text before the restore starts, and the restore reads it
        // from there.
        manager.setJsondata(payload.toString());
        manager.restoreLauncherCopiloSettings(new ProgressCallBack() {
            @Override
            public void onStart(int type) {
            }

            @Override
            public void onProgressCount(long totalCount, long currentCount) {
            }

            @Override
            public void onProgressSize(long totalSize, long currentSize) {
            }

            @Override
            public void onFinish(int type) {
                codes.add(type);
            }
        });
        return codes;
    }

    @Test
    public void aRom15PayloadRestoresTheMasterSwitchRow() throws Exception {
        // Lets the start-up seeding finish before the master row is set to 1.
        CopilotHost.idle();
        set(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.SERVICE_TYPE, CopilotDatabase.SERVICE_SWITCH, "copilot_service_suggest", 1);
        // is_rom15 marks the payload format, the app suggestion array is empty and every service
        // key below is false, so the restore should move the master row from 1 to 0.
        JSONObject payload = new JSONObject().put("is_rom15", true).put("app_suggestion", new JSONArray());
        for (String key : new String[]{"copilot_service_suggest_active", "pref_key_flight_service", "pref_key_train_service",
                "pref_key_take_taxi", "pref_key_delivery_services", "pref_key_movie_services", "pref_key_schedule_services",
                "pref_key_metro_code_recommendations", "pref_key_attendance_recommendations", "pref_key_personalized_recommendations"}) {
            payload.put(key, false);
        }
        // Exactly one finish is expected, with code 0.
        assertEquals(List.of(0), restore(payload));
        assertEquals(0, CopilotHost.switchValue(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.SERVICE_SWITCH,
                CopilotDatabase.SERVICE_TYPE, "copilot_service_suggest"));
    }

    @Test
    public void aPayloadMissingAServiceKeyFinishesAsAFailureOnly() throws Exception {
        CopilotHost.idle();
        // Only copilot_service_suggest_active is given, and the other service keys the previous
        // test supplies are absent; the restore must report exactly one finish, -1, and nothing
        // else.
        assertEquals(List.of(-1), restore(new JSONObject().put("is_rom15", true).put("copilot_service_suggest_active", true)));
    }

    @Test
    public void backupThenRestoreThroughTheServiceBringsTheSwitchesBack() throws Exception {
        // the app has seeded its switch tables at start
        CopilotHost.idle();
        // Both switches start on, so after the restore the film row must hold the backed-up 0 and
        // the app row must return from 0 to 1.
        setSwitches(1, 1);
        // the user turns films off on the new settings screen
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        // Registered before the screen is built, so the screen's calls to the assistant get the
        // stub's replies.
        View screen = Robolectric.buildActivity(WidgetSettingJumpNewActivity.class,
                new Intent("com.vivo.launchercopilot.widget.setting.jump.new")).setup().get().getWindow().getDecorView();
        CopilotHost.idle();
        ArrayList<View> films = new ArrayList<>();
        screen.findViewsWithText(films, "Films", View.FIND_VIEWS_WITH_TEXT);
        View row = films.get(0);
        // Climbs from the label to the RecyclerView's direct child, which is the row view holding
        // that item's switch.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // The backup checked below must show this as pref_key_movie_services false, which ties the
        // films row to that key.
        row.findViewById(R.id.switch_btn).performClick();
        CopilotHost.idle();

        // a transfer app binds the service as declared and backs up
        IEasyTransfer service = IEasyTransfer.Stub.asInterface(
                Robolectric.buildService(CopilotBackupService.class).create().get().onBind(new Intent()));
        // The device compatibility info is set before backupAsync, as a transfer app does.
        service.setInfo(BackupRestoreString.TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW, new DeviceCompatInfo().toJson());
        service.backupAsync(mCallBack);
        awaitFinished(1);
        // The service writes into pipe[1], and the test reads pipe[0] until a read returns 0 or
        // less, which is -1 at end of stream.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        assertTrue(service.getData(pipe[1]));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // plain java.io streams: closing a ParcelFileDescriptor itself needs --add-opens java.base/java.io on this JVM
        try (InputStream in = new FileInputStream(pipe[0].getFileDescriptor())) {
            byte[] buffer = new byte[256];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
        }
        // The backup is a JSON object, and its movie key carries the film switch that was turned
        // off.
        assertFalse(new JSONObject(data.toString()).getBoolean("pref_key_movie_services"));

        // the switches change, then the backup is restored
        setSwitches(1, 0);
        pipe = ParcelFileDescriptor.createPipe();
        // Closing the write end after the bytes lets the service's reader reach end of stream.
        try (OutputStream out = new FileOutputStream(pipe[1].getFileDescriptor())) {
            out.write(data.toByteArray());
        }
        assertTrue(service.setData(pipe[0]));
        service.restoreAsync(mCallBack);
        awaitFinished(2);
        // The second finish is the restore's, with 0 for success.
        assertEquals(0, (int) mFinished.get(1));
        assertEquals(0, CopilotHost.switchValue(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, CopilotDatabase.SERVICE_SWITCH,
                CopilotDatabase.SERVICE_TYPE, "film_select"));
        // The app switch returns to the backed-up 1.
        assertEquals(1, CopilotHost.switchValue(CopilotDatabase.APP_SUGGEST_CONTENT_URI, CopilotDatabase.APP_SWITCH,
                CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail"));
    }
}
