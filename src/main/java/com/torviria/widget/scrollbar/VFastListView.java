/*
 * A ListView that drives a VFastScroller: it forwards scroll, layout, touch, detach and
 * configuration events to the scroller and exposes scroll metrics for it to read. The scroller is
 * created lazily by setFastScrollBarEnabled or setScrollBarEnabled, and the other setters do
 * nothing until one of those two has run. setFastScrollOffset turns a thumb position into a list
 * selection, and bindIndentContainer creates an optional indent helper.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

/**
 * 带快速跳转以及快速滚动条fastthumb的ListView，单独滚动的时候显示正常的滚动条
 */
public class VFastListView extends ListView implements VIndentBaseHelper {

    private VFastScroller mFastScroll = null; //快速跳转的实现类
    /**
     * Scroll range cached in onLayout and consulted by getVerticalScrollRange.
     */
    private int mVerticalScrollRange = 0;
    private VIndentBaseHelper mIndentHelper;
    private boolean mEnableIndent;

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor chains to this one, so init runs for each of them.
        init();
    }

    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init() {
        //需要让系统 Scrollbar 失效，否则 plain thumb 滚动过程中会出现
        setVerticalScrollBarEnabled(false);
        //让 ScrollBar 在绘制过程中认为处于 ScrollContainer 状态
        setScrollContainer(true);
    }

    public void setFastScrollBarEnabled(boolean fastScroll) {
        if (mFastScroll == null) {
            // The scroller is built once, with zero padding and the default style, and reused by
            // all later calls.
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setFastScrollBarEnabled(fastScroll);
    }

    /**
     * 显示或隐藏系统默认ScrollBar
     * @param isShow
     */
    public void setScrollBarEnabled(boolean isShow){
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setScrollBarEnabled(isShow);
    }


    /**
     * 显示文本PopUpview
     * @param enable
     */
    public void setTextPopupViewEnabled(boolean enable) {
        // Like the setters below, this is silently ignored while no scroller exists.
        if (mFastScroll == null) return;
        mFastScroll.setTextPopupViewEnabled(enable);
    }

    /**
     * 设置ScrollBar距离top/bottom的值
     *
     * @param topPadding
     * @param bottomPadding
     */
    public void setScrollbarPadding(int topPadding, int bottomPadding) {
        if (mFastScroll == null) return;
        mFastScroll.setScrollbarPadding(topPadding, bottomPadding);
    }

    /**
     * 显示或隐藏ScrollBarView
     *
     * @param isScrollBarShow
     */
    public void setScrollBarShow(boolean isScrollBarShow) {
        if (mFastScroll == null) return;
        mFastScroll.setScrollBarShow(isScrollBarShow);
    }

    /**
     * 显示或隐藏FastThumbView，设置fastScrollBar后有效
     *
     * @param isFastScrollBarShow
     */
    public void setFastScrollBarShow(boolean isFastScrollBarShow) {
        if (mFastScroll == null) return;
        mFastScroll.setFastScrollBarShow(isFastScrollBarShow);
    }

    /**
     * 设置ScrollBar的颜色值
     *
     * @param thumbDrawableColor 颜色值
     */
    public void setScrollBarColor(int thumbDrawableColor) {
        if (mFastScroll == null) return;
        mFastScroll.setScrollBarColor(thumbDrawableColor);
    }

    /**
     * 配置PopupView 的动画方向位移值
     *
     * @param animationDelta 配置的实际值
     */
    public void setPopupViewAnimationDelta(@Px int animationDelta) {
        if (mFastScroll == null) return;
        mFastScroll.setPopupViewAnimationDelta(animationDelta);
    }

    /**
     * 创建默认  fastScroller
     */
    private VFastScroller createFastScroller(ListView listView) {
        VFastScrollerBuilder vFastScrollerBuilder = new VFastScrollerBuilder(listView);
        return vFastScrollerBuilder.setPadding(0, 0, 0, 0).useDefaultStyle().build();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (getScrollY() != 0) {
            if (mFastScroll != null) {
                // This runs only when the view itself is offset, as during overscroll. The negated
                // offset is passed on to the scroller.
                mFastScroll.onScrollChanged(-getScrollY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        boolean handled = false;
        if (mFastScroll != null) {
            handled = mFastScroll.onTouchEvent(ev);
        }
        // The scroller sees each event first, and the list handles the event only when the
        // scroller returns false.
        return handled ? true : super.onTouchEvent(ev);
    }

    public int getVerticalScrollRange() {
        //点击弹窗的消失可能导致滚动范围变小但是仅仅使用computeVerticalScrollRange无法获取当前滚动范围，所以使用缓存高度做判断
        int extent = computeVerticalScrollExtent();
        // With a cached range of 1200 and an extent of 800, the live range is returned. With a
        // cached 700 and an extent of 800, the cached 700 is returned.
        if (mVerticalScrollRange > extent) {
            return computeVerticalScrollRange();
        }
        return mVerticalScrollRange;
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public void setFastScrollOffset(int x, int y) {
        // Requires a scroller, so calling this before either enable method throws
        // NullPointerException.
        int top = y - mFastScroll.getScrollbarPaddingTop();
        int thumbHeight = mFastScroll.getFastThumbHeight();

        //根据fastthumb目前的位置计算listview应该显示的起始节点
        int position = Math.round(1.0f * top * (getCount() - (getLastVisiblePosition() - getFirstVisiblePosition())) / (getHeight() - thumbHeight - mFastScroll.getScrollbarPaddingTop() - mFastScroll.getScrollbarPaddingBottom()));
        // A thumb at or above the top padding always selects item 0.
        setSelection(top > 0 ? position : 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            mFastScroll.clearCallbacks();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //缓存高度用于可滚动范围的获取
        mVerticalScrollRange = computeVerticalScrollRange();
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        // After the indent helper has reacted, the scroller reloads its colours so they follow the
        // new configuration.
        if (mFastScroll != null) {
            mFastScroll.refreshColors();
        }
    }

    @Override
    public VIndentBaseHelper getIndentHelper() {
        // Null until bindIndentContainer(true) has run.
        return mIndentHelper;
    }

    public void bindIndentContainer(boolean enableIndent) {
        // Repeating the current state does nothing. Disabling keeps an existing helper, and
        // enabling again reuses it rather than building a new one.
        if (mEnableIndent == enableIndent) {
            return;
        }
        if (enableIndent && mIndentHelper == null) {
            mIndentHelper = VIndentBaseHelper.buildIndentHelper(this, mContext);
        }
        mEnableIndent = enableIndent;
    }
}
