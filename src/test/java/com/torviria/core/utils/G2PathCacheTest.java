package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * G2 corners: the cached path is built again only when size, radius or corners change, and
 * covers the rectangle it was asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class G2PathCacheTest {

    @Test
    public void pathIsRebuiltOnlyOnChange() {
        G2PathCache cache = new G2PathCache();
        Path first = cache.getG2RoundConerPath(20f, 0f, 0f, 200f, 100f, true, true, true, true);
        RectF bounds = new RectF();
        first.computeBounds(bounds, true);
        assertFalse(first.isEmpty());
        assertEquals(200f, bounds.width(), 0.5f);
        assertEquals(100f, bounds.height(), 0.5f);

        first.reset();
        Path same = cache.getG2RoundConerPath(20f, 0f, 0f, 200f, 100f, true, true, true, true);
        assertSame(first, same);
        // Unchanged parameters: the (now reset) cached path is handed back without rebuilding.
        assertEquals(true, same.isEmpty());

        Path other = cache.getG2RoundConerPath(20f, 0f, 0f, 300f, 100f, true, true, true, true);
        other.computeBounds(bounds, true);
        assertEquals(300f, bounds.width(), 0.5f);
    }
}
