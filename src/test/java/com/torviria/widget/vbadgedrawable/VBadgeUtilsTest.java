/*
 * Attaches badges made by VBadgeUtils to a 200×100 view centred in an activity. It checks what the
 * utility's per-gravity lookup, the badge's own anchor, scale and bounds report, and that
 * detaching or replacing clears or swaps that slot. setUp lays out the anchor before each case,
 * and settle runs the main looper so that posted layout and animation work is done before any
 * assertion reads it.
 */
package com.torviria.widget.vbadgedrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Badges attached to a view: a number badge at the view's top end, animated in, replaced and
 * detached again.
 */
@RunWith(RobolectricTestRunner.class)
public class VBadgeUtilsTest {
    private Activity activity;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100, Gravity.CENTER));
        activity.setContentView(root);
        // The root is laid out only when the looper runs, so the anchor has its 200 by 100 size
        // before any badge reads it.
        settle(0);
    }

    private static void settle(int millis) {
        // The extra 50 ms covers frames posted just after the requested span, so settle(0) still
        // advances the clock by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 50));
    }

    @Test
    public void numberBadgeAttachesAnimatedAndDetaches() {
        VBadgeDrawable badge = VBadgeUtils.createBadge(activity, 10);
        // 1000 is over the badge's limit, so its text is capped to 999+ even before it is
        // attached.
        badge.setNumber(1000);
        assertEquals("999+", badge.getBadgeText());
        VBadgeUtils.attachBadgeDrawable(badge, anchor, VBadgeAnimType.SCALE);
        // 250 ms lets the SCALE entry animation run to its end, which the scale of 1 checked below
        // confirms.
        settle(250);

        assertSame(badge, VBadgeUtils.getBadgeOnAnchorView(Gravity.TOP | Gravity.END, anchor));
        assertSame(anchor, badge.getAnchorView());
        assertEquals(1f, badge.getScale(), 0.001f);
        // The pill is pulled into the anchor's top-right corner by the text inset.
        RectF pill = badge.getBadgeBounds();
        assertEquals(0f, pill.top, 0.5f);
        // With the anchor 200 wide and an inset of 16, the right edge lands at 184 plus the pill's
        // own width, e.g. 214 for a 30 px pill.
        assertEquals(200 - 16 + pill.width(), pill.right, 0.5f);

        // NONE detaches at once, so the lookups below need no settle.
        VBadgeUtils.detachBadgeDrawable(badge, anchor, VBadgeAnimType.NONE);
        assertNull(VBadgeUtils.getBadgeOnAnchorView(Gravity.TOP | Gravity.END, anchor));
        assertNull(badge.getAnchorView());
    }

    @Test
    public void oneBadgePerGravityUntilReplaced() {
        VBadgeDrawable first = VBadgeUtils.createBadge(activity, 0);
        VBadgeDrawable second = VBadgeUtils.createBadge(activity, 1);
        VBadgeUtils.attachBadgeDrawable(first, anchor);
        // The second attach targets the same anchor and gravity, and the assertion below shows
        // that the first badge keeps the slot.
        VBadgeUtils.attachBadgeDrawable(second, anchor);
        settle(0);
        assertSame(first, VBadgeUtils.getBadgeOnAnchorView(first.getBadgeGravity(), anchor));

        // Removing first and attaching second in one call frees the slot that the earlier attach
        // left to first.
        VBadgeUtils.replaceOrAttachBadgeDrawable(first, second, anchor, null, VBadgeAnimType.NONE, null);
        settle(0);
        assertSame(second, VBadgeUtils.getBadgeOnAnchorView(second.getBadgeGravity(), anchor));
        // A dot has no text and is a circle.
        assertNull(second.getBadgeText());
        RectF dot = second.getBadgeBounds();
        assertEquals(dot.width(), dot.height(), 0.01f);
    }
}
