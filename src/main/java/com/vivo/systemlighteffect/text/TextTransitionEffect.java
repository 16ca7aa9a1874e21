/*
 * Transitions from a source bitmap to a destination bitmap, with the destination sweeping in from
 * the top under a runtime shader. The size-keyed getters supply the bitmaps and prepare resets
 * progress and clears the destination. startAnimation wraps both bitmaps in shaders and runs an
 * animation whose callback writes progress into mAnimationValue. The inner node reads that shared
 * value on each draw: 0 or less blits the source, 1 or more blits the destination, and values in
 * between run the shader over the whole canvas.
 */
package com.vivo.systemlighteffect.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

public class TextTransitionEffect extends BaseCanvasEffect {
    private static final String TAG = "TextTransitionEffect";
    private final TransitionNode mRectNode;
    private float mAnimationValue = 0.f;
    private Bitmap mSrcBitmap;
    private Bitmap mDstBitmap;
    private BitmapShader mSrcBitmapShader;
    private BitmapShader mDstBitmapShader;
    private RuntimeShader mRuntimeShader;
    /**
     * The shader normalises each fragment to uv in 0..1 and pulls uv.y up by
     * sin(progress*PI)*0.1*(uv.y+0.1), a bend that peaks at mid-progress and is zero at both ends.
     * Source weight rises from 0 to 1 as uv.y goes from progress-0.2 to progress. Destination
     * weight falls from 1 to 0 between progress-0.5 and progress-0.3, so a band between them shows
     * neither. uv is scaled by each bitmap's size, so bitmaps of any size stretch over the canvas.
     */
    private static final String SHADER_SRC =
            "uniform shader uInputSrc;\n" +
                    "uniform shader uInputDst;\n" +
                    "uniform vec2 uBitmapSizeSrc;\n" +
                    "uniform vec2 uBitmapSizeDst;\n" +
                    "uniform float uAnimaValue;\n" +
                    "uniform vec2 uResolution;\n" +
                    "\n" +
                    "const float PI = 3.1415926535897932384626433832795;\n" +
                    "\n" +
                    "vec4 textureSrc(float2 uv) {\n" +
                    "    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n" +
                    "}\n" +
                    "\n" +
                    "vec4 textureDst(float2 uv) {\n" +
                    "    return uInputDst.eval(uv*uBitmapSizeDst.xy).rgba;\n" +
                    "}\n" +
                    "\n" +
                    "half4 main(in float2 fragCoord) {\n" +
                    "    vec2 uv = fragCoord.xy / uResolution.xy;\n" +
                    "    uv.y -= sin(uAnimaValue*PI) * 0.1 * (uv.y + 0.1);\n" +
                    "    float a1 = 1. - smoothstep(uAnimaValue - 0.2, uAnimaValue, uv.y);\n" +
                    "    float a2 = 1. - smoothstep(uAnimaValue - 0.5, uAnimaValue - 0.3, uv.y);\n" +
                    "    // return textureSrc(uv) * (1.0 - uAnimaValue)  + textureDst(uv) * uAnimaValue;\n" +
                    "    return textureSrc(uv) * (1.0 - a1)  + textureDst(uv) * a2;\n" +
                    "}";

    public TextTransitionEffect(Context context) {
        super(context);
        Paint paint = new Paint();
        RuntimeShader runtimeShader = new RuntimeShader(SHADER_SRC);
        paint.setShader(runtimeShader);
        mRectNode = new TransitionNode(paint);
        addNode(mRectNode);
    }

    public void prepare() {
        // With progress reset, the next draw shows the source bitmap; the destination is cleared
        // to transparent so nothing from an earlier transition stays in it.
        mAnimationValue = 0.f;
        if (mDstBitmap != null) {
            mDstBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    private AnimationListener mAnimationListener;

    /**
     * Both bitmaps must already exist, so getSrcBitmap and getDstBitmap have to be called first;
     * the shaders wrap whichever bitmaps are current at this moment.
     */
    public void startAnimation(int duration, AnimationListener listener) {
        mAnimationListener = listener;
        // CLAMP repeats edge pixels when the shader's bend pushes uv.y below 0 (the top row
        // reaches -0.01 at mid-progress), and linear filtering smooths the scaled sampling.
        mSrcBitmapShader = new BitmapShader(mSrcBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mSrcBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);
        mDstBitmapShader = new BitmapShader(mDstBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mDstBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);

        mRuntimeShader = new RuntimeShader(SHADER_SRC);

        mAnimationValue = 0.0f;
        this.stop();
        Animation animation = new Animation(0, duration,
                value -> {
                    this.mAnimationValue = value;
                    // At progress 1 or more the end is reported and playback stopped, but only
                    // when a listener is set; without one, nothing is stopped here.
                    if (value >= 1) {
                        if (mAnimationListener != null) {
                            mAnimationListener.onAnimationEnd();
                            this.stop();
                        }
                    }
                });
        this.addAnimation(animation);
        this.play();
    }

    public Bitmap getSrcBitmap(int width, int height) {
        // The bitmap is reused while the requested size matches and replaced otherwise: two calls
        // with 1080x200 return one instance, and a later 1080x300 call allocates a new one.
        if (mSrcBitmap == null || (mSrcBitmap.getWidth() != width || mSrcBitmap.getHeight() != height)) {
            mSrcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return mSrcBitmap;
    }

    public Bitmap getDstBitmap(int width, int height) {
        if (mDstBitmap == null || (mDstBitmap.getWidth() != width || mDstBitmap.getHeight() != height)) {
            mDstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return mDstBitmap;
    }

    class TransitionNode extends CanvasRender.RectNode {

        private final Paint paint = new Paint();
        private final Paint p = new Paint();

        public TransitionNode(Paint paint) {
            super(paint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            long du = System.currentTimeMillis();
            int drawSwitch = 0;
            // If the bitmap for this branch is null, nothing is drawn and drawSwitch stays 0.
            if (mAnimationValue <= 0) {
                paint.setColor(0x8000FF00);
                if (mSrcBitmap != null) {
                    canvas.drawBitmap(mSrcBitmap, 0, 0, null);
                    drawSwitch = 1;
                }
            } else if (mAnimationValue >= 1) {
                paint.setColor(0x800000ff);
                if (mDstBitmap != null) {
                    canvas.drawBitmap(mDstBitmap, 0, 0, null);
                    drawSwitch = 2;
                }
            } else {
                // Progress strictly between 0 and 1 comes only from the callback registered in
                // startAnimation, so the shaders built there already exist when this branch runs.
                mRuntimeShader.setInputShader("uInputSrc", mSrcBitmapShader);
                mRuntimeShader.setInputShader("uInputDst", mDstBitmapShader);

                mRuntimeShader.setFloatUniform("uAnimaValue", mAnimationValue);
                mRuntimeShader.setFloatUniform("uBitmapSizeSrc", mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
                mRuntimeShader.setFloatUniform("uBitmapSizeDst", mDstBitmap.getWidth(), mDstBitmap.getHeight());
                mRuntimeShader.setFloatUniform("uResolution", canvas.getWidth(), canvas.getHeight());

                float w = canvas.getWidth();
                float h = canvas.getHeight();
                p.setShader(mRuntimeShader);
                canvas.drawRect(0, 0, w, h, p);
                drawSwitch = 3;
            }

            // Logs the draw time in milliseconds and which branch ran: 1 source, 2 destination, 3
            // shader, 0 nothing.
            LogUtils.i(TAG, "onDraw: du=" + (System.currentTimeMillis() - du) + ", w=" + getWidth() + ", h=" + getHeight() +
                    ", drawSwitch=" + drawSwitch);
        }
    }

}
