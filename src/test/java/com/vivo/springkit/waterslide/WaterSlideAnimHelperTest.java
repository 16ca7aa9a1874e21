/*
 * Adds a 100×100 panel window at (150, 200) and feeds the helper a down event, three left moves
 * and an up event, then runs the main looper for five seconds. The flung window should end with
 * params.x equal to 10 dp in pixels, inside the left edge, and the end listener should have fired.
 * Every event is passed to touchListenerInitiator before the matching action method is called.
 */
package com.vivo.springkit.waterslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WaterSlideAnimHelperTest {

    @Test
    public void aFlungWindowSpringsBackInsideTheEdgeItHits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = activity.getWindowManager();
        View window = new View(activity);
        // The window is 100×100 px, has type TYPE_APPLICATION_PANEL, no flags and a translucent
        // format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);
        // TOP | START makes params.x and params.y offsets from the top-left corner, which the
        // final x check relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 150;
        params.y = 200;
        wm.addView(window, params);
        // The helper receives the same params object the test reads at the end, so its position
        // updates show up in params.x.
        WaterSlideAnimHelper helper = new WaterSlideAnimHelper(activity, wm, params, window);
        boolean[] ended = new boolean[1];
        // The listener ignores isCancel and only records that the animation ended.
        helper.addEndListener(isCancel -> ended[0] = true);

        long t = SystemClock.uptimeMillis();
        helper.touchListenerInitiator(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 250, 0));
        helper.touchListenerActionDown();
        for (int i = 1; i <= 3; i++) {
            // x goes 170, 140, 110 at t+10, t+20 and t+30 ms, which is 30 px left every 10 ms, or
            // 3 px/ms.
            helper.touchListenerInitiator(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200 - 30 * i, 250, 0));
            helper.touchListenerActionMove();
        }
        // The release comes 30 px further left at t+40, so the helper sees a leftward fling.
        helper.touchListenerInitiator(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 250, 0));
        helper.touchListenerActionUp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Converts 10 dp to pixels, rounding by adding 0.5 before truncation. At density 2.625,
        // 26.25 + 0.5 = 26.75 becomes 26; at density 1 it becomes 10.
        int edge = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // The window flung past the left edge settles 10 dp inside it.
        assertEquals(edge, params.x);
        assertTrue(ended[0]);
    }
}
