/*
 * Draws three translucent ellipses, each a blurred stroke coloured by its own sweep gradient, and
 * animates them toward a thinner, sharper rectangular outline. Each node's geometry is set only
 * once its size listener fires. The listeners store the half-sizes in mRx and mRy, shared state
 * that every morph callback reads to scale the corner radii. Two of the nodes also carry a
 * rotation animation that takes their tilt from ±30 degrees to zero.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

public class ImageLoadingEffect2 extends BaseCanvasEffect {

    private static final String BITMAP_SHADER_SRC = "uniform half2 uNodeSize;\n" +
            "uniform half2 uTexSize;\n" +
            "uniform shader uTex;\n" +
            "half4 main(float2 fragCoord) {\n" +
            "   return uTex.eval(fragCoord / uNodeSize * uTexSize).bgra;\n" +
            "}";

    /**
     * Shared half-sizes of every node. Each size listener stores them and each morph animation
     * scales them down; all listeners derive the same numbers from w and h.
     */
    private float mRx = 0;
    private float mRy = 0;

    public ImageLoadingEffect2(Context context) {
        super(context);

        int[] colors1 = new int[]{
                Color.parseColor("#40ff0000"),
                Color.parseColor("#4000ff00"),
                Color.parseColor("#400000ff"),
                Color.parseColor("#40ff0000")
        };
        CanvasRender.RoundRectNode node1 = addEggNode(colors1, 50.0f, 30.0f);
        // Linear morph over progress p. The radii are scaled by 1 - p, so at p=1 the corners are
        // square. The blur radius is (1.1 - p) * 30, from 33 down to 3. The stroke is 50 * (1 -
        // p/2), from 50 down to 25. BlurMaskFilter cannot be changed in place, so a new one is set
        // each call.
        addAnimation(new Animation(2000, 2000, progress -> {
            float progress2 = 1.0f - progress;
            node1.setRound(mRx * progress2, mRy * progress2);
            BlurMaskFilter filter = new BlurMaskFilter((1.1f - progress) * 30.0f, BlurMaskFilter.Blur.NORMAL);
            node1.getPaint().setMaskFilter(filter);
            node1.getPaint().setStrokeWidth(50.0f * (1.0f - progress*0.5f));
        }));

        int[] colors2 = new int[]{
                Color.parseColor("#804B0082"),
                Color.parseColor("#80ff0000"),
                Color.parseColor("#80ffa500"),
                Color.parseColor("#804B0082")
        };
        CanvasRender.RoundRectNode node2 = addEggNode(colors2, 50.0f, 30.0f);
        // Starting tilt of -30 degrees. The rotation animation adds 30 * progress, reaching 0 at
        // progress 1.
        node2.setRotationZ(-30.0f);
        addAnimation(new Animation(0, 2000, progress -> node2.setRotationZ(-30.0f + 30.0f * progress)));
        // Same morph as node1, using the shared mRx and mRy.
        addAnimation(new Animation(2000, 2000, progress -> {
            float progress2 = 1.0f - progress;
            node2.setRound(mRx * progress2, mRy * progress2);
            BlurMaskFilter filter = new BlurMaskFilter((1.1f - progress) * 30.0f, BlurMaskFilter.Blur.NORMAL);
            node2.getPaint().setMaskFilter(filter);
            node2.getPaint().setStrokeWidth(50.0f * (1.0f - progress*0.5f));
        }));

        int[] colors3 = new int[]{
                Color.parseColor("#804Bff82"),
                Color.parseColor("#80ff0012"),
                Color.parseColor("#80ffa8a1"),
                Color.parseColor("#804Bff82")
        };
        CanvasRender.RoundRectNode node3 = addEggNode(colors3, 50.0f, 30.0f);
        // Starts at +30 degrees and subtracts 30 * progress back to 0.
        node3.setRotationZ(30.0f);
        addAnimation(new Animation(0, 2000, progress -> node3.setRotationZ(30.0f - 30.0f * progress)));
        addAnimation(new Animation(2000, 2000, progress -> {
            float progress2 = 1.0f - progress;
            node3.setRound(mRx * progress2, mRy * progress2);
            BlurMaskFilter filter = new BlurMaskFilter((1.1f - progress) * 30.0f, BlurMaskFilter.Blur.NORMAL);
            node3.getPaint().setMaskFilter(filter);
            node3.getPaint().setStrokeWidth(50.0f * (1.0f - progress*0.5f));
        }));
    }

    /**
     * Builds and adds a stroked, blurred round-rect node. Position, size, radii and gradient come
     * only from the size listener, which replaces the paint's shader on each change.
     */
    private CanvasRender.RoundRectNode addEggNode(int[] colors, float strokeWidth, float blurRadius) {
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        CanvasRender.RoundRectNode node = new CanvasRender.RoundRectNode(paint);
        node.setOnSizeChangedListener((w, h, ow, oh) -> {
            // Leaves a 200 margin left and right and 140 top and bottom. A 1080 by 2400 surface
            // gives radii 340 and 1060, and a 680 by 2120 node placed at (200, 140).
            mRx = w / 2.0f - 200.0f;
            mRy = h / 2.0f - 140.0f;
            // Centred at the same point as the node's position. The last stop repeats the first
            // colour so the sweep meets itself.
            SweepGradient gradient = new SweepGradient(w / 2.0f - mRx, h / 2.0f - mRy,
                    colors,
                    new float[] {0.0f, 0.33f, 0.66f, 1.0f});
            paint.setShader(gradient);
            node.setPosition(w / 2.0f - mRx, h / 2.0f - mRy);
            node.setSize(mRx * 2.0f, mRy * 2.0f);
            node.setRound(mRx, mRy);
        });
        addNode(node);
        return node;
    }

}
