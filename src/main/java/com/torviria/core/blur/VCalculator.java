/*
 * A contract for computing scroll offsets of a view of type T relative to a target and another
 * view, with results delivered through OnScrollCalculatedListener. Every method has an empty
 * default body, so an implementer overrides only the overloads it needs, and getCalculatorScrollY
 * reports 0 unless overridden.
 */
package com.torviria.core.blur;

import android.view.View;

public interface VCalculator<T extends View> {

    /**
     * 计算滚动时的偏移量
     */
    @Deprecated
    default void calculateScroll(T blurNestedScrollingView, View target, View yourView, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * 计算滚动时的偏移量
     */
    @Deprecated
    default void calculateScroll(T blurNestedScrollingView, View target, View yourView, boolean preScrolling, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * The start and end ints bound the range the offset is computed over; this overload takes no
     * orientation.
     */
    default void calculateScroll(T blurNestedScrollingView, int start, int end, View target, View yourView, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * Adds an orientation in front of the same arguments as the overload above.
     */
    default void calculateScroll(int orientation, T blurNestedScrollingView, int start, int end, View target, View yourView, OnScrollCalculatedListener onScrollCalculatedListener) {}
    /**
     * 计算滚动时的偏移量
     * @param onScrollCalculatedListener 回调偏移
     */
    @Deprecated
    default void calculateNestedScroll(float velX, int orientation, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * 计算滚动时的偏移量
     * @param blurNestedScrollingView 当前的blurNestedScrollingView
     * @param onScrollCalculatedListener 回调偏移
     */
    default void calculateNestedScroll(T blurNestedScrollingView, int start, int end, View target, View yourView, float velX, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * 计算滚动时的偏移量
     * @param blurNestedScrollingView 当前的blurNestedScrollingView
     * @param onScrollCalculatedListener 回调偏移
     */
    default void calculateNestedScroll(int orientation, T blurNestedScrollingView, int start, int end, View target, View yourView, float velX, OnScrollCalculatedListener onScrollCalculatedListener) {}

    /**
     * Does nothing by default; an implementer decides what the flag changes.
     */
    default void setVCommonScroll(boolean v) {}

    /**
     * 返回滚动控件滚动的top
     */
    default int getCalculatorScrollY() {
        // With no override the scroll top is always reported as 0.
        return 0;
    }
}
