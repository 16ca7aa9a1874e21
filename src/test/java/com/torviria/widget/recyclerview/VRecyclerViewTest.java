/*
 * Exercises VRecyclerView behaviour in one shared activity: scrolling back to the top with its
 * expand listener, reacting to a grid breakpoint option, choosing a list item selector by
 * background drawable, and setting a translation on a list built with the fast scroller attribute.
 * setUp gives every test a fresh activity and a 200-row list. show then attaches the list with
 * whichever layout manager the test picks, and settles the looper so the first layout has run
 * before any assertion.
 */
package com.torviria.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * VRecyclerView: back to the top with the expand callback, grid columns from the breakpoint, and
 * the highlight handed to selector backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
public class VRecyclerViewTest {
    private Activity activity;
    private VRecyclerView list;

    /**
     * 200 rows of 50 px make the list far taller than the window, so there is always room to
     * scroll away from the top.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 200;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new VRecyclerView(activity);
        list.setAdapter(new Rows());
    }

    /**
     * The layout manager is set before the list is attached, so the settle that follows
     * setContentView performs a full layout with it.
     */
    private void show(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settle(100);
    }

    /**
     * Robolectric's paused main looper runs posted frames and scroll animations only when
     * advanced; this moves its clock forward by the given time.
     */
    private static void settle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scrollTopBackReturnsToTopAndExpandsOnce() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        show(layoutManager);
        // A one-element array lets the lambda count calls, since a local captured by a lambda must
        // be effectively final.
        int[] expands = {0};
        list.setScrollTopExpandListener(() -> expands[0]++);
        // 4000 px is 80 rows of 50 px; a plain scroll away from the top must not fire the expand
        // listener.
        list.scrollBy(0, 4000);
        settle(100);
        assertEquals(0, expands[0]);

        // Three seconds covers the scroll back, after which row 0 is fully visible and the
        // listener has run exactly once. Small scrolls down and back up afterwards must not fire
        // it a second time.
        list.scrollTopBack(false);
        settle(3000);
        assertEquals(0, layoutManager.findFirstCompletelyVisibleItemPosition());
        assertEquals(1, expands[0]);
        list.scrollBy(0, 10);
        list.scrollBy(0, -10);
        assertEquals(1, expands[0]);
    }

    @Test
    public void breakPointSetsGridSpacingOncePerColumnSum() {
        show(new GridLayoutManager(activity, 4));
        List<Integer> spans = new ArrayList<>();
        list.setGridSpanListener(spans::add);
        // Option for the SMALL level with span 4 and child span 2. setGridLayout then attaches a
        // GridLayout for width 360, with its other arguments passed through as given.
        GridOp op = new GridOp.Builder(BreakPoint.Level.SMALL).span(4).childSpan(2).build();
        op.setGridLayout(360, new GridLayout(360, 2, 480, 4, 8, 24, 20));
        // The same option is delivered twice to check the work is not repeated. The expected
        // result is one span callback reporting 4 and a single item decoration, not one per call.
        list.onBreakPointChange(op);
        list.onBreakPointChange(op);
        assertEquals(1, spans.size());
        assertEquals(4, (int) spans.get(0));
        assertEquals(1, list.getItemDecorationCount());
        assertSame(op, list.getCurGridOp());
        // Rows span the option's child span.
        assertEquals(2, new VGridSpanSizeLookup(list).getSpanSize(0));
    }

    @Test
    public void highlightGoesToSelectorBackgroundsOnly() {
        // The drawable's type decides which selector comes back. A VListItemSelectorDrawable gets
        // the shared proxy; any other drawable gets the shared base, which declines to highlight a
        // plain ColorDrawable.
        IListItemSelector selector = VListItemSelectorBase.getIListItemSelector(new VListItemSelectorDrawable(activity));
        assertSame(VListItemSelectorBase.getVListItemSelectorProxy(), selector);
        IListItemSelector plain = VListItemSelectorBase.getIListItemSelector(new ColorDrawable());
        assertSame(VListItemSelectorBase.getVListItemSelectorBase(), plain);
        assertFalse(plain.highlightBackgroundInternal(new ColorDrawable()));
    }

    @Test
    public void translationBeforeAttachWithFastScrollerFromLayout() {
        // With the fast scroller enabled from the attribute set, setTranslationY on a list that is
        // not yet attached must keep the value without failing.
        VRecyclerView fast = new VRecyclerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.vVFastScrollerEnable, "true").build());
        fast.setTranslationY(10);
        assertEquals(10f, fast.getTranslationY(), 0f);
    }
}
