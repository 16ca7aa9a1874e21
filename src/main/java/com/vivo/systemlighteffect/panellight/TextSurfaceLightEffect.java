/*
 * Text surface light. The base effect is drawn into a SRC_IN layer with a full-size mask rectangle
 * on top, whose color and blend mode follow night mode. The constructor sets blur 4 and brightness
 * and saturation 1.5, and turns off offscreen rendering. It also registers itself as node handler,
 * so onShapeChanged scales the color plate to the text width. onDebug lets EffectOp codes change
 * blur, scale ratio, brightness and saturation at run time.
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
 * 文字表面灯带效果
 */
public class TextSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode
{
    private final Paint mPaint;
    private final Paint mMaskPaint;

    private float mBlurRadius = 4f;
    private float mScaleRatio = 1f;
    private static final String TAG = "TextSurfaceLightEffect";

    private static final float COLOR_PLATE_TO_ICON_SCALE = 1.0f;

    private boolean mIsNightMode = false;

    /**
     * Last text width from onShapeChanged, reused when onDebug changes the scale ratio; it stays 0
     * until the first shape change.
     */
    private float mWidth;

    public TextSurfaceLightEffect(Context context) {
        super(context, 101, 1f);
        mPaint = new Paint();
        mMaskPaint = new Paint();
        initSurfaceLight();
        mMaskPaint.setStyle(Paint.Style.FILL);
        // Starts in day mode until setEffectEnv says otherwise.
        switchNightMode(false);
        setBlurRadius(mBlurRadius);
        initAlphaAnimation();
        mPaint.setBlendMode(BlendMode.SRC_IN);
        registerNodeHandler(this);
        setBrightness(1.5F);
        setSaturation(1.5F);
        enableOffscreenRender(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // SRC_IN compositing limits the glow and mask to pixels already on the canvas.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.draw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        canvas.restore();
    }

    @Override
    public void onPositionChanged(int left, int top) {
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean forceEnableHdr, int requestScene) {
        mIsNightMode = isNightMode;
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + forceEnableHdr + ", requestScene:" + requestScene);
        switchNightMode(isNightMode);
    }

    private void switchNightMode(boolean isNightMode) {
        if (isNightMode) {
            mMaskPaint.setBlendMode(null);
            mMaskPaint.setColor(0x339D9D9D);
            mMaskPaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            mMaskPaint.setColor(0x0FFFFFFF);
            mMaskPaint.setBlendMode(null);
            mMaskPaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void onShapeChanged(float textX, float textY, float textWidth, float textHeight) {
        // Only the width is used; position and height are ignored.
        mWidth = textWidth;
        setScaleRatio(mWidth, mScaleRatio);
    }

    private void setScaleRatio(float width, float scaleRatio) {
        LogUtils.d(TAG, "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        mColorPlateRender.applyIconTextCustomScale(width, scaleRatio, getScreenWidth());
    }

    @Override
    public void onDebug(int op, Object... params) {
        super.onDebug(op, params);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", params=" + Arrays.toString(params));
        switch (op) {
            // Each handled case casts params[0] to float, so it needs at least one Float argument.
            // Other op codes only reach super and the log.
            case EffectOp.ICON_TEXT_BLUR_RADIUS:
                mBlurRadius = (float) params[0];
                setBlurRadius(mBlurRadius);
                break;
            case EffectOp.ICON_TEXT_SCALE_RATIO:
                mScaleRatio = (float) params[0];
                setScaleRatio(mWidth, mScaleRatio);
                break;
            case EffectOp.ICON_TEXT_BRIGHTNESS:
                setBrightness((float) params[0]);
                break;
            case EffectOp.ICON_TEXT_SATURATION:
                setSaturation((float) params[0]);
                break;
        }
    }

    @Override
    public void handleAnimation(int shaderAniType) {
    }
}
