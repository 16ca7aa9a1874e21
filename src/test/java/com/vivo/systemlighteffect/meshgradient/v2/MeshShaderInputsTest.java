/*
 * Runs under native graphics mode so the AGSL shaders execute. Each test sizes its view or render
 * exactly and draws it off-screen through HardwareBitmaps, either twice with one input changed or
 * before and after an animation. It then compares pixels at coordinates chosen inside the known
 * size. Animations are advanced by idling the main looper between the two draws.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.torviria.widget.button.fab.AbsFabButtonHelper;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterConfig;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterShader;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.ambientlight.DiffuseLightEffect;
import com.vivo.systemlighteffect.globallight.GlobalLightCanvasEffect;
import com.vivo.systemlighteffect.smear.CircleSearchTransitionView;
import com.vivo.systemlighteffect.smear.OutlinePathLightFlowRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The res/raw AGSL shaders outside the shader package draw from the inputs their effects set: each
 * effect is drawn twice with one input changed, through HardwareRenderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeshShaderInputsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs followed by layout at the origin give the view its exact size before it is
     * drawn. The same view is returned so the call can be chained.
     */
    private View view(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * The sum of red, green and blue ranges from 0 to 765; alpha is ignored.
     */
    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    private Bitmap globalLight(float amplitude) {
        View view = view(new View(mApp), 200, 300);
        // The source is all black, so any brightness in the output comes from the effect, not the
        // source image.
        Bitmap source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        // addEffect returns the effect, so the amplitude is set in the same chain.
        EffectUtils.addEffect(view, new GlobalLightCanvasEffect(mApp, source, 200, 300), EffectUtils.FOREGROUND)
                .setAmplitude(amplitude);
        return HardwareBitmaps.draw(200, 300, view::draw);
    }

    @Test
    public void globalLightGlowReachesFurtherWithTheAmplitude() {
        // The pixel at (100, 40) sits on the horizontal centre near the top, where the glow is
        // compared.
        assertTrue(brightness(globalLight(1f).getPixel(100, 40)) > brightness(globalLight(0f).getPixel(100, 40)));
    }

    private Bitmap smallIsland(int middleColor) {
        View view = view(new View(mApp), 300, 100);
        DiffuseLightEffect effect = EffectUtils.addEffect(view, new DiffuseLightEffect(mApp), EffectUtils.FOREGROUND);
        // The bounds match the 300×100 view, centred at (150, 50), so the island covers the whole
        // view.
        Bundle bounds = new Bundle();
        bounds.putFloat("width", 300);
        bounds.putFloat("height", 100);
        bounds.putFloat("centerX", 150);
        bounds.putFloat("centerY", 50);
        // Only the third colour argument varies between the two islands; the other colours stay
        // white.
        effect.addSmallDiffuseEffect(1, Color.WHITE, middleColor, Color.WHITE, Color.WHITE, Color.WHITE, 40, bounds);
        effect.showDiffuseAmbientEffect(1);
        // Half a second on the main looper lets the show animation run before the frame is
        // captured.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return HardwareBitmaps.draw(300, 100, view::draw);
    }

    @Test
    public void diffuseIslandShowsItsMiddleColour() {
        // Written before either island is drawn, so both draws see the same setting.
        Settings.System.putInt(mApp.getContentResolver(), "realtime_blur_state", 1);
        // 0.36 across is the gradient's middle stop; low down the island is clear of the dark oval.
        int red = smallIsland(Color.RED).getPixel(108, 80);
        int blue = smallIsland(Color.BLUE).getPixel(108, 80);
        assertTrue(Color.red(red) > Color.blue(red));
        assertTrue(Color.blue(blue) > Color.red(blue));
    }

    @Test
    public void circleSearchFrameShrinksOntoTheResultRect() {
        // The cast is needed because view() returns a plain View.
        CircleSearchTransitionView view = (CircleSearchTransitionView) view(new CircleSearchTransitionView(mApp), 400, 500);
        // The result rect is 100×100 and centred at (200, 250).
        view.setCircleResultRect(new RectF(150, 200, 250, 300));
        Bitmap start = HardwareBitmaps.draw(400, 500, view::draw);
        view.startAnimation();
        // 1100 ms of looper time lets the transition run to its end before the second draw.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Bitmap end = HardwareBitmaps.draw(400, 500, view::draw);
        // The frame starts on the rect grown by 100 on each side and ends on the rect itself.
        assertTrue(Color.alpha(start.getPixel(55, 250)) > 0);
        assertEquals(0, Color.alpha(end.getPixel(55, 250)));
        assertTrue(Color.alpha(end.getPixel(155, 250)) > 0);
    }

    @Test
    public void outlineLightFlowTakesTheColoursOfItsMode() {
        // The render is given its own 300×300 size to match the bitmap it draws into.
        OutlinePathLightFlowRender render = new OutlinePathLightFlowRender(mApp);
        render.setViewSize(300, 300);
        Path circle = new Path();
        circle.addCircle(150, 150, 100, Path.Direction.CW);
        render.setOriginPath(circle);
        render.setPath(circle);
        // Only the second flag differs between the two draws.
        render.setEffectEnv(false, true, 0);
        Bitmap hdr = HardwareBitmaps.draw(300, 300, render::draw);
        render.setEffectEnv(false, false, 0);
        Bitmap plain = HardwareBitmaps.draw(300, 300, render::draw);
        // (50, 150) and (250, 150) are the circle's left and right points, at radius 100 around
        // (150, 150).
        assertNotEquals("colours run along the path", hdr.getPixel(50, 150), hdr.getPixel(250, 150));
        // sameAs compares size, config and every pixel, so any colour change fails the check.
        assertFalse(hdr.sameAs(plain));
    }

    @Test
    public void fabFillRoundsItsCornersByTheRadius() {
        new AbsFabButtonHelper(mApp);
        BlurMultiFilterShader shader = new BlurMultiFilterShader(mApp);
        // Filter parameters come from the shared static config instance.
        shader.setFilterParams(BlurMultiFilterConfig.getStaticInstance().filterParams);
        Paint paint = new Paint();
        // The paint keeps this shader, so the two draws below differ only in the radius parameters
        // set between them.
        paint.setShader(shader.getShader());
        // A radius of 0 on a 56×56 size leaves square corners.
        shader.setRadiusParams(0f, 56f, 56f);
        Bitmap square = HardwareBitmaps.draw(56, 56, canvas -> canvas.drawRect(0, 0, 56, 56, paint));
        // A radius of 28, half of 56, rounds the fill into a circle.
        shader.setRadiusParams(28f, 56f, 56f);
        Bitmap round = HardwareBitmaps.draw(56, 56, canvas -> canvas.drawRect(0, 0, 56, 56, paint));
        assertTrue("filled with the FAB's blue", Color.blue(round.getPixel(28, 28)) > Color.red(round.getPixel(28, 28)));
        // The point (2, 2) is about 36.8 px from the centre (28, 28), which is past the 28 px
        // radius. It is filled in the square and transparent in the round fill.
        assertTrue(Color.alpha(square.getPixel(2, 2)) > 0);
        assertEquals(0, Color.alpha(round.getPixel(2, 2)));
    }
}
