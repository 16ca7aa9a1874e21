/*
 * Draws each shader over a square bitmap, either through a scaled canvas or a vertex mesh. One
 * input is changed at a time and pixels are compared before and after. Plate colours are checked
 * with a per-channel tolerance or with the widest channel range rather than exact values. The
 * circle test expects exact red because it fills with one colour.
 */
package com.vivo.systemlighteffect.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.systemlighteffect.HardwareBitmaps;
import com.vivo.systemlighteffect.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The effects' shaders draw from the uniforms their classes set: the colour plate from its balls,
 * plate and filter, the outer glow from its curve and alpha, the circle from its radius.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShaderInputsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Scales the canvas and shrinks the rect by the same factor, so the rect still covers every
     * pixel while the shader sees coordinates 1/scale times larger. With size 64 and scale 0.0625
     * it is evaluated over 0 to 1024.
     */
    private static Bitmap draw(Shader shader, int size, float scale) {
        Paint paint = new Paint();
        paint.setShader(shader);
        return HardwareBitmaps.draw(size, size, canvas -> {
            canvas.scale(scale, scale);
            canvas.drawRect(0, 0, size / scale, size / scale, paint);
        });
    }

    /** The widest range of one colour channel over the bitmap. */
    private static int spread(Bitmap bitmap) {
        // Samples every fourth pixel in each direction, which is 256 samples for the 64 px plate.
        // Alpha is ignored.
        int[] min = {255, 255, 255};
        int[] max = {0, 0, 0};
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                int c = bitmap.getPixel(x, y);
                int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], rgb[i]);
                    max[i] = Math.max(max[i], rgb[i]);
                }
            }
        }
        return Math.max(max[0] - min[0], Math.max(max[1] - min[1], max[2] - min[2]));
    }

    /**
     * Allows a difference of up to 3 in each of red, green and blue, and ignores alpha.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) <= 3 && Math.abs(Color.green(a) - Color.green(b)) <= 3
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 3;
    }

    @Test
    public void colorPlateDrawsItsBallsWherePlacedInThePlatesColors() {
        BaseColorPlateShader shader = new BaseColorPlateShader(mContext, 101, 1f);
        shader.update();
        // 64 px show 1024 plate px: the balls near the screen's top left and the plate beyond.
        Bitmap plate = draw(shader, 64, 0.0625f);
        assertTrue("balls shade the plate", spread(plate) > 20);

        // Moving 512 plate px right is 32 bitmap px at scale 1/16, so the ball seen at x = 40 in
        // the first frame should now appear at x = 8.
        shader.setGlobalPos(512f, 0f);
        Bitmap moved = draw(shader, 64, 0.0625f);
        assertTrue("the balls move with the view's place on the plate", near(plate.getPixel(40, 20), moved.getPixel(8, 20)));
        assertTrue(plate.getPixel(8, 20) != moved.getPixel(8, 20));

        // At saturation 0, red and blue must agree within 2, which shows the pixel has turned
        // grey.
        shader.setSaturation(0f);
        int grey = draw(shader, 64, 0.0625f).getPixel(8, 20);
        assertEquals(Color.red(grey), Color.blue(grey), 2);

        // Saturation is restored to 1 first, so that only the plate change, not the grey, makes
        // the pixel differ from the earlier moved frame.
        shader.setSaturation(1f);
        shader.changeColorPlate(201, false);
        shader.update();
        assertTrue("another plate, other colours", draw(shader, 64, 0.0625f).getPixel(8, 20) != moved.getPixel(8, 20));
    }

    @Test
    public void outerGlowFollowsItsCurveAndAlphaAcrossTheBand() {
        Path outline = new Path();
        outline.addRoundRect(30, 30, 90, 70, 12, 12, Path.Direction.CW);
        ArrayList<Float> points = new ArrayList<>();
        PathUtils.getPathPoints(outline, points);
        CanvasMesh mesh = new CanvasMesh();
        // As FullFlowOuterGrowEffect builds it: 2 px inside the outline, a 20 px band outside.
        mesh.createHVNormalMesh(points.toArray(new Float[0]), 2f, 20f, true, false);
        FullFlowShader shader = new FullFlowShader(mContext);
        Paint paint = new Paint();
        paint.setShader(shader);
        Canvas.VertexMode triangles = Canvas.VertexMode.TRIANGLES;
        float[] vertices = mesh.getVertices();
        short[] indices = mesh.getIndices();
        // (60, 20) is halfway across the band above the top edge.
        int[] alpha = new int[3];
        // The first run uses the first curve at full alpha and the second run uses the second
        // curve at full alpha. The third run repeats the second curve at half alpha, so the only
        // difference from the second run is the alpha uniform.
        float[][] curves = {{0.9f, 0f, 1f, 0.1f}, {0f, 0.9f, 0.1f, 1f}, {0f, 0.9f, 0.1f, 1f}};
        float[] alphas = {1f, 1f, 0.5f};
        for (int i = 0; i < 3; i++) {
            shader.setWaveGradientCurve(curves[i]);
            shader.setAlpha(alphas[i]);
            // The mesh is drawn as triangles with its texture coordinates and no per-vertex
            // colours, and only the alpha at (60, 20) is kept from each draw.
            alpha[i] = Color.alpha(HardwareBitmaps.draw(120, 100, canvas -> canvas.drawVertices(triangles,
                    vertices.length, vertices, 0, mesh.getTexCoords(), 0, null, 0, indices, 0, indices.length,
                    paint)).getPixel(60, 20));
        }
        assertTrue("an ease-in curve is dim halfway, an ease-out one bright", alpha[0] < 80 && alpha[1] > 200);
        // Halving the alpha uniform should halve the drawn alpha within 3. For example, if
        // alpha[1] were 240, alpha[2] must lie between 117 and 123.
        assertEquals(alpha[1] / 2f, alpha[2], 3f);
    }

    @Test
    public void circleFillsTheGivenRadius() {
        CircleGradientV2Shader shader = new CircleGradientV2Shader(mContext);
        // The radius is a fraction of the 100 px resolution, so 0.25 gives 25 px and 0.45 gives 45
        // px around the centre (50, 50). The test point (85, 50) falls between the two.
        shader.setResolution(100, 100);
        shader.setFillColor(1f, 0f, 0f, 1f);
        shader.setRadius(0.25f);
        Bitmap small = draw(shader, 100, 1f);
        shader.setRadius(0.45f);
        Bitmap large = draw(shader, 100, 1f);
        assertEquals(Color.RED, small.getPixel(50, 50));
        assertEquals("35 px out is outside radius 25", 0, Color.alpha(small.getPixel(85, 50)));
        assertEquals("and inside radius 45", Color.RED, large.getPixel(85, 50));
    }
}
