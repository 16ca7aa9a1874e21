/*
 * Draws the moon-button light by running the base surface light into an offscreen layer and then
 * masking it with a full-size rectangle node. That node's paint uses a MoonGradientShader with a
 * DST_IN blend. The constructor builds the base light first and adds the mask node afterwards.
 * onSizeChanged sizes the node and pushes the stored angle, gradient range and ratio into the
 * shader. setDirection and onDebug retune the shader or the base effect at runtime.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.MoonGradientShader;

import java.util.Arrays;

public class MoonButtonSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "MoonButtonSurfaceLightEffect";
    /**
     * The paint, node and shader exist together from the constructor on; the rect node only ever
     * draws through this paint.
     */
    private Paint mGradientPaint;
    private CanvasRender.RectNode mGradientCircleNode;
    private MoonGradientShader mMoonGradientShader;
    // 颜色渐变的角度
    private float mAngle = 225;
    // 渐变的范围
    private float mGradientRange = 0.8f;
    // 渐变操作的比例
    private float mRatio = 1.1f;

    public MoonButtonSurfaceLightEffect(Context context) {
        super(context);
        // The base light is set up before the gradient node is added, so the DST_IN node comes
        // after the base effect's own nodes.
        initSurfaceLight();
        initMoonButtonSurfaceLight(context);
    }

    private void initMoonButtonSurfaceLight(Context context) {
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps what was already drawn, scaled by the shader's alpha, so the gradient acts
        // as a transparency mask rather than adding colour.
        mGradientPaint.setBlendMode(BlendMode.DST_IN);

        mMoonGradientShader = new MoonGradientShader(context);
        mGradientPaint.setShader(mMoonGradientShader);

        mGradientCircleNode = new CanvasRender.RectNode(mGradientPaint);
        addNode(mGradientCircleNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if(mGradientCircleNode != null){
            mGradientCircleNode.setSize(w,h);
        }
        if (mMoonGradientShader != null) {
            mMoonGradientShader.setSize(w, h);
            // Only the field values are pushed here. A shader value set through onDebug is not
            // stored in a field, so the next size change overwrites it with the field value.
            mMoonGradientShader.setAngle(mAngle);
            mMoonGradientShader.setGradientRange(mGradientRange);
            mMoonGradientShader.setRatio(mRatio);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mGradientCircleNode != null) {
            // The layer is bounded to the node's size and isolates this effect, so the DST_IN mask
            // cuts only the effect's own pixels and not what the canvas held before. restore then
            // composites the layer back.
            canvas.saveLayer(0f, 0f, mGradientCircleNode.getWidth(), mGradientCircleNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mGradientCircleNode != null) {
            canvas.restore();
        }
    }

    /**
     * Direction 0 gives 225 degrees and 1 gives 135. Any other value is logged and leaves the
     * angle unchanged. The field is updated as well, so a later resize keeps the chosen angle.
     */
    public void setDirection(int direction) {
        LogUtils.d(TAG, "[setDirection] direction=" + direction);
        if (direction == 0) {
            mAngle = 225;
            if (mMoonGradientShader != null) {
                mMoonGradientShader.setAngle(225);
            }
        } else if (direction == 1) {
            mAngle = 135;
            if (mMoonGradientShader != null) {
                mMoonGradientShader.setAngle(135);
            }
        }
    }


    @Override
    public void onDebug(int op, Object... params) {
        super.onDebug(op, params);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", p=" + Arrays.toString(params));
        switch (op) {
            case EffectOp.MOON_RATIO:
                // params[0] must be a boxed Float: casting an Object to float unboxes it, so an
                // Integer or Double throws ClassCastException. An op with no matching case is
                // handled only by super.
                float ratio = (float) params[0];
                if (mMoonGradientShader != null) {
                    mMoonGradientShader.setRatio(ratio);
                }
                break;
            case EffectOp.MOON_EDGE_GRADIENT:
                float gradientRange = (float) params[0];
                if (mMoonGradientShader != null) {
                    mMoonGradientShader.setGradientRange(gradientRange);
                }
                break;
            case EffectOp.MOON_OPACITY:
                float alpha = (float) params[0];
                setAlpha(alpha);
                break;
            case EffectOp.MOON_ANGLE:
                float angle = (float) params[0];
                if (mMoonGradientShader != null) {
                    mMoonGradientShader.setAngle(angle);
                }
                break;
            case EffectOp.MOON_HDR:
                float hdr = (float) params[0];
                setHdr(hdr);
                break;
            case EffectOp.MOON_BRIGHTNESS:
                float brightness = (float) params[0];
                setBrightness(brightness);
                break;
            case EffectOp.MOON_SATURATION:
                float saturation = (float) params[0];
                setSaturation(saturation);
                break;
        }
    }

}
