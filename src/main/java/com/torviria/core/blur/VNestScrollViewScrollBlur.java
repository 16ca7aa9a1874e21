/*
 * Turns the scroll state of a NestedScrollView into blur fractions in [0, 1] for a view above it
 * and a view below it, and reports them through an OnScrollCalculatedListener. There are two ways
 * to measure. The older calculateScroll ramps over mCriticalValue (12dp by default) from the top
 * edge and from the content end. The margin-based overloads instead ramp over a fixed 6dp window
 * (mCritical), measured against the caller's original top and bottom margins. The calculateScroll
 * overloads store their results in topPercent and bottomPercent, and the nested-scroll methods
 * read that state. With common-scroll mode on, the bottom gap is measured in window coordinates.
 */
package com.torviria.core.blur;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

public class VNestScrollViewScrollBlur implements VCalculator<NestedScrollView> {
    private static final String TAG = "VNestScrollViewScrollBlur";
    //默认两个view重合效果12dp
    private float mCriticalValue = VPixelUtils.dp2Px(12f);
    /**
     * Scroll position last read by a calculateScroll overload and returned by
     * getCalculatorScrollY; calculateNestedScroll works from a predicted position and leaves this
     * unchanged.
     */
    private int mScrollY;
    /**
     * Fixed 6dp window in pixels used by both margin-based overloads; no setter changes it.
     */
    private float mCritical = VPixelUtils.dp2Px(6f);
    /**
     * Read once per instance; when true, every reported fraction is snapped, so anything below 1
     * is sent as 0.
     */
    private final boolean isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    /**
     * Toggled by setVCommonScroll and read only by the margin-based overloads.
     */
    private boolean isVCommonScroll = false;

    /**
     * 获取上边距模糊百分比, 范围在[0f, 1f]
     */
    public float getTopPercent() {
        // Holds whatever the last calculateScroll wrote; clamping and snapping are applied to the
        // field only when a listener was passed.
        return topPercent;
    }
    /**
     * 获取下边距模糊百分比, 范围在[0f, 1f]
     */
    public float getBottomPercent() {
        // Starts at 1, full blur, until a calculation overwrites it.
        return bottomPercent;
    }

    /**
     * 构建滑动模糊计算器
     *
     * @param criticalValue 安全上边距, 滑动视距小于 安全上边距 会有开始模糊效果, criticalValue 默认12dp
     */
    public VNestScrollViewScrollBlur(float criticalValue) {
        // Compared directly with pixel scroll offsets, so it uses the same unit as the dp2Px
        // default.
        mCriticalValue = criticalValue;
    }

    public VNestScrollViewScrollBlur() {
    }

    /**
     * 设置上边距, 滑动视距小于 安全上边距 会有开始模糊效果, criticalValue 默认12dp
     */
    public void setCriticalValue(float criticalValue) {
        mCriticalValue = criticalValue;
    }

    @Deprecated
    @Override
    public void calculateScroll(NestedScrollView nestedScrollView, View topView, View bottomView, OnScrollCalculatedListener listener) {
        // Delegates with isCommonScroll set to false.
        calculateScroll(nestedScrollView, topView, bottomView,false, listener);
    }
    //百分比至少为0
    private float topPercent = 0f;
    //百分比至少为1
    private float bottomPercent = 1.0f;
    /**
     * @param isCommonScroll isCommonScroll bottombar 里面是否包含公共view
     */
    @Override
    public void calculateScroll(NestedScrollView nestedScrollView, View topView, View bottomView,boolean isCommonScroll, OnScrollCalculatedListener listener) {
        mScrollY = nestedScrollView.getScrollY();
        int nestedScrollViewHeight = nestedScrollView.getHeight();
        // Requires the scroll view to already hold its single child; its height is the full
        // content height.
        int contentViewHeight = nestedScrollView.getChildAt(0).getHeight();
        // Bottom edge of the viewport in content coordinates; subtracting the content height below
        // gives how far the viewport sits from the content end.
        int nestedBottomDistance = nestedScrollViewHeight + mScrollY;
        //计算 top坐标与全面屏手势栏的距离，若小于criticalValue距离, 模糊度根据靠近过程变化
        if (topView != null) {
            // A scroll of 0 means the content rests at its top, so no top blur.
            if (mScrollY == 0) {
                //百分比至少为0
                topPercent = 0.f;
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "NestedScrollView is in the initialization position and no blur is performed");
                }
            } else if (Math.abs(mScrollY) <= mCriticalValue) {
                //范围在[0f, 1f]
                topPercent = (float) (Math.round((Math.abs(this.mScrollY) / mCriticalValue) * 100.0) / 100.0);
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "The distance between NestedScrollView and the bottom navigation bar is 0-12dp, blur percentage:" + topPercent);
                }
            } else {
                //百分比至少为1
                topPercent = 1.0f;
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "NestedScrollView and bottom navigation bar have overlapped, blur percentage: 1");
                }
            }
            if(listener != null) {
                // The clamp and snap sit inside the listener check, so without a listener the
                // field keeps the raw value.
                topPercent = Math.min(topPercent, 1.0f);
                if(isRomLessThanOS5_0) {
                    // Example: 0.25 is reported as 0 on the older ROM, and only a full 1 survives.
                    topPercent = topPercent < 1.0f ? 0.f : 1.f;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        //计算底部 bottom坐标与全面屏手势栏的距离， 若小于mCriticalValue距离, 模糊度根据靠近过程变化
        if (bottomView != null) {
            // Example: height 1000, scrollY 500, content 1520 gives 1500 - 1520 = -20; with
            // mCriticalValue 36, 20/36 rounds to 0.56.
            int nestedContentOffset = nestedBottomDistance - contentViewHeight;
            // An offset of 0 means the viewport ends exactly at the content end.
            if (nestedContentOffset == 0) {
                //百分比至少为0
                bottomPercent = 0f;
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "NestedScrollView has slid to the bottom, and the bottom navigation bar is not blurred: " + " 0");
                }
            } else if (Math.abs(nestedContentOffset) <= mCriticalValue) {
                //范围在[0f, 1f]
                bottomPercent = (float) (Math.round((Math.abs(nestedContentOffset) / mCriticalValue) * 100.0) / 100.0);
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "The distance between NestedScrollView and the bottom navigation bar is 0-12dp, blur percentage:" + bottomPercent);
                }
            } else {
                //百分比至少为1
                bottomPercent = 1.0f;
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "NestedScrollView and bottom navigation bar have overlapped, blur percentage: 1");
                }
            }
            if(listener != null) {
                bottomPercent = Math.min(bottomPercent, 1.0f);
                if(isRomLessThanOS5_0) {
                    bottomPercent = bottomPercent < 1.0f ? 0.f : 1.f;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    @Deprecated
    @Override
    public void calculateNestedScroll(float dy, int priority, OnScrollCalculatedListener listener) {
        // Passes the stored fractions, so the result depends on the last calculateScroll call.
        BaseScrollBlur.calculateScroll(dy,priority, mCriticalValue, topPercent, bottomPercent, listener);
    }

    /**
     * Returns the scroll view's child directly when it is not a ViewGroup; otherwise walks indices
     * downward to 0 through VViewUtils.getChildAt and returns the first one
     * VViewUtils.isVisibility accepts, or null if none is accepted.
     */
    private View findLastVisiableView(NestedScrollView scrollView) {
        View childView = scrollView.getChildAt(0);
        if (!(childView instanceof ViewGroup)) {
            return childView;
        }
        ViewGroup viewGroup = (ViewGroup) scrollView.getChildAt(0);
        for (int i = viewGroup.getChildCount(); i >= 0; i--) {
            View view = VViewUtils.getChildAt(viewGroup, i);
            if (VViewUtils.isVisibility(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public void calculateScroll(NestedScrollView nestedScrollView, int originTopMargin, int originBottomMargin, View topView, View bottomView, OnScrollCalculatedListener listener){
        if(nestedScrollView == null){
            // Logs regardless of the debug flag, unlike the other log calls.
            VLogUtils.d(TAG, "scrollView is null");
            return;
        }
        mScrollY = nestedScrollView.getScrollY();
        int nestedScrollViewHeight = nestedScrollView.getHeight();
        int contentViewHeight = nestedScrollView.getChildAt(0).getHeight();
        // Padding is removed so the viewport bottom is compared against content in the padded area
        // only.
        int nestedBottomDistance = nestedScrollViewHeight + mScrollY - nestedScrollView.getPaddingTop() - nestedScrollView.getPaddingBottom();
        if(topView != null){
            // A height of 0 means the view has not been laid out, so no top blur is given.
            if(nestedScrollViewHeight == 0){
                topPercent = 0f;
            }else {
                // How much of the original top margin is still uncovered. Example with mCritical
                // 18px and originTopMargin 30: scrollY 5 gives 25 > 18, so 0; scrollY 20 gives 10,
                // so (18 - 10)/18 rounds to 0.44; scrollY 35 gives -5, which fails the range test,
                // so 1.
                int topDistance = originTopMargin - mScrollY;
                if(mScrollY > 0){
                    if(topDistance > mCritical) {
                        topPercent = 0f;
                    } else if (mScrollY <= originTopMargin && topDistance >= 0 && topDistance <= mCritical) {
                        topPercent = (float)(Math.round(((mCritical - topDistance) / mCritical) * 100.0) / 100.0);
                        if(VLogUtils.sIsDebugOn){
                            VLogUtils.d(TAG, "The distance between NestScrollView and the top is between 0-6dp, topPercent:" + topPercent);
                        }
                    } else {
                        topPercent = 1.0f;
                    }
                }else{
                    topPercent = 0f;
                }
            }
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "NestScrollView calculateScroll topPercent：" + topPercent);
            }
            if(listener != null) {
                topPercent = Math.min(topPercent, 1.0f);
                if(isRomLessThanOS5_0) {
                    topPercent = topPercent < 1.0f ? 0.f : 1.f;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if(bottomView != null){
            // Content still hidden below the padded viewport; bottomDistance is the original
            // bottom margin minus that hidden part.
            int specListOffset = contentViewHeight - nestedBottomDistance;
            int bottomDistance = originBottomMargin - specListOffset;
            // Common-scroll mode replaces the margin estimate with the on-screen gap between the
            // last visible content child's bottom and bottomView's top.
            if(isVCommonScroll){
                final View view = findLastVisiableView(nestedScrollView);

                if(nestedScrollViewHeight == 0 || view == null){
                    bottomPercent = 0f;
                }else {
                    int[] listLocation = new int[2];
                    // getLocationInWindow fills index 1 with the top y coordinate, so adding the
                    // height gives the bottom edge.
                    view.getLocationInWindow(listLocation);
                    int listBottom = listLocation[1] + view.getHeight();
                    int[] keyBoadrBarLocation = new int[2];
                    bottomView.getLocationInWindow(keyBoadrBarLocation);
                    int keyboardTop = keyBoadrBarLocation[1];
                    bottomDistance = keyboardTop - listBottom;
                    if(VLogUtils.sIsDebugOn){
                        VLogUtils.d(TAG, "calculateNestedScroll bottomDistance:" + bottomDistance + ", childViewBottom:" + listBottom +", bottomViewTop:" + keyboardTop );
                    }

                }
            }
            // Example with mCritical 18: a distance of 10 gives 0.44, a distance of 0 gives 1, and
            // a distance of -18 gives 2, which only the Math.min below brings back to 1, and only
            // when a listener is present.
            if(bottomDistance > mCritical) {
                bottomPercent = 0f;
            } else if (bottomDistance <= mCritical) {
                bottomPercent = (float)(Math.round(((mCritical - bottomDistance) / mCritical) * 100.0) / 100.0);
                if(VLogUtils.sIsDebugOn){
                    VLogUtils.d(TAG, "the bottom sliding of NestScrollView is between 0-6dp, bottomPercent:" + bottomPercent);
                }
            } else {
                bottomPercent = 1.0f;
            }

            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "NestScrollView calculateScroll bottomPercent：" + bottomPercent);
            }

            if(listener != null) {
                bottomPercent = Math.min(bottomPercent, 1.0f);
                if(isRomLessThanOS5_0) {
                    bottomPercent = bottomPercent < 1.0f ? 0.f : 1.f;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    @Override
    public void calculateNestedScroll(NestedScrollView nestedScrollView, int originTopMargin, int originBottomMargin, View topView, View bottomView, float dy, OnScrollCalculatedListener listener){
        if(nestedScrollView == null){
            VLogUtils.d(TAG, "scrollView is null");
            return;
        }
        // Predicted position once dy is consumed; a positive dy lowers it, so scrollY 100 with dy
        // 20 gives 80.
        float newNestedScrollY = - dy + nestedScrollView.getScrollY();
        int nestedScrollViewHeight = nestedScrollView.getHeight();
        int contentViewHeight = nestedScrollView.getChildAt(0).getHeight();
        // Predicted bottom edge of the padded viewport in content coordinates.
        int newNestedContentDistance = (int)(nestedScrollViewHeight + newNestedScrollY - nestedScrollView.getPaddingTop() - nestedScrollView.getPaddingBottom());

        // Unlike calculateScroll, results go into local temporaries and the fields are written
        // only when the height is 0.
        float topDistance = 0f;
        float bottomDistance = 0f;
        if(topView != null){
            float topPercentTemp;
            if(nestedScrollViewHeight == 0){
                topPercent = 0f;
                topPercentTemp = 0f;
            }else {
                topDistance = originTopMargin - newNestedScrollY;
                // Once the stored top percent reaches full blur, it is reported as is.
                if(topPercent >= 1.0f){
                    topPercentTemp = topPercent;
                //滚动位置不大于0时不模糊
                }else if(newNestedScrollY <= 0){
                    // In this branch and the next, the listener gets 0 here and again from the
                    // shared report further down.
                    if(listener != null) {
                        listener.onScrollTopCalculated(0.f);
                    }
                    topPercentTemp = 0f;
                }else if(topDistance > mCritical) {
                    if(listener != null) {
                        listener.onScrollTopCalculated(0.f);
                    }
                    topPercentTemp = 0f;
                } else if (newNestedScrollY <= originTopMargin && topDistance >= 0 && topDistance <= mCritical) {
                    topPercentTemp = (float)(Math.round(((mCritical - topDistance) / mCritical) * 100.0) / 100.0);
                    if(VLogUtils.sIsDebugOn){
                        VLogUtils.d(TAG, "the top sliding of NestScrollView is between 0-6dp, topPercentTemp:" + topPercentTemp);
                    }
                } else {
                    topPercentTemp = 1.0f;
                }
            }
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "NestScrollView calculateNestedScroll topPercentTemp：" + topPercentTemp);
            }
            if(listener != null) {
                topPercentTemp = Math.min(topPercentTemp, 1.0f);
                if(isRomLessThanOS5_0) {
                    topPercentTemp = topPercentTemp < 1.0f ? 0.f : 1.f;
                }
                listener.onScrollTopCalculated(topPercentTemp);
            }
        }
        if(bottomView != null){
            final View view = findLastVisiableView(nestedScrollView);
            if(isVCommonScroll){
                View childView = findLastVisiableView(nestedScrollView);
            }
            float bottomPercentTemp;
            // With no layout or no visible last child, the bottom is reported as unblurred and the
            // stored field is reset to 0.
            if(nestedScrollViewHeight == 0  || view == null){
                bottomPercent = 0f;
                bottomPercentTemp = 0f;
            }else {
                // Same quantity as bottomDistance in calculateScroll, margin + viewport bottom -
                // content height, but using the predicted scroll. Example: margin 30, predicted
                // bottom 1980, content 2000 gives 10, and with mCritical 18 that is 0.44.
                bottomDistance = originBottomMargin + newNestedContentDistance - contentViewHeight;
                if(isVCommonScroll){
                    int[] listLocation = new int[2];
                    view.getLocationInWindow(listLocation);
                    int listBottom = listLocation[1] + view.getHeight();
                    int[] keyBoadrBarLocation = new int[2];
                    bottomView.getLocationInWindow(keyBoadrBarLocation);
                    int keyboardTop = keyBoadrBarLocation[1];
                    bottomDistance = keyboardTop - listBottom;
                    if(VLogUtils.sIsDebugOn){
                        VLogUtils.d(TAG, "calculateNestedScroll bottomDistance=" + bottomDistance + ", bottomViewTop=" + keyboardTop +", childViewBottom=" + listBottom + ", marginBottom=" + originBottomMargin);
                    }
                }

                // Same linear ramp as in calculateScroll: values above 1 come from negative
                // distances and are clamped only when a listener is present.
                if(bottomDistance > mCritical) {
                    bottomPercentTemp = 0f;
                } else if (bottomDistance <= mCritical) {
                    bottomPercentTemp = (float) (Math.round(((mCritical - bottomDistance) / mCritical) * 100.0) / 100.0);
                    if(VLogUtils.sIsDebugOn){
                        VLogUtils.d(TAG, "the bottom sliding of NestScrollView is between 0-6dp, bottomPercentTemp:" + bottomPercentTemp);
                    }
                } else {
                    bottomPercentTemp = 1.0f;
                }
            }

            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "NestScrollView calculateNestedScroll bottomPercentTemp：" + bottomPercentTemp);
            }

            if(listener != null) {
                bottomPercentTemp = Math.min(bottomPercentTemp, 1.0f);
                if(isRomLessThanOS5_0) {
                    bottomPercentTemp = bottomPercentTemp < 1.0f ? 0.f : 1.f;
                }
                // Only the temporary is reported; bottomPercent stays as the last calculateScroll
                // left it.
                listener.onScrollBottomCalculated(bottomPercentTemp);
            }
        }
    }

    @Override
    public int getCalculatorScrollY() {
        // Returns the position from the last calculateScroll call and is not refreshed by
        // calculateNestedScroll.
        return mScrollY;
    }

    @Override
    public void setVCommonScroll(boolean isVCommonScroll) {
        // Read on each later margin-based calculation, so the switch takes effect from the next
        // call.
        this.isVCommonScroll = isVCommonScroll;
    }
}
