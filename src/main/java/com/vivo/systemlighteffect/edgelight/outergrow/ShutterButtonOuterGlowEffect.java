/*
 * Draws a glow ring around a circular button from three layers: a blurred stroked circle, a
 * flowing-light band drawn by a mesh whose shader animates along the outline, and a color-plate
 * blur node composited into the offscreen layer with SRC_IN. Size-change listeners re-center the
 * circle and rebuild the outline path, and the shape-change listener rebuilds the band's mesh from
 * that outline. Animation 1006 shrinks and fades the ring toward the inner radius, and 1007 grows
 * it back. Animation 2000 runs endlessly and advances the color plate and the shader clock;
 * startAnimation starts it alongside either of the other two. setRadiusInfo supplies the radii,
 * and until it is called they stay zero.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.BlurNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.CircleNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.MeshNode;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.basecolorplate.ColorPlateRender;
import com.vivo.systemlighteffect.shader.FullRandomFlowShader;

/**
 * The circle, the flow band and the color-plate blur are all added as nodes to the base effect,
 * which draws them in super.draw inside the expanded layer below.
 */
public class ShutterButtonOuterGlowEffect extends BaseOuterGrowEffect {
    private static final String TAG = "ShutterButtonOuterGlowEffect";

    /**
     * Passed to enableDiffusionWave, so the flow shader starts with its diffusion wave turned off;
     * debug code 3009 can turn it on again.
     */
    private static final float DISABLE_DIF_WAVE = 0f;

    /**
     * 高亮波曲线
     */
    private final float[] mHighlightWaveCurve = {1.0f, 0.10f, 1.0f, 0.0f};
    /**
     * 扩散波曲线
     */
    private final float[] mDiffusionWaveCurve = {1.0f, 0.200f, 1.0f, 0.350f};

    /**
     * 流光效果
     */
    private final MeshNode mFlowNode;
    private final FullRandomFlowShader mFlowShader;
    private final Path mCirclePath = new Path();
    /**
     * Base opacity of the flow band; setAlpha multiplies it by the current animation alpha.
     */
    private float mFlowAlpha = 0.8f;
    /**
     * Band width in pixels; it also sizes the outline mesh and counts toward the offscreen margin.
     */
    private float mFlowWidth = 100f;
    /**
     * 外圈
     */
    private final CircleNode mCircleNode;
    /**
     * Blur radius, alpha and stroke width of the outer circle paint; the blur and stroke both feed
     * calculateOffscreenOffset.
     */
    private float mCircleBlurRadius = 67.33f;
    private float mCircleAlpha = 0.3f;
    private float mCircleStrokeWidth = 39.6f;

    /**
     * 其他配置
     */
    private float mCanvasWidth;
    private float mCanvasHeight;
    private float mBlurRadius;
    /**
     * Alpha lost per unit of animation progress; 0.9 over a full shrink would take alpha from 1.0
     * to 0.1, but the shrink clamps it at 0.5.
     */
    private float mExitAlpha = 0.9f;
    /**
     * Margin added on every side of the view for offscreen drawing; with the defaults it is
     * max(39.6, 100) + 67.33 + 50 = 217.33.
     */
    private float mOTGOffscreenOffset;
    private final PointF mCenter = new PointF();
    private float mOuterRadius;
    private float mInnerRadius;
    private float mOuterStrokeWidth;
    private float mCurrentRadius;
    /**
     * Animation multiplier applied to both circle and flow alpha, kept between 0.5 and 1.0 by the
     * two animations.
     */
    private float mCurrentAlpha = 1.0f;

    protected BlurNode mBlurNode;
    protected ColorPlateRender mColorPlateRender;

    /**
     * A value of 0 or less means the next shape change falls back to the view's own width.
     */
    private float mColorPanelDisplayWidth;

    /**
     * 内圈扩散幅度
     */
    private final float mInnerOffset = 5.0f;
    /**
     * 内圈比目标值缩小的幅度
     */
    private final float mInnerTargetScale = 0.85f;

    public ShutterButtonOuterGlowEffect(Context context) {
        // Uses color plate 101 at scale 1.0.
        this(context, 101, 1.0f);
    }

    public ShutterButtonOuterGlowEffect(Context context, int colorPlateId, float colorPlateScale) {
        super(context);

        mColorPlateId = colorPlateId;
        mColorPlateScale = colorPlateScale;
        // 创建外圈
        mCircleNode = createCircleNode(mCircleAlpha, mCircleBlurRadius);

        // 创建流光
        mFlowShader = new FullRandomFlowShader(context);
        mFlowNode = createFlowNode();

        mColorPlateRender = new ColorPlateRender(mContext, mColorPlateId, mColorPlateScale);

        // 设置 离屏渲染偏移量
        calculateOffscreenOffset();

        // Runs after the offset is computed, because the blur node's offscreen bounds and the
        // plate's fixed blur offset both use it.
        initColorPalette();

        // Runs after initColorPalette, so mBlurNode exists and actually receives the radius.
        setColorPanelBlurRadius(14);

        // Also follows initColorPalette; otherwise the HDR headroom would only be logged as a
        // warning and not reach the blur node.
        setHdrInfo(true, 2.0f);

        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.30f, 0.30f, 1f);

        /**
         * 图标内删除动画，从外到内缩小
         */
        final float[] deleteScaleAnimProgress = {0f};
        addAnimation(1006,
                new Animation(0, 200, interpolator,
                        () -> deleteScaleAnimProgress[0] = 0f,
                        lastProgress -> {
                            // Each frame subtracts the progress step times the radius span, so the
                            // shrink continues from wherever the radius is. Example: outer 100,
                            // inner 60, progress 0 to 0.5 gives 100 − 40 × 0.5 = 80, never below
                            // 60.
                            mCurrentRadius = Math.max(mInnerRadius, mCurrentRadius - (mOuterRadius - mInnerRadius) * (lastProgress - deleteScaleAnimProgress[0]));
                            mCurrentAlpha = Math.max(0.5f, mCurrentAlpha - mExitAlpha * (lastProgress - deleteScaleAnimProgress[0]));
                            deleteScaleAnimProgress[0] = lastProgress;
                            setCircleRadius(mCurrentRadius);
                            setAlpha(mCurrentAlpha);
                        },
                        null)
        );

        // Single-element array so the lambdas can keep the previous progress; the start callback
        // resets it so each run measures steps from 0.
        final float[] dropAnimProgress = {0f};
        addAnimation(1007,
                new Animation(0, 300, interpolator,
                        () -> dropAnimProgress[0] = 0f,
                        lastProgress -> {
                            // Mirror of the shrink: the radius grows by span × step, capped at the
                            // outer radius, and alpha is capped at 1.0.
                            mCurrentRadius = Math.min(mOuterRadius, mCurrentRadius + (mOuterRadius - mInnerRadius) * (lastProgress - dropAnimProgress[0]));
                            mCurrentAlpha = Math.min(1.0f, mCurrentAlpha + mExitAlpha * (lastProgress - dropAnimProgress[0]));
                            dropAnimProgress[0] = lastProgress;
                            setCircleRadius(mCurrentRadius);
                            setAlpha(mCurrentAlpha);
                        },
                        null)
        );

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for the saveLayer bounds in draw.
        mCanvasWidth = w;
        mCanvasHeight = h;
    }

    private MeshNode createFlowNode() {
        mFlowShader.setWaveMotionDir(1);
        mFlowShader.setAlpha(mFlowAlpha);
        mFlowShader.setFlowWidth(mFlowWidth);
        mFlowShader.setHighlightWaveAmplitude(0);
        mFlowShader.setHighlightWaveCurve(mHighlightWaveCurve);
        mFlowShader.enableDiffusionWave(DISABLE_DIF_WAVE);
        mFlowShader.setDiffusionWaveHeight(17f);
        mFlowShader.setDiffusionWaveCurve(mDiffusionWaveCurve);
        mFlowShader.mWaveStartPos = 0.10f;
        mFlowShader.mWaveEndPos = 1.0f;
        mFlowShader.mMinDelay = 600f;
        mFlowShader.mMaxDelay = 600f;
        mFlowShader.mMinAmplitude0 = 30;
        mFlowShader.mMaxAmplitude0 = 40;
        mFlowShader.mMinLength0 = 0.4f;
        mFlowShader.mMaxLength0 = 0.5f;
        mFlowShader.mMinAmplitude1 = 0;
        mFlowShader.mMaxAmplitude1 = 0;
        mFlowShader.mMinLength1 = 0.5f;
        mFlowShader.mMaxLength1 = 0.1f;
        mFlowShader.setHeightOffset(12f);


        Paint lineBorderPaint = new Paint();
        lineBorderPaint.setShader(mFlowShader);

        MeshNode node = new MeshNode(lineBorderPaint);
        // 获取尺寸
        node.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            // 获取中心点
            mCenter.set(w / 2f, h / 2f);

            mCirclePath.reset();
            // The path sits on the ring's outer edge, outer radius plus half the stroke; outer 100
            // with stroke 20 gives a radius of 110. It uses whatever radii setRadiusInfo set
            // before this size change.
            mCirclePath.addCircle(mCenter.x, mCenter.y, mOuterRadius + mOuterStrokeWidth / 2, Path.Direction.CW);
        });
        addNode(node);

        // The path is still empty at this point; the size listener above is what gives it its
        // circle.
        setOutline(mCirclePath);


        return node;
    }

    private CircleNode createCircleNode(float alpha, float blurRadius) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mCircleStrokeWidth);
        paint.setColor(Color.RED);
        // 0.3 × 255 truncates to 76.
        paint.setAlpha((int) (alpha * 255f));
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        CircleNode node = new CircleNode(paint);
        node.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            // Reads the mCircleNode field rather than the local node; the constructor assigns that
            // field from this method's return value.
            mCircleNode.setPosition(w / 2f, h / 2f);
            mCircleNode.setSize(w, h);
        });
        addNode(node);

        return node;
    }

    private void initColorPalette() {
        mColorPlateRender.initColorPlate();

        // 设置 ColorNode 离屏渲染
        mColorPlateRender.setFixedBlurOffset(mOTGOffscreenOffset);

        // 添加背景模糊
        mBlurNode = mColorPlateRender.getBlurNode();

        // Expands the blur node's offscreen area by the margin on each side and composes it with
        // SRC_IN.
        mBlurNode.setOffscreen(-mOTGOffscreenOffset, -mOTGOffscreenOffset, BlendMode.SRC_IN);
        addNode(mBlurNode);

        setOnShapeChangedListener(() -> {
            // Passes the view bounds and screen size to the color plate so its layout follows each
            // shape change.
            mColorPlateRender.onDisplaySizeChanged(getLeft(), getTop(), getWidth(), getHeight(), getScreenWidth(), getScreeHeight());

            if (mColorPanelDisplayWidth <= 0) {
                mColorPanelDisplayWidth = getWidth();
            }
            setScaleRatio(mColorPanelDisplayWidth);

            // Builds the band's mesh from the outline, offset by mInnerOffset and mFlowWidth wide;
            // when the mesh has no vertices, the node keeps its previous geometry.
            CanvasMesh outlineMesh = getOutlineMesh(mInnerOffset, mFlowWidth, true);
            if (outlineMesh.getVertices() != null) {
                mFlowNode.setVertices(outlineMesh.getVertices());
                mFlowNode.setTexCoords(outlineMesh.getTexCoords());
                mFlowNode.setIndices(outlineMesh.getIndices());
            }
        });

        // Endless ticker: each frame advances the color plate animation and feeds the elapsed time
        // to the flow shader.
        Animation animation = new Animation(0, Integer.MAX_VALUE, (lastProgress, lastTimeMs) -> {
            mColorPlateRender.onAnimationUpdate();
            mFlowShader.update(lastTimeMs);
        });
        animation.setRepeat(1, -1);
        addAnimation(2000, animation);
    }

    @Override
    public void setColorMode(int colorMode) {
        LogUtils.d(TAG, "[setColorMode] mode: " + colorMode);
        super.setColorMode(colorMode);
        mColorPlateRender.setColorMode(colorMode);
    }

    @Override
    public void setHdrInfo(boolean hdrSupported, float maxHeadroom) {
        super.setHdrInfo(hdrSupported, maxHeadroom);
        // The blur node is null until initColorPalette runs; in that case the headroom is only
        // logged. Without HDR support the headroom is set to 1.0.
        if (mBlurNode != null) {
            mBlurNode.setRenderNodeHdr(hdrSupported ? maxHeadroom : 1.0f);
            LogUtils.d(TAG, "setHdr:" + maxHeadroom);
        } else {
            LogUtils.w(TAG, "setHdr but mBlurNode is null");
        }
    }

    @Override
    public void playColorModeChangeAnim(int colorMode) {
        LogUtils.d(TAG, "[playColorModeChangeAnim] mode: " + colorMode);
        super.playColorModeChangeAnim(colorMode);
        mColorPlateRender.playColorModeChangeAnim(colorMode);
    }

    @Override
    public void setColorPlateScale(float colorPlateScale) {
        LogUtils.d(TAG, "[setColorPlateScale] colorPlateScale: " + colorPlateScale);
        super.setColorPlateScale(colorPlateScale);
        mColorPlateRender.setColorPlateScale(colorPlateScale);
    }

    @Override
    public void draw(Canvas canvas) {
        // Enlarges the layer by the offscreen margin on every side so the blur and glow drawn past
        // the view bounds are kept; the default margin is 217.33.
        canvas.saveLayer(-mOTGOffscreenOffset, -mOTGOffscreenOffset,
                mCanvasWidth + mOTGOffscreenOffset, mCanvasHeight + mOTGOffscreenOffset,
                null, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        canvas.restore();
    }

    /**
     * 设置 ColorPanel的模糊半径
     * @param blurRadius 模糊半径
     */
    private void setColorPanelBlurRadius(float blurRadius) {
        // The radius is stored even when there is no blur node yet, but only an existing node
        // receives it.
        mBlurRadius = blurRadius;

        if (mBlurNode != null) {
            mBlurNode.setBlurRadius(blurRadius);
        }
    }

    /**
     * 计算 离屏渲染偏移量
     */
    private void calculateOffscreenOffset() {
        // 描边宽度与流光宽度取大者，加上模糊半径和额外余量
        mOTGOffscreenOffset = Math.max(mCircleNode.getPaint().getStrokeWidth(), mFlowWidth) + mCircleBlurRadius + 50;
    }

    private void setAlpha(float alpha) {
        // Scales the base alphas by the animation multiplier; with a multiplier of 0.5 the circle
        // gets 0.3 × 0.5 × 255 ≈ 38.
        mCircleNode.getPaint().setAlpha((int) (mCircleAlpha * alpha * 255f));
        mFlowShader.setAlpha(mFlowAlpha * alpha);
    }

    private void setCircleRadius(float radius) {
        mCircleNode.setRadius(radius);
    }

    @Override
    public void startAnimation(int animationId) {
        super.startAnimation(animationId);
        LogUtils.e(TAG, "startAnimation: animationId = " + animationId);
        // 2000 alone plays the ticker. 1006 and 1007 play their ring animation and start the
        // ticker with it. Any other id only reaches super.startAnimation.
        switch (animationId) {
            case 2000:
                play(2000);
                break;
            case 1007:
                play(1007);
                playTogether(2000);
                break;
            case 1006:
                play(1006);
                playTogether(2000);
                break;
        }
    }

    /**
     * The mesh path uses these radii only when the next size change rebuilds mCirclePath; the
     * circle node's radius is updated at once below.
     */
    public void setRadiusInfo(float innerRadius, float outerRadius, float strokeWidth) {
        this.mOuterRadius = outerRadius;
        this.mInnerRadius = innerRadius;
        this.mOuterStrokeWidth = strokeWidth;
        // The circle is drawn at the outer radius, and the animation state starts there too, so
        // a shrink moves smoothly from the outer radius towards the inner one.
        setCircleRadius(outerRadius);
        mCurrentRadius = outerRadius;
    }

    private void setScaleRatio(float panelWidth) {
        LogUtils.d(TAG, "[setScaleRatio] width:" + panelWidth);
        float width = panelWidth;
        float ratio = 1;

        // The ratio is fixed at 1, so only the panel width and the screen width affect the plate
        // scale.
        mColorPlateRender.applyIconTextCustomScale(width, ratio, getScreenWidth());
    }

    /**
     * 设置 ColorBallPanel 布局
     * @param displayWidth 色盘显示宽度
     */
    public void setColorPanelDisplayWidth(float displayWidth) {
        // Values of 0 or less are ignored. The new width is applied through setScaleRatio on the
        // next shape change, not here.
        if (displayWidth > 0 && mColorPanelDisplayWidth != displayWidth) {
            mColorPanelDisplayWidth = displayWidth;
        }
    }

    @Override
    public void onDebug(int code, Object... objs) {
        switch (code) {
            // Each code casts objs[0] to the type its setter needs; a value of the wrong type
            // throws ClassCastException before redraw.
            case 16009 -> setHdrInfo(true, (float) objs[0]);
            case 3001 -> mFlowShader.setWaveMotionDir((int) objs[0]);
            case 16001 -> {
                mFlowAlpha = (float) objs[0];
                mFlowShader.setAlpha(mFlowAlpha);
            }
            case 16011 -> {
                float displayWidthDp = (float) objs[0];
                mColorPanelDisplayWidth = ScreenUtils.dp2px(mContext, displayWidthDp);
                // Converts the dp value to pixels and rescales the plate immediately instead of
                // waiting for a shape change.
                setScaleRatio(mColorPanelDisplayWidth);
            }
            case 16005 -> {
                mFlowWidth = (float) objs[0];
                mFlowShader.setFlowWidth(mFlowWidth);
                // Marks the shape dirty so the shape listener rebuilds the band mesh at the new
                // width.
                setShapeDirty();
            }
            case 3006 -> mFlowShader.setHighlightWaveCurve((float[]) objs[0]);
            case 3009 -> mFlowShader.enableDiffusionWave((int) objs[0]);
            case 3008 -> mFlowShader.setDiffusionWaveHeight((int) objs[0]);
            case 3007 -> mFlowShader.setDiffusionWaveCurve((float[]) objs[0]);
            case 3026 -> mFlowShader.setHeightOffset((float) objs[0]);
            case 3014 -> mFlowShader.mMinAmplitude0 = (float) objs[0];
            case 3015 -> mFlowShader.mMaxAmplitude0 = (float) objs[0];
            case 3016 -> mFlowShader.mMinAmplitude1 = (float) objs[0];
            case 3017 -> mFlowShader.mMaxAmplitude1 = (float) objs[0];
            case 3018 -> mFlowShader.mMinLength0 = (float) objs[0];
            case 3019 -> mFlowShader.mMaxLength0 = (float) objs[0];
            case 3020 -> mFlowShader.mMinLength1 = (float) objs[0];
            case 3021 -> mFlowShader.mMaxLength1 = (float) objs[0];
            case 3012 -> mFlowShader.mMinDuration = (float) objs[0];
            case 3013 -> mFlowShader.mMaxDuration = (float) objs[0];
            case 3022 -> mFlowShader.mMinDelay = (float) objs[0];
            case 3023 -> mFlowShader.mMaxDelay = (float) objs[0];
            case 3024 -> mFlowShader.mWaveStartPos = (float) objs[0];
            case 3025 -> mFlowShader.mWaveEndPos = (float) objs[0];
            case 16002 -> {
                mCircleAlpha = (float) objs[0];
                // Sets the paint alpha from the base value alone, without the current animation
                // multiplier, until the next setAlpha call.
                mCircleNode.getPaint().setAlpha((int) (mCircleAlpha * 255f));
            }
            case 16004 -> {
                mCircleBlurRadius = (float) objs[0];
                mCircleNode.getPaint().setMaskFilter(new BlurMaskFilter(mCircleBlurRadius, BlurMaskFilter.Blur.NORMAL));

                // The blur radius is part of the offscreen margin, so the margin is recomputed.
                calculateOffscreenOffset();
            }
            case 16006 -> {
                mCircleStrokeWidth = (float) objs[0];
                mCircleNode.getPaint().setStrokeWidth(mCircleStrokeWidth);

                // The stroke width is also part of the margin, so the margin is recomputed here as
                // well.
                calculateOffscreenOffset();
            }
            // The value is the alpha to keep; 0.1 makes the exit step 0.9.
            case 16015 -> mExitAlpha = 1.0f - (float) objs[0];
        }

        // Runs for every code, including ones no case handles.
        redraw();
    }
}
