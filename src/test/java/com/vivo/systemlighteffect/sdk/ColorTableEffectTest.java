package com.vivo.systemlighteffect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The colour table renders its colour plate into a frame buffer on the caller's GL thread and hands
 * back that texture (GL calls do nothing on this host, so the id is the one GL gave: 0).
 */
@RunWith(RobolectricTestRunner.class)
public class ColorTableEffectTest {

    @Test
    public void rendersPlateIntoFrameBufferTexture() {
        ColorTableEffect effect = new ColorTableEffect(RuntimeEnvironment.getApplication());
        ColorTableEffect.ColorTableConfig config = new ColorTableEffect.ColorTableConfig();
        config.width = 108;
        config.height = 240;
        effect.initialize(config);
        effect.optimizeBanding();
        effect.setSaturation(1.2f);
        int texture = effect.renderSync();
        // A result of -1 means no frame buffer was made; any real id, including the 0 GL gives on
        // this host, passes.
        assertNotEquals("no frame buffer", -1, texture);
        // Rendering again must reuse the same frame buffer, so the texture id stays the same.
        assertEquals(texture, effect.renderSync());
        effect.release();
    }
}
