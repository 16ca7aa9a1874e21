/*
 * Removes and re-adds a smear view, lays it out at 200x200 with outlining on, and feeds it a down,
 * move and up stroke; with no assertion, the test passes if none of these calls throws.
 */
package com.vivo.systemlighteffect.smear;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The smear view takes a stroke from touch events and outlines it when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmearViewTest {

    @Test
    public void outlinesAStrokeAfterTheViewIsAttachedAgain() {
        // setupActivity gives an activity with a window, so adding the view to its content
        // attaches it.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SmearView view = new SmearView(activity);
        root.addView(view);
        root.removeView(view);
        root.addView(view);
        view.layout(0, 0, 200, 200);
        view.setShowOutline(true);
        long t = SystemClock.uptimeMillis();
        // Events are 16 ms apart, from (10, 10) to (60, 60); both points are inside the 200x200
        // layout.
        view.handleMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.handleMotionEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 60, 60, 0));
        view.handleMotionEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, 60, 60, 0));
        root.removeView(view);
    }
}
