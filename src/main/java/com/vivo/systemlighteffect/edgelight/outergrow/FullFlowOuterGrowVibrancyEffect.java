/*
 * Draws a blurred glow stroke around a shape's outline, fades it in and out, and clips it so it
 * shows only outside the clip path. The constructor builds one stroke node and rebuilds the clip
 * and draw paths on every shape change. It also registers a 350 ms fade-in (1001) and a 1000 ms
 * fade-out (1002), which both write the shared mAlpha into that node's paint. startAnimation picks
 * which animations to play and uses two flags to keep the diffusion-in animation (1003) in step
 * with an exit fade. draw wraps the parent drawing in a widened offscreen layer, and
 * setStrokeStyle and onDebug change stroke width, blur and HDR at runtime.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.DiffusionOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

/**
 * FullFlowOuterGrowVibrancyEffect: 全屏流光 OuterGrow 亮边效果.
 */
public class FullFlowOuterGrowVibrancyEffect extends DiffusionOuterGrowLightEffect {
    private static final String TAG = "FullFlowOuterGrowVibrancyEffect";

    /**
     * 裁剪层沿边数值, 以往推出去一点.
     */
    private static final float INNER_OFFSET = 1f;
    // 流光效果边长
    private static final float FLOW_WIDTH = 100f;
    // 模糊拓展边长
    private static final float BLUR_EXT_SIZE = 200f;

    /** 描边宽度-粗. */
    public static final float VIBRANCY_STROKE_WIDTH_NORMAL = 33.4f;
    /** 描边宽度-粗. */
    private static final float STROKE_WIDTH_NORMAL = 10.6f;
    /** 描边模糊半径-粗. */
    private static final float STROKE_BLUR_RADIUS_NORMAL = 22.8f;
    /** 描边宽度-细. */
    private static final float STROKE_WIDTH_THIN = 8f;
    /** 描边模糊半径-细. */
    private static final float STROKE_BLUR_RADIUS_THIN = 20f;
    /**
     * Ratio passed to the HDR paint settings when HDR is on; setEffectEnv uses 1.0 when it is off.
     */
    private static final float HDR_RATIO = 1.02f;

    /**
     * True while diffusion-in (1003) plays, so startAnimation ignores repeat 1003 requests; the
     * diffusion-in end callback and the exit-fade end callback clear it.
     */
    private boolean mIsDiffusionInAnimRunning;
    /**
     * True during the 1002 exit fade, so a 1003 started meanwhile begins the diffusion's outer
     * alpha at the current fade level.
     */
    private boolean mIsAlphaExitAnimRunning;

    private CanvasRender.PathNode mFlowNode;
    /**
     * Ceiling for the paint alpha on the 0–255 scale; the paint alpha is always mAlpha times this
     * value.
     */
    private float mStrokeAlpha;
    private final Path mClipPath;
    private final Path mDrawPath;
    /**
     * Fade level from 0 to 1, shared by the fade-in, the fade-out and 1003, so each fade continues
     * from wherever the last one stopped.
     */
    private float mAlpha;

    public FullFlowOuterGrowVibrancyEffect(
            final Context context) {
        super(context, 301, INNER_OFFSET, BLUR_EXT_SIZE);
        mStrokeAlpha = 255f;
        mClipPath = new Path();
        mDrawPath = new Path();
        mAlpha = 0f;
        mFlowNode = createFlowNode(STROKE_WIDTH_NORMAL, STROKE_BLUR_RADIUS_NORMAL);

        // Both paths come from the new shape, and the node gets the fresh draw path; without this
        // the glow would stay on the old outline.
        setOnShapeChangedListener(() -> {
            getClipPath(mClipPath, INNER_OFFSET);
            getDrawPath(mDrawPath, INNER_OFFSET);

            mFlowNode.setPath(mDrawPath);
            updateColorPlateSize();
        });

        addAnimation(1001,
                new Animation(0, 350,
                        new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                        (progress, time) -> {
                            // Adds time/350 to the current level instead of using progress,
                            // clamped at 1; for example time 175 adds 0.5, taking 0.4 to 0.9.
                            mAlpha = Math.min(1f, mAlpha + (time / 350f));
                            setAlpha(mAlpha);
                        }));
        addAnimation(1002,
                new Animation(0, 1000,
                        (progress, time) -> {
                            // Lowers the level by time/1000 and clamps at 0; the end callback
                            // clears both flags and stops the effect.
                            mAlpha = Math.max(0f, mAlpha - (time / 1000f));
                            setAlpha(mAlpha);
                        }, () -> {
                    mIsAlphaExitAnimRunning = false;
                    stop();
                    mIsDiffusionInAnimRunning = false;
                }));
        // Clearing the flag when diffusion-in ends lets the next 1003 request play again.
        addColorPlateDiffusionInAnimation(() -> mIsDiffusionInAnimRunning = false);

    }

    private CanvasRender.PathNode createFlowNode(float strokeWidth, float blurRadius) {
        Paint paint = new Paint();
        // The stroke is centred on the path, so doubling the width puts strokeWidth on each side
        // of the outline.
        paint.setStrokeWidth(strokeWidth * 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(1f, 0f, 0f, 0f));
        // Alpha starts at 0, so the node stays invisible until a fade or 1003 raises it.
        paint.setAlpha(0);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(paint, true, HDR_RATIO);
        if (DebugUtils.isSupportOuterGrowLightVibrancy()) {
            ReflectUtils.invokeMethod(paint, "setVibrancyEffect",
                    new Class<?>[] {boolean.class}, new Object[] {true});
        }
        CanvasRender.PathNode node = new CanvasRender.PathNode(paint);
        // Before each draw, the area inside mClipPath is cut away, leaving only the glow outside
        // the clip outline.
        node.setOnPreDrawListener((Canvas canvas) -> canvas.clipOutPath(mClipPath));

        addNode(node);
        return node;
    }

    private void setAlpha(float alpha) {
        // Scales the fade level by mStrokeAlpha and truncates; 0.5 × 255 gives 127.
        mFlowNode.getPaint().setAlpha((int) (alpha * mStrokeAlpha));
    }

    /**
     * 调整流光描边透明度.
     *
     * @param alpha 描边透明度
     */
    public void setStrokeAlpha(int alpha) {
        mStrokeAlpha = alpha;
        // Reapplies the current fade level at once, so the new ceiling shows without waiting for
        // an animation update.
        mFlowNode.getPaint().setAlpha((int) (mAlpha * mStrokeAlpha));
    }

    /**
     * 调整流光亮边样式。
     *
     * @param targetView 用于模糊像素的目标View
     * @param style 亮边样式（0 粗，1 细）
     */
    public void setStrokeStyle(View targetView, int style) {
        // Any style other than 0 or 1 leaves the stroke unchanged.
        if (style == 0) {
            setStrokeGradient(targetView, STROKE_WIDTH_NORMAL, STROKE_BLUR_RADIUS_NORMAL);
        } else if (style == 1) {
            setStrokeGradient(targetView, STROKE_WIDTH_THIN, STROKE_BLUR_RADIUS_THIN);
        }
    }

    /**
     * 设置 Effect 环境变量.（HDR、鹊桥）
     *
     * @param vibrancyEnable 鹊桥效果
     * @param hdrEnable hdr 效果
     * @param vibrancyLevel 伽玛档位
     */
    @Override
    public void setEffectEnv(boolean vibrancyEnable, boolean hdrEnable,
                             int vibrancyLevel) {
        // The vibrancy arguments are not used here; only the HDR ratio on the stroke paint
        // changes.
        if (hdrEnable) {
            mHdrRatio = HDR_RATIO;
        } else {
            mHdrRatio = 1.0f;
        }
        ViewHdrUtils.setHdrInfo(mFlowNode.getPaint(), hdrEnable, mHdrRatio);
    }

    /**
     * 设置流光效果粗细.
     *
     * @param view       view
     * @param strWidth   strWidth
     * @param strBlurRadius  strBlurRadius，模糊半径
     */
    private void setStrokeGradient(View view, float strWidth, float strBlurRadius) {
        mFlowNode.getPaint().setStrokeWidth(strWidth * 2f);
        BlurMaskFilter blurFilter = new BlurMaskFilter(strBlurRadius,
                BlurMaskFilter.Blur.NORMAL);
        mFlowNode.getPaint().setMaskFilter(blurFilter);
        if (view != null) {
            // The vibrancy offset is the visible width plus the blur radius, so the normal style
            // gives (int)(10.6 + 22.8) = 33; the debug path in draw passes null and skips this.
            VibrancyUtils.setVibrancyOffset(view, (int) (strWidth + strBlurRadius), 4);
        }
    }

    @Override
    public void startAnimation(int animationId) {
        LogUtils.d(TAG, "[startAnimation] animationId: " + animationId);
        switch (animationId) {
            case 1001:
                // Resets both flags, then plays the fade-in 1001 together with animation 2000.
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
                // A diffusion-in already running is left to finish rather than restarted.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0f);
                    mDiffusionInNode.setDiffusionHeightScale(0f);
                    // During an exit fade, the outer glow starts at the current fade level so it
                    // does not drop to zero; otherwise it starts at 0.
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0f);
                    }
                }
                mIsDiffusionInAnimRunning = true;
                // The stroke jumps to full fade level before the diffusion plays.
                mAlpha = 1.0f;
                setAlpha(mAlpha);
                play(1003);
                break;
            default:
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer extends FLOW_WIDTH beyond the bounds on every side so the blurred stroke
        // outside the shape is kept; restore composites it back.
        canvas.saveLayer(getLeft() - FLOW_WIDTH, getTop() - FLOW_WIDTH,
                getRight() + FLOW_WIDTH, getBottom() + FLOW_WIDTH,
                null, Canvas.ALL_SAVE_FLAG);

        if (DebugUtils.isEnableEffectParamsDebug()) {
            // When parameter debugging is on, these properties are read on every frame and
            // override the stroke style; the defaults match the normal style.
            float strokeWidth = Float.parseFloat(SystemProperties.get(
                    "persist.debug.systemeffect.outergrow.strokewidth", "10.6"));
            float strokeBlurRadius = Float.parseFloat(SystemProperties.get(
                    "persist.debug.systemeffect.outergrow.blurradius", "22.8"));
            setStrokeGradient(null, strokeWidth, strokeBlurRadius);
        }

        super.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onDebug(int debugId, Object... params) {
        // The params are positional and cast directly, so each debug id expects its own argument
        // order and types; every case ends with a redraw.
        switch (debugId) {
            case EffectOp.FULL_FLOW_STROKE_WIDTH:
                float w = (float) params[1];
                float br = (float) params[2];
                VibrancyUtils.setVibrancyOffset((View) params[0], (int) (w + br), 4);
                mFlowNode.getPaint().setStrokeWidth(w * 2);
                break;
            case EffectOp.FULL_FLOW_STROKE_BLUR_RADIUS:
                w = (float) params[1];
                br = (float) params[2];
                VibrancyUtils.setVibrancyOffset((View) params[0], (int) (w + br), 4);
                BlurMaskFilter blurFilter = new BlurMaskFilter(br,
                        BlurMaskFilter.Blur.NORMAL);
                mFlowNode.getPaint().setMaskFilter(blurFilter);
                break;
            case EffectOp.FULL_FLOW_HDR:
                ViewHdrUtils.setHdrInfo(mFlowNode.getPaint(), true, (float) params[0]);
                break;
            case EffectOp.FULL_FLOW_STROKE_ALPHA:
                int alpha = (int) params[0];
                // Sets the raw paint alpha and bypasses mAlpha and mStrokeAlpha; the next setAlpha
                // or setStrokeAlpha call overwrites it.
                mFlowNode.getPaint().setAlpha(alpha);
                break;
            case EffectOp.FULL_FLOW_DIFFUSION_IN_CONFIG:
                if (mDiffusionInNode != null) {
                    // Passes the raw params to the diffusion node, only when that node exists.
                    mDiffusionInNode.debug(params);
                }
                break;
            case EffectOp.FULL_FLOW_VIBRANCY:
                final View view = (View) params[0];
                final float alphaRequantAlpha = (float) params[1];
                final int gray = (int) params[2];
                final float mlr = (float) params[3];
                final int et = (int) params[4];
                debugVibrancy(view, alphaRequantAlpha, gray, mlr, et);
                break;
            default:
                break;
        }
        redraw();
    }

    private void debugVibrancy(View targetView, final float alphaRequantAlpha,
            final int gray, final float mlr, final int et) {
        // Exceptions from either reflective call are caught and ignored, and onDebug still redraws
        // afterwards.
        try {
            ReflectUtils.invokeMethodAll(targetView, "setMaterialCustomized",
                    0.5f, alphaRequantAlpha,
                    Color.rgb(255, 255, 255), 0.0f, 10,
                    Color.rgb(gray, gray, gray), mlr, et,
                    Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, 4);
            ReflectUtils.invokeMethod(mFlowNode.getPaint(), "setVibrancyEffect",
                    new Class<?>[] {boolean.class}, new Object[] {true});
        } catch (Exception e) {
            // do nothing.
        }
    }
}
