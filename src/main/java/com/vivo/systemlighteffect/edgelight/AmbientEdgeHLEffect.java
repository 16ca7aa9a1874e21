/*
 * Angular-gradient edge light that draws one round-rect node whose shader masks the color-plate
 * content beneath it through DST_IN. A size listener keeps the node covering the whole canvas and
 * re-centers the shader's circle, with its radius set so the stroke fits inside the shorter side.
 * Public angles are measured clockwise from 12 o'clock and converted to the shader's start at the
 * positive x axis. onDebug tunes stroke, HDR, angles, opacity and color-plate saturation or
 * brightness, then always redraws.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.base.BaseColorPlateEdgeLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.AmbientEdgeHLShader;

/**
 * 角度渐变光效，使用色彩板取色。
 */
public class AmbientEdgeHLEffect extends BaseColorPlateEdgeLightEffect {
    private static final String TAG = "AmbientEdgeHLEffect";

    private final AmbientEdgeHLShader mShader;
    private final CanvasRender.RectNode mRectNode;

    public AmbientEdgeHLEffect(Context context) {
        super(context);
        initColorPalette();

        // 初始化RectNode
        float strokeWidth = ScreenUtils.dp2px(context, 1.6f);
        mShader = new AmbientEdgeHLShader(context);
        mShader.setStrokeWidth(strokeWidth);
        mShader.setOpacity(0.4f);
        mRectNode = createNode();
        mRectNode.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            mRectNode.setPosition(0f, 0f);
            mRectNode.setSize(width, height);
            mShader.setCenter(width / 2f, height / 2f);
            // Subtracting the stroke width keeps the stroke inside the node: a 1080 x 2400 canvas
            // with a 4.8 px stroke gives (1080 - 4.8) / 2 = 537.6.
            float radius = (Math.min(width, height) - strokeWidth) / 2f;
            mShader.setRadius(radius);
        });

        // 设置HDR范围
        setHdrInfo(true, 1.2f);

        // Defaults give a half-circle sector starting at 135 degrees from 12 o'clock.
        setStartAngle(135f);
        setSweepAngle(180f);
    }

    private CanvasRender.RectNode createNode() {
        Paint paint = new Paint();
        paint.setShader(mShader);
        // DST_IN keeps the content already drawn only where this node's shader has alpha, scaled
        // by that alpha, so the gradient acts as a mask rather than a color.
        paint.setBlendMode(BlendMode.DST_IN);
        CanvasRender.RectNode node = new CanvasRender.RoundRectNode(paint);
        // The node is registered with the effect before it is returned, so the field holds a node
        // that is already part of the draw list.
        addNode(node);
        return node;
    }

    @Override
    public void setHdrInfo(boolean isHdrEnabled, float hdrRatio) {
        super.setHdrInfo(isHdrEnabled, hdrRatio);
        // When HDR is off the blur node gets a ratio of 1.
        mBlurNode.setRenderNodeHdr(isHdrEnabled ? hdrRatio : 1.0f);
    }

    /**
     * 设置角位置，以12点钟方向顺时针旋转的角度表示。
     * @param angle 角度
     */
    public void setStartAngle(float angle) {
        // 默认旋转90度，以横坐标0为起点。
        mShader.setStartAngle((angle % 360f) - 90f);
    }

    /**
     * 设置光效方向。
     * @param direction 0 时起始角为135度，非0 时为45度
     */
    public void setDirection(int direction) {
        if (direction == 0) {
            setStartAngle(135f);
        } else {
            setStartAngle(45f);
        }
    }

    /**
     * 设置扇形扫过的角度。
     * @param angle 角度
     */
    public void setSweepAngle(float angle) {
        mShader.setSweepAngle(angle);
    }

    /**
     * A missing argument or one that is not a Float throws inside the try and is only logged; the
     * cases handled directly in onDebug have no such guard and throw to the caller.
     */
    protected void debugColorPanelSaturation(Object... objects) {
        try {
            float saturation = (float) objects[0];
            mColorPlateRender.setSaturation(saturation);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugColorPanelSaturation error: " + e);
        }
    }

    protected void debugColorPanelBrightness(Object... objects) {
        try {
            float brightness = (float) objects[0];
            setBrightness(brightness);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugColorPanelBrightness error: " + e);
        }
    }

    @Override
    public void onDebug(int type, Object... objects) {
        switch (type) {
            case EffectOp.EDGE_STROKE_WIDTH: {
                float strokeWidth = (float) objects[0];
                // Uses the canvas size, not the node size, with the same inset formula as the size
                // listener, so the new stroke stays inside the shorter side.
                float radius = (Math.min(mCanvasWidth, mCanvasHeight) - strokeWidth) / 2f;
                mShader.setRadius(radius);
                mShader.setStrokeWidth(strokeWidth);
                break;
            }
            case EffectOp.EDGE_HDR: {
                float hdrRatio = (float) objects[0];
                setHdrInfo(true, hdrRatio);
                break;
            }
            case EffectOp.EDGE_START_ANGLE: {
                float startAngle = (float) objects[0];
                setStartAngle(startAngle);
                break;
            }
            case EffectOp.EDGE_SWEEP_ANGLE: {
                float sweepAngle = (float) objects[0];
                setSweepAngle(sweepAngle);
                break;
            }
            case EffectOp.EDGE_OPACITY: {
                float opacity = (float) objects[0];
                mShader.setOpacity(opacity);
                break;
            }
            case EffectOp.EDGE_SATURATION:
                debugColorPanelSaturation(objects);
                break;
            case EffectOp.EDGE_BRIGHTNESS:
                debugColorPanelBrightness(objects);
                break;
        }
        // Runs for every type, including types no case handles.
        redraw();
    }
}
