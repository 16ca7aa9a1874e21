/*
 * Attaches a TextTransitionEffect as the view's foreground, fills its source bitmap red and its
 * destination bitmap blue, and samples the view's centre before and after the animation. prepare
 * is called between filling the source and getting the destination. The first draw must still show
 * red even though the destination has already been filled blue.
 */
package com.vivo.systemlighteffect.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The text transition shows the source text, then moves to the destination and reports its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTransitionEffectTest {

    @Test
    public void movesFromSourceToDestinationAndReportsEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 40, 20);
        TextTransitionEffect effect = EffectUtils.addEffect(view,
                new TextTransitionEffect(view.getContext()), EffectUtils.FOREGROUND);
        effect.getSrcBitmap(40, 20).eraseColor(Color.RED);
        effect.prepare();
        effect.getDstBitmap(40, 20).eraseColor(Color.BLUE);
        assertEquals(Color.RED, HardwareBitmaps.draw(40, 20, view::draw).getPixel(20, 10));

        // A one-element array lets the lambda set the flag. The looper is advanced 500 ms, past
        // the 300 ms duration, so the animation can finish and its end callback can run.
        boolean[] ended = new boolean[1];
        effect.startAnimation(300, () -> ended[0] = true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ended[0]);
        assertEquals(Color.BLUE, HardwareBitmaps.draw(40, 20, view::draw).getPixel(20, 10));
    }
}
