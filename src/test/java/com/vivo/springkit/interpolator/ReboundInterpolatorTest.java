/*
 * Configures ReboundInterpolator through setValue and samples getInterpolation across the unit
 * interval. The checks cover the curve's end points, its overshoot, and the loss of overshoot for
 * an edge item. Further checks show that, with smooth step on, the last recorded seek step, rather
 * than the velocity passed in, sets the duration, and that resetting the steps restores the
 * velocity-based duration.
 */
package com.vivo.springkit.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReboundInterpolatorTest {

    /**
     * Samples t = 0, 0.01, …, 1.00 (101 points) and returns the largest output. Because it starts
     * from 0, a curve that never rises above 0 reports 0.
     */
    private static float peak(ReboundInterpolator interpolator) {
        float max = 0;
        for (int i = 0; i <= 100; i++) {
            max = Math.max(max, interpolator.getInterpolation(i / 100f));
        }
        return max;
    }

    @Test
    public void snapSpringRunsFromZeroToOneAndOvershootsExceptAtAnEdgeItem() {
        ReboundInterpolator interpolator = new ReboundInterpolator();
        interpolator.setValue(300, 2000, 100, 10);
        assertTrue(interpolator.getDuration() > 0);
        assertEquals(0, interpolator.getInterpolation(0), 1e-4);
        assertEquals(1, interpolator.getInterpolation(1), 0);
        // getCurX reports back the first value passed to setValue, 300.
        assertEquals(300, interpolator.getCurX(), 0);
        // A sample above 1 means the spring passes its target before settling.
        assertTrue(peak(interpolator) > 1);

        interpolator.setIsEdgePosition(true);
        // With the edge flag set, the highest sample is exactly 1, which is the t = 1 value, so
        // nothing overshoots.
        assertEquals(1, peak(interpolator), 0);
    }

    @Test
    public void smoothStepStartsTheSpringAtTheLastSeekStepSpeed() {
        ReboundInterpolator fling = new ReboundInterpolator();
        fling.setValue(300, 20000, 100, 20);
        ReboundInterpolator smooth = new ReboundInterpolator();
        smooth.enableSmoothStep(true);
        // Steps are recorded in order, so 8 is the last one, and the smooth-step duration is taken
        // from it.
        smooth.addLastSeekTargetStep(40);
        smooth.addLastSeekTargetStep(8);
        smooth.setValue(300, 20000, 100, 20);
        ReboundInterpolator slow = new ReboundInterpolator();
        // This is the duration the smooth interpolator should match. It uses the same other inputs
        // but an explicit 500 velocity.
        slow.setValue(300, 500, 100, 20);
        // 8 px a frame is 500 px/s: the fling velocity is ignored
        assertEquals(slow.getDuration(), smooth.getDuration(), 0);
        assertTrue(fling.getDuration() != smooth.getDuration());

        // Once the steps are cleared, setValue falls back to the 20000 velocity passed in, so the
        // duration matches the plain fling.
        smooth.resetSeekTargetStep();
        smooth.setValue(300, 20000, 100, 20);
        assertEquals(fling.getDuration(), smooth.getDuration(), 0);
    }
}
