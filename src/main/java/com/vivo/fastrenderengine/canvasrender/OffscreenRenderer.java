/*
 * Records caller drawing into one reusable RenderNode that is sized and positioned in scaled-down
 * coordinates. A Paint carries an optional shader and an alpha the caller sets, and an optional
 * RenderEffect stays on the node across recordings. Set the size and position, then call
 * renderOffscreen or renderOffscreenByRectF. Each call re-records and returns the same node.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import com.torviria.core.utils.VReflectionUtils;


public class OffscreenRenderer {
    private static final String TAG = "OffscreenRenderer";
    // view size
    private float mWidth, mHeight;
    // view position
    private float mPosX, mPosY;
    /**
     * Divisor for every size and position; it must be non-zero.
     */
    private float mRenderScale = 1.0f;
    private final RenderNode mOffscreenRenderNode;

    private final Paint mPaint;

    public OffscreenRenderer(float scale) {
        this(null, null, scale);
    }

    public OffscreenRenderer(Context context, RuntimeShader shader, float scale) {
        mPaint = new Paint();
        if (shader != null) {
            mPaint.setShader(shader);
        }
        mOffscreenRenderNode = new RenderNode("OffscreenRenderNode");
        mRenderScale = scale;
    }

    /**
     * Returns RenderNode's result, which is true when the effect actually changed; the effect
     * persists across later recordings.
     */
    public boolean setRenderEffect(RenderEffect effect) {
        return mOffscreenRenderNode.setRenderEffect(effect);
    }

    public float getViewWidth() {
        return mWidth;
    }

    public float getViewHeight() {
        return mHeight;
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
    }

    public void setAlpha(float alpha) {
        // Maps 0..1 to 0..255 and truncates, so 0.5 gives 127; the alpha stays on the shared Paint
        // for later renders.
        mPaint.setAlpha((int)(alpha * 255f));
    }

    public RenderNode renderOffscreen(OnOffscreenListener listener) {
        // Size and position are both divided by the scale and truncated; posX 300 at scale 3 gives
        // a left edge of 100.
        int w = (int) (mWidth / mRenderScale);
        int h = (int) (mHeight / mRenderScale);
        int posX = (int) (mPosX / mRenderScale);
        int posY = (int) (mPosY / mRenderScale);

        //修改mOffscreenRenderNode填充区间大小为RenderNode
        mOffscreenRenderNode.setPosition(posX, posY, w + posX, h + posY);
        //开始录制图像
        Canvas mCanvas = mOffscreenRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mCanvas, 0);
        if (listener != null) {
            listener.onRenderer(mCanvas, mPaint);
        }
        mOffscreenRenderNode.endRecording();

        return mOffscreenRenderNode;
    }

    public RenderNode renderOffscreenByRectF(RectF rectF, OnOffscreenListener listener) {
        // Bounds come only from the rectangle, and mWidth and mHeight are ignored. The listener
        // draws in node-local coordinates, with the rectangle's scaled top-left as the origin.
        int blur_l = (int) (rectF.left / mRenderScale);
        int blur_r = (int) (rectF.right / mRenderScale);
        int blur_t = (int) (rectF.top / mRenderScale);
        int blur_b = (int) (rectF.bottom / mRenderScale);

        //修改mOffscreenRenderNode填充区间大小为RenderNode
        mOffscreenRenderNode.setPosition(blur_l, blur_t, blur_r, blur_b);
        //开始录制图像
        Canvas mCanvas = mOffscreenRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(mCanvas, 0);
        if (listener != null) {
            listener.onRenderer(mCanvas, mPaint);
        }
        mOffscreenRenderNode.endRecording();

        return mOffscreenRenderNode;
    }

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
