/*
 * Drives NestedScrollLayout through its nested-scroll callbacks directly, as a RecyclerView child
 * would, and checks how over-scroll moves that child by translation. Each layout is placed in a
 * FrameLayout before use. Spring-back is stepped by idling the main looper 16 ms and calling
 * computeScroll each frame, up to a frame cap, until the listener reports a fling over-scroll
 * starting or ending. The tests cover pull and release, a header that stays put, a left fling with
 * the right edge disabled on both NestedScrollLayout and NestedScrollLayout3, and a disabled top
 * edge.
 */
package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollLayoutTest {

    @Test
    public void overDragMovesTheListAndItSpringsBackWhenReleased() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout window = new FrameLayout(context);
        NestedScrollLayout layout = new NestedScrollLayout(context, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        window.addView(layout);
        RecyclerView list = new RecyclerView(context);
        layout.addView(list);
        // A one-element array lets the anonymous listener set the flag that the frame loop checks.
        boolean[] ended = new boolean[1];
        layout.setNestedListener(new NestedScrollListener() {
            @Override
            public void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }

            @Override
            public void OnTransContent(float distance) {
            }

            @Override
            public void OnFlingOverScrollStart() {
            }

            @Override
            public void OnFlingOverScrollEnd() {
                ended[0] = true;
            }

            @Override
            public void OnUserInterruptScroll() {
            }
        });

        // the list is at its top and the finger keeps pulling down by 100 px
        layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        // Follows the order a scrolling child uses: start, accepted, scroll, then stop.
        layout.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        // dyUnconsumed of -100 is the pull the list could not use at its top. The layout turns it
        // into a translation of +100 on the list, one to one in this case.
        layout.onNestedScroll(list, 0, 0, 0, -100);
        assertEquals(100, list.getTranslationY(), 0);

        // Stopping starts the spring back. Each pass advances 16 ms and calls computeScroll
        // because the test drives the frames, and 300 frames (about 4.8 s) cap the wait.
        layout.onStopNestedScroll(list);
        for (int frame = 0; frame < 300 && !ended[0]; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        // The end callback fired and the list is back at 0 translation.
        assertTrue(ended[0]);
        assertEquals(0, list.getTranslationY(), 0);
    }

    @Test
    public void aHeaderAboveTheListStaysWhileTheListIsPulled() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout window = new FrameLayout(context);
        NestedScrollLayout layout = new NestedScrollLayout(context, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        window.addView(layout);
        View header = new View(context);
        layout.addView(header);
        RecyclerView list = new RecyclerView(context);
        layout.addView(list);

        // Even without the start and accepted calls, the over-scroll moves the list by 100 while
        // the header keeps 0, so only the scrolling child is translated.
        layout.onNestedScroll(list, 0, 0, 0, -100);
        assertEquals(100, list.getTranslationY(), 0);
        assertEquals(0, header.getTranslationY(), 0);
    }

    @Test
    public void aFlingToTheEnabledLeftEdgeBouncesWhenTheRightEdgeIsDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        // Both classes run the same steps, and the class name in the assertion message shows which
        // one failed.
        for (NestedScrollLayout layout : new NestedScrollLayout[] {
                new NestedScrollLayout(context, null), new NestedScrollLayout3(context, null)}) {
            FrameLayout window = new FrameLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            window.addView(layout);
            RecyclerView list = new RecyclerView(context);
            layout.addView(list);
            // Only the right edge is disabled, so a fling toward the left edge must still bounce.
            layout.setRightOverScrollEnable(false);
            boolean[] started = new boolean[1];
            layout.setNestedListener(new NestedScrollListener() {
                @Override
                public void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }

                @Override
                public void OnTransContent(float distance) {
                }

                @Override
                public void OnFlingOverScrollStart() {
                    started[0] = true;
                }

                @Override
                public void OnFlingOverScrollEnd() {
                }

                @Override
                public void OnUserInterruptScroll() {
                }
            });

            // the list is at its left edge and is flung further left
            layout.onNestedPreFling(list, -3000, 0);
            for (int frame = 0; frame < 60 && !started[0]; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                layout.computeScroll();
            }
            assertTrue(layout.getClass().getSimpleName(), started[0]);
        }
    }

    @Test
    public void aDisabledTopEdgeTakesNoPullDown() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout window = new FrameLayout(context);
        NestedScrollLayout layout = new NestedScrollLayout(context, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        window.addView(layout);
        RecyclerView list = new RecyclerView(context);
        layout.addView(list);
        // With the top edge disabled, a pull of -100 leaves the list at 0. An upward 100 still
        // moves it to a negative translation, which shows that only the top edge is blocked.
        layout.setTopOverScrollEnable(false);

        layout.onNestedScroll(list, 0, 0, 0, -100);
        assertEquals(0, list.getTranslationY(), 0);
        layout.onNestedScroll(list, 0, 0, 0, 100);
        assertTrue(list.getTranslationY() < 0);
    }
}
