/*
 * Builds a real ScrollView of 1000 px showing 3000 px of content scrolled to 500 px, then runs the
 * blur calculator's plain and nested scroll paths and reads back the top and bottom values its
 * listener receives.
 */
package com.torviria.core.blur;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll view's blur calculator: the percents it reports for the title bar and the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class VScrollViewScrollBlurTest {

    @Test
    public void nestedScrollReportsTheBottomOnceTheTopIsFullyBlurred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scrollView = new ScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(3000);
        scrollView.addView(content);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 1080, 1000);
        scrollView.scrollTo(0, 500);
        View topView = new View(activity);
        View bottomView = new View(activity);
        // Both start at -1 so a callback that never fires fails the asserts instead of passing by
        // default.
        float[] percents = {-1f, -1f};
        OnScrollCalculatedListener listener = new OnScrollCalculatedListener() {
            @Override
            public void onScrollTopCalculated(float alpha) {
                percents[0] = alpha;
            }

            @Override
            public void onScrollBottomCalculated(float alpha) {
                percents[1] = alpha;
            }
        };
        VScrollViewScrollBlur blur = new VScrollViewScrollBlur();
        // No bottom view is passed here, and only the top value is asserted after this call.
        blur.calculateScroll(scrollView, topView, null, listener);
        assertEquals(1f, percents[0], 0.001f);
        // 1500 px of content still lie below the bottom bar, so it is fully blurred.
        blur.calculateNestedScroll(scrollView, 0, 0, topView, bottomView, 0f, listener);
        assertEquals(1f, percents[0], 0.001f);
        assertEquals(1f, percents[1], 0.001f);
    }
}
