/*
 * Computes top and bottom blur percentages for a WebView from its scroll offset, viewport height
 * and zoom-scaled content height, and reports them through OnScrollCalculatedListener. Both edges
 * ramp linearly over mCriticalValue, which is 6dp unless replaced, and the results are kept in
 * topPercent and bottomPercent. The four-argument calculateScroll forwards with a false flag.
 * calculateNestedScroll hands the stored percents to BaseScrollBlur, so it depends on an earlier
 * view calculation. Below OS 5.0 the view-based percents collapse to 0 or 1.
 */
package com.torviria.core.blur;

import android.view.View;
import android.webkit.WebView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 提供 WebView 自身滑动到顶部和底部的模糊百分比计算
 */
public class VWebViewScrollBlur implements VCalculator<WebView>{
    private static final String TAG = "VWebViewScrollBlur";

    /**
     * WebView 顶部和底部临界值，即 WebView 处于顶部或底部模糊百分比
     */
    private float mCriticalValue;
    /** ROM 版本低于 OS 5.0 */
    private final boolean isRomLessThanOS5_0;
    /**
     * The top starts unblurred and the bottom fully blurred until the first calculation overwrites
     * them.
     */
    private float topPercent;
    private float bottomPercent;

    public VWebViewScrollBlur() {
        mCriticalValue = VPixelUtils.dp2Px(6);
        topPercent = 0;
        bottomPercent = 1;
        // The ROM check runs once per instance.
        isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    }

    public VWebViewScrollBlur(float criticalValue) {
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
    public void calculateScroll(WebView scrollView, View topView, View bottomView, OnScrollCalculatedListener listener) {
        calculateScroll(scrollView, topView, bottomView, false, listener);
    }

    @Override
    public void calculateNestedScroll(float dy, int topOffset, OnScrollCalculatedListener listener) {
        BaseScrollBlur.calculateScroll(dy, topOffset, mCriticalValue, topPercent, bottomPercent, listener);
    }

    /**
     * @param webView WebView
     * @param topView 顶部指定View
     * @param bottomView 底部指定View
     * @param nestedScrollByWindowFlag 未使用
     * @param listener 模糊百分比计算返回
     */
    @Override
    public void calculateScroll(WebView webView, View topView, View bottomView, boolean nestedScrollByWindowFlag, OnScrollCalculatedListener listener) {
        int scrollY = webView.getScrollY();
        int webViewHeight = webView.getHeight();
        int topPadding = webView.getPaddingTop();
        int bottomPadding = webView.getPaddingBottom();

        int webViewContentHeight = webView.getContentHeight();
        float scale = webView.getScale();
        // Scales the unpadded content height by the WebView zoom and floors it. Content 1000,
        // paddings 10 and 10, and scale 2.5 give floor(980 × 2.5) = 2450.
        int actualContentHeight = (int) Math.floor((webViewContentHeight - topPadding - bottomPadding) * scale);

        if (topView != null) {
            if (scrollY == 0) { // WebView 初始位置不进行模糊
                topPercent = 0;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ScrollView 处于初始化位置，不做模糊处理");
                }
            } else {
                if (Math.abs(scrollY) <= mCriticalValue) { // WebView 向上滑动距离和百分比存在一一对应关系
                    // With mCriticalValue 18 and scrollY 9 this gives 0.5; a negative offset uses
                    // its magnitude.
                    topPercent = (float) (Math.round(Math.abs(scrollY) / mCriticalValue * 100.0) / 100.0);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "此时 ScrollView 顶部滑动介于0-16dp，模糊百分比：" + topPercent);
                    }
                } else { // WebView 滑动距离大于 criticalValue 时，WebView 顶部完全呈现模糊效果
                    topPercent = 1;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "此时 ScrollView 顶部滑动超过16dp，顶部模糊百分比为：" + topPercent);
                    }
                }
            }
            if (listener != null) {
                // Caps the value at 1; below OS 5.0 only full blur survives.
                topPercent = Math.min(topPercent, 1);
                if(isRomLessThanOS5_0){
                    topPercent = (topPercent < 1) ?  0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // Content left below the viewport bottom. Content 2450, scrollY 1600 and height 840
            // leave 10.
            final int y = actualContentHeight - (scrollY + webViewHeight);
            // Between 0 and mCriticalValue, blur tracks the remaining distance. Larger distances,
            // and negative ones after scrolling past the content end, give full blur.
            if (y >= 0 && y <= mCriticalValue) { // WebView 底部剩余距离在 0-criticalValue 之间时，距离和百分比一一对应
                bottomPercent = (float) (Math.round(Math.abs(y) / mCriticalValue * 100.0) / 100.0);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "此时 ScrollView 底部与底部导航栏重合部分介于0-16dp，模糊百分比：" + bottomPercent);
                }
            } else {
                bottomPercent = 1;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "此时 ScrollView 底部与底部导航栏重合部分大于16dp，完全模糊，模糊百分比：" + bottomPercent);
                }
            }
            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1);
                if(isRomLessThanOS5_0){
                    bottomPercent = (bottomPercent < 1) ?  0 : 1;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }
}
