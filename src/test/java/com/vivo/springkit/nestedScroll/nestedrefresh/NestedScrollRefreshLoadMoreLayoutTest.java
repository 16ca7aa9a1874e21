/*
 * Builds the refresh layout by hand with a header adapter and a RecyclerView, enables refresh with
 * a 120 px header offset, and requests a refresh from code. It then pumps frames until the
 * layout's OverScroller finishes. Finally it checks three things: the header was told to prepare
 * before it was told to refresh, the app's listener ran, and the list rests translated down by the
 * header offset.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollRefreshLoadMoreLayoutTest {

    @Test
    public void requestedRefreshTellsHeaderAndAppAndHoldsTheListBelowTheHeader() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> headerEvents = new ArrayList<>();
        // This anonymous subclass records the order of the header callbacks in headerEvents.
        RefreshHeaderLayoutAdapter header = new RefreshHeaderLayoutAdapter(context) {
            @Override
            public void onPrepare() {
                headerEvents.add("prepare");
            }

            @Override
            public void onRefresh() {
                headerEvents.add("refresh");
            }
        };
        RecyclerView list = new RecyclerView(context);
        NestedScrollRefreshLoadMoreLayout layout = new NestedScrollRefreshLoadMoreLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Gives the layout a parent, as it would have inside an inflated hierarchy.
        new FrameLayout(context).addView(layout);
        // Children are added header first, then list, and onFinishInflate is called by hand
        // because no inflater runs here.
        layout.addView(header);
        layout.addView(list);
        layout.onFinishInflate();
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] appRefreshed = new boolean[1];
        // Each setter returns the layout, so the configuration is written as one chain.
        layout.setRefreshEnabled(true)
                .setRefreshHeaderMaxOffset(120)
                .setOnRefreshListener(() -> appRefreshed[0] = true);

        layout.requestRefreshing(true);
        // Allows up to 300 frames of 16 ms, about 4.8 s. Each iteration advances the looper and
        // then calls computeScroll by hand, which a drawn view would receive from its draw pass.
        // The loop stops as soon as the OverScroller reports finished.
        for (int frame = 0; frame < 300 && !layout.getOverScroller().isFinished(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }

        assertEquals(Arrays.asList("prepare", "refresh"), headerEvents);
        assertTrue(appRefreshed[0]);
        // The list's final offset of 120 equals setRefreshHeaderMaxOffset.
        assertEquals(120, list.getTranslationY(), 0);
    }
}
