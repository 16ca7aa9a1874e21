/*
 * Surface light effect confined to an icon's pixels: draw composites the whole effect through a
 * layer painted with SRC_IN, so it shows only where the icon has already drawn content. The color
 * plate runs in icon mode, and its width is refreshed on shape changes unless region mode is
 * active. Brightness, saturation and blur start at fixed values; setEffectEnv replaces them for
 * one scene, and onDebug can override them.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.bean.EffectOp;

import java.util.Arrays;

/**
 * 图标表面光效类，以 SRC_IN 方式绘制到图标内容上
 * */
public class IconSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {

    private static final String TAG = "IconSurfaceLightEffect";
    
    // 颜色板到图标渲染的缩放比例
    private static final float COLOR_PLATE_TO_ICON_SCALE = 1.0f;
    
    // 可配置参数
    private float mScaleRatio = COLOR_PLATE_TO_ICON_SCALE; // 图标区域的缩放比例
    /**
     * Kept so onDebug can update it; the value passed to setBlurRadius is read from here.
     */
    private float mBlurRadius = 4.0f;   // 模糊半径
    private final Paint mPaint = new Paint();
    /**
     * Last icon width from onShapeChanged; it stays 0 until the first shape change and is used by
     * the scale-ratio debug op.
     */
    private float mWidth;

    public IconSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        // Icon width is 0 until onShapeChanged supplies the real one.
        mColorPlateRender.setIconMode(true, 0);

        initSurfaceLight();
        setBlurRadius(mBlurRadius);
        initAlphaAnimation();
        // Used as the layer paint: on restore, the layer's pixels survive only where the canvas
        // below already has content.
        mPaint.setBlendMode(BlendMode.SRC_IN);
        registerNodeHandler(this);
        setBrightness(1.7f);
        setSaturation(1.4f);
        enableOffscreenRender(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Everything the base draws lands in this layer, so the SRC_IN paint applies to the effect
        // as a whole, not to each node separately.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
        // In region mode neither mWidth nor the icon width is updated, so later scale changes use
        // the previous width.
        if (mColorPlateRender.isEnableRegionMode()) {
            return;  // 区域模式已启用时不处理
        }
        mWidth = width;
        // The width is truncated, so 96.7 becomes 96.
        mColorPlateRender.setIconMode(true, (int) width);
        LogUtils.d(TAG, "[onShapeChanged] Icon mode enabled: width=" + width);
    }

    private void setScaleRatio(float width, float scaleRatio) {
        LogUtils.d(TAG,"[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        mColorPlateRender.applyIconTextCustomScale(width, scaleRatio, getScreenWidth());
    }

    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", params=" + Arrays.toString(p));

        switch (op) {
            case EffectOp.ICON_TEXT_BLUR_RADIUS: // 模糊半径
                mBlurRadius = (float)p[0];
                setBlurRadius(mBlurRadius);
                break;

            case EffectOp.ICON_TEXT_SCALE_RATIO: // 缩放比例
                mScaleRatio = (float) p[0];
                // Uses the width stored by the last onShapeChanged, which is 0 if none has arrived
                // yet.
                setScaleRatio(mWidth, mScaleRatio);
                break;

            case EffectOp.ICON_TEXT_BRIGHTNESS: // 亮度
                setBrightness((float) p[0]);
                break;

            case EffectOp.ICON_TEXT_SATURATION: // 饱和度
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

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        if (requestScene == 9002) { // 图标场景
            // Blur and saturation change only when the blur node exists, while brightness is set
            // in either case; any other scene leaves all values unchanged.
            if (mBlurNode != null) {
                setBlurRadius(4.4f);
                setSaturation(1.0f);
            }
            if (isNightMode) { // 夜间模式
                setBrightness(1.1f);
            } else {
                setBrightness(1.0f);
            }
        }
    }
}
