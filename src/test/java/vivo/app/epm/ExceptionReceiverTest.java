/*
 * Checks that ExceptionReceiver passes a fault broadcast to its registered callbacks only when the
 * sender holds the DUMP permission. The same fault is sent once before and once after the
 * permission is granted, with distinct ids, and only the later id may arrive.
 */
package vivo.app.epm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReceiverTest {

    /**
     * Each call creates a new Binder, so the two broadcasts carry different callback objects and
     * differ in exId.
     */
    private static Intent fault(int exId) {
        Bundle extras = new Bundle();
        extras.putInt(ExceptionReceiver.KEY_EX_TYPE, 1);
        extras.putInt(ExceptionReceiver.KEY_EX_ID, exId);
        extras.putBinder(ExceptionReceiver.KEY_CALLBACK, new Binder());
        return new Intent(ExceptionReceiver.NOTIFY_ACTION).putExtras(extras);
    }

    @Test
    public void onlyASenderHoldingThePermissionReachesTheCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> received = new CopyOnWriteArrayList<>();
        // The latch waits only for the first delivery; the exact list check below is what catches
        // an extra one.
        final CountDownLatch delivered = new CountDownLatch(1);
        ExceptionReceiver receiver = ExceptionReceiver.getInstance();
        receiver.register((exType, exId, bundle) -> {
            received.add(exId);
            delivered.countDown();
            return true;
        });
        // As Android 14 does for an app targeting it, refuse a receiver registered without an export flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property is cleared in finally so that it applies only to initialize, even if that
        // call throws.
        try {
            receiver.initialize(app);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }

        app.sendBroadcast(fault(7));
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);
        app.sendBroadcast(fault(8));

        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        // An exact match with [8] means fault 7, sent before the grant, was never delivered.
        assertEquals(List.of(8), received);
    }
}
