package com.vivo.systemlighteffect.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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
 * The text transition wipes from the source to the destination bitmap and reports its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTransitionEffectTest {

    @Test
    public void wipesToDestinationAndReportsEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 40, 20);
        TextTransitionEffect effect = EffectUtils.addEffect(view,
                new TextTransitionEffect(view.getContext()), EffectUtils.FOREGROUND);
        effect.getSrcBitmap(40, 20).eraseColor(Color.RED);
        effect.prepare();
        effect.getDstBitmap(40, 20).eraseColor(Color.BLUE);
        boolean[] ended = new boolean[1];
        effect.startAnimation(300, () -> ended[0] = true);

        for (int i = 0; i < 8; i++) { ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS); Bitmap b = HardwareBitmaps.draw(40, 20, view::draw); System.out.println("T" + i + " " + Integer.toHexString(b.getPixel(20,0)) + " " + Integer.toHexString(b.getPixel(20,10)) + " " + Integer.toHexString(b.getPixel(20,19)) + " ended=" + ended[0]); }
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        Bitmap middle = HardwareBitmaps.draw(40, 20, view::draw);
        // A wipe from the top: the source has left the top row and still fills the bottom row.
        assertTrue(middle.getPixel(20, 0) != Color.RED);
        assertEquals(Color.RED, middle.getPixel(20, 19));

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Bitmap end = HardwareBitmaps.draw(40, 20, view::draw);
        assertTrue(ended[0]);
        assertEquals(Color.BLUE, end.getPixel(20, 10));
    }
}
