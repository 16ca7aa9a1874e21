/*
 * Splits an angular span on a rectangle centred at the origin into two tail angles and passes them
 * to an ITailAngleChangedListener, with every angle in degrees clockwise from the positive Y axis.
 * Both public calculate methods rebuild the cached corner angles, arc limits, ratio range and
 * corner bands only when the size or night-mode flag differs from the last call.
 * calculateTailAngle then places the angle on a top/bottom edge, a left/right edge or a corner
 * band, and blends between the two edge values inside a band.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import com.vivo.fastrenderengine.utils.LogUtils;

public class VisibleArcUtil {
    private static final String TAG = "VisibleArcUtil";
    /**
     * Index 0 is the ratio on the edges with the smaller arc, fixed at 0.5 (an even split), and
     * index 1 is the ratio on the edges with the larger arc.
     */
    private final float[] mLengthRatioRange = new float[2];
    /**
     * Zero until the first call with a valid size; after that they hold the larger and smaller
     * edge arc, each scaled by 1.1.
     */
    private float visibleArcMax;
    private float visibleArcMin;
    /**
     * Both start at 0, so the first call with a positive size always recomputes.
     */
    private float mRectWidth;
    private float mRectHeight;
    private boolean mIsWLessThanH;
    private boolean mIsNightMode = false;
    private final TransitionRange mTransitionRange = new TransitionRange();

    /**
     * A non-positive width or height only logs: the listener is not called and the cached state
     * stays as it was.
     */
    public void calculateHighLength(float rectWidth, float rectHeight, float outAngle,
                                    boolean isNightMode, ITailAngleChangedListener listener) {
        if (rectWidth <= 0 || rectHeight <= 0) {
            LogUtils.e(TAG, "calculateHighLength size invalid");
            return;
        }
        if (isSizeChanged(rectWidth, rectHeight) || mIsNightMode != isNightMode) {
            LogUtils.d(TAG, "calculateHighLength Changed11, rectWidth:"
                    + mRectWidth + " rectHeight:" + mRectHeight + " isNightMode:" + isNightMode);
            mRectWidth = rectWidth;
            mRectHeight = rectHeight;
            mIsNightMode = isNightMode;
            calculateTransitionRange();
        }
        calculateTailAngle(outAngle, listener);
    }

    /**
     * Reports only the split for the edges with the larger arc and takes no angle: a 100x200
     * rectangle gives 138.6 * 0.7 = 97.02 and 41.58, the same values calculateTailAngle gives on
     * its left/right edges. With a null listener this call only refreshes the cache.
     */
    public void calculateRectStrokeLength(float rectWidth, float rectHeight,
                                    boolean isNightMode, ITailAngleChangedListener listener) {
        if (rectWidth <= 0 || rectHeight <= 0) {
            LogUtils.e(TAG, "calculateRectStrokeLength size invalid");
            return;
        }
        if (isSizeChanged(rectWidth, rectHeight) || mIsNightMode != isNightMode) {
            LogUtils.d(TAG, "calculateRectStrokeLength Changed, rectWidth:"
                    + mRectWidth + " rectHeight:" + mRectHeight + " isNightMode:" + isNightMode);
            mRectWidth = rectWidth;
            mRectHeight = rectHeight;
            mIsNightMode = isNightMode;
            calculateTransitionRange();
        }
        float visibleArc;
        float arcRatio;
        if (listener != null) {
            visibleArc = visibleArcMax;
            if (mIsWLessThanH) {
                arcRatio = 1.0f - mLengthRatioRange[1];
            } else {
                arcRatio = mLengthRatioRange[1];
            }
            LogUtils.d(TAG, "visibleArc:" + visibleArc + ", arcRatio = " + arcRatio);
            listener.onTailAngleChanged(visibleArc * arcRatio, visibleArc * (1f - arcRatio));
        }
    }

    /**
     * For the 100x200 example, outAngle 10 falls on the top edge and yields 29.7 and 29.7, and
     * outAngle 90 falls on the right edge and yields 97.02 and 41.58. Angles inside a band blend
     * between these.
     */
    private void calculateTailAngle(float outAngle, ITailAngleChangedListener listener) {
        float visibleArc, arcRatio;
        // The edge tests use strict bounds and the band tests inclusive ones, so an angle exactly
        // at a band limit takes the blending branch, where smoothstep returns the value of the
        // adjoining edge.
        if (mTransitionRange.isInHorizontalEdge(outAngle)) {
            visibleArc = mIsWLessThanH ? visibleArcMin : visibleArcMax;
            arcRatio = mIsWLessThanH ? 1.0f - mLengthRatioRange[0] : mLengthRatioRange[1];
        } else if (mTransitionRange.isInVerticalEdge(outAngle)) {
            visibleArc = mIsWLessThanH ? visibleArcMax : visibleArcMin;
            arcRatio = mIsWLessThanH ? 1.0f - mLengthRatioRange[1] : mLengthRatioRange[0];
        } else {
            // A gradient of 0 selects visibleArcMin with ratio 0.5, and 1 selects visibleArcMax
            // with mLengthRatioRange[1]; getTransitionGradient already turns it the right way for
            // tall or wide rectangles.
            float transitionGradient = mTransitionRange.getTransitionGradient(outAngle);
            visibleArc = mix(visibleArcMin, visibleArcMax, transitionGradient);
            arcRatio = mix(mLengthRatioRange[0], mLengthRatioRange[1], transitionGradient);
            if (mIsWLessThanH) {
                arcRatio = 1.0f - arcRatio;
            }
        }
        LogUtils.d(TAG, "visibleArc:" + visibleArc + ", arcRatio = " + arcRatio);
        if (listener != null) {
            // The two values always add up to visibleArc.
            listener.onTailAngleChanged(visibleArc * arcRatio, visibleArc * (1f - arcRatio));
        }
    }

    private boolean isSizeChanged(float rectWidth, float rectHeight) {
        return mRectWidth != rectWidth || mRectHeight != rectHeight;
    }

    /**
     * 计算角度渐变过渡范围
     */
    private void calculateTransitionRange() {
        // Example 100x200: w 50 and h 100 give tr 27 and br 153, so bl is 207 and tl is 333.
        // arcLeft is 54 and arcRight is 126, giving visibleArcMax 138.6 and visibleArcMin 59.4.
        // mLengthRatioRange[1] = 59.4 / 138.6 * 0.5 * 1.4 = 0.3, and each band is 59.4 / 5 = 11.88
        // wide.
        mIsWLessThanH = mRectWidth < mRectHeight;
        float w = mRectWidth / 2;
        float h = mRectHeight / 2;
        //1.计算四个顶点的角度。
        float tr = calculateClockwiseAngleFromY(w, h);
        float br = calculateClockwiseAngleFromY(w, -h);
        float bl = tr + 180f;
        float tl = br + 180f;
        //2.计算可见弧度：两条边对应弧度的最大值和最小值，各乘以1.1f
        float arcLeft = bl - br;
        float arcRight = br - tr;
        visibleArcMax = Math.max(arcLeft, arcRight) * 1.1f;
        visibleArcMin = Math.min(arcLeft, arcRight) * 1.1f;
        mLengthRatioRange[0] = 0.5f;
        // 宽小于高时系数为1.4，否则为1.6
        mLengthRatioRange[1] = visibleArcMin / visibleArcMax * mLengthRatioRange[0]
                * (mIsWLessThanH ? 1.4f : 1.6f);
        LogUtils.d(TAG, "visibleArcMax:" + visibleArcMax
                + ", mLengthRatioRange[1] = " + mLengthRatioRange[1]
                + " mLengthRatioRange[0] = " + mLengthRatioRange[0]);
        //4.计算每个区间范围
        float transitionRange = visibleArcMin / 5f;
        // Tall rectangles place each band just after its corner angle and wide ones just before
        // it, so in the example TR spans 27 to 38.88.
        if (mIsWLessThanH) {
            mTransitionRange.withTR(tr, tr + transitionRange)
                    .withBR(br, br + transitionRange)
                    .withBL(bl, bl + transitionRange)
                    .withTL(tl, tl + transitionRange);
        } else {
            mTransitionRange.withTR(tr - transitionRange, tr)
                    .withBR(br - transitionRange, br)
                    .withBL(bl - transitionRange, bl)
                    .withTL(tl - transitionRange, tl);
        }
    }

    private float mix(float x, float y, float a) {
        return x * (1F - a) + y * a;
    }

    /**
     * Static and independent of the cache: for 100x200 the corner (-50, 100) sits at 333 degrees
     * clockwise, so the result is 360 - 333 = 27.
     */
    public static float getRectTopLeftVertexOffset(float rectWidth, float rectHeight) {
        float topLeftAngleFromY = 360f - calculateClockwiseAngleFromY(-rectWidth / 2, rectHeight / 2);
        LogUtils.d(TAG, "getRectTopLeftVertexOffsetPos offsetAngle:" + topLeftAngleFromY);
        return topLeftAngleFromY;
    }

    /**
     * 在直角坐标系中计算点 到 Y轴（正负） 顺时针 角度：
     * @param x 当前点的x
     * @param y 当前点的y
     * @return 角度
     */
    private static float calculateClockwiseAngleFromY(float x, float y) {
        //1.计算这个点（x,y）到（0,0）固定点的弧度 θ，它是点x轴正方向 逆时针 的弧度（PI~-PI)
        double radians = Math.atan2(y, x);
        //2.转换为角度
        float degrees = (90f - (float) Math.toDegrees(radians)) % 360f;
        //3.归一化角度到0~360
        if (degrees < 0) {
            // Java's % keeps the sign, so for (-50, 100) the value -26.57 is shifted here to
            // 333.43.
            degrees += 360f;
        }
        // Rounds to whole degrees, so every corner angle built from this is an integer.
        return Math.round(degrees);
    }

    /**
     * Clamps x to the span and applies 3t^2 - 2t^3, which is flat at both ends: a quarter of the
     * way in gives 0.15625 and the midpoint gives 0.5.
     */
    private float smoothstep(float edge0, float edge1, float x) {
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    private final class TransitionRange {
        private float trStart, trEnd;
        private float brStart, brEnd;
        private float blStart, blEnd;
        private float tlStart, tlEnd;

        @Override
        public String toString() {
            return "TransitionRange{" +
                    "trStart=" + trStart +
                    ", trEnd=" + trEnd +
                    ", brStart=" + brStart +
                    ", brEnd=" + brEnd +
                    ", blStart=" + blStart +
                    ", blEnd=" + blEnd +
                    ", tlStart=" + tlStart +
                    ", tlEnd=" + tlEnd +
                    '}';
        }

        public TransitionRange withTR(float trStart, float trEnd) {
            this.trStart = trStart;
            this.trEnd = trEnd;
            return this;
        }

        public TransitionRange withBR(float brStart, float brEnd) {
            this.brStart = brStart;
            this.brEnd = brEnd;
            return this;
        }

        public TransitionRange withBL(float blStart, float blEnd) {
            this.blStart = blStart;
            this.blEnd = blEnd;
            return this;
        }

        /**
         * Returns void, so it must be the last call in the with- chain.
         */
        public void withTL(float tlStart, float tlEnd) {
            this.tlStart = tlStart;
            this.tlEnd = tlEnd;
        }

        public boolean isInTR(float angle) {
            return angle >= trStart && angle <= trEnd;
        }

        public boolean isInBR(float angle) {
            return angle >= brStart && angle <= brEnd;
        }

        public boolean isInBL(float angle) {
            return angle >= blStart && angle <= blEnd;
        }

        public boolean isInTL(float angle) {
            return angle >= tlStart && angle <= tlEnd;
        }

        /**
         * Rises from 0 to 1 across the TR and BL bands and falls across the BR and TL bands, then
         * is flipped for wide rectangles. Outside every band it is 0, or 1 when wide. In the
         * example, outAngle 33 gives about 0.51.
         */
        public float getTransitionGradient(float outAngle) {
            float gradient = 0f;
            if (isInTR(outAngle)) {
                gradient = smoothstep(trStart, trEnd, outAngle);
            } else if (isInBR(outAngle)) {
                gradient = 1.0f - smoothstep(brStart, brEnd, outAngle);
            } else if (isInBL(outAngle)) {
                gradient = smoothstep(blStart, blEnd, outAngle);
            } else if (isInTL(outAngle)) {
                gradient = 1.0f - smoothstep(tlStart, tlEnd, outAngle);
            }
            if (!mIsWLessThanH) {
                gradient = 1.0f - gradient;
            }
            return gradient;
        }

        public boolean isInVerticalEdge(float outAngle) {
            return (outAngle > blEnd && outAngle < tlStart) || (outAngle > trEnd && outAngle < brStart);
        }

        /**
         * The top edge wraps through 0, so it is tested as beyond tlEnd or before trStart.
         */
        public boolean isInHorizontalEdge(float outAngle) {
            return outAngle > tlEnd || outAngle < trStart || (outAngle > brEnd && outAngle < blStart);
        }
    }

    /**
     * Needs type 2 and an aspect ratio above 1.3 in either direction: 200x100 (2.0) passes, while
     * 120x100 (1.2 and 0.83) does not.
     */
    public static boolean isRectAngle(int type, float mRectWidth, float mRectHeight) {
        return type == 2
                && ((mRectWidth / mRectHeight > 1.3f) || (mRectHeight / mRectWidth > 1.3f));
    }
}
