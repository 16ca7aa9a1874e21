/*
 * Checks the physics rules of the spring simulation by stepping springs in 16 ms frames and
 * comparing the results with estimates, presets and conversions. A fling with zero tension is
 * checked against the linear-friction estimate. Underdamped springs are checked for overshoot and
 * for overshoot clamping. A single long step checks the frame-time cap, and the config factories
 * are checked for round trips between unit systems.
 */
package com.vivo.springkit.rebound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.springkit.config.Config;
import com.vivo.springkit.rebound.duration.FlingEstimateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringRulesTest {

    /**
     * Steps 16 ms frames until the spring is at rest, capped at 10000 frames so a spring that
     * never rests still ends the loop, and returns the number of frames.
     */
    private static int runToRest(Spring spring) {
        int frames = 0;
        while (!spring.isAtRest() && frames < 10000) {
            spring.advance(0.016);
            frames++;
        }
        return frames;
    }

    @Test
    public void flingWithoutTensionStopsWhereTheLinearFrictionEstimateSays() {
        // Tension 0 with friction 2.5: nothing pulls the spring toward an end value, and friction
        // alone slows it.
        Spring fling = new Spring().setSpringConfig(new SpringConfig(0, 2.5));
        // Once the speed falls below this threshold, the spring counts as at rest.
        fling.setRestSpeedThreshold(46.875);
        fling.setCurrentValue(0);
        fling.setVelocity(3000);
        // An end value that cannot be reached keeps the motion a pure fling until it comes to
        // rest.
        fling.setEndValue(Float.MAX_VALUE);
        int frames = runToRest(fling);

        FlingEstimateUtils estimate = new FlingEstimateUtils();
        estimate.setParams(3000, 2.5f);
        // The distance travelled from start speed 3000 with friction 2.5 must be within 2 units of
        // the estimate.
        assertEquals(estimate.getLinearFrictionEstimatedValue(), fling.getCurrentValue(), 2);
        // it comes to rest on the first 16 ms frame after the estimated time
        assertEquals(estimate.getLinearFrictionEstimatedDuration() + 8, frames * 16, 16);
        // nothing pulls a fling: it rests where it stopped, and that becomes its end value
        assertEquals(fling.getCurrentValue(), fling.getEndValue(), 0);
    }

    @Test
    public void overshootClampingStopsAnUnderdampedSpringAtItsEnd() {
        Spring free = new Spring().setSpringConfig(new SpringConfig(100, 5));
        // Tension 100 with friction 5 is underdamped, so within 60 frames (0.96 s) the free spring
        // goes past 100.
        free.setEndValue(100);
        double max = 0;
        for (int i = 0; i < 60; i++) {
            free.advance(0.016);
            max = Math.max(max, free.getCurrentValue());
        }
        assertTrue(max > 100);

        Spring clamped = new Spring().setSpringConfig(new SpringConfig(100, 5));
        clamped.setOvershootClampingEnabled(true);
        clamped.setEndValue(100);
        max = 0;
        for (int i = 0; i < 60; i++) {
            clamped.advance(0.016);
            max = Math.max(max, clamped.getCurrentValue());
        }
        // With clamping, the maximum is exactly 100 and the spring is at rest there within the
        // same 60 frames.
        assertEquals(100, max, 0);
        assertTrue(clamped.isAtRest());
    }

    /**
     * Returns how far past 100 a spring starting at 0 gets within 120 frames (1.92 s).
     */
    private static double overshoot(SpringConfig config) {
        Spring spring = new Spring().setSpringConfig(config);
        spring.setEndValue(100);
        double max = 0;
        for (int i = 0; i < 120; i++) {
            spring.advance(0.016);
            max = Math.max(max, spring.getCurrentValue());
        }
        return max - 100;
    }

    @Test
    public void theMaximumBouncePresetOvershootsMoreThanTheHighOne() {
        assertTrue(overshoot(Config.BOUNCE_MAX_CONFIG) > overshoot(Config.BOUNCE_HIGH_CONFIG));
    }

    @Test
    public void aLongFrameGapAdvancesAtMostSixtyFourMilliseconds() {
        Spring stalled = new Spring().setSpringConfig(new SpringConfig(176, 26));
        stalled.setEndValue(100);
        // One 1 s step gives the same value as one 64 ms step, so the step is capped at 64 ms, and
        // the value stays below 100.
        stalled.advance(1.0);
        Spring capped = new Spring().setSpringConfig(new SpringConfig(176, 26));
        capped.setEndValue(100);
        capped.advance(0.064);
        assertEquals(capped.getCurrentValue(), stalled.getCurrentValue(), 1e-9);
        assertTrue(stalled.getCurrentValue() < 100);
    }

    @Test
    public void configConversionsRoundTripBetweenGoogleReboundAndAfterEffects() {
        SpringConfig google = SpringConfig.fromGoogleDampingRatioAndStiffness(0.5, 200);
        assertEquals(200, google.tension, 1e-9);
        // Friction is 2 × ratio × √stiffness: 2 × 0.5 × √200 ≈ 14.14.
        assertEquals(2 * 0.5 * Math.sqrt(200), google.friction, 1e-9);

        // Converting the derived freq and decay back must give stiffness 200 and damping 0.5.
        SpringConfig ae = SpringConfig.fromAfterEffectFreqAndDecay(google.freq, google.decay);
        assertEquals(200, ae.stiffness, 1e-6);
        assertEquals(0.5, ae.damping, 1e-9);

        SpringConfig rebound = SpringConfig.fromReboundTensionAndFriction(google.tension, google.friction);
        assertEquals(google.freq, rebound.freq, 1e-9);
        assertEquals(google.decay, rebound.decay, 1e-9);
    }

    @Test
    public void moreBouncinessMeansLessFrictionAtTheSameSpeed() {
        SpringConfig calm = SpringConfig.fromBouncinessAndSpeed(0, 12);
        SpringConfig bouncy = SpringConfig.fromBouncinessAndSpeed(15, 12);
        // Bounciness 0 and 15 at speed 12 share a tension; only the friction falls as bounciness
        // rises.
        assertEquals(calm.tension, bouncy.tension, 1e-9);
        assertTrue(bouncy.friction < calm.friction);
        // zero in Origami units means no spring at all
        SpringConfig none = SpringConfig.fromOrigamiTensionAndFriction(0, 0);
        assertEquals(0, none.tension, 0);
        assertEquals(0, none.friction, 0);
    }
}
