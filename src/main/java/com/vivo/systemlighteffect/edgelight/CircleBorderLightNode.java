/*
 * Rect node that draws a runtime shader loaded from a raw resource, blending a border-light bitmap
 * and a color-dispersion bitmap. setCircleBitmaps binds both bitmaps as shader inputs and records
 * their sizes; until both sizes are non-zero, onDraw draws nothing. Setters for radius ratio,
 * rotation, brightness, blend amount and alphas only store values, which onDraw turns into
 * uniforms and canvas transforms on each frame. Each bitmap is centered in the node, and the whole
 * rect is scaled by 3.2 times the radius ratio and rotated about the node's center.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;

public class CircleBorderLightNode extends CanvasRender.RectNode {
    private static final String TAG = "CircleBorderLightNode";
    /**
     * Set as the paint's shader once in the constructor; its inputs and uniforms are then updated
     * in place rather than replaced.
     */
    private final RuntimeShader mBlendEffectShader;
    private BitmapShader mBorderLightBitmapShader;// 边框颜色绑定
    /**
     * The four bitmap sizes double as a ready flag: any zero makes onDraw return early.
     */
    private int mBorderLightBitmapWidth;
    private int mBorderLightBitmapHeight;
    private BitmapShader mDispersionBitmapShader; // 色散效果绑定
    private int mDispersionBitmapWidth;
    private int mDispersionBitmapHeight;

    //绘制参数
    private float mCurrentRotation = 0f; // 当前旋转弧度
    private float mBlendAlpha = 0.3f; // 混合重影度
    private float mDispersionBrightness = 1.74f; // 色散的亮度
    /**
     * Starts at 0, which gives a draw scale of 0, so nothing appears until setRadius is given a
     * non-zero ratio.
     */
    private float mCurrentRadiusRatio = 0f; // 半径缩放

    /**
     * Multiplied with mAlpha at draw time; both are kept in [0, 1] by their setters.
     */
    private float mPaintAlpha = 1.0f;
    private float mAlpha = 1.0f;


    public CircleBorderLightNode(Context context, Paint paint) {
        super(paint);
        // The resource text is trimmed before it is compiled into the shader.
        mBlendEffectShader = new RuntimeShader(FileUtils
                .readTextFileFromRawResource(context, R.raw.circle_border_light_blend).trim());
        mPaint.setShader(mBlendEffectShader);
    }

    /**
     * 设置正圆bitmap 资源
     * @param borderLightBitmap 边框光bitmap
     * @param dispersionBitmap 色散bitmap
     */
    public void setCircleBitmaps(Bitmap borderLightBitmap, Bitmap dispersionBitmap) {

        // If either bitmap is recycled, the sizes are zeroed so onDraw skips drawing; shaders
        // bound by an earlier call stay attached to the runtime shader.
        if (borderLightBitmap.isRecycled() || dispersionBitmap.isRecycled()) {
            LogUtils.w(TAG, "the circle bitmaps are invalid...");
            mBorderLightBitmapWidth = 0;
            mBorderLightBitmapHeight = 0;
            mDispersionBitmapWidth = 0;
            mDispersionBitmapHeight = 0;
            return;
        }
        // 创建BitmapShader对象
        mBorderLightBitmapShader = new BitmapShader(borderLightBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mDispersionBitmapShader = new BitmapShader(dispersionBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // These names have to match the input shader names declared in the raw shader source.
        mBlendEffectShader.setInputShader("uBorderLightShader", mBorderLightBitmapShader);
        mBlendEffectShader.setInputShader("uColorDispersionShader", mDispersionBitmapShader);

        // 尺寸信息更新
        mBorderLightBitmapWidth = borderLightBitmap.getWidth();
        mBorderLightBitmapHeight = borderLightBitmap.getHeight();
        mDispersionBitmapWidth = dispersionBitmap.getWidth();
        mDispersionBitmapHeight = dispersionBitmap.getHeight();

        LogUtils.i(TAG, "the size of border light bitmap is [" + mBorderLightBitmapWidth + ", "
                + mBorderLightBitmapHeight + "]");
        LogUtils.i(TAG, "the size of dispersion light bitmap is [" + mDispersionBitmapWidth + ", "
                + mDispersionBitmapHeight + "]");
    }

    public void setPaintAlpha(float alpha) {
        // Clamped to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        mPaintAlpha = alpha;
    }

    public void setFinalAlpha(float alpha) {
        // Same [0, 1] clamp as setPaintAlpha.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        mAlpha = alpha;
    }
    /**
     * 设置边框光半径
     * @param ratio 半径缩放比例
     */
    public void setRadius(float ratio) {
        // Equal values return early; like the other setters, this only stores the value, which
        // onDraw reads on the next frame.
        if (mCurrentRadiusRatio == ratio) {
            return;
        }
        mCurrentRadiusRatio = ratio;
     }

    /**
     * 设置边框光旋转弧度
     * @param rotation 旋转弧度
     */
    public void setRotationRadian(float rotation) {
        if (mCurrentRotation == rotation) {
            return;
        }
        mCurrentRotation = rotation;
    }

    /**
     * 设置色散的亮度
     * @param brightNess 亮度
     */
    public void setDispersionBrightNess(float brightNess) {
        if (mDispersionBrightness == brightNess) {
            return;
        }
        mDispersionBrightness = brightNess;
    }

    /**
     * 设置混合重影程度
     * @param blendAlpha 混合重影程度
     */
    public void setDispersionBlendAlpha(float blendAlpha) {
        if (mBlendAlpha == blendAlpha) {
            return;
        }
        mBlendAlpha = blendAlpha;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips the frame when setCircleBitmaps has not succeeded or has been given a recycled
        // bitmap.
        if ((mBorderLightBitmapWidth == 0) || (mBorderLightBitmapHeight == 0)
                || (mDispersionBitmapWidth == 0) || (mDispersionBitmapHeight == 0)) {
            return;
        }
        // 设置画笔透明度
        mPaint.setAlpha((int) (mPaintAlpha * mAlpha * 255));

        // 设置混合系数
        mBlendEffectShader.setFloatUniform("uBlendAlpha", mBlendAlpha);

        // 设置色散端的亮度
        mBlendEffectShader.setFloatUniform("uBrightness", mDispersionBrightness);

        // 边界光偏移
        float borderLightOffsetX = (mWidth - mBorderLightBitmapWidth) / 2f;
        float borderLightOffsetY = (mHeight - mBorderLightBitmapHeight) / 2f;
        mBlendEffectShader.setFloatUniform("uBorderLightOffset", borderLightOffsetX, borderLightOffsetY);

        // 色散偏移
        float dispersionOffsetX = (mWidth - mDispersionBitmapWidth) / 2f;
        float dispersionOffsetY = (mHeight - mDispersionBitmapHeight) / 2f;
        mBlendEffectShader.setFloatUniform("uDispersionOffset", dispersionOffsetX, dispersionOffsetY);


        // save and restore keep this node's scale and rotation from affecting later drawing on the
        // same canvas.
        canvas.save();
        // 按半径比例放大3.2倍
        float scale = mCurrentRadiusRatio * 3.2f;
        canvas.scale(scale, scale, mWidth / 2.0f, mHeight / 2.0f);
        // The stored rotation is in radians; canvas.rotate takes degrees, so 3.14159 becomes about
        // 180 degrees.
        canvas.rotate((float)Math.toDegrees(mCurrentRotation), mWidth / 2.0f, mHeight / 2.0f);
        // The whole node rect is filled, and the shader computes every pixel inside it.
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        canvas.restore();
    }

}
