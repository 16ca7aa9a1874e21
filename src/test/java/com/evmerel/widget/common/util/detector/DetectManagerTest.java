/*
 * Tests the DetectManager singleton against command bundles from a host. One test initialises the
 * detector, sends a command that marks the host hidden with detection forced, starts a frame
 * detection for an animator, and waits for ExceptionPolicyManager to record a new event. The other
 * test switches the ROM version system property and the host flags and reads isDetectorSupport
 * after each command. Both tests use the same singleton, so tearDown removes the detector if it
 * was set up and clears property overrides before the next test runs.
 */
package com.evmerel.widget.common.util.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import vivo.app.epm.ExceptionPolicyManager;

@RunWith(RobolectricTestRunner.class)
public class DetectManagerTest {
    /**
     * Robolectric's application context; rootView is the same plain View passed to both
     * initDetector and removeDetector.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final View rootView = new View(context);

    @After
    public void tearDown() {
        // Only the first test calls initDetector, so removal runs only when the flag shows the
        // singleton was set up.
        if (DetectManager.getInstance().mHasInitDetector) {
            DetectManager.getInstance().removeDetector(context, rootView);
        }
        ShadowSystemProperties.reset();
    }

    /**
     * hostDetectSupport is always true here, so only visibility and the force flag vary between
     * commands.
     */
    private static Bundle hostState(boolean visible, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hostVisible", visible);
        bundle.putBoolean("hostDetectSupport", true);
        bundle.putBoolean("forceEnableDetector", force);
        return bundle;
    }

    @Test
    public void recordsAnAnimationRunWhileTheHostIsOutOfSight() throws Exception {
        DetectManager manager = DetectManager.getInstance();
        manager.initDetector(context, new DetectParamBuilder().setBasePackage("com.vivo.launchercopilot")
                .setVersionName("1.0.2.170").build(), rootView);
        manager.notifyCommandLauncherToWidget(1000, hostState(false, true));
        // The event count is taken before the detection starts, so the loop below waits for a new
        // event and not one left by earlier work.
        int before = ExceptionPolicyManager.getInstance().getRecordedEvents().size();

        manager.frameDetectBegin("order_update_Animator", true);

        List<ExceptionPolicyManager.Event> events = ExceptionPolicyManager.getInstance().getRecordedEvents();
        // Recording may finish off the test thread, so the list is polled every 20 ms for up to 5
        // s until it grows; if it never grows, the last entry read is an older event, or the empty
        // list throws, and the test fails.
        for (long end = SystemClock.elapsedRealtime() + 5000; events.size() == before && SystemClock.elapsedRealtime() < end; ) {
            Thread.sleep(20);
            events = ExceptionPolicyManager.getInstance().getRecordedEvents();
        }
        ExceptionPolicyManager.Event event = events.get(events.size() - 1);
        assertEquals(DetectorConstant.FFPM_TYPE_WIDGET, event.type);
        assertEquals("12_1_1", event.values.getAsString("reason"));
        // data1 carries the base package given to DetectParamBuilder, and data2 the name passed to
        // frameDetectBegin.
        assertEquals("com.vivo.launchercopilot", event.values.getAsString("data1"));
        assertEquals("order_update_Animator", event.values.getAsString("data2"));
    }

    @Test
    public void detectsOnlyWithHostSupportAndANewEnoughRomUnlessForced() {
        DetectManager manager = DetectManager.getInstance();
        // With ROM 14.0, host support alone gives false and forcing gives true; with 14.1, host
        // support alone is enough.
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_14.0");
        manager.notifyCommandLauncherToWidget(1000, hostState(true, false));
        assertFalse(manager.isDetectorSupport());
        manager.notifyCommandLauncherToWidget(1000, hostState(true, true));
        assertTrue(manager.isDetectorSupport());

        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_14.1");
        manager.notifyCommandLauncherToWidget(1000, hostState(true, false));
        assertTrue(manager.isDetectorSupport());
        // A command without the host's support flag turns detection off.
        manager.notifyCommandLauncherToWidget(720, new Bundle());
        assertFalse(manager.isDetectorSupport());
    }
}
