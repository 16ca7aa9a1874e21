/*
 * Draws a path as a glowing outline in two blurred strokes. The first is a colored stroke along a
 * copy of the path pushed sideways by a fixed dp offset. A white core stroke is then drawn along
 * the path itself, on top of it. The colored paint gets a sweep gradient from setGradientCenter,
 * and the palette is picked by the flags stored earlier by setEffectEnv. setEffectEnv therefore
 * has to come first for the flags to take effect. startRotate runs an endless back-and-forth
 * animator that rotates that gradient around the stored center.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.animation.LinearInterpolator;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.smear.params.OutlinePathLightFlowParams;
import com.vivo.systemlighteffect.smear.params.OutlinePathLightFlowWithoutHdrParams;

public class ClosePathLightFlowRender {
    private static final String TAG = "ClosePathLightFowRender";

    private Context mContext;

    // 路径光效画笔
    private Paint mWhitePaint;
    private Paint mColorPaint;
    /**
     * Reused on every draw: reset and rebuilt from the input path each time, so no caller should
     * keep it across draws.
     */
    private Path mOffsetPath;

    // 旋转渐变参数
    private Matrix mRotateMatrix;
    private ValueAnimator mAnimator;
    private float mCenterX;
    private float mCenterY;
    /**
     * Null until setGradientCenter; until then the animator skips rotation and the colored stroke
     * has no gradient.
     */
    private Shader mShader;

    /**
     * These flags are read only when a gradient is built, so changing them does nothing until the
     * next setGradientCenter.
     */
    private boolean mIsNightMode = false;
    private boolean mEnableHdr = true;
    private int mRequestScene = 0;


    public ClosePathLightFlowRender(Context context) {
        mContext = context;
        // 初始化画笔
        ViewHdrUtils.checkIsSupportHDR(mContext);
        // 核心颜色画笔
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(
                ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.WhitePathWidth));
        // Converts a 0–1 fraction to Paint's 0–255 alpha; for example 0.8 becomes 204.
        mWhitePaint.setAlpha((int) (OutlinePathLightFlowParams.WhitePathAlpha * 255));
        mWhitePaint.setMaskFilter(
                new BlurMaskFilter(ScreenUtils.dp2px(mContext,
                        OutlinePathLightFlowParams.WhitePathBlurWidth), BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(mWhitePaint, true,
                OutlinePathLightFlowParams.WhiteHDRValue);

        // 彩色结果画笔
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.STROKE);
        mColorPaint.setStrokeWidth(
                ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.ColorPathWidth));
        // Same 0–1 to 0–255 alpha conversion as for the white paint.
        mColorPaint.setAlpha((int) (OutlinePathLightFlowParams.ColorPathAlpha * 255));
        mColorPaint.setMaskFilter(new BlurMaskFilter(ScreenUtils.dp2px(mContext,
                OutlinePathLightFlowParams.ColorPathBlurWidth), BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(mColorPaint, true,
                OutlinePathLightFlowParams.ColorFulHDRValue);

        mOffsetPath = new Path();
        mRotateMatrix = new Matrix();

        // 初始化旋转动画
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(OutlinePathLightFlowParams.ColorChangeTime);
        // With REVERSE and INFINITE, progress runs 0→1→0 over and over, so the gradient turns to
        // 360° and back instead of spinning one way.
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新渐变旋转矩阵
                float progress = (float) animation.getAnimatedValue();
                // Cut to whole degrees; for example progress 0.5 gives 180.
                int degrees = (int) (progress * 360);
                if (mShader != null) {
                    // Rotates around the same center the gradient was built on, so the colors turn
                    // in place.
                    mRotateMatrix.setRotate(degrees, mCenterX, mCenterY);
                    mShader.setLocalMatrix(mRotateMatrix);
                }
            }
        });
    }


    /**
     * The colored stroke goes down first so the white core stays on top; the offset path is
     * rebuilt on every call.
     */
    public void draw(Canvas canvas, Path path) {
        canvas.drawPath(createOffsetPath(path), mColorPaint);
        canvas.drawPath(path, mWhitePaint);
    }


    /**
     * Walks the path every 2 px and moves each sample along the path's normal (-tanY, tanX) by the
     * negated OffsetWidth in pixels. The samples are joined with straight lines. Example: a path
     * of length 101 gives samples at 0, 2, …, 100, which is 51 points; the last stretch under 2 px
     * is not included, and the result is left open.
     */
    private Path createOffsetPath(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] pos = new float[2];
        float[] tan = new float[2];
        mOffsetPath.reset();
        float step = 2;
        float accum = 0;
        boolean firstPoint = true;

        while (accum <= pathMeasure.getLength()) {
            pathMeasure.getPosTan(accum, pos, tan);
            // 计算法线方向（-tanY, tanX）
            float dx = -tan[1];
            float dy = tan[0];
            float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
            dx /= magnitude;
            dy /= magnitude;
            float offset = -ScreenUtils.dp2px(mContext, OutlinePathLightFlowParams.OffsetWidth);
            float x = pos[0] + dx * offset;
            float y = pos[1] + dy * offset;
            if (firstPoint) {
                mOffsetPath.moveTo(x, y);
                firstPoint = false;
            } else {
                mOffsetPath.lineTo(x, y);
            }
            accum += step;
        }
        return mOffsetPath;
    }

    /**
     * Only stores the flags; a gradient that already exists keeps its colors until
     * setGradientCenter is called again.
     */
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.d(TAG, "setEffectEnv isNightMode = " + isNightMode + " , enableHdr = " + enableHdr
                + " , requestScene = " + requestScene);
        mIsNightMode = isNightMode;
        mEnableHdr = enableHdr;
        mRequestScene = requestScene;
    }

    /**
     * Replaces the shader on the colored paint; the next animator update applies the current
     * rotation to the new shader.
     */
    public void setGradientCenter(float centerX, float centerY) {
        mShader = createGradient(centerX, centerY);
        mCenterX = centerX;
        mCenterY = centerY;
        mColorPaint.setShader(mShader);
    }

    private Shader createGradient(float centerX, float centerY) {
        int[] colors;
        // Only HDR in day mode uses the OutlinePathLightFlowParams colors; HDR in night mode and
        // every non-HDR case use the WithoutHdr palette.
        if (mEnableHdr) {
            if (mIsNightMode) {
                int[] nightColors = {
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor1,
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor2,
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor3,
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor4,
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor5,
                        OutlinePathLightFlowWithoutHdrParams.ColorPathColor1
                };
                colors = nightColors;
            } else {
                int[] dayColors = {
                        OutlinePathLightFlowParams.ColorPathColor1,
                        OutlinePathLightFlowParams.ColorPathColor2,
                        OutlinePathLightFlowParams.ColorPathColor3,
                        OutlinePathLightFlowParams.ColorPathColor4,
                        OutlinePathLightFlowParams.ColorPathColor5,
                        OutlinePathLightFlowParams.ColorPathColor1
                };
                colors = dayColors;
            }
        } else {
            int[] defaultColors = {
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor1,
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor2,
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor3,
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor4,
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor5,
                    OutlinePathLightFlowWithoutHdrParams.ColorPathColor1
            };
            colors = defaultColors;
        }
        // The first color is repeated at the end so the sweep closes without a seam at 360°. With
        // null positions the six colors are spread evenly, one every 72°.
        return new SweepGradient(centerX, centerY, colors, null);
    }

    public void startRotate() {
        mAnimator.start();
    }

    public void stopRotate() {
        // Cancelling leaves the last rotation matrix on the shader, so the gradient stays at its
        // current angle.
        mAnimator.cancel();
    }
}
