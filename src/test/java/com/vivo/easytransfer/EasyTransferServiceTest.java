/*
 * Binds EasyTransferService with a bare intent and drives its binder as a client would. It checks
 * that a restore reports a failure code of -1 through the callback's onFinish, and that getData
 * and setInfo both return false.
 */
package com.vivo.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.vivo.easytransfer.binder.IEasyTransfer;
import com.vivo.easytransfer.binder.IEasyTransferCallBack;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.service.EasyTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A plug-in service that the manifest names no backup class for answers every call with a failure. */
@RunWith(RobolectricTestRunner.class)
public class EasyTransferServiceTest {

    @Test
    public void serviceWithoutPluginReportsFailure() throws Exception {
        // onFinish may arrive after the call returns, so it hands its code over through this
        // queue, which is polled with a timeout.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);
        IEasyTransfer unconfigured = IEasyTransfer.Stub.asInterface(
                Robolectric.buildService(EasyTransferService.class).create().get().onBind(new Intent()));
        unconfigured.restoreAsyncWithEncrypt(new IEasyTransferCallBack.Stub() {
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
        }, DataBackupRestore.DATA_ALL);
        // poll gives null if no onFinish arrives within 3 s, and unboxing that null then throws
        // and fails the case.
        assertEquals(-1, (int) codes.poll(3, TimeUnit.SECONDS));
        // Any writable descriptor will do here, so the write end of a new pipe is passed.
        assertFalse(unconfigured.getData(ParcelFileDescriptor.createPipe()[1]));
        assertFalse(unconfigured.setInfo(DataBackupRestore.TYPE_EXTRA, "{}"));
    }
}
