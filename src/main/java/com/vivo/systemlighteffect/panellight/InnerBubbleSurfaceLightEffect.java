/*
 * Surface light effect for a bubble's inner layer that adds a rounded, translucent color mask over
 * the light, drawn inside a layer bounded by the mask size. Day/night switching sets the color
 * mode, re-applies the blur radius and swaps the mask color and blend mode (DARKEN by day, OVERLAY
 * by night). setEffectEnv drives that switch, and the constructor applies the day state first.
 * Size changes fit the mask to the padded area with the base radius, shape changes feed the width
 * into the color plate scale, and onDebug can override blur, scale, brightness and saturation.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.bean.EffectOp;

import java.util.Arrays;

/**
 * Surface light effect for the inner layer of a bubble view, with a rounded
 * color mask whose color and blend mode follow day/night mode.
 */
public class InnerBubbleSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "InnerBubbleSurfaceLightEffect";

    private static final float COLOR_PLATE_TO_ICON_SCALE = 1.0f;
    private float mWidth;
    private float mHeight;
    /**
     * Applied with the current width on every shape change and replaced by the scale-ratio debug
     * op.
     */
    private float mScaleRatio = COLOR_PLATE_TO_ICON_SCALE; // 图标区域的缩放比例

    private CanvasRender.RoundRectNode mMaskRectNode;
    private Paint mMaskPaint;
    private float mBlurRadius = 4f;   // 模糊半径
    /**
     * False at construction, so the mask starts in the day style.
     */
    private boolean mIsNightMode = false;

    public InnerBubbleSurfaceLightEffect(Context context) {
        // 301 is the same value switchNightMode passes to setColorMode for day mode.
        super(context, 301, 1.0f);

        initSurfaceLight();
        initAlphaAnimation();
        setBlurRadius(mBlurRadius);
        // Must run before anything calls switchNightMode, because that method writes to
        // mMaskPaint.
        initMaskBubbleSurfaceLight(context);

        registerNodeHandler(this);
    }

    private void initMaskBubbleSurfaceLight(Context context) {
        // 设置蒙版
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);
        // Called after the paint exists and before the node is built, so the node is created with
        // the day color and blend mode already on the paint.
        switchNightMode(mIsNightMode);

        mMaskRectNode = new CanvasRender.RoundRectNode(mMaskPaint);
        addNode(mMaskRectNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        // Content size excludes padding, so the mask covers only the inner area.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (null != mMaskRectNode) {
            mMaskRectNode.setSize(mWidth, mHeight);
            // Corners follow the base class radius on both axes.
            mMaskRectNode.setRound(mRadius, mRadius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMaskRectNode != null) {
            // The layer isolates the mask's DARKEN/OVERLAY blending to this effect's pixels;
            // restore composites the result.
            canvas.saveLayer(0, 0, mMaskRectNode.getWidth(), mMaskRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mMaskRectNode != null) {
            canvas.restore();
        }
    }

    private void switchNightMode(boolean isNightMode) {
        if (isNightMode) {
            setColorMode(302);  // 内圈夜间模式
            setBlurRadius(mBlurRadius);
            mMaskPaint.setColor(0x1AFFFFFF); // 夜间 alpha 0.1
            mMaskPaint.setBlendMode(null);  // 清空之前的 blend mode
            // OVERLAY with a faint white lightens the bright parts of the light, while the day
            // branch uses DARKEN with grey.
            mMaskPaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            setColorMode(301);  // 内圈白天模式
            setBlurRadius(mBlurRadius);
            mMaskPaint.setColor(0x1A9D9D9D); // 白天 alpha 0.1
            mMaskPaint.setBlendMode(null);  // 清空之前的 blend mode
            mMaskPaint.setBlendMode(BlendMode.DARKEN);
        }
    }
    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene);
        mIsNightMode = isNightMode;
        // enableHdr and requestScene are only logged; only the night flag changes state.
        switchNightMode(isNightMode);
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
        LogUtils.d(TAG, "[onShapeChanged] left:" + left + ", top:" + top + ", width:" + width + ", height:" + height);
        mWidth = width;
        // Applied immediately with no region-mode check.
        setScaleRatio(width, mScaleRatio);
    }

    private void setScaleRatio(float width, float scaleRatio) {
        LogUtils.d(TAG,"[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        mColorPlateRender.applyIconTextCustomScale(width, scaleRatio, getScreenWidth());
    }

    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", p=" + Arrays.toString(p));
        switch (op) {
            case EffectOp.ICON_TEXT_BLUR_RADIUS: // 模糊半径
                mBlurRadius = (float)p[0];
                setBlurRadius(mBlurRadius);
                break;

            case EffectOp.ICON_TEXT_SCALE_RATIO: // 缩放比例
                mScaleRatio = (float) p[0];
                // Uses the width from the last onShapeChanged, which is 0 if none has arrived yet.
                setScaleRatio(mWidth, mScaleRatio);
                break;

            case EffectOp.BUBBLE_BRIGHTNESS: // 亮度
                setBrightness((float) p[0]);
                break;

            case EffectOp.BUBBLE_SATURATION: // 饱和度
                setSaturation((float) p[0]);
                break;

            default:
                break;
        }
    }

    @Override
    public void handleAnimation(int animateType) {

    }

    @Override
    public void onPositionChanged(int x, int y) {

    }
}
