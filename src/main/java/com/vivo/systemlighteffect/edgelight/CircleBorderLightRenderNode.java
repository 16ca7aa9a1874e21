/*
 * Builds and draws a layered circular edge-light effect as one offscreen node. A white ring
 * shader, drawn by one shared offscreen node, feeds three branches. A blurred copy and a blurred
 * inner-shadow copy are attached as children. A color-dispersion copy is rendered offscreen each
 * frame and handed to a final runtime shader, which becomes this node's render effect. A separate
 * circular fill is rendered once sharp and at six blur levels into offscreen bitmaps, which feed
 * two progressive blur children running in opposite directions. setSize sizes the offscreen
 * targets and derives the radius limit, shader maximum radius and shadow width from the shorter
 * side, while setRadius, setPosition and setBaseAlpha push values into the shaders they affect.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.AsyncOffscreenRenderer;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.shader.CircleColorDispersionShader;
import com.vivo.systemlighteffect.shader.CircleGradientV2Shader;
import com.vivo.systemlighteffect.shader.CircleInnerShadowShader;
import com.vivo.systemlighteffect.shader.CircleProgressiveBlurShader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于绘制圆形镜片边框光效的渲染节点，主要由三部分组成：Ring、Blur和ColorDispersion，Ring又包含三部分：
 * 原圆环光效、模糊后的圆环光效、圆形内阴影
 */

@Deprecated
public class CircleBorderLightRenderNode extends CanvasRender.OffscreenNode
{
    private static final String TAG = "CircleBorderLightRenderNode";

    /**
     * 图片边框光效的原图shader，颜色为白色
     */
    private CircleGradientV2Shader mOriginRingShader;

    /**
     * 原图边框光效的渲染节点
     */
    private CanvasRender.OffscreenNode mOriginRingRenderNode;

    /**
     * 当前的圆环半径值
     */
    private float mCurrentRadius = 0;

    /**
     * 边框光效半径的最大值
     */
    private float mMaxRadiusRatio = 0.5f;

    /**
     * 描边样式
     */
    private final CircleGradientV2Shader.StrokeMode mStrokeMode;

    /**
     * Passed to every shader constructor and used to read the final effect's shader source from
     * resources.
     */
    private final Context mContext;

    /**
     * Compiled from the raw circle_border_light_effect resource. It holds the baseAlpha uniform
     * and, each frame, receives the dispersion bitmap as colorDispersionShader before becoming
     * this node's render effect.
     */
    private final RuntimeShader mFinalEffectShader;
    /**
     * Paint for the saveLayer in onDraw, through which the whole rotated content is composited.
     */
    private final Paint mFinalEffectPaint;

    /**
     * 圆环内侧泛光原图的shader
     */
    private CircleGradientV2Shader mOriginCircleFillShader = null;

    /**
     * Sharp fill rect that is never added as a child. onDraw draws it directly into
     * mCircleFillRenderer, and every one of the six blur nodes also wraps it.
     */
    private CanvasRender.RectNode mOriginCircleFillRenderNode = null;

    /**
     * Offscreen target for the sharp fill. Its bitmap shader becomes originContent for both
     * progressive shaders.
     */
    private AsyncOffscreenRenderer mCircleFillRenderer = null;


    /**
     * Number of fill blur levels. KEY_BLUR_RADIUS, the uniform-name array and both node and
     * renderer arrays are indexed in step with it, so all must keep this length.
     */
    private static final int GRADIENT_BLUR_NUM = 6;
    private static final float[] KEY_BLUR_RADIUS = {4.0f, 16.0f, 40.0f, 72.0f, 96.0f, 128.0f};
    /**
     * Paired by index with KEY_BLUR_RADIUS: level i's bitmap is bound under name i, so the level
     * built from radius 128 goes to blur128Content.
     */
    private static final String[] KEY_BLUR_RADIUS_UNIFORM_NAMES = {
        "blur4Content", "blur8Content", "blur16Content", "blur32Content", "blur64Content", "blur128Content"};
    /**
     * Each fill blur node receives this as its first argument and KEY_BLUR_RADIUS[i] divided by it
     * as its radius, so 4 becomes 2 and 128 becomes 64.
     */
    private static final float BLUR_SCALE = 2.0f;

    /**
     * 内侧泛光的模糊半径
     */
    private float mRadiusForCircleFillBlurred = 0;
    /**
     * One blur node per level, all wrapping the same sharp fill node.
     */
    private final CanvasRender.BlurNode[] mCircleFillBlurNodes = new CanvasRender.BlurNode[GRADIENT_BLUR_NUM];
    /**
     * One offscreen target per blur level, cleared, redrawn and rebound to the progressive shaders
     * on every onDraw.
     */
    private final AsyncOffscreenRenderer[] mCircleFillBlurRenderers = new AsyncOffscreenRenderer[GRADIENT_BLUR_NUM];

    /**
     * 圆环光效的模糊半径
     */
    private float mRadiusForBlurred = 0;

    /**
     * 模糊后的圆环光效渲染节点
     */
    private CanvasRender.BlurNode mBlurredRingRenderNode = null;

    private CircleInnerShadowShader mInnerShadowShader = null;
    /**
     * Each change to mInnerShadowShader is followed by creating a new effect here and setting it
     * on mInnerShadowNode.
     */
    private RenderEffect mInnerShadowEffect = null;
    /**
     * Draws the shared ring under the inner-shadow effect. It is not a direct child;
     * mInnerShadowBlurNode wraps it.
     */
    private CanvasRender.OffscreenNode mInnerShadowNode = null;

    /**
     * 内阴影的模糊半径
     */
    private float mRadiusForInnerShadowBlurred = 0;
    private CanvasRender.BlurNode mInnerShadowBlurNode = null;

    /**
     * Both progressive shaders read originContent and the six blur-level bitmaps that onDraw
     * binds.
     */
    private CircleProgressiveBlurShader mBottomProgressiveBlurShader = null;
    private CanvasRender.OffscreenNode mBottomProgressiveBlurNode = null;

    private CircleProgressiveBlurShader mUpProgressiveBlurShader = null;
    private CanvasRender.OffscreenNode mUpProgressiveBlurNode = null;

    /**
     * Rebuilt into mColorDispersionRenderEffect after radius and max-radius changes.
     */
    private CircleColorDispersionShader mColorDispersionShader = null;
    private RenderEffect mColorDispersionRenderEffect = null;
    private CanvasRender.OffscreenNode mColorDispersionNode = null;
    /**
     * Holds the dispersion branch's pixels for the final shader.
     */
    private AsyncOffscreenRenderer mColorDispersionRenderer = null;

    /**
     * 光效当前的旋转角度
     */
    private float mRotationRadian = 0.0f;

    /**
     * 整体光效的基础alpha，用于控制光效的整体亮度
     */
    private float mBaseAlpha = 1.0f;

    /**
     * 存放需要更新尺寸的节点
     */
    private final List<CanvasRender.CanvasNode> mNeedUpdateSizeNodes = new ArrayList<>();

    public CircleBorderLightRenderNode(Context context)
    {
        super(1.0f);
        mContext = context;

        // The inner stroke mode is fixed here and shared by the ring, inner-shadow and fill
        // shaders.
        mStrokeMode = CircleGradientV2Shader.StrokeMode.Inner;
        // Order matters: the ring node must exist before the blur, shadow and dispersion branches
        // wrap it, and the fill node must exist before its blur levels wrap it.
        initOriginRingLightNode();
        initBlurRingLightNode();
        initInnerShadowNodes();

        initOriginCircleFillLightNode();
        initCircleFillBlurNode();

        initProgressiveBlurNodes();
        initColorDispersion();

        // The shader source comes from a raw resource and is trimmed before it is compiled into
        // the final RuntimeShader.
        String colorDispersionCode = FileUtils.readTextFileFromRawResource(context,
                R.raw.circle_border_light_effect).trim();
        mFinalEffectShader = new RuntimeShader(colorDispersionCode);
        // Seeds the uniform with the default 1.0, so the shader has a value before setBaseAlpha is
        // ever called.
        mFinalEffectShader.setFloatUniform("baseAlpha", mBaseAlpha);

        mFinalEffectPaint = new Paint();
        // SRC_OVER blending is applied when the layer is composited in onDraw.
        mFinalEffectPaint.setBlendMode(BlendMode.SRC_OVER);
    }

    private void initOriginRingLightNode()
    {
        mOriginRingShader = new CircleGradientV2Shader(mContext);
        mOriginRingShader.setCircleStrokeMode(mStrokeMode);
        mOriginRingShader.setStrokeColor(1f, 1f, 1f, 0.9f);
        mOriginRingShader.enableStrokeGradient(true);
        mOriginRingShader.setStrokeLenGradientPoints(0, 20, 80, 100);
        mOriginRingShader.setStrokeAlphaGradientPoints(100, 2, 0, 100);

        mOriginRingShader.setCircleStrokeWidth(12);
        final Paint originRingShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        originRingShaderPaint.setBlendMode(BlendMode.SRC_OVER);
        originRingShaderPaint.setShader(mOriginRingShader);

        // The rect node paints the node's bounds with the ring shader. Its size and position
        // arrive through mNeedUpdateSizeNodes.
        CanvasRender.RectNode originCircleRingRectNode = new CanvasRender.RectNode(originRingShaderPaint);

        // This wrapper is the single ring source shared by the blurred, inner-shadow and
        // dispersion branches. It is not added to this node directly.
        mOriginRingRenderNode = new CanvasRender.OffscreenNode(1.0f);
        mOriginRingRenderNode.addNode(originCircleRingRectNode);
        addNeedUpdateSizeNode(originCircleRingRectNode);
    }

    private void addNeedUpdateSizeNode(CanvasRender.CanvasNode node)
    {
        // Null and repeated nodes are ignored, so a shared node registered from several init
        // methods is kept once by this method.
        if (node != null && !mNeedUpdateSizeNodes.contains(node))
        {
            mNeedUpdateSizeNodes.add(node);
        }
    }

    /**
     * 模糊后的圆环光效
     */
    private void initBlurRingLightNode()
    {
        // This radius is also one of the three values whose maximum sets the radius limit in
        // setSize.
        mRadiusForBlurred = 6.0f;
        mBlurredRingRenderNode = new CanvasRender.BlurNode(2.0f, mRadiusForBlurred);
        mBlurredRingRenderNode.addNode(mOriginRingRenderNode);
        addNeedUpdateSizeNode(mOriginRingRenderNode);

        // Only the blurred copy of the ring is attached as a child. The sharp ring reaches the
        // screen only through the blur, shadow and dispersion branches.
        addNode(mBlurredRingRenderNode);
        mNeedUpdateSizeNodes.add(mBlurredRingRenderNode);
        addNeedUpdateSizeNode(mBlurredRingRenderNode);
    }

    private void initInnerShadowNodes()
    {
        mInnerShadowShader = new CircleInnerShadowShader(mContext);
        mInnerShadowShader.setCircleStrokeMode(mStrokeMode);
        mInnerShadowShader.setShadowColor(1f, 1f, 1f, 0.3f);

        mInnerShadowNode = new CanvasRender.OffscreenNode(1.0f);
        mInnerShadowNode.addNode(mOriginRingRenderNode);
        addNeedUpdateSizeNode(mOriginRingRenderNode);

        // The shader reads the ring through its inputShader uniform. A failed set is only logged,
        // and construction continues.
        mInnerShadowEffect = RenderEffect.createRuntimeShaderEffect(mInnerShadowShader, "inputShader");
        if (!mInnerShadowNode.setRenderEffect(mInnerShadowEffect))
        {
            LogUtils.e(TAG, "failed to set the render effect of the mInnerShadowEffect...");
        }

        // Also enters the maximum-blur calculation in setSize.
        mRadiusForInnerShadowBlurred = 21.0f;
        mInnerShadowBlurNode = new CanvasRender.BlurNode(2.0f, mRadiusForInnerShadowBlurred);
        mInnerShadowBlurNode.addNode(mInnerShadowNode);
        addNeedUpdateSizeNode(mInnerShadowNode);

        addNode(mInnerShadowBlurNode);
        addNeedUpdateSizeNode(mInnerShadowBlurNode);
    }

    /**
     * 初始化圆环内侧泛光原图的渲染节点
     */
    private void initOriginCircleFillLightNode()
    {
        mOriginCircleFillShader = new CircleGradientV2Shader(mContext);
        mOriginCircleFillShader.setCircleStrokeMode(mStrokeMode);
        mOriginCircleFillShader.setStrokeColor(1f, 1f, 1f, 1.0f);
        mOriginCircleFillShader.enableStrokeGradient(false);
        // The fill gradient carries this layer's glow, and the stroke gradient is turned off.
        mOriginCircleFillShader.setCircleStrokeWidth(1.06f);
        mOriginCircleFillShader.enableFillGradient(true);
        mOriginCircleFillShader.setFillLenGradientPoints(70, 90, 100);
        mOriginCircleFillShader.setFillAlphaGradientPoints(0, 40, 80);
        mOriginCircleFillShader.setFillColor(1f, 1f, 1f, 0.5f);
        final Paint originCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        originCircleFillPaint.setBlendMode(BlendMode.SRC_OVER);
        originCircleFillPaint.setShader(mOriginCircleFillShader);
        mOriginCircleFillRenderNode = new CanvasRender.RectNode(originCircleFillPaint);

        // Written in onDraw with the sharp fill only.
        mCircleFillRenderer = new AsyncOffscreenRenderer();
    }

    private void initCircleFillBlurNode()
    {
        // This value is never passed to a blur node. It only enters setSize's maximum, where, as
        // the largest of 6, 21 and 100, it sets the limit.
        mRadiusForCircleFillBlurred = 100.0f;

        for (int i = 0; i < GRADIENT_BLUR_NUM; i++)
        {
            // Every level wraps the same fill node, so all six blur one identical source at
            // different radii.
            mCircleFillBlurNodes[i] = new CanvasRender.BlurNode(BLUR_SCALE, KEY_BLUR_RADIUS[i] / BLUR_SCALE);
            mCircleFillBlurNodes[i].addNode(mOriginCircleFillRenderNode);
            addNeedUpdateSizeNode(mOriginCircleFillRenderNode);
            addNeedUpdateSizeNode(mCircleFillBlurNodes[i]);

            mCircleFillBlurRenderers[i] = new AsyncOffscreenRenderer();
        }
    }

    /**
     * 初始化渐进模糊效果的渲染节点：从底部到顶部和从顶部到底部各一个
     */
    private void initProgressiveBlurNodes()
    {
        // 从底部到顶部的渐进模糊
        mBottomProgressiveBlurShader = new CircleProgressiveBlurShader(mContext);
        mBottomProgressiveBlurShader.setGradientDirection(CircleProgressiveBlurShader.GradientDirection.BOTTOM_TO_UP);

        Paint bottomProgressiveBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomProgressiveBlurPaint.setBlendMode(BlendMode.SRC_OVER);
        bottomProgressiveBlurPaint.setShader(mBottomProgressiveBlurShader);
        CanvasRender.RectNode bottomProgressiveBlurRectNode = new CanvasRender.RectNode(bottomProgressiveBlurPaint);

        mBottomProgressiveBlurNode = new CanvasRender.OffscreenNode(1.0f);
        mBottomProgressiveBlurNode.addNode(bottomProgressiveBlurRectNode);
        addNeedUpdateSizeNode(bottomProgressiveBlurRectNode);

        // Both progressive nodes are children, but their inputs are only bound during onDraw.
        addNode(mBottomProgressiveBlurNode);
        addNeedUpdateSizeNode(mBottomProgressiveBlurNode);

        // 从顶部到底部的渐进模糊
        mUpProgressiveBlurShader = new CircleProgressiveBlurShader(mContext);
        mUpProgressiveBlurShader.setGradientDirection(CircleProgressiveBlurShader.GradientDirection.UP_TO_BOTTOM);

        Paint upProgressiveBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upProgressiveBlurPaint.setBlendMode(BlendMode.SRC_OVER);
        upProgressiveBlurPaint.setShader(mUpProgressiveBlurShader);
        CanvasRender.RectNode upProgressiveBlurRectNode = new CanvasRender.RectNode(upProgressiveBlurPaint);

        mUpProgressiveBlurNode = new CanvasRender.OffscreenNode(1.0f);
        mUpProgressiveBlurNode.addNode(upProgressiveBlurRectNode);
        addNeedUpdateSizeNode(upProgressiveBlurRectNode);

        addNode(mUpProgressiveBlurNode);
        addNeedUpdateSizeNode(mUpProgressiveBlurNode);
    }

    private void initColorDispersion()
    {
        // Wraps the shared ring but is never added as a child. onDraw renders it into
        // mColorDispersionRenderer and feeds the result into the final shader.
        mColorDispersionNode = new CanvasRender.OffscreenNode(1.0f);
        mColorDispersionNode.addNode(mOriginRingRenderNode);
        addNeedUpdateSizeNode(mOriginRingRenderNode);
        addNeedUpdateSizeNode(mColorDispersionNode);

        mColorDispersionShader = new CircleColorDispersionShader(mContext);
        mColorDispersionShader.setDispersionOffset(0, 12);
        mColorDispersionRenderEffect
                = RenderEffect.createRuntimeShaderEffect(mColorDispersionShader, "inputShader");
        if (!mColorDispersionNode.setRenderEffect(mColorDispersionRenderEffect))
        {
            LogUtils.e(TAG, "failed to set the render effect of the mColorDispersionNode...");
        }

        mColorDispersionRenderer = new AsyncOffscreenRenderer();
    }

    public void setRadius(float radius)
    {
        // Only an upper bound is applied: the ratio from setSize, or 0.5 before any size is set.
        // Smaller values, including negatives, pass unchanged.
        if (radius > mMaxRadiusRatio)
        {
            radius = mMaxRadiusRatio;
        }

        // Exact float comparison skips all rebuilding when the clamped value is unchanged. Because
        // clamping happens first, setSize's re-application counts as a change only when the old
        // radius exceeds the new limit.
        if (mCurrentRadius != radius)
        {
            if (mOriginRingShader != null)
            {
                mOriginRingShader.setRadius(radius);
            }

            if (mInnerShadowShader != null)
            {
                mInnerShadowShader.setRadius(radius);
                // A new effect is created from the updated shader and set on the node. setSize
                // follows the same pattern for this shader.
                mInnerShadowEffect
                        = RenderEffect.createRuntimeShaderEffect(mInnerShadowShader, "inputShader");
                if (!mInnerShadowNode.setRenderEffect(mInnerShadowEffect))
                {
                    LogUtils.e(TAG, "failed to set the render effect of the mInnerShadowEffect...");
                }
            }

            if (mOriginCircleFillShader != null)
            {
                mOriginCircleFillShader.setRadius(radius);
            }

            if (mColorDispersionShader != null)
            {
                mColorDispersionShader.setRadius(radius);
                mColorDispersionRenderEffect
                        = RenderEffect.createRuntimeShaderEffect(mColorDispersionShader, "inputShader");
                if (!mColorDispersionNode.setRenderEffect(mColorDispersionRenderEffect))
                {
                    LogUtils.e(TAG, "failed to set the render effect of the mColorDispersionNode...");
                }
            }

            // Stores the clamped value, which is what setSize re-applies later.
            mCurrentRadius = radius;
        }
    }

    /**
     * 设置光效旋转角度（弧度）
     *
     * @param radian 旋转角度
     */
    public void setRotationRadian(float radian)
    {
        // The angle is only stored and takes effect at the next onDraw, which rotates the layer
        // content about the center.
        if (radian == mRotationRadian)
        {
            return;
        }

        mRotationRadian = radian;
    }

    /**
     * 设置基础整体透明度，用于控制光效的整体亮度
     *
     * @param baseAlpha 基础透明度值
     */
    public void setBaseAlpha(float baseAlpha)
    {
        if (baseAlpha == mBaseAlpha)
        {
            return;
        }

        mBaseAlpha = baseAlpha;
        // Pushes the uniform now. onDraw rebuilds the final effect from this shader each frame in
        // which dispersion content is available.
        mFinalEffectShader.setFloatUniform("baseAlpha", baseAlpha);
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);

        // The ring, shadow, fill and both progressive shaders get the offset. The dispersion
        // shader is not given one here.
        if (mOriginRingShader != null)
        {
            mOriginRingShader.setLeft(x);
            mOriginRingShader.setTop(y);
        }

        if (mInnerShadowShader != null)
        {
            mInnerShadowShader.setLeft(x);
            mInnerShadowShader.setTop(y);
        }

        if (mOriginCircleFillShader != null)
        {
            mOriginCircleFillShader.setLeft(x);
            mOriginCircleFillShader.setTop(y);
        }

        if (mBottomProgressiveBlurShader != null)
        {
            mBottomProgressiveBlurShader.setLeft(x);
            mBottomProgressiveBlurShader.setTop(y);
        }

        if (mUpProgressiveBlurShader != null)
        {
            mUpProgressiveBlurShader.setLeft(x);
            mUpProgressiveBlurShader.setTop(y);
        }

        // Every registered node, including shared ones and the offscreen wrappers, receives the
        // same x and y.
        for (CanvasRender.CanvasNode node : mNeedUpdateSizeNodes)
        {
            node.setPosition(x, y);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // 原始的镜片泛光，用于生成后续渐进模糊的原始内容
        {
            // Step 1 renders the sharp fill. Each offscreen target is cleared to transparent
            // first, so the previous frame's pixels don't remain.
            final Canvas drawCanvas = mCircleFillRenderer.beginOffscreenRender();
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mOriginCircleFillRenderNode.draw(drawCanvas);
            mCircleFillRenderer.endOffscreenRender();

            // When this is null, the progressive shaders keep the input they were last given.
            final BitmapShader originFillShader = mCircleFillRenderer.getOffscreenContentWithBitmapShader();
            if (originFillShader != null)
            {
                mBottomProgressiveBlurShader.setInputShader("originContent", originFillShader);
                mUpProgressiveBlurShader.setInputShader("originContent", originFillShader);
            }
        }

        // 镜片泛光多档模糊采样，用于生成渐进模糊效果
        {
            // Step 2 renders the same fill at each blur level and binds the result under the name
            // at the same index.
            for (int i = 0; i < GRADIENT_BLUR_NUM; i++)
            {
                final Canvas drawCanvas = mCircleFillBlurRenderers[i].beginOffscreenRender();
                drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                drawCanvas.save();
                mCircleFillBlurNodes[i].draw(drawCanvas);
                mCircleFillBlurRenderers[i].endOffscreenRender();

                BitmapShader blurShader = mCircleFillBlurRenderers[i].getOffscreenContentWithBitmapShader();
                if (blurShader != null)
                {
                    mBottomProgressiveBlurShader.setInputShader(KEY_BLUR_RADIUS_UNIFORM_NAMES[i], blurShader);
                    mUpProgressiveBlurShader.setInputShader(KEY_BLUR_RADIUS_UNIFORM_NAMES[i], blurShader);
                }
            }
        }

        // 圆环色散
        {
            // Step 3 draws the dispersion branch offscreen. A fresh final effect carrying it and
            // baseAlpha is then set on this node.
            final Canvas drawCanvas = mColorDispersionRenderer.beginOffscreenRender();
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            mColorDispersionNode.draw(drawCanvas);
            mColorDispersionRenderer.endOffscreenRender();

            // If no content is available, the node keeps the render effect set on an earlier
            // frame, if any.
            final BitmapShader colorDispersionShader = mColorDispersionRenderer.getOffscreenContentWithBitmapShader();
            if (colorDispersionShader != null)
            {
                mFinalEffectShader.setInputShader("colorDispersionShader", colorDispersionShader);
                RenderEffect finalRenderEffect = RenderEffect.createRuntimeShaderEffect(mFinalEffectShader, "inputShader");
                setRenderEffect(finalRenderEffect);
            }
        }

        // The layer uses SRC_OVER blending for the whole composite. Rotation applies only to what is
        // drawn inside the layer, about the node's center.
        canvas.saveLayer(null, mFinalEffectPaint);
        // Converts radians for Canvas.rotate, for example π/2 gives 90 degrees, pivoting on half
        // of mWidth and mHeight.
        canvas.rotate((float) Math.toDegrees(mRotationRadian), mWidth / 2.0f, mHeight / 2.0f);
        // The children (blurred ring, blurred shadow and the two progressive blurs) draw inside
        // the rotated layer, which restore then composites.
        super.onDraw(canvas);
        canvas.restore();
    }

    public float getMaxBlurRadius()
    {
        // Returns the radius limit ratio computed in setSize, not a pixel blur radius. It is 0.5
        // until setSize first runs.
        return mMaxRadiusRatio;
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width, height);

        if (mOriginRingShader != null)
        {
            // Every shader here is told the new width and height before the derived limits below
            // are computed.
            mOriginRingShader.setResolution(width, height);
        }

        if (mInnerShadowShader != null)
        {
            mInnerShadowShader.setResolution(width, height);
        }

        if (mOriginCircleFillShader != null)
        {
            mOriginCircleFillShader.setResolution(width, height);
        }

        if (mBottomProgressiveBlurShader != null)
        {
            mBottomProgressiveBlurShader.setResolution(width, height);
        }

        if (mUpProgressiveBlurShader != null)
        {
            mUpProgressiveBlurShader.setResolution(width, height);
        }

        if (mColorDispersionShader != null)
        {
            mColorDispersionShader.setResolution(width, height);
        }

        // Resizes every registered node, shared ring and fill nodes included.
        for (CanvasRender.CanvasNode node : mNeedUpdateSizeNodes)
        {
            node.setSize(width, height);
        }

        // Worked example for a 1000 x 800 node: maxBlurRadius = max(6, 21, 100) = 100, and the
        // ratio is 0.5 - (100 / 800) * 2 = 0.25. A shorter side of 400 gives a ratio of 0.
        final float maxBlurRadius = Math.max(Math.max(mRadiusForBlurred,
                mRadiusForInnerShadowBlurred), mRadiusForCircleFillBlurred);
        mMaxRadiusRatio = 0.5f - (maxBlurRadius / Math.min(mWidth, mHeight)) * 2.0f;
        // Re-applies the current radius so it is clamped to the new limit.
        setRadius(mCurrentRadius);

        // The same limit in pixels: 800 / 2 - 100 * 2 = 200, which is 0.25 of 800.
        float maxRadius = Math.min(mWidth, mHeight) / 2.0f - maxBlurRadius * 2.0f;
        mBottomProgressiveBlurShader.setMaxRadius(maxRadius);
        mUpProgressiveBlurShader.setMaxRadius(maxRadius);
        mColorDispersionShader.setMaxRadius(maxRadius);
        // The dispersion effect is rebuilt so the node carries the new maximum radius.
        mColorDispersionRenderEffect
                = RenderEffect.createRuntimeShaderEffect(mColorDispersionShader, "inputShader");
        if (!mColorDispersionNode.setRenderEffect(mColorDispersionRenderEffect))
        {
            LogUtils.e(TAG, "failed to set the render effect of the mColorDispersionNode...");
        }

        // Shadow width as a fraction of the shorter side, for example 12 / 800 = 0.015.
        final float shadowWidth = 12.0f / Math.min(mWidth, mHeight);
        mInnerShadowShader.setShadowWidth(shadowWidth);
        mInnerShadowEffect
                = RenderEffect.createRuntimeShaderEffect(mInnerShadowShader, "inputShader");
        if (!mInnerShadowNode.setRenderEffect(mInnerShadowEffect))
        {
            LogUtils.e(TAG, "failed to set the render effect of the mInnerShadowEffect...");
        }

        // Offscreen targets take the arguments truncated to int, so 1000.7 becomes 1000.
        mCircleFillRenderer.setOffscreenSize((int) width, (int) height);

        for (int i = 0; i < GRADIENT_BLUR_NUM; i++)
        {
            mCircleFillBlurRenderers[i].setOffscreenSize((int) width, (int) height);
        }

        mColorDispersionRenderer.setOffscreenSize((int) width, (int) height);
    }

    @Override
    public String getTraceName()
    {
        return "drawCircleBorderLightRenderNode";
    }
}
