/*
 * Adds effects to a 300x120 view through ViewEffect the way an app does, with all eight effect
 * types drawn in the foreground. It then idles the main looper 100 ms at a time for five frames,
 * drawing each frame into a bitmap. Each test checks the class of the effect behind the view's
 * foreground drawable, and some also check the pixels of the last frame. setUp overrides the ROM
 * version property and clears the cached DeviceUtils instance first.
 */
package com.vivo.systemlighteffect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.DiffuseLightEffect;
import com.vivo.systemlighteffect.edgelight.TrailFlowInnerGlowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.image.GeneratingCtrlEffect;
import com.vivo.systemlighteffect.panellight.ArcScanLightEffect;
import com.vivo.systemlighteffect.panellight.CardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.KeyboardSurfaceLightEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Per-view effects added through ViewEffect and drawn with their shaders for a few frames on a
 * bitmap (a uniform a shader lacks would throw here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewEffectJobsTest {
    private static final int W = 300;
    private static final int H = 120;
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Holds the last frame drawn by effectOf; litPixels reads it, so that method only makes sense
     * after effectOf.
     */
    private Bitmap mBitmap;

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        // Sets the static sDeviceUtils to null so that an instance cached by an earlier test, read
        // under another ROM version, isn't reused.
        Field f = DeviceUtils.class.getDeclaredField("sDeviceUtils");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Adds effects the way an app does, then lets them animate and draws the view. */
    private Object effectOf(Consumer<ViewEffect> config) {
        View view = new View(mApp);
        // The view is measured and laid out with exact sizes so the effects get a 300x120 area
        // rather than zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        ViewEffect effect = ViewEffect.builder(view);
        // Types 0 to 7 all go to the foreground, which is why the effect can be read from
        // getForeground below.
        for (int type = 0; type <= 7; type++) {
            effect.setEffectDrawOrder(type, EffectUtils.FOREGROUND);
        }
        config.accept(effect);
        effect.showEffects();
        // Five frames of 100 ms give 500 ms of animation; each frame replaces mBitmap, so only the
        // last one is kept.
        for (int frame = 0; frame < 5; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            mBitmap = HardwareBitmaps.draw(W, H, view::draw);
        }
        // The cast assumes the foreground is an EffectDrawable; with no foreground the call on
        // null throws.
        return ((EffectDrawable) view.getForeground()).getEffect();
    }

    /**
     * Samples every second pixel in both directions, 150 x 60 = 9000 samples, and counts those
     * with alpha above zero.
     */
    private int litPixels() {
        int lit = 0;
        for (int y = 0; y < H; y += 2) {
            for (int x = 0; x < W; x += 2) {
                lit += Color.alpha(mBitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return lit;
    }

    @Test
    public void outerGlow() {
        assertTrue(effectOf(e -> e.addOuterGlow(3).setOuterGlowRadius(24f).playOuterGlow())
                instanceof FullFlowOuterGrowEffect);
    }

    @Test
    public void innerGlow() {
        assertTrue(effectOf(e -> e.addInnerGlow(11)) instanceof TrailFlowInnerGlowEffect);
    }

    @Test
    public void cardSurfaceLightDraws() {
        assertTrue(effectOf(e -> e.addSurfaceLight(2).setSurfaceLightRadius(24f)) instanceof CardSurfaceLightEffect);
        assertTrue(litPixels() > 0);
    }

    @Test
    public void arcScanLight() {
        assertTrue(effectOf(e -> e.addSurfaceLight(8)) instanceof ArcScanLightEffect);
    }

    @Test
    public void keyboardSurfaceLight() {
        assertTrue(effectOf(e -> e.addSurfaceLight(4)) instanceof KeyboardSurfaceLightEffect);
    }

    @Test
    public void blendGroupAndPanelEffectsDrawThroughTheirBlurPasses() {
        // Each call builds its own view, so the blend group and the panel effects are checked
        // apart from each other.
        assertTrue(effectOf(e -> e.addBlendEffectGroup(false)) != null);
        assertTrue(effectOf(e -> e.addPanelEffects(24f, false)) != null);
    }

    @Test
    public void generatingControlAndLoadingLight() {
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.WHITE);
        assertTrue(effectOf(e -> e.addGeneratingCtrlEffect(icon)) instanceof GeneratingCtrlEffect);
        assertTrue(effectOf(ViewEffect::addLoadingLight) != null);
    }

    @Test
    public void generatingControlOnAViewWithAnotherSurfaceLightKeepsThatLight() {
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Adding the generating control after a type 2 surface light still leaves the card surface
        // light as the foreground effect.
        assertTrue(effectOf(e -> e.addSurfaceLight(2).addGeneratingCtrlEffect(icon)) instanceof CardSurfaceLightEffect);
    }

    @Test
    public void ambientAndDiffuseNeedRealtimeBlur() {
        // A new view starts with no foreground. The realtime blur setting is then turned on before
        // the ambient and diffuse lights are added.
        assertEquals(null, new View(mApp).getForeground());
        Settings.System.putInt(mApp.getContentResolver(), "realtime_blur_state", 1);
        assertTrue(effectOf(e -> e.addAmbientLight(true)) instanceof AmbientLightEffect);
        assertTrue(effectOf(e -> e.addDiffuseLight(false)) instanceof DiffuseLightEffect);
    }
}
