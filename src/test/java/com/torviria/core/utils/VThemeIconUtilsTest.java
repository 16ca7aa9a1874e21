/*
 * Drives VThemeIconUtils through overridden system properties and a forced merged ROM version. The
 * dispatch helper passes a fresh Recorder to setSystemColorOS4 and returns the name of the
 * callback that ran. The fillet test compares corner radii under different fillet-level
 * properties. The ROM version and property overrides are process-wide, so the after hook resets
 * both, setting the version back to -1, to keep one test from changing another.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Theme colours and corners: which colour callback a widget gets for the system theme's choice,
 * and the corner radius of a style at the system's fillet level.
 */
@RunWith(RobolectricTestRunner.class)
public class VThemeIconUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Records which callback ran. */
    static class Recorder implements VThemeIconUtils.ISystemColorRom14 {
        /**
         * Holds the name of the last callback called, or null if none ran.
         */
        String called;
        int[] colors;

        @Override
        public void setViewDefaultColor() {
            called = "default";
        }

        @Override
        public void setSystemColorByDayModeRom14(int[] colorArray) {
            called = "day";
            colors = colorArray;
        }

        @Override
        public void setSystemColorNightModeRom14(int[] colorArray) {
            called = "night";
            colors = colorArray;
        }

        @Override
        public void setMyDynamicColor() {
            called = "dynamic";
        }
    }

    @After
    public void reset() {
        VRomVersionUtils.setMergedRomVersion(-1);
        ShadowSystemProperties.reset();
    }

    /**
     * A new Recorder on each call means the result reflects only this call. In these tests, a
     * materialUIMode of -1 reaches the day path and 1 reaches the night path.
     */
    private String dispatch(boolean follow, int materialUIMode) {
        Recorder recorder = new Recorder();
        VThemeIconUtils.setSystemColorOS4(mContext, follow, recorder, materialUIMode);
        return recorder.called;
    }

    @Test
    public void systemColourReachesTheRightCallback() {
        // At ROM 14.0 with no colour-mode property set, even a widget that follows the system gets
        // its default colours.
        VRomVersionUtils.setMergedRomVersion(14.0f);
        assertEquals("default", dispatch(true, -1));

        // Mode 1 with a four-colour list sends a following widget to the day or night callback by
        // UI mode; a widget that does not follow gets default whatever the properties say.
        ShadowSystemProperties.override(VThemeIconUtils.PROP_COLOR_MODE, "1");
        ShadowSystemProperties.override(VThemeIconUtils.PROP_COLOR_LIST, "#FF112233,#FF0A0A0A,#FF3366FF,#FF99BBFF");
        assertEquals("day", dispatch(true, -1));
        assertEquals("night", dispatch(true, 1));
        assertEquals("default", dispatch(false, -1));
        assertTrue(VThemeIconUtils.isBlackSystemColor(VThemeIconUtils.getSystemColorList()));

        // With only two colours in the list, the same mode falls back to default.
        ShadowSystemProperties.override(VThemeIconUtils.PROP_COLOR_LIST, "#FF112233,#FF3366FF");
        assertEquals("default", dispatch(true, -1));

        // Mode 2 sends a following widget in day mode to setMyDynamicColor.
        ShadowSystemProperties.override(VThemeIconUtils.PROP_COLOR_MODE, "2");
        assertEquals("dynamic", dispatch(true, -1));
        // A widget without its own dynamic night colours shows its defaults.
        assertEquals("default", dispatch(true, 1));
    }

    /**
     * Density is pinned to xxhdpi so the pixel radii compared below come out the same on every
     * run.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void filletFollowsTheSystemLevelOnlyWhenAsked() {
        // No level property is set yet, so this value is the baseline; level 3 must give a larger
        // radius for the same style.
        int levelTwo = VThemeIconUtils.getFilletByStyle(mContext, VThemeIconUtils.FILLET_STYLE_MIDDLE, true);
        ShadowSystemProperties.override(VThemeIconUtils.PROP_FILLET_LEVEL, "3");
        int levelThree = VThemeIconUtils.getFilletByStyle(mContext, VThemeIconUtils.FILLET_STYLE_MIDDLE, true);
        assertTrue(levelThree > levelTwo);
        // Passing false ignores the level property, so the result matches the baseline even while
        // level 3 is set.
        assertEquals(levelTwo, VThemeIconUtils.getFilletByStyle(mContext, VThemeIconUtils.FILLET_STYLE_MIDDLE, false));
        // With level 0 and PROP_FILLET set to 21, the card style returns that property value as
        // is.
        ShadowSystemProperties.override(VThemeIconUtils.PROP_FILLET_LEVEL, "0");
        ShadowSystemProperties.override(VThemeIconUtils.PROP_FILLET, "21");
        assertEquals(21, VThemeIconUtils.getFilletByStyle(mContext, VThemeIconUtils.FILLET_STYLE_CARD, true));
    }

    @Test
    public void nightOverlayLightensAndKeepsAlpha() {
        // Half-transparent black 0x80000000 becomes 0x80333333: the alpha byte 0x80 stays, and
        // each colour channel rises from 0x00 to 0x33.
        int color = VThemeIconUtils.overlayColorWhite(0x80000000);
        assertEquals(0x80333333, color);
        assertFalse(VThemeIconUtils.isSystemColorValid(new int[]{0, 0, 0, 0}));
    }
}
