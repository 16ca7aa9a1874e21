/*
 * Draws caller content into a scaled-down RenderNode and nests that node inside a second one, so
 * two runtime-shader effects apply in turn. The inner node carries the horizontal effect and the
 * outer node the vertical one. When light blur is off, both shaders pass the input through. The
 * setters push radius, size, brightness or alpha into GaussBlurShader and then rebuild both
 * effects. Set the size and position before calling a render method. renderOffscreenOrigin instead
 * uses a single node, and renderOffscreenByRectF places the outer node at a given rectangle.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.SystemClock;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.RenderEngineDebugUtils;

import java.lang.reflect.Method;

/**
 * 模糊离屏渲染器
 */
public class BlurOffscreenRenderer {
    private static final String TAG = "BlurOffscreenRenderer";
    // view position
    private float mPosX, mPosY;
    // view size
    private float mWidth, mHeight;
    // blur scale
    private float mBlurScale = 1.0f;
    // blur offscreen render
    private final RenderNode mBlurRenderNode;
    /**
     * The outer node. It draws mBlurRenderNode, carries the vertical effect, and is what
     * renderOffscreen and renderOffscreenByRectF return.
     */
    private final RenderNode mBlurVRenderNode;

    /**
     * Passed to the listener on every render. It holds the constructor's shader when one is given.
     */
    private final Paint mPaint;
    // horizontal RenderEffect
    private RenderEffect mBlurEffect;
    // vertical RenderEffect
    private RenderEffect mBlurVEffect;
    private final RuntimeShader mVerticalShader;
    private final RuntimeShader mHorizontalShader;
    /**
     * Owns the blur state. The setters change it and then call createBlurEffect so both nodes get
     * effects made from the updated shaders.
     */
    private final GaussBlurShader mBlurShader;
    private long mEffectLastCreateTime;

    /**
     * Has no Context and no paint shader; the listener draws with a plain Paint.
     */
    public BlurOffscreenRenderer(float scale, boolean recordOn) {
        this(null, null, scale, recordOn);
    }

    public BlurOffscreenRenderer(Context context, RuntimeShader shader, float scale) {
        this(context, shader, scale, false);
    }

    public BlurOffscreenRenderer(Context context, RuntimeShader shader, float scale, boolean recordOn) {
        mPaint = new Paint();
        if (shader != null) {
            mPaint.setShader(shader);
        }
        mBlurShader = new GaussBlurShader(recordOn);
        // The flag is read here to choose the shaders once; setBlurRadius and setViewSize check it
        // again on every call.
        if (RenderEngineDebugUtils.sEnableLightBlur) {
            mVerticalShader = mBlurShader.getVerticalBlurShader();
            mHorizontalShader = mBlurShader.getHorizontalBlurShader();
        } else {
            // 直通着色器，不做模糊
            mVerticalShader = new RuntimeShader("uniform shader inputShader;\nuniform int radius;\nconst int MAX_BLUR_RADIUS = 100;\nuniform float2 texSize;\nuniform float offset[MAX_BLUR_RADIUS];\nuniform float weight[MAX_BLUR_RADIUS];\n\nfloat4 main(float2 fragCoord) {\n    return inputShader.eval(fragCoord);\n}\n");
            mHorizontalShader = new RuntimeShader("uniform shader inputShader;\nuniform int radius;\nconst int MAX_BLUR_RADIUS = 100;\nuniform float2 texSize;\nuniform float offset[MAX_BLUR_RADIUS];\nuniform float weight[MAX_BLUR_RADIUS];\n\nfloat4 main(float2 fragCoord) {\n    return inputShader.eval(fragCoord);\n}\n");
        }

        mBlurRenderNode = new RenderNode("BlurRenderNode");
        mBlurVRenderNode = new RenderNode("BlurVRenderNode");
        // Must be non-zero, because every size and position in the render methods is divided by
        // it.
        mBlurScale = scale;
    }

    public float getViewWidth() {
        return mWidth;
    }

    public float getViewHeight() {
        return mHeight;
    }

    public void setBlurRadius(float blurRadius) {
        // A radius of zero or less leaves the previous radius in place, but the effects are still
        // rebuilt.
        if (RenderEngineDebugUtils.sEnableLightBlur && blurRadius > 0) {
            mBlurShader.setBlurRadius(blurRadius);
        }
        createBlurEffect();
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        if (RenderEngineDebugUtils.sEnableLightBlur) {
            // The shader gets the scaled-down size that the nodes use; for example, 1080x2400 at
            // scale 4 becomes 270x600.
            mBlurShader.setViewSize(width / mBlurScale, height / mBlurScale);
        }
        createBlurEffect();
    }

    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
    }

    /**
     * hdr模式,RenderNode需要设置hdr相关信息
     */
    public void setHdr(float hdrMode) {
        // mHdr is fixed at true. The inner node always gets 1.0f, and only the outer node receives
        // hdrMode.
        boolean mHdr = true;
        if (mBlurRenderNode != null) {
            try {
                // Any failure, such as the method not existing on this platform, is swallowed and
                // leaves the node unchanged.
                Method setHdrInfo = ReflectUtils.getDeclaredMethod(mBlurRenderNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                setHdrInfo.setAccessible(true);
                setHdrInfo.invoke(mBlurRenderNode, mHdr, 1.0f);
            } catch (Exception e) {
            }
        }
        if (mBlurVRenderNode != null) {
            try {
                Method setHdrInfo = ReflectUtils.getDeclaredMethod(mBlurVRenderNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                setHdrInfo.setAccessible(true);
                setHdrInfo.invoke(mBlurVRenderNode, mHdr, hdrMode);
            } catch (Exception e) {
            }
        }
    }

    public void setRenderNodeLinearBrightness(float linearbrightness) {
        mBlurShader.setLinearBrightness(linearbrightness);
        createBlurEffect();
    }

    public void setAlpha(float alpha) {
        mBlurShader.setAlpha(alpha);
        createBlurEffect();
    }

    public RenderNode renderOffscreen(OnOffscreenListener listener) {
        // Integer casts truncate: a width of 1081 at scale 2 gives 540.
        int w = (int) (mWidth / mBlurScale);
        int h = (int) (mHeight / mBlurScale);
        int posX = (int) (mPosX / mBlurScale);
        int posY = (int) (mPosY / mBlurScale);
        //只需要创建一次模糊RenderEffect
        if (mBlurEffect == null) {
            // Covers a render before any setter has created the effects.
            createBlurEffect();
        }
        //先录制第一次Offscreen到mBlurRenderNode RenderNode，保存录制的图像
        // 1.修改mBlurRenderNode填充区间大小为RenderNode
        mBlurRenderNode.setPosition(0, 0, w, h);
        // 2.开始录制图像
        Canvas mCanvas = mBlurRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mCanvas, 0);
        // 3.回调渲染函数
        if (listener != null) {
            listener.onRenderer(mCanvas, mPaint);
        }
        // 4.结束录制
        mBlurRenderNode.endRecording();

        // Only the outer node is placed at the scaled position; the inner node stays at the
        // origin. For example, posX 100 at scale 2 gives a left edge of 50.
        mBlurVRenderNode.setPosition(posX, posY, w + posX, h + posY);
        Canvas mVCanvas = mBlurVRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mVCanvas, 0);
        //5.模糊后的数据画到mBlurVRenderNode画布重新录制
        mVCanvas.drawRenderNode(mBlurRenderNode);
        // Nesting makes the inner node's horizontal effect run first and the outer node's vertical
        // effect run on its output.
        mBlurVRenderNode.endRecording();

        // The same instance is re-recorded on every call, so a caller holding it sees the latest
        // recording.
        return mBlurVRenderNode;
    }

    /**
     * Both shaders are set in every constructor, so this runs on each call and attaches fresh
     * effects to both nodes.
     */
    private void createBlurEffect() {
        if (mVerticalShader != null && mHorizontalShader != null) {
            mBlurEffect = RenderEffect.createRuntimeShaderEffect(mHorizontalShader, "inputShader");
            mBlurVEffect = RenderEffect.createRuntimeShaderEffect(mVerticalShader, "inputShader");

            mBlurRenderNode.setRenderEffect(mBlurEffect);
            mBlurVRenderNode.setRenderEffect(mBlurVEffect);
            mEffectLastCreateTime = SystemClock.elapsedRealtime();
        }
    }

    public RenderNode renderOffscreenOrigin(OnOffscreenListener listener) {
        int w = (int) (mWidth / mBlurScale);
        int h = (int) (mHeight / mBlurScale);
        // Unlike renderOffscreen, the position here is not divided by the scale while the size is;
        // mPosX 100 at scale 2 stays 100.
        int posX = (int) mPosX;
        int posY = (int) mPosY;

        //只需要创建一次模糊RenderEffect
        if (mBlurEffect == null) {
            // Once any setter has run createBlurEffect, mBlurEffect is already set, so the
            // horizontal runtime-shader effect is attached instead of this 200-pixel platform
            // blur.
            mBlurEffect = RenderEffect.createBlurEffect(200, 200, Shader.TileMode.CLAMP);
        }

        //修改mBlurRenderNode填充区间大小为RenderNode
        mBlurRenderNode.setPosition(posX, posY, w + posX, h + posY);
        //开始录制图像
        Canvas mCanvas = mBlurRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mCanvas, 0);
        if (listener != null) {
            listener.onRenderer(mCanvas, mPaint);
        }
        mBlurRenderNode.endRecording();
        // The effect goes on the single recorded node, and no outer pass is added.
        mBlurRenderNode.setRenderEffect(mBlurEffect);

        return mBlurRenderNode;
    }

    public RenderNode renderOffscreenByRectF(RectF rectF, OnOffscreenListener listener) {
        int w = (int) (mWidth / mBlurScale);
        int h = (int) (mHeight / mBlurScale);
        // The rectangle is converted into scaled space, so a left edge of 200 at scale 2 becomes
        // 100.
        int blur_l = (int) (rectF.left / mBlurScale);
        int blur_r = (int) (rectF.right / mBlurScale);
        int blur_t = (int) (rectF.top / mBlurScale);
        int blur_b = (int) (rectF.bottom / mBlurScale);
        //只需要创建一次模糊RenderEffect
        if (mBlurEffect == null) {
            createBlurEffect();
        }

        //先录制第一次Offscreen到mBlurRenderNode RenderNode，保存录制的图像
        // 1.修改mBlurRenderNode填充区间大小为RenderNode
        mBlurRenderNode.setPosition(0, 0, w, h);
        // 2.开始录制图像
        Canvas mCanvas = mBlurRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mCanvas, 0);
        // 3.回调渲染函数
        if (listener != null) {
            listener.onRenderer(mCanvas, mPaint);
        }
        // 4.结束录制
        mBlurRenderNode.endRecording();

        mBlurVRenderNode.setPosition(blur_l, blur_t, blur_r, blur_b);
        Canvas mVCanvas = mBlurVRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mVCanvas, 0);
        // Shifting by the negative top-left lines the rectangle's area up with the outer node's
        // origin; the inner node is still recorded at full scaled size.
        mVCanvas.translate(-blur_l, -blur_t);
        //5.模糊后的数据画到mBlurVRenderNode画布重新录制
        mVCanvas.drawRenderNode(mBlurRenderNode);
        mBlurVRenderNode.endRecording();

        return mBlurVRenderNode;
    }

    /**
     * The listener must draw synchronously during the call, because recording ends as soon as it
     * returns.
     */
    public interface OnOffscreenListener {
        /**
         * 离屏渲染回调
         *
         * @param cv   画布
         * @param paint 画笔
         */
        void onRenderer(Canvas cv, Paint paint);
    }
}
