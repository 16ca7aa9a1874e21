/*
 * Surface light effect that fades its light vertically by drawing a gradient-shaded rectangle with
 * DST_IN over it, so each row keeps only as much alpha as the gradient gives there. onSizeChanged
 * sizes both the mask node and its shader to the padded content area and picks the gradient layout
 * from the expand flag. setSurfaceBoardExpand only stores that flag, so the layout follows it from
 * the next size change. onDraw wraps the base drawing in a layer so DST_IN only blends against
 * this effect's own pixels, and onDebug can override the gradient heights and alphas from passed
 * values.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.GradientBoardMaskShader;

import java.util.Arrays;

/**
 * 表面光效，叠加竖向渐变透明蒙版(DST_IN)
 * */
public class GlobalSurfaceMaskLightEffect extends BaseSurfaceLightEffect {
    private final static String TAG = "GlobalSurfaceMaskLightEffect";

    private CanvasRender.RoundRectNode mRoundRectNode;
    private Paint mGradientPaint;
    private GradientBoardMaskShader mGradientBoardShader;
    /**
     * Gradient type sent to the shader in the collapsed layout; GRADIENT_TYPE_1 is used for the
     * expanded one.
     */
    private final int GRADIENT_TYPE = 0;
    private final int GRADIENT_TYPE_1 = 1;
    private float mWidth;
    private float mHeight;
    /**
     * Read in onSizeChanged and onDebug to choose between the two gradient layouts; written only
     * by setSurfaceBoardExpand.
     */
    private boolean isSurfaceBoardExpand = false;

    // 展开状态下各梯度区域的透明度与高度比例
    private final float AREA1_BOTTOM_ALPHA = 0.0f;
    private final float AREA2_BOTTOM_ALPHA = 0.4f;
    private final float AREA1_EXPAND_HEIGHT_RATIO = 0.18f;
    private final float AREA2_EXPAND_HEIGHT_RATIO = 0.45f;
    // 未展开状态下第一梯度区域的高度比例
    private final float AREA1_NO_EXPAND_HEIGHT_RATIO = 0.32f;

    public GlobalSurfaceMaskLightEffect(Context context) {
        super(context, 101, 1.0f);

        initSurfaceLight();
        // 设置模糊半径
        setBlurRadius(50.0f);
        initAlphaAnimation();
        // Runs last, after the base light, blur and alpha animation are set up, and appends the
        // mask node.
        initAlphaMask(context);
    }

    private void initAlphaMask(Context context) {
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps the existing pixels scaled by the source alpha, so the shader's alpha
        // gradient becomes the visible fade of the light.
        mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mGradientBoardShader = new GradientBoardMaskShader(context);
        mGradientPaint.setShader(mGradientBoardShader);
        mRoundRectNode = new CanvasRender.RoundRectNode(mGradientPaint);
        addNode(mRoundRectNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + mPaddingLeft +
                ", " + mPaddingTop +
                ", " + mPaddingRight +
                ", " + mPaddingBottom +
                "]");


        // Content size excludes padding; for example w=1080 with 24 px padding on each side gives
        // mWidth=1032.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (null != mRoundRectNode) {
            mRoundRectNode.setSize(mWidth, mHeight);
            // The mask has square corners regardless of any base radius.
            mRoundRectNode.setRound(0.0f, 0.0f);
        }
        if (null != mGradientBoardShader) {
            mGradientBoardShader.setSize(mWidth, mHeight);
            if (isSurfaceBoardExpand) {
                mGradientBoardShader.setGradientType(GRADIENT_TYPE_1);
                // Expanded layout takes three area alphas: the first area fades to 0.0 and the
                // next two use 0.4.
                mGradientBoardShader.setMultiAreaAlpha(AREA1_BOTTOM_ALPHA, AREA2_BOTTOM_ALPHA, AREA2_BOTTOM_ALPHA);
                // Area heights are ratios of mHeight; with mHeight=1000 the areas are 180 and 450
                // tall.
                mGradientBoardShader.setMultiAreaHeight(mHeight, AREA1_EXPAND_HEIGHT_RATIO, AREA2_EXPAND_HEIGHT_RATIO);
            } else {
                mGradientBoardShader.setGradientType(GRADIENT_TYPE);
                mGradientBoardShader.setMultiAreaAlpha(AREA1_BOTTOM_ALPHA, AREA2_BOTTOM_ALPHA);
                // Collapsed layout uses two areas whose ratios sum to 1: with mHeight=1000 they
                // are 320 and 680 tall.
                mGradientBoardShader.setMultiAreaHeight(mHeight, AREA1_NO_EXPAND_HEIGHT_RATIO, 1.0f - AREA1_NO_EXPAND_HEIGHT_RATIO);
            }
        }
    }

    /**
     * Only stores the flag; the shader is not reconfigured until onSizeChanged runs again.
     */
    public void setSurfaceBoardExpand(boolean isExpand) {
        LogUtils.d(TAG, "[setSurfaceBoardExpand] isExpand:" + isExpand + ", getTargetId:" + getTargetId());
        this.isSurfaceBoardExpand = isExpand;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundRectNode != null) {
            // The layer spans from the origin to the mask size; drawing into it first isolates
            // DST_IN from whatever is already on the canvas, and restore composites the masked
            // result.
            canvas.saveLayer(0, 0, mRoundRectNode.getWidth(), mRoundRectNode.getHeight(), null);
        }
        super.onDraw(canvas);
        if (mRoundRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onDebug(int op, Object... p) {
        // The base class handles its own debug ops before this class checks the gradient ops.
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", p=" + Arrays.toString(p));
        switch (op) {
            case EffectOp.GLOBAL_SURFACE_MASK_EXPAND_DEBUG: // 展开状态的梯度范围
                try {
                    if (null != mGradientBoardShader) {
                        if (isSurfaceBoardExpand) {
                            mGradientBoardShader.setGradientType(GRADIENT_TYPE_1);
                            // Parameter order: p[0] and p[2] are height ratios of the first two
                            // areas, and p[1], p[3] and p[4] are the area alphas; it has no effect
                            // unless the board is expanded.
                            mGradientBoardShader.setMultiAreaAlpha((float) p[1], (float) p[3], (float) p[4]);
                            mGradientBoardShader.setMultiAreaHeight(mHeight, (float) p[0], (float) p[2]);
                        }
                    } else {
                        LogUtils.e(TAG, "[onDebug] mGradientBoardShader == null");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] expand error:", e);
                }
                break;
            case EffectOp.GLOBAL_SURFACE_MASK_NO_EXPAND_DEBUG: // 未展开状态的梯度范围
                try {
                    if (null != mGradientBoardShader) {
                        if (!isSurfaceBoardExpand) {
                            mGradientBoardShader.setGradientType(GRADIENT_TYPE);
                            mGradientBoardShader.setMultiAreaAlpha((float) p[1], (float) p[2]);
                            // The second area is the complement of p[0], so p[0]=0.3 gives areas
                            // of 0.3 and 0.7 of mHeight.
                            mGradientBoardShader.setMultiAreaHeight(mHeight, (float) p[0], 1.0f - (float) p[0]);
                        }
                    } else {
                        LogUtils.e(TAG, "[onDebug] mGradientBoardShader == null");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] no expand error:", e);
                }
                break;
            default:
                break;
        }
    }
}
