/*
 * Builds a horizontal VRecyclerView of five blank full-size pages in a Robolectric activity and
 * attaches VivoPagerSnapHelper. A fast fling after a small drag must settle with page 1 flush at
 * the left edge. A second test checks that the helper is the fling listener of at most the list it
 * was last attached to.
 */
package com.torviria.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The spring pager snap helper: a fling moves a horizontal list of full-width pages on by exactly
 * one page.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoPagerSnapHelperTest {

    static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            // MATCH_PARENT in both directions makes each page exactly as wide as the list, so one
            // page equals one viewport and a snapped page has left 0.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    @Test
    public void flingSnapsToNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRecyclerView pager = new VRecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new Pages());
        VivoPagerSnapHelper snapHelper = new VivoPagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        activity.setContentView(pager);
        // Runs the first layout pass so that the pages exist before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The finger has dragged the first page a little before it flings.
        pager.scrollBy(40, 0);
        // Flings at 8000 px/s along x, toward later pages. Returning true means the helper handled
        // the fling itself instead of leaving it to the list.
        assertTrue(snapHelper.onFling(8000, 0));
        // Three seconds of main-looper time lets the snap animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, layoutManager.findFirstCompletelyVisibleItemPosition());
        // Exactly one page on: page 1 is fully visible with left 0, so the 40 px drag was neither
        // kept nor overshot.
        assertEquals(0, layoutManager.findViewByPosition(1).getLeft());
    }

    @Test
    public void attachingElsewhereOrToNullReleasesThePreviousList() {
        RecyclerView first = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView second = new RecyclerView(RuntimeEnvironment.getApplication());
        VivoPagerSnapHelper snapHelper = new VivoPagerSnapHelper();
        snapHelper.attachToRecyclerView(first);
        snapHelper.attachToRecyclerView(second);
        // Attaching to a second list clears the first list's fling listener, and attaching null
        // clears the current one.
        assertNull(first.getOnFlingListener());
        assertSame(snapHelper, second.getOnFlingListener());
        snapHelper.attachToRecyclerView(null);
        assertNull(second.getOnFlingListener());
    }
}
