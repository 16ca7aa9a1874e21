/*
 * Receives the top and bottom blur percentages computed by BaseScrollBlur.calculateScroll.
 */
package com.torviria.core.blur;

/**
 * @description 计算分别滑动至顶部和底部的回调
 */
public interface OnScrollCalculatedListener {

    void onScrollTopCalculated(float percent);

    void onScrollBottomCalculated(float percent);
}
