/*
 * Checks the rebound scroller's animated spring-back, cancellation, fling velocity cap and snap
 * rounding. A motion is started with a listener and then driven by advancing the main looper's
 * clock. Afterwards the test reads the position, the running state and which listener calls
 * arrived.
 */
package com.vivo.springkit.scorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReboundOverScrollerTest {

    @Test
    public void waterSpringBackRunsOnFramesAndStopsAtItsEnd() {
        ReboundOverScroller scroller = new ReboundOverScroller(RuntimeEnvironment.getApplication());
        int[] updates = new int[1];
        boolean[] stopped = new boolean[1];
        scroller.springBackWaterToEndX(0, 300, 0);
        scroller.start(new ScrollerListener() {
            @Override
            public void update() {
                updates[0]++;
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });
        // Advancing the main looper by 3 s runs the frame callbacks that move the scroller, and
        // the motion must end within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(stopped[0]);
        // More than one update shows the motion ran over several frames rather than in a single
        // jump.
        assertTrue(updates[0] > 1);
        assertEquals(300, scroller.getCurrX());
        assertFalse(scroller.isRunning());
    }

    @Test
    public void cancelStopsTheMotionWithoutTellingTheListener() {
        ReboundOverScroller scroller = new ReboundOverScroller(RuntimeEnvironment.getApplication());
        boolean[] stopped = new boolean[1];
        scroller.springBackBoundToEndY(-200, 0, 0);
        scroller.start(new ScrollerListener() {
            @Override
            public void update() {
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });
        // Cancelled right after start, before the looper runs any frame, so the position stays at
        // its start value of -200.
        scroller.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(scroller.isFinished());
        // Cancelling must not call stop on the listener.
        assertFalse(stopped[0]);
        assertEquals(-200, scroller.getCurrY());
    }

    @Test
    public void flingIsCappedAtTheFlywheelOrSingleThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        ReboundOverScroller flywheel = new ReboundOverScroller(context);
        // A fling of 20000 against a flywheel threshold of 5000 must start at exactly 5000.
        flywheel.setThresholdFlingVelocityFlywheel(5000);
        flywheel.fling(0, 0, 0, 20000, 0, 0, -1000000, 1000000);
        assertEquals(5000f, flywheel.getCurrVelocityY(), 0f);

        com.evmerel.widget.common.view.ReboundOverScroller single =
                new com.evmerel.widget.common.view.ReboundOverScroller(context, null, false);
        single.setThresholdFlingVelocity(6000);
        // The cap keeps the sign: -20000 becomes -6000.
        single.fling(0, 0, 0, -20000, 0, 0, -1000000, 1000000);
        assertEquals(-6000f, single.getCurrVelocityY(), 0f);
    }

    @Test
    public void snapDistanceRoundsToTheNearestSnapOnEitherSide() {
        ReboundOverScroller scroller = new ReboundOverScroller(RuntimeEnvironment.getApplication());

        // 70 with a snap of 100 rounds to 100, leaving a distance of 30; the mirrored case, -70,
        // gives -30.
        assertEquals(30, scroller.computeDistance(70, 100));
        assertEquals(-30, scroller.computeDistance(-70, 100));
    }
}
