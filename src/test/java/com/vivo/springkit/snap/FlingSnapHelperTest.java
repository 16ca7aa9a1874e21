/*
 * Attaches FlingSnapHelper to a horizontal RecyclerView and asks it for the distances of a fast x
 * fling and a slow y fling. The slow y distance must equal a linear-friction estimate made at the
 * maximum friction. The fast x fling, which meets less friction, must travel further than the slow
 * one.
 */
package com.vivo.springkit.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.rebound.duration.FlingEstimateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlingSnapHelperTest {

    @Test
    public void fastFlingsMeetLessFrictionAndGlideFurther() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // A horizontal LinearLayoutManager, not reversed.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        FlingSnapHelper helper = new FlingSnapHelper();
        helper.attachToRecyclerView(list);

        // The x velocity is 20000 and the y velocity is -2000; out[0] is the x distance and out[1]
        // the y distance.
        int[] out = helper.calculateScrollDistance(20000, -2000);

        // below the low velocity step the fling meets the highest friction
        FlingEstimateUtils slow = new FlingEstimateUtils();
        slow.setParams(-2000, FlingSnapHelper.DEFAULT_MAX_FLING_FRICTION);
        // The float estimate is cast to int before it is compared with the helper's int distance.
        assertEquals((int) slow.getLinearFrictionEstimatedValue(), out[1]);
        // Negating out[1] turns the leftward-or-upward negative distance into a magnitude that can
        // be compared with out[0].
        assertTrue(out[0] > -out[1]);
    }
}
