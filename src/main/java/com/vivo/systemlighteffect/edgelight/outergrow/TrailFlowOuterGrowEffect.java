/*
 * Draws a flowing tail of light along the effect's outline as two mesh layers: a colored trail and
 * a white highlight. Both layers share one outline mesh, and the base class adds a color plate
 * underneath. Whenever the shape changes, the listener rebuilds both meshes and rescales the trail
 * length to the outline length. The registered animations ramp a shared alpha and advance a shared
 * flow position, pushing both into both shaders each tick, and startAnimation switches between the
 * flow-in and flow-out pair. setEffectEnv picks width, HDR, highlight and plate settings for
 * night, dark or bright conditions.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.TrailFlowHighlightShader;
import com.vivo.systemlighteffect.shader.TrailFlowShader;
import com.vivo.systemlighteffect.utils.ColorUtils;

/**
 * 边缘生长光特效(流动)
 */
public class TrailFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {
    /**
     * Inset passed both to the base constructor and to getOutlineMesh, so the flow mesh sits at
     * the same offset as the base outline.
     */
    private static final float INNER_OFFSET = 1f;
    private static final float BLUR_EXT_SIZE = 200;

    //尾巴模糊方案
    private CanvasRender.MeshNode mFlowNode;
    private TrailFlowShader mFlowShader = null;
    //尾巴模糊方案高亮层
    private Paint mHighLightPaint;
    private CanvasRender.MeshNode mFlowHighlightNode;
    private TrailFlowHighlightShader mFlowHighlightShader = null;
    //调试
    private float mTrailLength = 1200f;
    /**
     * Outline length, overwritten by the shape listener and used as the divisor of the trail
     * ratio; with the defaults, 1200 / 2000 makes the trail cover 0.6 of the outline.
     */
    private float mTotalLength = 2000f;
    /**
     * Flow position gained per 1000 time units: a tick with time 16 adds 16 / 1000 * 0.2 = 0.0032.
     */
    private float mFlowSpeed = 0.2f;
    /**
     * Used both as the mesh width and as the padding of the drawing layer in draw.
     */
    private float mFlowWidth = 47;
    private float mHighlightWidthRatio = 0.7f;
    private float mHighlightAlpha = 1.0f;
    private float mHighLightSaturation = 2.0f;
    private float mHighLightBrightness = 2.0f;
    private float mHighlightHdrRatio = 1.4f;

    /**
     * Shared by both shaders and the color plate update; draw skips everything while it is 0.
     */
    private float mAlpha = 0F;//0表示完全透明 1表示完全不透明

    /**
     * Grows without wrapping for as long as a flow animation runs.
     */
    private float mPos = 0f;
    /**
     * Four-value curves handed to both shaders at creation; the debug commands replace only the
     * trail shader's copies.
     */
    final private float[] mVerIndentCurve = {1f, 0f, 1f, 1f};
    final private float[] mVerGradientCurve = {1f, 0f, 1f, 0f};
    final private float[] mHorGradientCurve = {1f, 0.52f, 1f, 1f};

    private float mHdrRatio = 2.0f;

    /**
     * Both shaders must exist before the shape listener and animations run, because every callback
     * writes to them.
     */
    public TrailFlowOuterGrowEffect(Context context) {
        super(context, 301, INNER_OFFSET, BLUR_EXT_SIZE);
        createFlowNode();
        createColorPlate();
        setRenderNodeHdr(mHdrRatio);
        setColorPlateBlurRadius(20f);

        createHighlightFlowNode();
        // Has to follow createHighlightFlowNode, since it sets HDR on the paint created there.
        setHighLightHDR(mHighlightHdrRatio);

        setOnShapeChangedListener(() -> {
            CanvasMesh flowShape = getOutlineMesh(INNER_OFFSET, mFlowWidth, true);
            mTotalLength = flowShape.getLength();
            // Skips the mesh update when the outline has no vertices or zero length, which keeps
            // the ratio below from dividing by zero; the color plate is resized either way.
            if (flowShape.getVertices() != null && mTotalLength > 0) {
                //flow node
                mFlowNode.setVertices(flowShape.getVertices());
                mFlowNode.setTexCoords(flowShape.getTexCoords());
                mFlowNode.setIndices(flowShape.getIndices());
                float ratio;
                // On a pad the ratio is capped: a 1000-long outline gives 1200 / 1000 = 1.2, cut
                // to 0.9, while a phone keeps 1.2.
                if (ScreenUtils.isPadDevice()) {
                    ratio = Math.min(0.9f, mTrailLength / mTotalLength);
                } else {
                    ratio = mTrailLength / mTotalLength;
                }
                mFlowShader.setLength(ratio);
                //flowHighlight node
                mFlowHighlightNode.setVertices(flowShape.getVertices());
                mFlowHighlightNode.setTexCoords(flowShape.getTexCoords());
                mFlowHighlightNode.setIndices(flowShape.getIndices());
                // The highlight gets the same ratio so both layers cover the same stretch of
                // outline.
                mFlowHighlightShader.setLength(ratio);
            }
            updateColorPlateSize();
        });

        //生成动画
        //Head上拉
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (i, time) -> {
            //alpha上浮
            mAlpha = Math.min(1f, mAlpha + time / 500f);
            // Alpha climbs by time / 500 and is clamped at 1, so from 0 it needs 500 time units in
            // total to become opaque.
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            // The color plate is refreshed on every tick so it follows the new alpha.
            updateColorPlateShader();
        }));
        //Head下落
        addAnimation(1002, new Animation(0, 500, (i, time) -> {
            //alpha下落
            mAlpha = Math.max(0f, mAlpha - time / 500f);
            // Fades by time / 500 and clamps at 0; once it reaches 0, draw returns early.
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));
        //流动上拉
        addAnimation(2001, new Animation(0, Integer.MAX_VALUE, (i, time) -> {
            //alpha上浮
            mAlpha = Math.min(1f, mAlpha + time / 500f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            //流动
            mPos += (time / 1000f) * mFlowSpeed;
            // Both shaders get the same position so the highlight moves in step with the trail.
            mFlowShader.setPos(mPos);
            mFlowHighlightShader.setPos(mPos);
            updateColorPlateShader();
        }));
        //流动下落
        addAnimation(2002, new Animation(0, 500, (i, time) -> {
            //alpha下落
            mAlpha = Math.max(0f, mAlpha - time / 500f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            //流动
            mPos += (time / 1000f) * mFlowSpeed;
            // The flow-out animation keeps the trail moving while it fades.
            mFlowShader.setPos(mPos);
            mFlowHighlightShader.setPos(mPos);
            updateColorPlateShader();
        }));
    }

    /**
     * Seeds the shader with the current alpha (0 at construction) and position, wraps it in a
     * paint and registers the mesh node with the base renderer.
     */
    private void createFlowNode() {
        mFlowShader = new TrailFlowShader(mContext);
        mFlowShader.setAlpha(mAlpha);
        mFlowShader.setPos(mPos);
        mFlowShader.setVerIndentCurve(mVerIndentCurve);
        mFlowShader.setVerGradientCurve(mVerGradientCurve);
        mFlowShader.setHorGradientCurve(mHorGradientCurve);
        Paint flowPaint = new Paint();
        flowPaint.setShader(mFlowShader);
        mFlowNode = new CanvasRender.MeshNode(flowPaint);
        addNode(mFlowNode);
    }

    /**
     * Same setup as the trail node plus width ratio and alpha; the paint is kept in a field
     * because setHighLightHDR sets HDR on it later.
     */
    private void createHighlightFlowNode() {
        mFlowHighlightShader = new TrailFlowHighlightShader(mContext);
        mFlowHighlightShader.setAlpha(mAlpha);
        mFlowHighlightShader.setColor(Color.WHITE);
        mFlowHighlightShader.setPos(mPos);
        mFlowHighlightShader.setVerIndentCurve(mVerIndentCurve);
        mFlowHighlightShader.setVerGradientCurve(mVerGradientCurve);
        mFlowHighlightShader.setHorGradientCurve(mHorGradientCurve);
        mFlowHighlightShader.setHighlightWidthRatio(mHighlightWidthRatio);
        mFlowHighlightShader.setHighlightAlpha(mHighlightAlpha);
        mHighLightPaint = new Paint();
        mHighLightPaint.setShader(mFlowHighlightShader);
        mFlowHighlightNode = new CanvasRender.MeshNode(mHighLightPaint);
        addNode(mFlowHighlightNode);
    }

    /**
     * HDR is set on both the paint and its shader.
     */
    private void setHighLightHDR(float highlightHdrRatio) {
        ViewHdrUtils.setHdrInfo(mHighLightPaint, true, highlightHdrRatio);
        ViewHdrUtils.setHdrInfo(mFlowHighlightShader, true, highlightHdrRatio);
    }

    @Override
    public void setEffectEnv(boolean isNight, boolean isDark, int screenHdr) {
        int alpha;
        float surfaceLightSaturation;
        float surfaceLightBrightness;
        // Night is tested first, so it wins when both flags are set.
        if (isNight) {//夜间
            mHdrRatio = 1f;
            mHighlightHdrRatio = 1f;
            mFlowWidth = 32;
            // Marks the shape dirty so the listener rebuilds both meshes at the new width.
            setShapeDirty();

            mHighlightWidthRatio = 0.39f;
            mHighlightAlpha = 0.41f;
            mHighLightSaturation = 1.0f;
            mHighLightBrightness = 0.9f;
            // Plate alpha on a 0–255 scale: 204 is 204 / 255 = 0.8 of full opacity.
            alpha = 204;
            surfaceLightSaturation = 1.0f;
            surfaceLightBrightness = 0.8f;
        } else if (isDark) {//暗光
            mHdrRatio = 2.0f;
            mHighlightHdrRatio = 1.4f;
            mFlowWidth = 47;
            setShapeDirty();

            mHighlightWidthRatio = 0.7f;
            mHighlightAlpha = 1.0f;
            mHighLightSaturation = 2.0f;
            mHighLightBrightness = 2.0f;
            alpha = 255;
            surfaceLightSaturation = 1.6f;
            surfaceLightBrightness = 1.6f;
        } else {//明亮
            mHdrRatio = 1f;
            mHighlightHdrRatio = 1f;
            mFlowWidth = 47;
            setShapeDirty();

            mHighlightWidthRatio = 0.44f;
            mHighlightAlpha = 0.3f;
            mHighLightSaturation = 1.5f;
            mHighLightBrightness = 2.0f;
            alpha = 204;
            surfaceLightSaturation = 1.1f;
            surfaceLightBrightness = 1.6f;
        }

        // The values chosen above take effect only from here on; the branches themselves just
        // store them.
        setRenderNodeHdr(mHdrRatio);
        setHighLightHDR(mHighlightHdrRatio);
        mFlowHighlightShader.setHighlightWidthRatio(mHighlightWidthRatio);
        mFlowHighlightShader.setHighlightAlpha(mHighlightAlpha);
        // Highlight color is white adjusted by the chosen brightness and saturation.
        mFlowHighlightShader.setColor(ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation));
        mColorPlateRender.setAlpha(alpha);
        mColorPlateRender.setBrightness(surfaceLightBrightness);
        mColorPlateRender.setSaturation(surfaceLightSaturation);
    }

    @Override
    public void startAnimation(int id) {
        // Stops the opposite flow animation before playing, so only one of the pair writes alpha
        // and position; other ids, including 1001 and 1002, do nothing here.
        switch (id) {
            case 2001:
                stop(2002);
                play(2001);
                break;
            case 2002:
                stop(2001);
                play(2002);
                break;
            default:break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the effect is invisible or fully faded.
        if (!isVisible() || (mAlpha <= 0)) {
            return;
        }

        // Draws into an offscreen layer whose bounds extend mFlowWidth past each edge, e.g. 47 on
        // every side in the dark setting; restore then composites it.
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth,
                getRight() + mFlowWidth, getBottom() + mFlowWidth, null,
                Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDebug(int cmd, Object... args) {
        // args[0] is cast to float or float[] according to the command, and redraw runs after
        // every command, including unknown ones.
        switch (cmd) {
            case EffectOp.TRAIL_FLOW_WIDTH:
                mFlowWidth = (float) args[0];
                // Triggers the shape listener so the meshes and trail ratio are rebuilt.
                setShapeDirty();
                break;
            case EffectOp.TRAIL_FLOW_HDR:
                setRenderNodeHdr((float) args[0]);
                setHighLightHDR((float) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_BLUR_RADIUS:
                setColorPlateBlurRadius((float) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_LENGTH:
                mTrailLength = (float) args[0];
                // Uses the last outline length and only the trail shader, without the pad cap
                // applied in the shape listener.
                mFlowShader.setLength(mTrailLength / mTotalLength);
                break;
            case EffectOp.TRAIL_FLOW_SPEED:
                // Picked up by the next tick of a flow animation.
                mFlowSpeed = (float) args[0];
                break;
            case EffectOp.TRAIL_FLOW_VER_INDENT_CURVE:
                mFlowShader.setVerIndentCurve((float[]) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_VER_GRADIENT_CURVE:
                mFlowShader.setVerGradientCurve((float[]) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_HOR_GRADIENT_CURVE:
                mFlowShader.setHorGradientCurve((float[]) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_HIGHLIGHT_WIDTH_RATIO:
                mFlowHighlightShader.setHighlightWidthRatio((float) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_HIGHLIGHT_ALPHA:
                mFlowHighlightShader.setHighlightAlpha((float) args[0]);
                break;
            case EffectOp.TRAIL_FLOW_BRIGHTNESS:
                mColorPlateRender.debugSurfaceLightBrightness(args);
                break;
            case EffectOp.TRAIL_FLOW_SATURATION:
                mColorPlateRender.debugSurfaceLightSaturation(args);
                break;
            case EffectOp.TRAIL_FLOW_ALPHA:
                // Maps 0–1 to 0–255: 0.8 becomes 204.
                int flowMask = (int) ((float) args[0] * 255f);
                mColorPlateRender.setAlpha(flowMask);
                break;
            case EffectOp.TRAIL_FLOW_HIGHLIGHT_BRIGHTNESS:
                mHighLightBrightness = (float) args[0];
                // Rebuilt with the current saturation so the two highlight tunings combine.
                int highlightColor = ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation);
                mFlowHighlightShader.setColor(highlightColor);
                break;
            case EffectOp.TRAIL_FLOW_HIGHLIGHT_SATURATION:
                mHighLightSaturation = (float) args[0];
                int highlightColor_ = ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation);
                mFlowHighlightShader.setColor(highlightColor_);
                break;
            default:
                break;
        }
        redraw();
    }
}
