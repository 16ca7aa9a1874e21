package com.torviria.core.utils;

import android.graphics.Path;

/**
 * Keeps the last G2 corner path and builds it again only when the size, radius, corners or style
 * change, since drawables and outlines ask for it on every frame.
 */
public class G2PathCache {
    private final Path mPath = new Path();
    private boolean mG2RoundRect;
    /**
     * False until the first build, so a first call whose arguments equal the zero defaults still
     * builds.
     */
    private boolean mValid;
    private float mRadius;
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private boolean mLeftTop;
    private boolean mRightTop;
    private boolean mRightBottom;
    private boolean mLeftBottom;
    private boolean mBuiltAsRoundRect;

    /**
     * true: the path is built as a G2 round rect ({@link G2CornerUtil#getG2RoundRectPath}).
     */
    public void setG2RoundRect(boolean g2RoundRect) {
        // Does not rebuild; the next getG2RoundConerPath sees the changed style and rebuilds.
        mG2RoundRect = g2RoundRect;
    }

    public Path getG2RoundConerPath(float radius, float left, float top, float right, float bottom,
                                    boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        // Exact float comparison: any change rebuilds. The style the path was built with is
        // compared too, so setG2RoundRect alone forces a rebuild.
        if (mValid && mRadius == radius && mLeft == left && mTop == top && mRight == right && mBottom == bottom
                && mLeftTop == leftTop && mRightTop == rightTop && mRightBottom == rightBottom
                && mLeftBottom == leftBottom && mBuiltAsRoundRect == mG2RoundRect) {
            // The same Path object every time: callers must not change it, and a call with other
            // arguments rewrites it.
            return mPath;
        }
        if (mG2RoundRect) {
            G2CornerUtil.getG2RoundRectPath(mPath, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
        } else {
            G2CornerUtil.getG2RoundConerPath(mPath, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
        }
        mRadius = radius;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLeftTop = leftTop;
        mRightTop = rightTop;
        mRightBottom = rightBottom;
        mLeftBottom = leftBottom;
        mBuiltAsRoundRect = mG2RoundRect;
        mValid = true;
        return mPath;
    }
}
