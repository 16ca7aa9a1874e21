/*
 * Loads an animated vector drawable from resources and passes it, with a map of path names to
 * colours, to both recolouring helpers; the update call also gets the fill type. Each call must
 * return the very instance it was given.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.torviria.widget.selection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Recolouring an animated vector drawable by path name hands back the animated drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class VSvgColorUtilsTest {

    @Test
    public void recolouringByPathNameReturnsTheAnimatedDrawable() {
        Drawable avd = RuntimeEnvironment.getApplication().getDrawable(R.drawable.torviria_vcheckbox_all_none_anim_off_light_13_5);
        HashMap<String, Integer> colors = new HashMap<>();
        // Map keys are path names and values are ARGB colours.
        colors.put("CHECK_BOX_FRAME", Color.RED);
        // assertSame compares references, so an equal but distinct drawable would fail.
        assertSame(avd, VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(avd, colors));
        assertSame(avd, VSvgColorUtils.updateAnimVectorDrawableColorByPathName(avd, colors, VSvgColorUtils.UPDATE_COLOR_TYPE_FILL));
    }
}
