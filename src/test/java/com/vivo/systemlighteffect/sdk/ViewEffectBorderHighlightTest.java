/*
 * Configures a device with or without space system 3 and applies the same builder chain to a fresh
 * view. The view is laid out at 240 by 96 and drawn into a bitmap. Each test reads the effect type
 * from the view's foreground and samples pixels. The DeviceUtils static is cleared after every
 * property change and again after each test, so one test's device settings do not carry into the
 * next.
 */
package com.vivo.systemlighteffect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * The order text's border highlight, built as OrderText builds it: version 2 draws through
 * TrailInnerStrokeEffect; a device without space system 3 falls back to BorderHighLightEffect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewEffectBorderHighlightTest {
    /**
     * W and H are both the view's layout size and the bitmap size, so litPixels can scan every
     * pixel of the drawn bitmap.
     */
    private static final int W = 240;
    private static final int H = 96;

    @After
    public void tearDown() throws Exception {
        resetDevice();
    }

    /**
     * Clears the static sDeviceUtils field by reflection. It is used both after property overrides
     * and in tearDown.
     */
    private static void resetDevice() throws Exception {
        Field f = DeviceUtils.class.getDeclaredField("sDeviceUtils");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * All three properties are set before the reset. The space-system version stays 3 in both
     * cases, so only the boolean flag decides whether the version 1 fallback is taken.
     */
    private static void device(boolean spaceSystem3) throws Exception {
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        ShadowSystemProperties.override("ro.vivo.feature.vivo.software.spacesystem", spaceSystem3 ? "true" : "false");
        ShadowSystemProperties.override("ro.vivo.feature.vivo.software.spacesystem.version", "3");
        resetDevice();
    }

    /**
     * Requests border highlight version 2 with shape type 2, a 24 px corner radius and a 6 px
     * width. Measuring and laying out happen after showEffects, so the effect is already attached
     * to the foreground when the view gets its 240 by 96 size.
     */
    private static Bitmap highlight(View view) {
        ViewEffect.builder(view)
                .setBorderHlVersion(2)
                .addBorderHL()
                .setBorderHLShapeType(2, false, false)
                .setBorderHLRectRadius(24f)
                .setBorderHLWidth(6, 0)
                .showEffects();
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        return HardwareBitmaps.draw(W, H, view::draw);
    }

    /**
     * Counts every pixel whose alpha is above zero, so even a faint highlight counts. A fully
     * transparent bitmap gives 0.
     */
    private static int litPixels(Bitmap bitmap) {
        int lit = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    lit++;
                }
            }
        }
        return lit;
    }

    @Test
    public void versionTwoDrawsTrailInnerStroke() throws Exception {
        device(true);
        View view = new View(RuntimeEnvironment.getApplication());
        Bitmap bitmap = highlight(view);
        TrailInnerStrokeEffect effect = (TrailInnerStrokeEffect) ((EffectDrawable) view.getForeground()).getEffect();
        assertTrue("highlight drawn", litPixels(bitmap) > 0);
        // The centre (120, 48) is 48 px from the nearest edge, well past the 6 px stroke, so it
        // must be fully transparent (pixel value 0).
        assertEquals("inside stays clear", 0, bitmap.getPixel(W / 2, H / 2));
        // The light starts at the top-left corner and fades out along the top edge.
        assertTrue("top border lit", Color.alpha(bitmap.getPixel(W / 2, 0)) > 0);
        // x = 210 on the top row is 30 px from the right edge, beyond the point where the fading
        // light must have reached zero alpha.
        assertEquals("the light ends before the top-right corner", 0, Color.alpha(bitmap.getPixel(W - 30, 0)));

        // After a 90 degree rotation and an invalidate, the new frame only has to differ from the
        // first bitmap. No fixed pixel positions are checked.
        effect.setRotateAngle(90f);
        effect.invalidate();
        assertFalse("the light turns with the stroke", HardwareBitmaps.draw(W, H, view::draw).sameAs(bitmap));
    }

    @Test
    public void withoutSpaceSystemFallsBackToVersionOne() throws Exception {
        device(false);
        View view = new View(RuntimeEnvironment.getApplication());
        Bitmap bitmap = highlight(view);
        assertTrue(((EffectDrawable) view.getForeground()).getEffect() instanceof BorderHighLightEffect);
        assertTrue("highlight drawn", litPixels(bitmap) > 0);
        assertEquals("inside stays clear", 0, bitmap.getPixel(W / 2, H / 2));
    }
}
