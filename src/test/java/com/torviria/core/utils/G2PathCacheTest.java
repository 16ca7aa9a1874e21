/*
 * Asks one G2PathCache for a rounded-corner path twice, once spanning 200 by 100 and once 300 by
 * 100. computeBounds shows whether each returned path is non-empty and matches the requested size
 * to within half a pixel.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * G2 corners: the cached path covers the rectangle asked for, and follows a new size.
 */
@RunWith(RobolectricTestRunner.class)
public class G2PathCacheTest {

    @Test
    public void pathFollowsTheRequestedRect() {
        G2PathCache cache = new G2PathCache();
        Path first = cache.getG2RoundConerPath(20f, 0f, 0f, 200f, 100f, true, true, true, true);
        RectF bounds = new RectF();
        first.computeBounds(bounds, true);
        assertFalse(first.isEmpty());
        assertEquals(200f, bounds.width(), 0.5f);
        assertEquals(100f, bounds.height(), 0.5f);

        // Only the width changes between the calls, so a path cached from the first call must not
        // be handed back for the second.
        Path other = cache.getG2RoundConerPath(20f, 0f, 0f, 300f, 100f, true, true, true, true);
        other.computeBounds(bounds, true);
        assertEquals(300f, bounds.width(), 0.5f);
    }
}
