/*
 * Adds a gradient mask over the base surface light: a RoundRectNode painted by
 * BubbleGradientShader with DST_IN, which keeps pixels already drawn only as far as the shader's
 * alpha allows. onSizeChanged sizes the node and shader to the padded content area and pushes the
 * bottom-area ratio and alpha. draw() wraps the whole effect in a layer so the mask acts only on
 * this effect. setEffectEnv chooses day or night color settings and a bottom alpha per scene, and
 * onDebug lets these values be tuned at runtime.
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
import com.vivo.systemlighteffect.shader.BubbleGradientShader;

import java.util.Arrays;

/*
 * 气泡
 * Color mode        201
 * */
public class BubbleSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "BubbleSurfaceLightEffect";
    private CanvasRender.RoundRectNode mGradientRectNode;
    private Paint mGradientPaint;

    private BubbleGradientShader mGradientShader;
    private float mHeight;
    private float mWidth;

    // 分区二渐变参数
    private float area2BottomRatio = 0.60f;
    /**
     * The ratio and alpha reach the shader only in onSizeChanged and in the BUBBLE_AMBIENT_LIGHT
     * debug case, so changes made elsewhere show after the next size change.
     */
    private float area2BottomAlpha = 0.24f;

    public BubbleSurfaceLightEffect(Context context) {
        // 201 is the day color mode, the same one switchNightMode(false) sets.
        super(context, 201, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();
        initBubbleSurfaceLight(context);
    }

    /**
     * 气泡发射板，初始化渐变板
     *
     * @param context 应用上下文
     */
    private void initBubbleSurfaceLight(Context context) {
        //渐变板
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps destination pixels scaled by the shader's alpha, so this node masks
        // whatever was drawn before it in the same layer.
        mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mGradientShader = new BubbleGradientShader(context);
        mGradientPaint.setShader(mGradientShader);
        mGradientRectNode = new CanvasRender.RoundRectNode(mGradientPaint);
        addNode(mGradientRectNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The content size excludes padding; for example, 2400 tall with 40 px top and bottom
        // padding gives 2320.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (mGradientRectNode != null) {
            mGradientRectNode.setSize(mWidth, mHeight);
            mGradientRectNode.setRound(0, 0);
        }
        if (mGradientShader != null) {
            mGradientShader.setSize(mWidth, mHeight);
            //设置渐变参数
            mGradientShader.setGradientAreaBottom(mHeight, area2BottomRatio);
            mGradientShader.setMultiAreaAlpha(0.0f, area2BottomAlpha);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        //必须采用saveLayer()方式，才能起到渐变透明的正确效果
        if (mGradientRectNode != null) {
            // The layer spans the node's size from the origin. Without it, DST_IN would also cut
            // into whatever was already on the canvas before this effect.
            canvas.saveLayer(0, 0, mGradientRectNode.getWidth(), mGradientRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mGradientRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode
                + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene);
        switchNightMode(isNightMode);

        // Scene 1000 lowers the bottom alpha to 0.20 at night or 0.14 by day; every other scene
        // uses 0.24.
        if (requestScene == 1000) {
            if (isNightMode) {
                area2BottomAlpha = 0.20f;
            } else {
                area2BottomAlpha = 0.14f;
            }
        } else {
            area2BottomAlpha = 0.24f;
        }
    }

    private void switchNightMode(boolean isNightMode) {
        if (isNightMode) {
            //效果配置
            setColorMode(202);
            setBrightness(1.60f);
            setSaturation(1.60f);
            setHdr(1.00f);
        } else {
            //效果配置
            setColorMode(201);
            setBrightness(1.44f);
            setSaturation(1.64f);
            setHdr(1.52f);
        }
    }

    @Override
    public void onDebug(int what, Object... objs) {
        super.onDebug(what, objs);
        LogUtils.d(TAG, "[onDebug] op=" + what + ", p=" + Arrays.toString(objs));
        // Each case casts its arguments to Float. BUBBLE_AMBIENT_LIGHT expects the ratio and then
        // the alpha, applies both at once using the last content height, and logs any failure; if
        // the alpha argument fails, the ratio may already be updated.
        switch (what) {
            case EffectOp.SURFACE_LIGHT_HDR:
                setHdr((Float) objs[0]);
                break;
            case EffectOp.BUBBLE_BRIGHTNESS:
                setBrightness((Float) objs[0]);
                break;
            case EffectOp.BUBBLE_SATURATION:
                setSaturation((Float) objs[0]);
                break;
            case EffectOp.BUBBLE_AMBIENT_LIGHT:
                try {
                    area2BottomRatio = (Float) objs[0];
                    area2BottomAlpha = (Float) objs[1];

                    if (mGradientShader != null) {
                        //设置渐变参数
                        mGradientShader.setGradientAreaBottom(mHeight, area2BottomRatio);
                        mGradientShader.setMultiAreaAlpha(0.0f, area2BottomAlpha);
                    } else {
                        LogUtils.e(TAG, "[onDebug] mGradientBoardShader == null");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] BUBBLE_AMBIENT_LIGHT error:", e);
                }
                break;
            default:
                break;
        }
    }
}
