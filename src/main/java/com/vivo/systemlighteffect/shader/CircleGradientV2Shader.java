/*
 * Holds the parameters of a circle with a stroke and a fill and mirrors them into uniforms of the
 * shader built from R.raw.circle_gradient_v2. Each colour can be faded by up to five length and
 * alpha gradient stops. The constructor sends every default once, so each uniform has a value
 * before any setter runs. Each field then caches the last value sent, and setters compare against
 * it to skip the uniform call when nothing changed. The length-stop setters also reject descending
 * input and report that through their boolean result.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class CircleGradientV2Shader extends BaseRuntimeShader {

    private static final String TAG = "CircleGradientV2";
    /**
     * Capacity of each gradient-stop array; longer inputs are cut to their first five values, so
     * seven points keep indices 0 to 4.
     */
    private static final int GRADIENT_POINT_MAX_NUM = 5;

    /**
     * Sent to the shader by ordinal (Inner 0, Outer 1, Center 2), so reordering the constants
     * changes what the shader receives; CircleInnerShadowShader sends the same ordinals.
     */
    public enum StrokeMode {
        Inner, Outer, Center
    }

    private float mLeft = 0;
    private float mTop = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    private float mCircleRadius = 0;
    private StrokeMode mCircleStrokeMode = StrokeMode.Center;
    private float mCircleStrokeWidth = 0;
    private boolean mEnableStrokeGradient = false;
    /**
     * Stop arrays start all zero and are always sent whole; a shorter input overwrites only its
     * leading entries, so the tail keeps values from earlier calls.
     */
    private final float[] mStrokeLengthGradientPoints = new float[GRADIENT_POINT_MAX_NUM];
    private final float[] mStrokeAlphaGradientPoints = new float[GRADIENT_POINT_MAX_NUM];
    /**
     * Components in the order r, g, b, a, all zero until setStrokeColor runs.
     */
    private final float[] mStrokeColor = new float[4];
    private final float[] mFillColor = new float[4];
    private boolean mEnableFillGradient = false;
    private final float[] mFillLengthGradientPoints = new float[GRADIENT_POINT_MAX_NUM];
    private final float[] mFillAlphaGradientPoints = new float[GRADIENT_POINT_MAX_NUM];

    /**
     * Because every cached default is sent here, a setter that later skips an unchanged value
     * still leaves its uniform defined.
     */
    public CircleGradientV2Shader(Context context) {
        super(context, R.raw.circle_gradient_v2);

        setFloatUniform("left", mLeft);
        setFloatUniform("top", mTop);
        setFloatUniform("iResolution", mWidth, mHeight);
        setFloatUniform("radius", mCircleRadius);
        setFloatUniform("strokeWidth", mCircleStrokeWidth);
        setIntUniform("strokeMode", mCircleStrokeMode.ordinal());
        setIntUniform("enableStrokeGradient", mEnableStrokeGradient ? 1 : 0);
        setFloatUniform("strokeColor", mStrokeColor[0], mStrokeColor[1], mStrokeColor[2], mStrokeColor[3]);
        setFloatUniform("strokeGradientLenRatio", mStrokeLengthGradientPoints);
        setFloatUniform("strokeGradientAlphaRatio", mStrokeAlphaGradientPoints);
        setFloatUniform("fillColor", mFillColor[0], mFillColor[1], mFillColor[2], mFillColor[3]);
        setIntUniform("enableFillGradient", mEnableFillGradient ? 1 : 0);
        setFloatUniform("fillGradientLenRatio", mFillLengthGradientPoints);
        setFloatUniform("fillGradientAlphaRatio", mFillAlphaGradientPoints);
    }

    /**
     * Like every setter here, this compares with == against the cached field, so a NaN argument
     * never matches and is always resent.
     */
    public void setLeft(float left) {
        if (left == mLeft) {
            return;
        }
        mLeft = left;
        setFloatUniform("left", left);
    }

    public void setTop(float top) {
        if (top == mTop) {
            return;
        }
        mTop = top;
        setFloatUniform("top", top);
    }

    public void setResolution(float width, float height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        setFloatUniform("iResolution", width, height);
    }

    public void setRadius(float radius) {
        if (radius == mCircleRadius) {
            return;
        }
        mCircleRadius = radius;
        setFloatUniform("radius", radius);
    }

    public void setCircleStrokeWidth(float width) {
        if (width == mCircleStrokeWidth) {
            return;
        }
        mCircleStrokeWidth = width;
        setFloatUniform("strokeWidth", width);
    }

    public void setCircleStrokeMode(StrokeMode strokeMode) {
        if (strokeMode == mCircleStrokeMode) {
            return;
        }
        mCircleStrokeMode = strokeMode;
        setIntUniform("strokeMode", mCircleStrokeMode.ordinal());
    }

    public void enableStrokeGradient(boolean isEnable) {
        if (mEnableStrokeGradient == isEnable) {
            return;
        }
        mEnableStrokeGradient = isEnable;
        setIntUniform("enableStrokeGradient", mEnableStrokeGradient ? 1 : 0);
    }

    /**
     * Skips only when all four components match; a difference in any one resends all four.
     */
    public void setStrokeColor(float r, float g, float b, float a) {
        if (mStrokeColor[0] == r && mStrokeColor[1] == g && mStrokeColor[2] == b && mStrokeColor[3] == a) {
            return;
        }
        mStrokeColor[0] = r;
        mStrokeColor[1] = g;
        mStrokeColor[2] = b;
        mStrokeColor[3] = a;
        setFloatUniform("strokeColor", r, g, b, a);
    }

    /**
     * Returns false only when the given length points are not in ascending order; an empty call
     * returns true and changes nothing.
     */
    public boolean setStrokeLenGradientPoints(float... gradientPoints) {
        if (gradientPoints.length == 0) {
            return true;
        }
        boolean unChanged = true;
        int num = Math.min(GRADIENT_POINT_MAX_NUM, gradientPoints.length);
        // Equality is tracked over the first num stops only; entries past num are neither compared
        // nor overwritten.
        unChanged = gradientPoints[0] == mStrokeLengthGradientPoints[0];
        // The loop keeps running after a mismatch is found, because the order check must cover
        // every adjacent pair; for example, (0.2, 0.5, 0.4) fails at i = 2.
        for (int i = 1; i < num; i++) {
            unChanged = unChanged && (gradientPoints[i] == mStrokeLengthGradientPoints[i]);
            // The order check reads the incoming values, so an unordered input is rejected before
            // it is copied.
            if (gradientPoints[i - 1] > gradientPoints[i]) {
                LogUtils.e(TAG, String.format("the %dth len points value[%f] for the stroke gradient must be more " +
                                "than or equal to the %dth len points value[%f]...",
                        i, gradientPoints[i], i - 1, gradientPoints[i - 1]));
                return false;
            }
        }
        // Reached only for ordered input; an exact repeat of the stored leading stops returns true
        // without a uniform call.
        if (unChanged) {
            return true;
        }
        // Example: stored {0, 0.25, 0.5, 0.75, 1} and input (0.1, 0.3) leave {0.1, 0.3, 0.5, 0.75,
        // 1}; only the incoming pair was order-checked, not 0.3 against the kept 0.5.
        System.arraycopy(gradientPoints, 0, mStrokeLengthGradientPoints, 0, num);
        setFloatUniform("strokeGradientLenRatio", mStrokeLengthGradientPoints);
        return true;
    }

    /**
     * Unlike the length stops, alpha stops have no order rule and no result; empty input is
     * ignored and up to five leading values are copied.
     */
    public void setStrokeAlphaGradientPoints(float... gradientPoints) {
        if (gradientPoints.length == 0) {
            return;
        }
        // Inputs longer than five are truncated here, so extra values are silently dropped.
        int num = Math.min(GRADIENT_POINT_MAX_NUM, gradientPoints.length);
        boolean unChanged = true;
        for (int i = 0; i < num; i++) {
            unChanged = unChanged && (gradientPoints[i] == mStrokeAlphaGradientPoints[i]);
        }
        if (unChanged) {
            return;
        }
        System.arraycopy(gradientPoints, 0, mStrokeAlphaGradientPoints, 0, num);
        setFloatUniform("strokeGradientAlphaRatio", mStrokeAlphaGradientPoints);
    }

    /**
     * Same rule as setStrokeColor: all four components must match for the call to be skipped.
     */
    public void setFillColor(float r, float g, float b, float a) {
        if (mFillColor[0] == r && mFillColor[1] == g && mFillColor[2] == b && mFillColor[3] == a) {
            return;
        }
        mFillColor[0] = r;
        mFillColor[1] = g;
        mFillColor[2] = b;
        mFillColor[3] = a;
        setFloatUniform("fillColor", r, g, b, a);
    }

    public void enableFillGradient(boolean isEnable) {
        if (mEnableFillGradient == isEnable) {
            return;
        }
        mEnableFillGradient = isEnable;
        setIntUniform("enableFillGradient", mEnableFillGradient ? 1 : 0);
    }

    /**
     * Same rules as the stroke length points: false only when the given values are out of order,
     * true otherwise including for empty input.
     */
    public boolean setFillLenGradientPoints(float... gradientPoints) {
        if (gradientPoints.length == 0) {
            return true;
        }
        boolean unChanged = true;
        int num = Math.min(GRADIENT_POINT_MAX_NUM, gradientPoints.length);
        unChanged = gradientPoints[0] == mFillLengthGradientPoints[0];
        for (int i = 1; i < num; i++) {
            unChanged = unChanged && (gradientPoints[i] == mFillLengthGradientPoints[i]);
            // Checks gradientPoints, not the stored array, so a new unordered input is rejected
            // before it is copied.
            if (gradientPoints[i - 1] > gradientPoints[i]) {
                LogUtils.e(TAG, String.format("the %dth len points value[%f] for the fill gradient must be more " +
                                "than or equal to the %dth len points value[%f]...", i,
                        gradientPoints[i], i - 1, gradientPoints[i - 1]));
                return false;
            }
        }
        if (unChanged) {
            return true;
        }
        // The whole five-entry array is sent, including stops kept from earlier calls.
        System.arraycopy(gradientPoints, 0, mFillLengthGradientPoints, 0, num);
        setFloatUniform("fillGradientLenRatio", mFillLengthGradientPoints);
        return true;
    }

    /**
     * Same copy and skip rules as setStrokeAlphaGradientPoints, applied to the fill stops.
     */
    public void setFillAlphaGradientPoints(float... gradientPoints) {
        if (gradientPoints.length == 0) {
            return;
        }
        int num = Math.min(GRADIENT_POINT_MAX_NUM, gradientPoints.length);
        boolean unChanged = true;
        for (int i = 0; i < num; i++) {
            unChanged = unChanged && (gradientPoints[i] == mFillAlphaGradientPoints[i]);
        }
        if (unChanged) {
            return;
        }
        System.arraycopy(gradientPoints, 0, mFillAlphaGradientPoints, 0, num);
        setFloatUniform("fillGradientAlphaRatio", mFillAlphaGradientPoints);
    }
}
