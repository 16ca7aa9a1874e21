/*
 * Exercises the spring animators on Robolectric's paused main looper, where idleFor advances
 * simulated time so each run settles within fixed seconds. SpringKit is checked for moving a
 * FloatValueHolder from 100 to 300 with start and end callbacks, and for a delayed start that stop
 * or destroy cancels. SpringbackKit is checked for falling back to tension 100 and friction 17
 * when given non-positive values. FlingKit is checked for where a fling comes to rest.
 */
package com.vivo.springkit.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.springkit.listener.SpringKitListener;
import com.vivo.springkit.rebound.SimpleSpringListener;
import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.wrapper.FloatValueHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpringKitTest {

    @Test
    public void springKitDrivesTheValueFromStartToEndAndReportsItsSteps() {
        FloatValueHolder holder = new FloatValueHolder();
        List<String> events = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        // The listener records the order of events and every updated value, so the test can check
        // the first and last events and a sample taken mid-run.
        SpringKit kit = new SpringKit(holder, 100, 300, 0).setSpringListener(new SpringKitListener() {
            @Override
            public void onSpringStart() {
                events.add("start");
            }

            @Override
            public void onSpringUpdate(Spring spring, float value) {
                values.add(value);
            }

            @Override
            public void onSpringEnd() {
                events.add("end");
            }

            @Override
            public void onSpringEndStateChange() {
                events.add("endState");
            }
        });

        kit.start();
        // Right after start the holder already holds the start value, before any frame has run.
        assertEquals(100, holder.getValue(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(300, holder.getValue(), 0.01);
        assertFalse(kit.isRunning());
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
        // the normalized 0..1 spring is mapped onto 100..300 on the way
        float early = values.get(values.size() / 3);
        assertTrue(early > 100 && early < 310);
    }

    @Test
    public void aDelayedStartIsCancelledByStopAndDestroy() {
        FloatValueHolder holder = new FloatValueHolder();
        SpringKit stopped = new SpringKit(holder, 100, 300, 0).setDelay(200);
        stopped.start();
        // stop comes before the 200 ms delay ends, so after 3 s of frames the holder still reads
        // 100 and the spring never ran.
        stopped.stop();
        SpringKit destroyed = new SpringKit(new FloatValueHolder(), 0, 50, 0).setDelay(200);
        destroyed.start();
        destroyed.destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, holder.getValue(), 0);
        assertFalse(stopped.isRunning());
    }

    @Test
    public void springbackKitFallsBackToDefaultsForNonPositiveFrictionAndTension() {
        double[] rest = new double[1];
        // The non-positive friction and tension arguments are the ones under test. The rest
        // callback asserts the defaults that replaced them.
        SpringbackKit kit = SpringbackKit.createAuto(-80, 0, 0, 0f, -1f, new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                rest[0] = spring.getCurrentValue();
                assertEquals(100, spring.getSpringConfig().tension, 0);
                assertEquals(17, spring.getSpringConfig().friction, 0);
            }
        });
        kit.restart();
        // NaN is set after restart, so a value counts only if onSpringAtRest fires while the
        // looper runs. 0 means the spring settled at its end.
        rest[0] = Double.NaN;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, rest[0], 0);
    }

    @Test
    public void flingKitGlidesUntilFrictionStopsIt() {
        double[] rest = {Double.NaN};
        FlingKit.createAuto(0, 3000, 100000, 2.5f, new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                rest[0] = spring.getCurrentValue();
            }
        });
        // Ten simulated seconds are enough for the fling to come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // v0 / friction, far short of the max range it heads for
        assertEquals(1200, rest[0], 1);
    }
}
