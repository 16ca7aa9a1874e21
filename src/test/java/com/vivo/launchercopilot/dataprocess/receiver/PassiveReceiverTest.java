/*
 * Drives PassiveReceiver with JSON update notices and counts the refresh requests that the
 * assistant object from connectPeers records. It checks that a repeated P1 notice inside the
 * throttle window is dropped while a P0 one passes, and that a notice received while the widget is
 * hidden is sent only after exposure returns. Each test sets the exposure flag on the shared
 * RefreshController singleton first, because that state carries across notices.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.vivo.assistant.AssistantStandIn;
import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.dataprocess.RefreshController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The assistant's update notices refresh the widget, throttled by priority and exposure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class PassiveReceiverTest {
    private AssistantStandIn mAssistant;

    @Before
    public void setUp() {
        mAssistant = CopilotHost.connectPeers(null);
    }

    /**
     * Sends one notice and returns how many requests it added. awaitRequests is given the expected
     * total, so it waits for that many, and the assertion checks the difference from the earlier
     * count. For example, 3 requests before and 4 after gives 1.
     */
    private int notice(int type, int expected) {
        int before = mAssistant.getRequests().size();
        new PassiveReceiver().onReceive("{\"type\":" + type + "}", new Bundle());
        CopilotHost.idle();
        CopilotHost.awaitRequests(mAssistant, before + expected);
        return mAssistant.getRequests().size() - before;
    }

    @Test
    public void noticesAreThrottledByPriority() {
        RefreshController.getInstance().setExpose(true);
        assertEquals(1, notice(RefreshController.TYPE_P1, 1));
        // a second P1 notice within 5 s is dropped, a P0 notice always goes through
        assertEquals(0, notice(RefreshController.TYPE_P1, 0));
        assertEquals(1, notice(RefreshController.TYPE_P0, 1));
        try {
            // Sleeps just past the 5 s window, so the next P1 notice is accepted again.
            Thread.sleep(5100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(1, notice(RefreshController.TYPE_P1, 1));
    }

    @Test
    public void noticeWhileHiddenWaitsForTheNextExposure() {
        RefreshController.getInstance().setExpose(false);
        assertEquals(0, notice(RefreshController.TYPE_P1, 0));
        RefreshController.getInstance().setExpose(true);
        RefreshController.getInstance().sendRequestAfterExpose();
        CopilotHost.awaitRequests(mAssistant, 1);
        assertEquals(1, mAssistant.getRequests().size());
    }
}
