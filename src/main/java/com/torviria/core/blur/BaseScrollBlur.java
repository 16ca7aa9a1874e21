/*
 * Turns scroll offsets into blur percentages for a top view and a bottom view and passes them to
 * an OnScrollCalculatedListener. Each calculateScroll overload measures a distance from an edge
 * against criticalValue. Inside that window the percent is the covered fraction, rounded to two
 * decimals. Past the edge it is 1, and before the window it is 0 or stays as passed in. The
 * seven-argument overload only forwards to the eight-argument one with nested scrolling off. On
 * ROMs older than OS 5.0, each percent passed to the listener is first snapped to 0 or 1.
 */
package com.torviria.core.blur;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * @description 计算滑动距离
 */
public class BaseScrollBlur {
    /**
     * Read once when the class loads. When true, any percent below 1 is forced to 0 before the
     * callback, so 0.99 becomes 0 and only a value of 1 or more reports blur.
     */
    private static final boolean isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    private static final String TAG = "BaseScrollBlur";

    /**
     * 计算滑动距离,track功能
     *
     * @param scrollY        当前滑动距离
     * @param maxLength      可滑动的最大距离
     * @param criticalValue  设置临界值，接近顶部或底部时，达到该值时触发模糊
     * @param scrollPercent  topView 滑动比例
     * @param translationY   滑动距离
     * @param callback
     */
    public static void calculateScroll(float scrollY, int maxLength, float criticalValue, float scrollPercent, float translationY, OnScrollCalculatedListener callback) {
        // An offset of zero or less feeds the top percent, and a positive offset feeds the bottom
        // percent measured from maxLength; the listener is skipped when callback is null.
        if (scrollY <= 0){
            // 向下滑动（滑动至顶部）
            if (scrollPercent <= 1) {
                // scrollY is overwritten below with scrollPercent * criticalValue + |scrollY|, and
                // the later scrollY == 0 test sees this new value. For example, scrollPercent 0.5,
                // criticalValue 20 and scrollY -4 give 14, so b = 14 / 20 = 0.7.
                double b;
                float topBlurPercent = 0.0f;
                //检测移动距离
                scrollY = (scrollPercent * criticalValue) + Math.abs(scrollY);
                // The distance is capped at criticalValue so the ratio never exceeds 1.
                // Math.round(b * 100) / 100.0 then turns 0.456 into 0.46. A criticalValue of 0
                // makes the ratio NaN, which Math.round turns into 0.
                b = Math.min(Math.abs(scrollY), criticalValue) / criticalValue;
                //保留两位小数
                topBlurPercent = (float) (Math.round(b * 100) / 100.0);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "顶部view模糊百分比：" + topBlurPercent);
                }
                if (callback != null) {
                    if (isRomLessThanOS5_0) {
                        if (topBlurPercent < 1) {
                            topBlurPercent = 0f;
                        } else {
                            topBlurPercent = 1f;
                        }
                    }
                    callback.onScrollTopCalculated(topBlurPercent);
                }
            }
            // Sends 0 to the bottom callback when the offset is exactly 0. With scrollPercent
            // above 1, scrollY was not rewritten and the raw offset is tested.
            if (maxLength > 0 && scrollY == 0){
                // 滑动至顶部了
                if (callback != null) {
                    callback.onScrollBottomCalculated(0f);
                }
            }
        }else {
            // With no scrollable length, a positive offset reports nothing to either callback.
            if (maxLength <= 0){
                return;
            }
            //底部模糊
            double b = 0;
            // bottomScrollY works out to maxLength + criticalValue - scrollY, and
            // bottomBlurPercent starts as scrollY - maxLength, how far the offset has passed
            // maxLength.
            float bottomScrollY = maxLength - scrollY + criticalValue;
            float bottomBlurPercent = criticalValue - bottomScrollY;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "bottomDistance =" + maxLength + ", scrollY=" + scrollY + ", bottomScrollY =  " + bottomScrollY + ", mCriticalValue = " + criticalValue);
            }
            // The window is scrollY from maxLength to maxLength + criticalValue. For example,
            // maxLength 100, criticalValue 20 and scrollY 110 give bottomScrollY 10 and a percent
            // of 10 / 20 = 0.5.
            if (maxLength > 0 && 0 <= bottomScrollY && bottomScrollY <= criticalValue){
                //接近底部（maxLength开始），向上滑动
                b = bottomBlurPercent / criticalValue;
                //保留两位小数
                bottomBlurPercent = (float) (Math.round(b * 100) / 100.0);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "底部view模糊百分比：" + bottomBlurPercent);
                }
            }else{
                // Beyond the window (scrollY 125 in that example) the percent is 1, and below
                // maxLength (scrollY 90) it is 0.
                if (bottomScrollY < 0){
                    //已经滑动到底部
                    bottomBlurPercent = 1;
                }else{
                    //第一次进入底部不计算
                    bottomBlurPercent = 0;
                }
            }
            float percent = bottomBlurPercent;
            if (callback != null) {
                if (isRomLessThanOS5_0) {
                    if (percent < 1) {
                        percent = 0f;
                    } else {
                        percent = 1f;
                    }
                }
                callback.onScrollBottomCalculated(percent);
            }
        }
    }

    /**
     * 计算滑动距离，使用blur功能
     *
     * @param isTopViewNestedScroll       true则父布局Nested滑动，false则是自身滑动
     * @param topViewScrollY      topView已滑动的距离
     * @param bottomViewScrollY   bottomView已滑动的距离
     * @param b                   不水平滑动则b=其所有高度的偏移量，水平滑动则b=translationY
     * @param criticalValue       设置临界值，接近顶部或底部时，达到该值时触发模糊
     * @param scrollPercent  topView 滑动比例
     * @param bottomPercent  bottomView 滑动比例
     * @param callback
     */
    public static void calculateScroll(boolean isTopViewNestedScroll, Float topViewScrollY, Float bottomViewScrollY, float b, float criticalValue, float scrollPercent, float bottomPercent, OnScrollCalculatedListener callback) {
        // topViewScrollY is unboxed only when b <= 0 and scrollPercent <= 1. bottomViewScrollY is
        // unboxed only when b > 0 and bottomPercent is not at least 1. A null in the branch taken
        // throws NullPointerException. When b <= 0 and scrollPercent > 1, the listener is not
        // called.
        if (b <= 0) {
            // 向下滑动（滑动至顶部）
            if (scrollPercent <= 1) {
                // topDistance is the top view's offset less |b|. For example, topViewScrollY 30
                // and b -20 leave 10, and with criticalValue 20 the percent is (20 - 10) / 20 =
                // 0.5.
                float topDistance = topViewScrollY - Math.abs(b);
                if (isTopViewNestedScroll){
                    topDistance = topViewScrollY + b;
                }
                float topBlurPercent = 0.0f;
                if (0 <= topDistance && topDistance <= criticalValue) {
                    double p = (criticalValue - topDistance) / criticalValue;
                    //保留两位小数
                    topBlurPercent = (float) (Math.round(p * 100) / 100.0);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "Slide to the top, the spacing is between 0 and 6dp, blur percentage:" + p);
                    }
                } else {
                    // A negative distance means full blur (1), and a distance above criticalValue
                    // means none (0).
                    if (topDistance < 0) {
                        topBlurPercent = 1f;
                    } else {
                        topBlurPercent = 0.0f;
                    }
                }
                if (callback != null) {
                    if (isRomLessThanOS5_0) {
                        if (topBlurPercent < 1) {
                            topBlurPercent = 0f;
                        } else {
                            topBlurPercent = 1f;
                        }
                    }
                    callback.onScrollTopCalculated(topBlurPercent);
                }
            }
        } else {//向上滑动（滑动至底部）
            float bottomBlurPercent = bottomPercent;
            // A bottomPercent of 1 or more is passed on unchanged, and bottomViewScrollY is not
            // read.
            if (!(bottomPercent >= 1)) {
                // Nested scrolling uses the bottom view's own offset; otherwise b is subtracted.
                // For example, bottomViewScrollY 50 and b 40 give 10, and with criticalValue 20
                // the percent is 0.5.
                float bottomScrollY = bottomViewScrollY - b;
                if (isTopViewNestedScroll){
                    bottomScrollY = bottomViewScrollY;
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "bottomScrollY=" + bottomScrollY + ", scrollY=" + b);
                }
                if (0 <= bottomScrollY && bottomScrollY <= criticalValue) {
                    //接近底部，向上滑动
                    double p = (criticalValue - bottomScrollY) / criticalValue;
                    //保留两位小数
                    bottomBlurPercent = (float) (Math.round(p * 100) / 100.0);
                } else {
                    // Above criticalValue the percent keeps the bottomPercent passed in rather
                    // than dropping to 0.
                    if (bottomScrollY < 0) {
                        //已经滑动到底部
                        bottomBlurPercent = 1f;
                    }
                }
            }
            if (callback != null) {
                if (isRomLessThanOS5_0) {
                    if (bottomBlurPercent < 1) {
                        bottomBlurPercent = 0f;
                    } else {
                        bottomBlurPercent = 1f;
                    }
                }
                callback.onScrollBottomCalculated(bottomBlurPercent);
            }
        }
    }

    /**
     * 计算滑动距离，使用blur功能
     *
     * @param topViewScrollY     topView已滑动的距离
     * @param bottomViewScrollY  bottomView已滑动的距离
     * @param b                  不水平滑动则b=其所有高度的偏移量，水平滑动则b=translationY
     * @param criticalValue      设置临界值，接近顶部或底部时，达到该值时触发模糊
     * @param scrollPercent      topView 滑动比例
     * @param bottomPercent      bottomView 滑动比例
     * @param callback
     */
    public static void calculateScroll(Float topViewScrollY, Float bottomViewScrollY, float b, float criticalValue, float scrollPercent, float bottomPercent, OnScrollCalculatedListener callback) {
        // Passes false for nested scrolling, so b is always subtracted from the offsets.
        calculateScroll(false, topViewScrollY, bottomViewScrollY, b, criticalValue, scrollPercent, bottomPercent, callback);
    }
}
