/*
 * Immutable value: the four corner sizes are fixed in the constructor and only read back, with no
 * checks, so negative or NaN sizes pass through as given.
 */
package com.torviria.widget.vbadgedrawable.shape;

/**
 * The outline of a badge-like shape: one corner size per corner, in pixels.
 */
public class VShapeAppearanceModel {
    private final float topLeftCornerSize;
    private final float topRightCornerSize;
    private final float bottomRightCornerSize;
    private final float bottomLeftCornerSize;

    /**
     * Corners go clockwise from top left, so the third argument is bottom right, not bottom left.
     */
    public VShapeAppearanceModel(float topLeftCornerSize, float topRightCornerSize,
                                 float bottomRightCornerSize, float bottomLeftCornerSize) {
        this.topLeftCornerSize = topLeftCornerSize;
        this.topRightCornerSize = topRightCornerSize;
        this.bottomRightCornerSize = bottomRightCornerSize;
        this.bottomLeftCornerSize = bottomLeftCornerSize;
    }

    public float getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public float getTopRightCornerSize() {
        return topRightCornerSize;
    }

    public float getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public float getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }
}
