package com.vivo.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.vivo.easytransfer.binder.IEasyTransfer;
import com.vivo.easytransfer.binder.IEasyTransferCallBack;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.launchercopilot.easytransfer.CopilotBackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EasyTransferServiceTest {

    /** A backup plug-in holding one switch, as an app's DataBackupRestore does. */
    public static class SwitchPlugin extends DataBackupRestore {
        static volatile String sSwitch = "on";
        static volatile boolean sInitOk = true;
        private byte[] mOut;
        private int mPos;
        private final ByteArrayOutputStream mIn = new ByteArrayOutputStream();
        private String mReceived;

        @Override
        public boolean onInit(Context context, int mode) {
            return sInitOk;
        }

        @Override
        public boolean onBackup(ProgressCallBack callBack) {
            mOut = sSwitch.getBytes();
            mPos = 0;
            callBack.onFinish(0);
            return true;
        }

        @Override
        public int onRead(byte[] buf) {
            int n = Math.min(buf.length, mOut.length - mPos);
            System.arraycopy(mOut, mPos, buf, 0, n);
            mPos += n;
            return n > 0 ? n : -1;
        }

        @Override
        public void onWrite(byte[] buf, int offset, int len) {
            mIn.write(buf, offset, len);
        }

        @Override
        public void onWriteFinish(int errorCode) {
            mReceived = mIn.toString();
        }

        @Override
        public boolean onRestore(ProgressCallBack callBack) {
            sSwitch = mReceived;
            callBack.onFinish(0);
            return true;
        }
    }

    private static IEasyTransfer bind(String pluginClass) {
        Context app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.name = CopilotBackupService.class.getName();
        info.packageName = app.getPackageName();
        info.metaData = new Bundle();
        if (pluginClass != null) {
            info.metaData.putString(EasyTransferService.META_DATA_BACKUP_RESTORE, pluginClass);
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        CopilotBackupService service = Robolectric.buildService(CopilotBackupService.class).create().get();
        return IEasyTransfer.Stub.asInterface(service.onBind(new Intent()));
    }

    private static IEasyTransferCallBack finished(final BlockingQueue<Integer> codes) {
        return new IEasyTransferCallBack.Stub() {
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
        };
    }

    @Test
    public void backupThenRestoreThroughTheBinderBringsTheSwitchBack() throws Exception {
        SwitchPlugin.sSwitch = "on";
        SwitchPlugin.sInitOk = true;
        IEasyTransfer binder = bind(SwitchPlugin.class.getName());
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);

        binder.backupAsync(finished(codes));
        assertEquals(0, (int) codes.poll(3, TimeUnit.SECONDS));
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        assertTrue(binder.getData(pipe[1]));
        byte[] backup = new byte[16];
        int length;
        // plain java.io streams: closing a ParcelFileDescriptor itself needs --add-opens java.base/java.io on this JVM
        try (InputStream in = new FileInputStream(pipe[0].getFileDescriptor())) {
            length = in.read(backup);
        }
        assertEquals("on", new String(backup, 0, length));

        SwitchPlugin.sSwitch = "off";
        pipe = ParcelFileDescriptor.createPipe();
        try (OutputStream out = new FileOutputStream(pipe[1].getFileDescriptor())) {
            out.write(backup, 0, length);
        }
        assertTrue(binder.setData(pipe[0]));
        binder.restoreAsync(finished(codes));
        assertEquals(0, (int) codes.poll(3, TimeUnit.SECONDS));
        assertEquals("on", SwitchPlugin.sSwitch);
    }

    @Test
    public void failedInitOrMissingPluginReportsFailure() throws Exception {
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);
        SwitchPlugin.sInitOk = false;
        IEasyTransfer binder = bind(SwitchPlugin.class.getName());
        binder.backupAsync(finished(codes));
        assertEquals(-1, (int) codes.poll(3, TimeUnit.SECONDS));
        assertFalse(binder.getData(ParcelFileDescriptor.createPipe()[1]));

        IEasyTransfer unconfigured = bind(null);
        unconfigured.restoreAsyncWithEncrypt(finished(codes), DataBackupRestore.DATA_ALL);
        assertEquals(-1, (int) codes.poll(3, TimeUnit.SECONDS));
        assertFalse(unconfigured.setInfo(DataBackupRestore.TYPE_EXTRA, "{}"));
    }
}
