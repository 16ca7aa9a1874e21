/*
 * Draws three blurred strokes of increasing width along the effect's outline, each filled with a
 * horizontal white gradient, on top of the parent's color plate. The strokes are PathNodes that
 * share one draw path and one clip path. A shape-change listener refills both paths and rebuilds
 * the gradients, and before drawing, each node clips out mClipPath. Animations registered by id
 * fade the strokes in and out through mAlpha, which setAlpha multiplies into each node's own base
 * alpha. setEffectEnv sets glow alpha, HDR ratio and brightness per scene, and two flags
 * coordinate the fade-out with the diffusion-in.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;

public class FullFlowOuterGrowGradientEffect extends ColorPlateBasedOuterGrowLightEffect {
    private static final String TAG = "FullFlowOuterGrowGradientEffect";

    private CanvasRender.PathNode mFlowNode0 = null;
    /**
     * Base alphas on a 0–255 scale for the thin, middle and wide strokes. The painted alpha is the
     * base times the fade level.
     */
    private float mStrokeAlpha0 = 183.0f;
    private static final float STROKE_WIDTH0 = 3.0f;
    private static final float STROKE_BLUR_RADIUS0 = 9.0f;
    private CanvasRender.PathNode mFlowNode1 = null;
    private float mStrokeAlpha1 = 153.0f;
    private static final float STROKE_WIDTH1 = 13.0f;
    private static final float STROKE_BLUR_RADIUS1 = 18.0f;
    private CanvasRender.PathNode mFlowNode2 = null;
    private float mStrokeAlpha2 = 107.0f;
    private static final float STROKE_WIDTH2 = 26.0f;
    private static final float STROKE_BLUR_RADIUS2 = 45.0f;

    private static final float INNER_OFFSET = 1.0f;
    private static final float BLUR_EXT_SIZE = 200.0f;
    private static final float FLOW_WIDTH = 100.0f;
    /**
     * The gradient runs from white at 20% alpha (float components from 0 to 1) to opaque white.
     */
    private static final int[] COLORS = new int[] {
            Color.argb(0.2f, 1, 1,1),
            0xffffffff
    };
    private static final float[] POSITIONS = new float[] {0f, 1f};
    /**
     * Used in scene 3000 when HDR is on. Without HDR, the ratio stays 1 and linear brightness goes
     * to 1.54.
     */
    private static final float HDR_RATIO = 2.0f;
    private static final float HDR_RATIO_NOT_SUPPORT_HDR = 1.54f;


    /**
     * The pre-draw clip lambdas read mClipPath directly, so refilling it in place updates the clip
     * of every node.
     */
    final private Path mClipPath = new Path();
    final private Path mDrawPath = new Path();

    private float mAlpha = 0.0f;


    public FullFlowOuterGrowGradientEffect(Context context) {
        super(context, 301, 1.0f, BLUR_EXT_SIZE);
        // From thin to wide: widths 3, 13 and 26 with blur radii 9, 18 and 45, added as nodes in
        // this order.
        mFlowNode0 = createFlowNode(STROKE_WIDTH0, STROKE_BLUR_RADIUS0);
        mFlowNode1 = createFlowNode(STROKE_WIDTH1, STROKE_BLUR_RADIUS1);
        mFlowNode2 = createFlowNode(STROKE_WIDTH2, STROKE_BLUR_RADIUS2);
        createColorPlate();
        // Gradients are created fresh on each shape change so that they span x = 0 to the current
        // mCanvasWidth. All three nodes share the same mDrawPath.
        setOnShapeChangedListener(() -> {
            getClipPath(mClipPath, INNER_OFFSET);
            getDrawPath(mDrawPath, INNER_OFFSET);
            mFlowNode0.setPath(mDrawPath);
            mFlowNode1.setPath(mDrawPath);
            mFlowNode2.setPath(mDrawPath);
            mFlowNode0.getPaint().setShader(new LinearGradient(
                    0.0f, 0.0f, mCanvasWidth, 0.0f, COLORS, POSITIONS, Shader.TileMode.CLAMP));
            mFlowNode1.getPaint().setShader(new LinearGradient(
                    0.0f, 0.0f, mCanvasWidth, 0.0f, COLORS, POSITIONS, Shader.TileMode.CLAMP));
            mFlowNode2.getPaint().setShader(new LinearGradient(
                    0.0f, 0.0f, mCanvasWidth, 0.0f, COLORS, POSITIONS, Shader.TileMode.CLAMP));
            updateColorPlateSize();
        });

        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                (progress, interpolationValue) -> {
                    // The fade-in accumulates: each callback adds interpolationValue / 350 (35
                    // adds 0.1), capped at 1.
                    mAlpha += (interpolationValue / 350f);
                    mAlpha = Math.min(1.0f, mAlpha);
                    setAlpha(mAlpha);
                    updateColorPlateShader();
                }));

        addAnimation(1002, new Animation(0,1000, (progress, interpolationValue) -> {
            // The fade-out removes interpolationValue / 1000 per callback, with a floor of 0. When
            // it ends, the effect stops and both flags clear.
            mAlpha -= (interpolationValue / 1000f);
            mAlpha = Math.max(0f,mAlpha);
            setAlpha(mAlpha);
            updateColorPlateShader();
        }, () -> {
            mIsAlphaExitAnimRunning = false;
            stop();
            mIsDiffusionInAnimRunning = false;
        }));

        addAnimation(2000, new Animation(0,Integer.MAX_VALUE, (progress, interpolationValue) -> {
            updateColorPlateShader();
        }));

        addDiffusionInAnimation();
    }

    /**
     * 创建流效果的Node。
     */
    private CanvasRender.PathNode createFlowNode(float strokeWidth, float blurMaskRadius) {
        Paint paint = new Paint();
        // A stroke is centered on its path, so doubling gives the requested width on each side: 3
        // becomes a total of 6. The pre-draw clip then removes whatever falls inside mClipPath.
        paint.setStrokeWidth(strokeWidth * 2);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 0 keeps the stroke invisible until setAlpha runs. Once the gradient shader is set,
        // it supplies the color, while the paint alpha still scales it.
        paint.setColor(Color.argb(1.0f,0,0,0));
        paint.setAlpha(0);
        paint.setMaskFilter(new BlurMaskFilter(blurMaskRadius, BlurMaskFilter.Blur.NORMAL));
        CanvasRender.PathNode pathNode = new CanvasRender.PathNode(paint);
        // Clipping out mClipPath before each draw removes any part of the blurred stroke that lies
        // inside that path.
        pathNode.setOnPreDrawListener(canvas -> {
            canvas.clipOutPath(mClipPath);
        });
        addNode(pathNode);
        return pathNode;
    }

    private boolean mIsDiffusionInAnimRunning = false;
    private boolean mIsAlphaExitAnimRunning = false;

    private void addDiffusionInAnimation() {
        addAnimation(1003, new Animation(0,Integer.MAX_VALUE, (progress, interpolationValue) -> {
            updateColorPlateShader();
        }));
        addColorPlateDiffusionInAnimation(() -> mIsDiffusionInAnimRunning = false);
    }

    /**
     * Does not store alpha, so callers must update mAlpha themselves. Example: an alpha of 0.5
     * gives 91, 76 and 53 for the three strokes.
     */
    private void setAlpha(float alpha) {
        mFlowNode0.getPaint().setAlpha((int)(mStrokeAlpha0 * alpha));
        mFlowNode1.getPaint().setAlpha((int)(mStrokeAlpha1 * alpha));
        mFlowNode2.getPaint().setAlpha((int)(mStrokeAlpha2 * alpha));
    }

    /**
     * 启动播放动画。
     * <p>
     *
     * @param type 动画类型
     */
    @Override
    public void startAnimation(int type) {
        switch (type) {
            case 1001:
                mIsDiffusionInAnimRunning = false;
                mIsAlphaExitAnimRunning = false;
                play(1001);
                playTogether(2000);
                break;
            case 1002:
                mIsAlphaExitAnimRunning = true;
                playTogether(1002);
                break;
            case 1003:
                // A diffusion-in that is still running is not restarted. Unknown ids are ignored.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0f);
                    mDiffusionInNode.setDiffusionHeightScale(0f);
                    // During a fade-out, the diffusion begins at the fade level already reached.
                    // Otherwise it begins at 0.
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0f);
                    }
                }
                mIsDiffusionInAnimRunning = true;
                mAlpha = 1f;
                setAlpha(1f);
                play(1003);
                // Clearing the fade-out flag here means a later 1003 starts its outer alpha at 0,
                // unless a 1002 is started first.
                mIsAlphaExitAnimRunning = false;
                break;
        }
    }

    /**
     * Any index other than 0 or 1 selects the widest stroke, for example 5 or -1.
     */
    private CanvasRender.PathNode getFlowNode(int index) {
        if (index == 0) {
            return mFlowNode0;
        } else if (index == 1) {
            return mFlowNode1;
        } else {
            return mFlowNode2;
        }
    }

    public void setStrokeAlpha(int index, int alpha) {
        if (index == 0) {
            mStrokeAlpha0 = alpha;
        } else if(index == 1) {
            mStrokeAlpha1 = alpha;
        } else {
            mStrokeAlpha2 = alpha;
        }
        // The new base alpha is applied scaled by the current fade level, so while mAlpha is 0
        // nothing shows yet.
        getFlowNode(index).getPaint().setAlpha((int)(mAlpha * alpha));
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        // Scene-specific settings are applied after the parent's. Scenes other than 3000 and 3001
        // get only the parent's settings.
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        // Scene 3000: glow alpha is 0.54 at night and full by day. With HDR the render-node ratio
        // is 2.0. Without HDR the ratio stays 1 and linear brightness is raised instead.
        if (requestScene == 3000) {
            setOuterGlowAlpha(isNightMode ? 0.54f : 1.0f);
            if (enableHdr) {
                setRenderNodeHdr(HDR_RATIO);
                setRenderNodeLinearBrightness(1.0f);
            } else {
                setRenderNodeHdr(1.0f);
                setRenderNodeLinearBrightness(HDR_RATIO_NOT_SUPPORT_HDR);
            }
        } else if (requestScene == 3001) {
            // Scene 3001: color mode and glow alpha depend on night mode. Blur radius, HDR and
            // brightness are set only when mBlurNode exists.
            setColorMode(isNightMode ? 0xd2 : 0xc9);
            setOuterGlowAlpha(isNightMode ? 0.35f : 0.45f);
            if (mBlurNode != null) {
                setColorPlateBlurRadius(24.0f);
                setRenderNodeHdr(1.0f);
                setRenderNodeLinearBrightness(1.0f);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer extends FLOW_WIDTH past each edge, so blurred strokes outside the
        // bounds are kept.
        canvas.saveLayer(getLeft() - FLOW_WIDTH, getTop() - FLOW_WIDTH, getRight() + FLOW_WIDTH,
                getBottom() + FLOW_WIDTH, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    public void setOuterGlowAlpha(float alpha) {
        // Maps 0–1 to 0–255 with truncation: 0.54 gives 137, 0.35 gives 89 and 0.45 gives 114.
        mColorPlateRender.setAlpha((int)(alpha * 255.0f));
    }

    @Override
    public void onDebug(int op, Object... value) {
        switch (op) {
            case EffectOp.FULL_FLOW_STROKE_WIDTH: {
                // value[0] carries the setting and value[1] the stroke index. Width and radius
                // must be boxed Floats, while alpha and index must be Integers.
                int index = (int)value[1];
                float width = (float)value[0];
                // Doubled as in createFlowNode, so the value is the width on each side.
                getFlowNode(index).getPaint().setStrokeWidth(width * 2);
                break;
            }
            case EffectOp.FULL_FLOW_STROKE_BLUR_RADIUS: {
                int index = (int)value[1];
                float radius = (float)value[0];
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
                getFlowNode(index).getPaint().setMaskFilter(blurMaskFilter);
                break;
            }
            case EffectOp.FULL_FLOW_HDR: {
                float hdr = (float)value[0];
                setRenderNodeHdr(hdr);
                break;
            }
            case EffectOp.FULL_FLOW_STROKE_ALPHA: {
                int index = (int)value[1];
                int alpha = (int)value[0];
                // Sets the raw paint alpha without changing the stored base alpha, so the next
                // setAlpha call overwrites it.
                getFlowNode(index).getPaint().setAlpha(alpha);
                break;
            }
            case EffectOp.FULL_FLOW_BLUR_RADIUS: {
                float radius = (float)value[0];
                setColorPlateBlurRadius(radius);
                break;
            }
            case EffectOp.FULL_FLOW_DIFFUSION_IN_CONFIG: {
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.debug(value);
                }
                break;
            }
            default:
                break;
        }
        // Every op, including unknown ones, ends with a redraw.
        redraw();
    }
}
