package com.vivo.launchercopilot.easytransfer;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J15: the switches are backed up by the transfer framework and restored on the new phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class BackupRestoreTest {
    private final List<Integer> mFinished = new CopyOnWriteArrayList<>();

    private final ProgressCallBack mCallBack = new ProgressCallBack() {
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
            mFinished.add(type);
        }
    };

    /** The backup and restore finish on worker threads: waits until the n-th one has. */
    private void awaitFinished(int n) {
        for (long end = System.currentTimeMillis() + 10000; mFinished.size() < n && System.currentTimeMillis() < end; ) {
            CopilotHost.idle();
        }
    }

    private static void setApp(Context context, int on) {
        ContentValues v = new ContentValues();
        v.put(CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail");
        v.put(CopilotDatabase.APP_SWITCH, on);
        v.put(CopilotDatabase.SERVICE_OR_APP_SWITCH_SOURCE, 0);
        if (context.getContentResolver().update(CopilotDatabase.APP_SUGGEST_CONTENT_URI, v,
                CopilotDatabase.APP_PACKAGE_NAME + " = ?", new String[]{"com.example.mail"}) == 0) {
            context.getContentResolver().insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, v);
        }
    }

    private static int app(Context context) {
        return CopilotHost.switchValue(CopilotDatabase.APP_SUGGEST_CONTENT_URI, CopilotDatabase.APP_SWITCH,
                CopilotDatabase.APP_PACKAGE_NAME, "com.example.mail");
    }

    @Test
    public void backupThenRestoreBringsTheSwitchesBack() {
        Context context = RuntimeEnvironment.getApplication();
        CopilotHost.install(context, "com.example.mail", null);
        setApp(context, 1);
        String peer = new DeviceCompatInfo().toJson();

        BackupRestoreString backup = new BackupRestoreString();
        backup.setInfo(BackupRestoreString.TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW, peer);
        backup.onInit(context, 0);
        backup.onBackup(mCallBack);
        awaitFinished(1);
        backup.onInit(context, 4);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        for (int n = backup.onRead(buffer); n > 0; n = backup.onRead(buffer)) {
            data.write(buffer, 0, n);
        }
        backup.onClose();

        setApp(context, 0);
        BackupRestoreString restore = new BackupRestoreString();
        restore.setInfo(BackupRestoreString.TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW, peer);
        restore.onInit(context, 5);
        restore.onWrite(data.toByteArray(), 0, data.size());
        restore.onWriteFinish(0);
        restore.onRestore(mCallBack);
        awaitFinished(2);
        assertEquals(1, app(context));
        assertEquals(0, (int) mFinished.get(mFinished.size() - 1));
    }
}
