/*
 * Creates one spring on a new SpringSystem, records its activation and rest callbacks, sets its
 * end value to 100 and advances the main looper two seconds. It then checks that the spring rests
 * exactly on 100, that each callback fired once in that order, and that the system reports idle.
 */
package com.vivo.springkit.rebound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpringSystemTest {

    @Test
    public void springSettlesAtItsEndValueOnTheFrameLooperAndTheSystemGoesIdle() {
        SpringSystem system = SpringSystem.create();
        Spring spring = system.createSpring().setSpringConfig(new SpringConfig(176, 26));
        List<String> events = new ArrayList<>();
        // SimpleSpringListener allows overriding just the two callbacks the test records.
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring s) {
                events.add("activate");
            }

            @Override
            public void onSpringAtRest(Spring s) {
                events.add("rest");
            }
        });

        // Setting an end value away from the current value is what starts the spring and triggers
        // activation.
        spring.setEndValue(100);
        // The system's frame callbacks run on the main looper, so its virtual clock must advance
        // for the spring to move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(spring.isAtRest());
        // A delta of 0 requires the resting value to equal 100 exactly.
        assertEquals(100, spring.getCurrentValue(), 0);
        // Exactly one activation followed by one rest, with no repeats.
        assertEquals(Arrays.asList("activate", "rest"), events);
        // The system reports idle once its only spring has come to rest.
        assertTrue(system.getIsIdle());
    }
}
