/*
 * Builds four 200 by 200 views and hands them to DropIntentEffectControl. The same circle path is
 * given to both the arc light and the diffusion light, and the main looper is allowed to run. The
 * test then checks which effect drawables were installed and draws every view. The ROM version
 * property is overridden and the DeviceUtils static is cleared before the control is built.
 */
package com.vivo.systemlighteffect.sdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.panellight.CircleSurfaceLightEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The drop-intent layers: the arc and lens views get their border light and the diffusion view
 * its circle surface light, all drawing with their shaders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropIntentEffectControlTest {

    /**
     * An unlaid view has zero size. At 200 by 200, the circle used below (radius 80, centred at
     * 100, 100) fits inside with 20 px to spare.
     */
    private static View view() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        return view;
    }

    @Test
    public void layersGetTheirEffectsAndDraw() throws Exception {
        // Overrides the ROM version and then nulls the static sDeviceUtils field, so no
        // DeviceUtils instance left in that field by an earlier test is kept.
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        Field f = DeviceUtils.class.getDeclaredField("sDeviceUtils");
        f.setAccessible(true);
        f.set(null, null);
        View arc = view();
        View bottomLens = view();
        View topLens = view();
        View diffusion = view();
        DropIntentEffectControl control = new DropIntentEffectControl();
        control.addIntentLayerViewEffects(arc, bottomLens, topLens);
        control.addDiffusionLightViewEffect(diffusion);
        Path path = new Path();
        path.addCircle(100, 100, 80, Path.Direction.CW);
        control.setDiffusionLightPath(path);
        control.setArcLightPath(path);
        // Advances the main looper by 200 ms, so work the control posted there runs before the
        // checks.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertTrue(arc.getForeground() instanceof EffectDrawable);
        assertTrue(((EffectDrawable) diffusion.getBackground()).getEffect() instanceof CircleSurfaceLightEffect);
        // Also draws the two lens views, which are not checked above, so the drawing code of each
        // of the four views runs at least once.
        for (View v : new View[]{arc, bottomLens, topLens, diffusion}) {
            HardwareBitmaps.draw(200, 200, v::draw);
        }
    }
}
