/*
 * Holds a ramp distance (12dp unless one is given) and top and bottom percents that start at 0 and
 * 1. It passes them, with a scroll diff and type, to BaseScrollBlur.calculateScroll, which reports
 * through the listener.
 */
package com.torviria.core.blur;

import com.torviria.core.utils.VPixelUtils;

public class VSpringNestScrollViewScrollBlur{
    private static final String TAG = "VScrollViewScrollBlur";
    private float topPercent = 0;
    private float bottomPercent = 1;
    private float mCriticalValue;

    public VSpringNestScrollViewScrollBlur(){
        mCriticalValue = VPixelUtils.dp2Px(12);

        topPercent = 0;
        bottomPercent = 1;
    }

    public VSpringNestScrollViewScrollBlur(float criticalValue) {
        this();
        mCriticalValue = criticalValue;
    }

    public float getTopPercent() {
        return topPercent;
    }

    public float getBottomPercent() {
        return bottomPercent;
    }

    public void setCriticalValue(float criticalValue) {
        mCriticalValue = criticalValue;
    }

    /**
     * @param listener   模糊百分比计算返回
     */
    public void calculateScroll(float diff, int type, OnScrollCalculatedListener listener) {
        // No method here updates topPercent or bottomPercent, so every call passes 0 and 1.
        BaseScrollBlur.calculateScroll(diff, type, mCriticalValue, topPercent, bottomPercent, listener);
    }

}
