/*
 * Computes top and bottom blur percentages for a ScrollView whose first child holds the content,
 * from 0 (no blur) to 1 (full blur), and reports them through OnScrollCalculatedListener. The
 * two-view calculateScroll variants ramp blur over mCriticalValue of scroll distance. The
 * position-based calculateScroll and the view-based calculateNestedScroll ramp over the fixed
 * mCritical distance around a given content position. Plain calculations store their results in
 * topPercent and bottomPercent, which the nested variants later read, so a plain calculation
 * should run first. On ROMs below OS 5.0 the view-based methods force each percent to 0 or 1.
 */
package com.torviria.core.blur;

import android.view.View;
import android.widget.ScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * {@link ScrollView} 滑动模糊计算
 * 提供 ScrollView 自身滑动时顶部和底部的模糊百分比计算
 * 提供 ScrollView 嵌套滑动时的模糊百分比计算
 */
public class VScrollViewScrollBlur implements VCalculator<ScrollView>{
    private static final String TAG = "VScrollViewScrollBlur";

    /**
     * ScrollView 顶部和底部临界值，即 ScrollView 处于顶部或底部模糊百分比
     */
    private float mCriticalValue = VPixelUtils.dp2Px(12);
    /**
     * 临界值，按内容位置计算模糊百分比时使用
     */
    private float mCritical;
    /** ROM 版本低于 OS 5.0 */
    private final boolean isRomLessThanOS5_0;
    /**
     * Scroll offset captured by the plain calculateScroll calls and returned by
     * getCalculatorScrollY. The nested calculation leaves it unchanged.
     */
    private int mScrollY;
    /**
     * The top starts unblurred and the bottom fully blurred until the first calculation overwrites
     * them.
     */
    private float topPercent = 0;
    private float bottomPercent = 1;

    public VScrollViewScrollBlur() {
        mCritical = VPixelUtils.dp2Px(6);
        // The ROM check runs once per instance, not on every scroll.
        isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    }

    public VScrollViewScrollBlur(float criticalValue) {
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
     * @param scrollView 指定 scrollView
     * @param topView 顶部指定View
     * @param bottomView 底部指定View
     * @param listener 模糊百分比计算返回
     */
    @Override
    @Deprecated
    public void calculateScroll(ScrollView scrollView, View topView, View bottomView, OnScrollCalculatedListener listener) {
        calculateScroll(scrollView, topView, bottomView, false, listener);
    }

    /**
     * @param scrollView 指定 scrollView
     * @param topView 顶部指定View
     * @param bottomView 底部指定View
     * @param upFlag 未使用
     * @param listener 模糊百分比计算返回
     */
    @Override
    @Deprecated
    public void calculateScroll(ScrollView scrollView, View topView, View bottomView, boolean upFlag, OnScrollCalculatedListener listener) {
        // Only the first child is measured, so the ScrollView must have a child; the content
        // height comes from it.
        View contentView = scrollView.getChildAt(0);
        mScrollY = scrollView.getScrollY();
        int realHeight = scrollView.getHeight();
        int contentHeight = contentView.getHeight();
        // Content-space y of the viewport's bottom edge, excluding padding. For example, scrollY
        // 400, height 1000 and paddings 20 and 30 give 1350.
        int scrollY = mScrollY + realHeight - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        if (topView != null) {
            if (mScrollY < 0) { // 快速滑动时可能出现负数
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "scrollY " + mScrollY);
                }
                topPercent = 0;
                if (listener != null) {
                    listener.onScrollTopCalculated(0);
                }
            } else if (mScrollY == 0) { // ScrollView 初始位置不进行模糊
                topPercent = 0;

                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("TAG", "ScrollView is in the initialization position and no blur is performed");
                }
            } else {
                if (Math.abs(mScrollY) <= mCriticalValue) { // ScrollView 向上滑动距离和百分比存在一一对应关系
                    // Rounds to two decimals. With mCriticalValue 36 and scrollY 5, 5/36 is
                    // 0.1389, which scales to 13.89 and rounds to 14, giving 0.14.
                    topPercent = (float) (Math.round(Math.abs(mScrollY) / mCriticalValue * 100.0) / 100.0);
                } else {// ScrollView 向上滑动距离大于 criticalValue 时，ScrollView 顶部完全呈现模糊效果
                    topPercent = 1;
                }
            }

            if (listener != null) {
                topPercent = Math.min(topPercent, 1);
                if (isRomLessThanOS5_0) {
                    // Below OS 5.0 only full blur is shown, so any partial value drops to 0.
                    topPercent = (topPercent < 1) ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // Negative while content remains below the viewport. A bottom edge of 1350 against
            // content of 1360 gives -10, so 10 px of content is hidden and the ramp uses 10.
            int distance = scrollY - contentHeight;

            if (distance >= 0) { // ScrollView 底部在最底部或者滑动到最底部，此时ScrollView底部不进行模糊
                bottomPercent = 0;
            } else {
                if (Math.abs(distance) <= mCriticalValue) { // ScrollView 底部距离在 criticalValue 以内时，距离和百分比存在一一对应关系
                    bottomPercent = (float) (Math.round(Math.abs(distance) / mCriticalValue * 100.0) / 100.0);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "The distance between ScrollView and the bottom navigation bar is 0-12dp, blur percentage:" + bottomPercent);
                    }
                } else { // ScrollView 底部距离大于 criticalValue 时，ScrollView底部完全呈现模糊效果
                    bottomPercent = 1;
                }
            }

            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1);

                if (isRomLessThanOS5_0) {
                    bottomPercent = (bottomPercent < 1) ? 0 : 1;
                }

                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    @Override
    @Deprecated
    public void calculateNestedScroll(float dy, int topOffset, OnScrollCalculatedListener listener) {
        // Passes the percents stored by the last plain calculation, together with the nested delta
        // and mCriticalValue, to the shared BaseScrollBlur logic.
        BaseScrollBlur.calculateScroll(dy, topOffset, mCriticalValue, topPercent, bottomPercent, listener);
    }

    @Override
    public void calculateScroll(ScrollView scrollView, int contentViewTopPosition, int offsetY, View topView, View bottomView, OnScrollCalculatedListener listener) {
        if (scrollView == null) {
            VLogUtils.d(TAG, "scrollView is null");
            return;
        }
        mScrollY = scrollView.getScrollY();
        int realHeight = scrollView.getHeight();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        int scrollY = mScrollY + realHeight - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        if (topView != null) {
            // Distance from the current scroll offset to the given content position; it shrinks as
            // the content top rises toward the viewport top.
            int dy = contentViewTopPosition - mScrollY;
            if (mScrollY <= 0) {
                topPercent = 0;

                if (listener != null) {
                    listener.onScrollTopCalculated(0);
                }
            } else {
                if (dy > mCritical) {
                    topPercent = 0;
                } else if (mScrollY <= contentViewTopPosition && dy >= 0 && dy <= mCritical) {
                    // Blur grows as dy falls from mCritical to 0. With mCritical 18 and dy 6, (18
                    // - 6) / 18 gives 0.67.
                    topPercent = (float) (Math.round((mCritical - dy) / mCritical * 100.0) / 100.0);
                } else {
                    // Reached once the scroll passes the content position, so the top is fully
                    // blurred.
                    topPercent = 1;
                }
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ScrollView calculateScroll topPercent：" + topPercent + " , mScrollY : " + mScrollY);
            }

            if (listener != null) {
                topPercent = Math.min(topPercent, 1);
                if (isRomLessThanOS5_0) {
                    topPercent = (topPercent < 1) ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // offsetY shifts where the bottom ramp starts relative to the end of the content.
            float dy = offsetY  + scrollY - contentHeight;
            if (dy > mCritical) {
                bottomPercent = 0;
            } else if (dy <= mCritical) {
                // With mCritical 18, dy 9 gives 0.5, while dy -30 gives 2.67, which the Math.min
                // below caps at 1.
                bottomPercent = (float) (Math.round((mCritical - dy) / mCritical * 100.0) / 100.0);
            } else {
                bottomPercent = 1;
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ScrollView calculateScroll bottomPercent：" + bottomPercent);
            }

            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1);

                if (isRomLessThanOS5_0) {
                    bottomPercent = (bottomPercent < 1) ? 0 : 1;
                }

                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    @Override
    public void calculateNestedScroll(ScrollView scrollView, int contentViewTopPosition, int offsetY, View topView, View bottomView, float dy, OnScrollCalculatedListener listener) {
        if (scrollView == null) {
            VLogUtils.d(TAG, "scrollView is null");
            return;
        }

        // The scroll offset the view would have after this nested step, with dy negated. A dy of
        // -40 at scrollY 100 predicts 140.
        float scrollViewTemp = -dy + scrollView.getScrollY();
        int realHeight = scrollView.getHeight();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        int scrollY = (int) (scrollViewTemp + realHeight - scrollView.getPaddingTop() - scrollView.getPaddingBottom());
        // Results go into locals, so this method never changes topPercent, bottomPercent or
        // mScrollY.
        float topPercentTemp = 0;
        if (topView != null) {
            float distance = contentViewTopPosition - scrollViewTemp;
            // Once the top is fully blurred the stored percent is reported as is.
            if (topPercent >= 1f) {
                topPercentTemp = topPercent;
            } else if(scrollViewTemp <= 0 || distance > mCritical){
                topPercentTemp = 0;
                if (listener != null) {
                    listener.onScrollTopCalculated(topPercentTemp);
                }
            }  else if(scrollViewTemp <= contentViewTopPosition  && distance >= 0 && distance <= mCritical) {
                // Same ramp as the position-based calculateScroll, but measured at the predicted
                // scroll offset.
                topPercentTemp = (float) (Math.round((mCritical - distance) / mCritical * 100.0) / 100.0);
            } else {
                topPercentTemp = 1;
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ScrollView calculateNestedScroll topPercentTemp：" + topPercentTemp);
            }

            if (listener != null) {
                topPercentTemp = Math.min(topPercentTemp, 1);
                if (isRomLessThanOS5_0) {
                    topPercentTemp = (topPercentTemp < 1) ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercentTemp);
            }
        }

        float bottomPercentTemp = 0;
        if (bottomView != null) {
            // Same bottom formula as calculateScroll, evaluated at the predicted viewport bottom.
            float dyTemp = offsetY + scrollY - contentHeight;

            // 未触边
            if (dyTemp > mCritical) {
                bottomPercentTemp = 0;
            } else if (dyTemp <= mCritical) {
                bottomPercentTemp = (float) (Math.round((mCritical - dyTemp) / mCritical * 100.0) / 100.0);
            } else {
                bottomPercentTemp = 1;
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ScrollView calculateNestedScroll bottomPercentTemp：" + bottomPercentTemp);
            }

            if (listener != null) {
                bottomPercentTemp = Math.min(bottomPercentTemp, 1);

                if (isRomLessThanOS5_0) {
                    bottomPercentTemp = (bottomPercentTemp < 1f) ? 0 : 1;
                }

                listener.onScrollBottomCalculated(bottomPercentTemp);
            }
        }
    }

    @Override
    public int getCalculatorScrollY() {
        // Holds the value from the latest plain calculateScroll, and 0 before any call.
        return mScrollY;
    }
}
