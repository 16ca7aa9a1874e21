/*
 * Draws an outline light effect for a path: a blurred colour stroke along a copy of the path
 * shifted sideways, plus a blurred white stroke along the original path. The colour stroke is
 * painted by a runtime shader that gets a five-colour palette and a progress texture.
 * OutlinePathRender builds that texture from the shifted path. A looping animation writes its
 * value into the shader's progress uniform and to an optional listener. Calls are expected in the
 * order setViewSize, setPath and setOriginPath, then draw; startRotate and stopRotate run and halt
 * the animation.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.canvasrender.BlurOffscreenRenderer;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.smear.params.OutlinePathLightFlowParams;
import com.vivo.systemlighteffect.smear.params.OutlinePathLightFlowWithoutHdrParams;
import com.vivo.systemlighteffect.smear.params.SmearParamsConstants;
import com.vivo.systemlighteffect.utils.PathUtils;

public class OutlinePathLightFlowRender {
    private static final String TAG = "OutlinePathLightFlowRender";

    /**
     * Scale applied to the canvas around the blurred offscreen pass and reversed inside it.
     */
    private final float mBlurScale = 2.0f;

    /**
     * Palette for the shader's uColor uniforms; setEffectEnv replaces it and draw sends it again
     * each frame.
     */
    private int mColorPathColor1 = OutlinePathLightFlowParams.ColorPathColor1;
    private int mColorPathColor2 = OutlinePathLightFlowParams.ColorPathColor2;
    private int mColorPathColor3 = OutlinePathLightFlowParams.ColorPathColor3;
    private int mColorPathColor4 = OutlinePathLightFlowParams.ColorPathColor4;
    private int mColorPathColor5 = OutlinePathLightFlowParams.ColorPathColor5;
    private float mColorPathWidth;
    private float mColorPathBlurWidth;
    private Paint mColorPaint;
    private Paint mWhitePaint;
    private RuntimeShader mShader;
    private final RectF mColorPathBounds = new RectF();

    private BlurOffscreenRenderer mBlurColorRenderer;
    private int mWidth;
    private int mHeight;
    private Path mOffsetPath;
    private BitmapShader mPathMapShader = null;
    private AnimationManager mAnimationManager;
    private OnAnimatorUpdateListener mAnimatorUpdateListener;
    private OutlinePathRender mOutlinePathRender;
    private Context mContext;
    private Path mOriginPath;

    public OutlinePathLightFlowRender(Context context) {
        mContext = context;
        ViewHdrUtils.checkIsSupportHDR(context);
        mOutlinePathRender = new OutlinePathRender(context);

        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.WhitePathWidth));
        mWhitePaint.setAlpha((int) (255 * OutlinePathLightFlowParams.WhitePathAlpha));
        mWhitePaint.setMaskFilter(new BlurMaskFilter(ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.WhitePathBlurWidth), BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(mWhitePaint, true, OutlinePathLightFlowParams.WhiteHDRValue);

        mColorPathWidth = ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.ColorPathWidth);
        mColorPathBlurWidth = ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.ColorPathBlurWidth);
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.STROKE);
        mColorPaint.setStrokeWidth(mColorPathWidth);
        mColorPaint.setAlpha((int) (255 * OutlinePathLightFlowParams.ColorPathAlpha));
        ViewHdrUtils.setHdrInfo(mColorPaint, true, OutlinePathLightFlowParams.ColorFulHDRValue);
        // The gradient shader from a raw resource becomes the colour stroke's shader, so that
        // stroke takes its colours from it rather than from a flat paint colour.
        String shaderCode = FileUtils.readTextFileFromRawResource(context, R.raw.outline_gradient_effect);
        mShader = new RuntimeShader(shaderCode);
        mShader.setFloatUniform("uColor1", toFloat4(mColorPathColor1));
        mShader.setFloatUniform("uColor2", toFloat4(mColorPathColor2));
        mShader.setFloatUniform("uColor3", toFloat4(mColorPathColor3));
        mShader.setFloatUniform("uColor4", toFloat4(mColorPathColor4));
        mShader.setFloatUniform("uColor5", toFloat4(mColorPathColor5));
        // Same factor OutlinePathRender uses to size the path texture.
        mShader.setFloatUniform("pathMapScale", OutlinePathLightFlowParams.PathMapScale);
        mColorPaint.setShader(mShader);

        mBlurColorRenderer = new BlurOffscreenRenderer(context, null, mBlurScale);
        // The blur radius in pixels is capped at 99.
        setBlurWidth(mBlurColorRenderer, mColorPathBlurWidth);

        mOffsetPath = new Path();
        mAnimationManager = new AnimationManager();
        mAnimationManager.setFPS(SmearParamsConstants.FPS);
        // Each tick writes the animated value into the progress uniform and forwards it to the
        // listener if one is set; the end callback does nothing.
        Animation colorChangeAnimation = new Animation(
                0, OutlinePathLightFlowParams.ColorChangeTime, value -> {
                    mShader.setFloatUniform("progress", value);
                    if (mAnimatorUpdateListener != null) {
                        mAnimatorUpdateListener.update(value);
                    }
                }, () -> {
                }
        );
        colorChangeAnimation.setRepeat(
                1, Integer.MAX_VALUE
        );
        mAnimationManager.addAnimation(colorChangeAnimation);
    }

    /**
     * Only hdrEnable true with animWithHdr false picks the OutlinePathLightFlowParams palette; the
     * other two combinations use the without-HDR palette. The new colours reach the shader on the
     * next draw.
     */
    public void setEffectEnv(boolean animWithHdr, boolean hdrEnable, int highlightLevel) {
        if (hdrEnable) {
            if (animWithHdr) {
                mColorPathColor1 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor1;
                mColorPathColor2 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor2;
                mColorPathColor3 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor3;
                mColorPathColor4 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor4;
                mColorPathColor5 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor5;
            } else {
                mColorPathColor1 = OutlinePathLightFlowParams.ColorPathColor1;
                mColorPathColor2 = OutlinePathLightFlowParams.ColorPathColor2;
                mColorPathColor3 = OutlinePathLightFlowParams.ColorPathColor3;
                mColorPathColor4 = OutlinePathLightFlowParams.ColorPathColor4;
                mColorPathColor5 = OutlinePathLightFlowParams.ColorPathColor5;
            }
        } else {
            mColorPathColor1 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor1;
            mColorPathColor2 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor2;
            mColorPathColor3 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor3;
            mColorPathColor4 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor4;
            mColorPathColor5 = OutlinePathLightFlowWithoutHdrParams.ColorPathColor5;
        }
    }

    public void setOriginPath(Path path) {
        mOriginPath = path;
    }

    /**
     * Builds the shifted outline, rasterises it into the progress texture with a 2 px step and
     * wraps that bitmap in a clamped shader. setViewSize must run first so the texture has a size.
     */
    public void setPath(Path path) {
        createOffsetPath(path);
        Bitmap bitmap = mOutlinePathRender.generateTexture(mOffsetPath, 2);
        mPathMapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * These sizes also clamp the colour bounds in draw.
     */
    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        mOutlinePathRender.setSize(width, height);
        mBlurColorRenderer.setViewSize(width, height);
    }

    private void setBlurWidth(BlurOffscreenRenderer renderer, float blurWidth) {
        renderer.setBlurRadius(blurWidth > 99 ? 99 : blurWidth);
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until both setOriginPath and setPath have been called.
        if (mOriginPath == null || mPathMapShader == null || canvas == null) {
            return;
        }
        // Uniforms are sent again each frame so a palette chosen by setEffectEnv takes effect.
        mShader.setInputShader("pathMap", mPathMapShader);
        mShader.setFloatUniform("uColor1", toFloat4(mColorPathColor1));
        mShader.setFloatUniform("uColor2", toFloat4(mColorPathColor2));
        mShader.setFloatUniform("uColor3", toFloat4(mColorPathColor3));
        mShader.setFloatUniform("uColor4", toFloat4(mColorPathColor4));
        mShader.setFloatUniform("uColor5", toFloat4(mColorPathColor5));

        PathUtils.computeBounds(mOffsetPath, mColorPathBounds);
        // A negative inset grows the rect on each side by stroke width plus blur, e.g. 4 px and 10
        // px widen it by 14 px; the rect is then clamped to the view.
        mColorPathBounds.inset(-mColorPathWidth - mColorPathBlurWidth, -mColorPathWidth - mColorPathBlurWidth);
        if (mColorPathBounds.left <= 0) {
            mColorPathBounds.left = 0;
        }
        if (mColorPathBounds.top <= 0) {
            mColorPathBounds.top = 0;
        }
        if (mColorPathBounds.right >= mWidth) {
            mColorPathBounds.right = mWidth;
        }
        if (mColorPathBounds.bottom >= mHeight) {
            mColorPathBounds.bottom = mHeight;
        }
        // The outer scale by mBlurScale and the inner scale by 1/mBlurScale are reciprocal, and
        // save/restore confines the outer one to the colour pass so the white stroke is drawn
        // unscaled.
        canvas.save();
        canvas.scale(mBlurScale, mBlurScale);
        RenderNode colorRenderNode = mBlurColorRenderer.renderOffscreenByRectF(mColorPathBounds, (blurLightCanvas, paint) -> {
            blurLightCanvas.scale(1/mBlurScale, 1/mBlurScale);
            blurLightCanvas.drawPath(mOffsetPath, mColorPaint);
        });
        canvas.drawRenderNode(colorRenderNode);
        canvas.restore();

        // The white stroke follows the original path, not the shifted one, and is drawn last so it
        // lies above the blurred colour.
        canvas.drawPath(mOriginPath, mWhitePaint);
    }

    /**
     * Rebuilds mOffsetPath as a polyline kept at a constant perpendicular distance from the path,
     * sampled every 2 px from its start.
     */
    private void createOffsetPath(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float step = 2f;
        float[] pos = new float[2];
        float[] tangent = new float[2];
        float offsetWidth;
        mOffsetPath.reset();

        boolean firstPoint = true;
        for (float length = 0f; length <= pathLength; length += step) {
            pathMeasure.getPosTan(length, pos, tangent);

            // Rotating the tangent (tx, ty) by 90 degrees gives (-ty, tx), e.g. a path heading
            // along +x gets the normal (0, 1) and shifts towards +y. Normalising makes the shift
            // exactly offsetWidth.
            float normalX = -tangent[1];
            float normalY = tangent[0];

            float normalLength = (float) Math.sqrt(normalX * normalX + normalY * normalY);
            normalX /= normalLength;
            normalY /= normalLength;

            // The sign of OffsetWidth decides which side of the path the copy lies on.
            offsetWidth = ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.OffsetWidth);
            float offsetX = pos[0] + normalX * offsetWidth;
            float offsetY = pos[1] + normalY * offsetWidth;

            // The first sample starts the contour, and each later one is joined to it by a
            // straight line.
            if (firstPoint) {
                mOffsetPath.moveTo(offsetX, offsetY);
                firstPoint = false;
            } else {
                mOffsetPath.lineTo(offsetX, offsetY);
            }
        }
    }

    public void setAnimatorUpdateListener(OnAnimatorUpdateListener animatorUpdateListener) {
        mAnimatorUpdateListener = animatorUpdateListener;
    }

    public void startRotate() {
        mAnimationManager.play();
    }

    public void stopRotate() {
        mAnimationManager.stop();
    }

    /**
     * Unpacks an ARGB int into the RGBA order the uniforms take, e.g. 0x80FF0000 becomes {1, 0, 0,
     * 0.502}.
     */
    private float[] toFloat4(int color) {
        float alpha = ((color >> 24) & 0xFF) / 255f;
        float red = ((color >> 16) & 0xFF) / 255f;
        float green = ((color >> 8) & 0xFF) / 255f;
        float blue = (color & 0xFF) / 255f;
        return new float[]{red, green, blue, alpha};
    }

    /**
     * Receives every value the colour animation writes to the progress uniform.
     */
    public interface OnAnimatorUpdateListener {
        void update(float value);
    }
}
