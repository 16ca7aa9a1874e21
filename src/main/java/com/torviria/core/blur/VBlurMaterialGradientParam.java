/*
 * Describes a material gradient with a start point (x0, y0), an end point (x1, y1), a color array
 * and two threshold values. Each value has a getter and a setter, and every setter returns this so
 * calls can be chained.
 */
package com.torviria.core.blur;

/**
 * @description 材质渐变参数
 */
public class VBlurMaterialGradientParam {
    private float mX0 = 0f;
    private float mY0 = 0f;
    private float mX1 = 0f;
    private float mY1 = 0f;
    /**
     * Until set, the colors are three opaque white entries, both points sit at the origin and both
     * thresholds are 1.0.
     */
    private int[] mColors = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
    private float mGradientThreshold1 = 1.0f;
    private float mGradientThreshold2 = 1.0f;

    public float getX0() {
        return mX0;
    }

    public VBlurMaterialGradientParam setX0(float x0) {
        mX0 = x0; return this;
    }

    public float getY0() {
        return mY0;
    }

    public VBlurMaterialGradientParam setY0(float y0) {
        mY0 = y0; return this;
    }

    public float getX1() {
        return mX1;
    }

    public VBlurMaterialGradientParam setX1(float x1) {
        mX1 = x1; return this;
    }

    public float getY1() {
        return mY1;
    }

    public VBlurMaterialGradientParam setY1(float y1) {
        mY1 = y1; return this;
    }

    public int[] getColors() {
        return mColors;
    }

    /**
     * Stores the caller's array itself, and getColors returns that same array, so edits to it
     * change this object. The array length is not checked.
     */
    public VBlurMaterialGradientParam setColors(int[] colors) {
        mColors = colors; return this;
    }

    public float getGradientThreshold1() {
        return mGradientThreshold1;
    }

    public VBlurMaterialGradientParam setGradientThreshold1(float gradientThreshold1) {
        mGradientThreshold1 = gradientThreshold1; return this;
    }

    public float getGradientThreshold2() {
        return mGradientThreshold2;
    }

    public VBlurMaterialGradientParam setGradientThreshold2(float gradientThreshold2) {
        mGradientThreshold2 = gradientThreshold2; return this;
    }
}
