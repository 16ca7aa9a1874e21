/*
 * An immutable width, height, left and top for a stroke area, with value equality so two instances
 * holding the same four floats compare equal and hash alike.
 */
package com.vivo.systemlighteffect.bean;

import java.util.Objects;

/**
 * CircleStrokeParam描述了描边区域的尺寸与位置
 */
public class CircleStrokeParam {
    /**
     * 宽/高
     */
    private final float width;
    private final float height;
    /**
     * 左/上位置
     */
    private final float left;
    private final float top;

    public CircleStrokeParam(float width, float height, float left, float top) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CircleStrokeParam that = (CircleStrokeParam) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // the Float boxing that Objects.hash uses in hashCode, so equal objects always hash the
        // same.
        return Float.compare(that.width, width) == 0 && Float.compare(that.height, height) == 0 && Float.compare(that.left, left) == 0 && Float.compare(that.top, top) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, left, top);
    }
}
