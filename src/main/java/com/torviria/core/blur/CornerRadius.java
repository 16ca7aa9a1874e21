/*
 * Holds four corner radii as public mutable fields, set either to one shared value or to one value
 * per corner.
 */
package com.torviria.core.blur;

/**
 * @description 圆角
 */
public class CornerRadius {
    public float mTopLeft;
    public float mTopRight;
    public float mBottomLeft;
    public float mBottomRight;

    public CornerRadius(float cornerRadius) {
        mTopLeft = mTopRight = mBottomLeft = mBottomRight = cornerRadius;
    }

    /**
     * Arguments run top-left, top-right, bottom-left, bottom-right.
     */
    public CornerRadius(float topLeft, float topRight, float bottomLeft,
                        float bottomRight) {
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomLeft = bottomLeft;
        mBottomRight = bottomRight;
    }
}
