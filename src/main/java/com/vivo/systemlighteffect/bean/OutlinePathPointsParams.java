/*
 * Immutable value holding a rectangle's bounds, corner radius, corner mask and the sampling step
 * used for rounded corners. equals and hashCode cover all seven fields, so two instances built
 * from the same numbers are interchangeable as keys in hash-based collections.
 */
package com.vivo.systemlighteffect.bean;

import java.util.Objects;

public class OutlinePathPointsParams {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    private final float radius;
    /**
     * Stored as given; the constructor does not check or normalize the bits.
     */
    private final int cornerMask;
    private final float sampleStep;

    /**
     * @param left 矩形左界
     * @param top 矩形上界
     * @param right 矩形右界
     * @param bottom 矩形下界
     * @param radius 矩形圆角半径
     * @param cornerMask 矩形圆角掩码，标记哪些角是圆角
     * @param sampleStep 圆角部分绘制步长
     */
    public OutlinePathPointsParams(float left, float top, float right,
            float bottom, float radius, int cornerMask, float sampleStep) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
        this.cornerMask = cornerMask;
        this.sampleStep = sampleStep;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        OutlinePathPointsParams other = (OutlinePathPointsParams) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // how the boxed Float values in hashCode behave, so equal objects always hash the same.
        return Float.compare(other.left, left) == 0
                && Float.compare(other.top, top) == 0
                && Float.compare(other.right, right) == 0
                && Float.compare(other.bottom, bottom) == 0
                && Float.compare(other.radius, radius) == 0
                && cornerMask == other.cornerMask
                && Float.compare(other.sampleStep, sampleStep) == 0;
    }

    @Override
    public int hashCode() {
        // 为所有关键字段生成哈希码
        return java.util.Objects.hash(left, top, right, bottom, radius, cornerMask, sampleStep);
    }

}
