/*
 * Tests the fast scroller offered by VRecyclerView and VFastListView. Touches go straight to the
 * scroller or the list at coordinates near the right edge, where the thumb sits, and the first or
 * last visible row shows where the list ended up. show rebuilds the activity and a list of the
 * given length, turns the fast scroller on only after the list is attached, and settles so sizes
 * are known before a test computes positions from them. A long list should claim thumb drags; a
 * short one should leave touches to the list.
 */
package com.torviria.widget.scrollbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * A long list in a VRecyclerView with its fast scroller on: scrolling shows the fast thumb and
 * dragging the thumb moves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VFastScrollerTest {
    /**
     * Height in pixels of every row, shared by the adapter and the scroll distances so that
     * offsets can be given in whole rows.
     */
    private static final int ROW = 50;
    private Activity activity;
    private VRecyclerView list;
    private LinearLayoutManager layoutManager;

    /**
     * Adapter that also supplies popup text, so the scroller has a label for any position; the row
     * count is fixed for each instance.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopupTextProvider {
        final int count;

        Rows(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public CharSequence getPopupText(int pos) {
            return "Row " + pos;
        }
    }

    private void show(int rows) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new VRecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new Rows(rows));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setVFastScrollerEnable(true);
        settle();
    }

    /**
     * Builds a one-off event at the current uptime, hands it to the scroller and recycles it. The
     * return value tells whether the scroller consumed the event.
     */
    private boolean touch(VFastScroller scroller, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean used = scroller.onTouchEvent(event);
        event.recycle();
        return used;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Every test starts with a 200-row list. A test that needs another length calls show again,
     * which replaces the activity.
     */
    @Before
    public void setUp() {
        show(200);
    }

    @Test
    public void draggingFastThumbJumpsThroughList() {
        VFastScroller scroller = list.getVFastScroller();
        assertNotNull(scroller);
        assertFalse(list.isVerticalScrollBarEnabled());
        // Two pixels inside the right edge falls in the thumb's column whatever the screen width.
        float x = list.getWidth() - 2;
        // Before any scroll the thumb is hidden, so a touch on its place is the list's.
        assertFalse(touch(scroller, MotionEvent.ACTION_DOWN, x, 5));

        // Scrolling four rows makes the thumb appear, so the same touch near the top is now
        // claimed by the scroller.
        list.scrollBy(0, ROW * 4);
        settle();
        assertTrue(touch(scroller, MotionEvent.ACTION_DOWN, x, 5));
        // Dragging to half the list height should leave the first visible row roughly halfway
        // through the 200 rows. The wide 60 to 140 window allows for thumb height and rounding.
        assertTrue(touch(scroller, MotionEvent.ACTION_MOVE, x, list.getHeight() / 2f));
        int middle = layoutManager.findFirstVisibleItemPosition();
        assertTrue("middle " + middle, middle > 60 && middle < 140);
        // Moving far past the bottom clamps the thumb at the end, so after release the last row,
        // 199, is visible.
        assertTrue(touch(scroller, MotionEvent.ACTION_MOVE, x, list.getHeight() * 2f));
        assertTrue(touch(scroller, MotionEvent.ACTION_UP, x, list.getHeight() * 2f));
        settle();
        assertEquals(199, layoutManager.findLastVisibleItemPosition());
    }

    @Test
    public void shortListKeepsPlainScrollbarOnly() {
        // Three screens of rows: scrolling shows the plain bar; there is no thumb to drag.
        show(activityRowsForPages(3));
        VFastScroller scroller = list.getVFastScroller();
        list.scrollBy(0, ROW * 2);
        settle();
        // Even after a scroll, a touch in the thumb's column must not be consumed, because a list
        // only three windows tall gets no fast thumb.
        assertFalse(touch(scroller, MotionEvent.ACTION_DOWN, list.getWidth() - 2, 5));
    }

    @Test
    public void listViewThumbPicksRowFromThumbPosition() {
        // Uses the activity from setUp and replaces its content with a list view of 200 text rows.
        VFastListView listView = new VFastListView(activity);
        String[] rows = new String[200];
        Arrays.fill(rows, "row");
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(listView);
        listView.setFastScrollBarEnabled(true);
        settle();
        // Selecting row 20 brings it to the top of the screen, which moves the thumb away from the
        // top of its track.
        listView.setSelection(20);
        settle();
        // The fast thumb drawable is 40dp high.
        int thumbHeight = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        float x = listView.getWidth() - 2;
        // The expected thumb top is the track left over after the thumb, scaled by the first row
        // over the rows that can scroll off screen. For example, a 1000 px list, a 105 px thumb
        // and 10 visible rows give 895 × 20 / 190 ≈ 94.2 px; the touch then lands 2 px below that.
        float thumbY = (listView.getHeight() - thumbHeight) * 20f / (200 - listView.getChildCount());
        assertTrue(listView.onTouchEvent(obtain(MotionEvent.ACTION_DOWN, x, thumbY + 2)));
        // Moving well below the list pulls the thumb to the end, so after release the last of the
        // 200 rows, position 199, is visible.
        listView.onTouchEvent(obtain(MotionEvent.ACTION_MOVE, x, listView.getHeight() * 2f));
        listView.onTouchEvent(obtain(MotionEvent.ACTION_UP, x, listView.getHeight() * 2f));
        settle();
        assertEquals(199, listView.getLastVisiblePosition());
    }

    @Test
    public void listViewWithHeaderDragsThumbToTheEnd() {
        VFastListView listView = new VFastListView(activity);
        // The header adds one position ahead of the data, giving 201 positions. That is why the
        // thumb formula divides by 201 minus the visible children, and why the last visible
        // position becomes 200.
        listView.addHeaderView(new View(activity));
        String[] rows = new String[200];
        Arrays.fill(rows, "row");
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(listView);
        listView.setFastScrollBarEnabled(true);
        settle();
        listView.setSelection(20);
        settle();
        int thumbHeight = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        float x = listView.getWidth() - 2;
        float thumbY = (listView.getHeight() - thumbHeight) * 20f / (201 - listView.getChildCount());
        assertTrue(listView.onTouchEvent(obtain(MotionEvent.ACTION_DOWN, x, thumbY + 2)));
        listView.onTouchEvent(obtain(MotionEvent.ACTION_MOVE, x, listView.getHeight() * 2f));
        listView.onTouchEvent(obtain(MotionEvent.ACTION_UP, x, listView.getHeight() * 2f));
        settle();
        assertEquals(200, listView.getLastVisiblePosition());
    }

    /**
     * Same as touch, but returns the event for the list itself instead of recycling it.
     */
    private static MotionEvent obtain(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Rows needed to fill the given number of decor-view heights. For example, a 1600 px window
     * and three pages give 3 × 1600 / 50 = 96 rows. Multiplying before dividing keeps the integer
     * result exact to the row.
     */
    private int activityRowsForPages(int pages) {
        return pages * activity.getWindow().getDecorView().getHeight() / ROW;
    }
}
