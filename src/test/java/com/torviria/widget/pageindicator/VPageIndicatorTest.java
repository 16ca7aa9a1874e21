/*
 * Checks VPageIndicator against a real ViewPager2 inside a Robolectric activity. One test binds
 * the indicator to a three-page pager and drives the pager; the other builds the indicator from an
 * attribute set that carries an orientation. Both tests advance the main looper by hand, because
 * Robolectric's paused looper runs posted work only when it is told to.
 */
package com.torviria.widget.pageindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The page indicator follows a ViewPager2: it takes the page count from the adapter and moves its
 * selection with the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class VPageIndicatorTest {

    /**
     * Minimal adapter whose only job is a fixed count of three pages. Pages are blank views that
     * fill the pager, and binding does nothing because the tests read only counts and positions.
     */
    static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the page.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void indicatorFollowsPager() {
        // setup() moves the activity through create, start and resume, so views added later are
        // attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new Pages());
        // A fixed 300 px height gives the pager a non-zero size; without it the pager would have
        // no room to lay out its pages.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        VPageIndicator indicator = new VPageIndicator(activity);
        root.addView(indicator);
        activity.setContentView(root);
        // Binding happens after setContentView, so both views are already attached. The count
        // should come straight from the adapter's three items, and the selection should start at
        // page 0.
        indicator.setViewPager(pager, true);
        assertEquals(3, indicator.getCount());
        assertEquals(0, indicator.getSelectedPosition());
        // Selections count once the indicator has been measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Passing false makes the pager jump straight to page 2 without animating. The longer idle
        // lets the pager callbacks reach the indicator before its position is read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, indicator.getSelectedPosition());
    }

    @Test
    public void layoutOrientationDoesNotBreakInflation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only an attribute set is supplied. The test passes if construction with an orientation
        // attribute does not throw and a later setCount is still reported back.
        VPageIndicator indicator = new VPageIndicator(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build());
        indicator.setCount(3);
        assertEquals(3, indicator.getCount());
    }
}
