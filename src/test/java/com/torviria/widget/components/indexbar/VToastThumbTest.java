/*
 * Hosts a VToastThumb in a real activity with a three-letter alphabet and a 300 ms toast delay,
 * then idles the main looper so it is laid out. A down and an up at its vertical middle must show
 * the letter at the position the slide listener reports. The toast must still show after the up
 * and be gone once 400 ms of looper time have passed.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VToastThumbTest {

    /**
     * Down and event time are both now; x is fixed at 10 and the meta state is 0.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void slidingShowsTheTouchedLetterAndHidesItAfterTheDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToastThumb thumb = new VToastThumb(activity);
        FrameLayout root = new FrameLayout(activity);
        // An exact 1200 px height gives the thumb a real size, so the middle below is 600 px.
        root.addView(thumb, new FrameLayout.LayoutParams(120, 1200));
        activity.setContentView(root);
        thumb.setAlphabet(Arrays.asList("A", "B", "C"));
        thumb.setToastDelayedTime(300L);
        // Positions from onSlideStart and onSlide are recorded in order; the first entry comes
        // from the down event.
        List<Integer> slides = new ArrayList<>();
        thumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view, int position) {
                slides.add(position);
            }

            @Override
            public void onSlide(View view, int position) {
                slides.add(position);
            }

            @Override
            public void onSlideEnd(View view) {
            }
        });
        // Idling runs the pending layout so getHeight is no longer 0; before any touch there is no
        // toast text.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(thumb.getToastText());

        float middle = thumb.getHeight() / 2f;
        thumb.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, middle));
        assertTrue(thumb.isToastShowing());
        String letter = thumb.getToastText().toString();
        // The letter is checked against the alphabet entry at the reported position, not a fixed
        // letter, so the test does not depend on how heights map to rows.
        assertEquals(thumb.getAlphabet().get(slides.get(0)).getContent(), letter);

        thumb.dispatchTouchEvent(event(MotionEvent.ACTION_UP, middle));
        // After the up the toast is still shown, because hiding waits for the 300 ms delay.
        assertTrue(thumb.isToastShowing());
        // 400 ms of looper time passes the 300 ms delay, so the queued hide runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(thumb.isToastShowing());
    }
}
