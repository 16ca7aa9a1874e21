/*
 * Adds an optional VFastScroller and an optional indent helper to NestedScrollView. The scroller
 * is created lazily by setFastScrollBarEnabled or setScrollBarEnabled; every other scrollbar
 * setter does nothing until one of those has run. Scroll, layout, touch and detach callbacks go on
 * to the scroller, and layout also caches the vertical range read by getVerticalScrollRange and
 * computeScroll. Indent calls inherited from VIndentBaseHelper reach the helper through
 * getIndentHelper, which is null until bindIndentContainer(true) builds one.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class VFastNestedScrollView extends NestedScrollView implements VIndentBaseHelper {

    /**
     * Null until one of the two enable setters creates it, so every forward checks it first.
     */
    private VFastScroller mFastScroll = null;
    /**
     * Cached vertical range, set at each layout and refreshed from computeScroll at the top; 0
     * before the first layout.
     */
    private int mVerticalScrollRange = 0;
    private VIndentBaseHelper mIndentHelper;
    private boolean mEnableIndent;

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Turns off the platform vertical scrollbar, leaving the bar to the VFastScroller.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    public void setFastScrollBarEnabled(boolean enable) {
        // Creates the scroller on first use, so this is a valid first call.
        if (mFastScroll == null) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setFastScrollBarEnabled(enable);
    }

    public void setScrollBarEnabled(boolean enable) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setScrollBarEnabled(enable);
    }

    public void setScrollbarPadding(int verticalPaddingTop, int verticalPaddingBottom) {
        // Without a scroller the padding is dropped, not stored, so an enable setter must run
        // first.
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollbarPadding(verticalPaddingTop, verticalPaddingBottom);
    }

    public void setTextPopupViewEnabled(boolean enable) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setTextPopupViewEnabled(enable);
    }

    public void setScrollBarShow(boolean show) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarShow(show);
    }

    public void setFastScrollBarShow(boolean show) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setFastScrollBarShow(show);
    }

    public void setScrollBarColor(int color) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarColor(color);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setPopupViewAnimationDelta(delta);
    }

    /**
     * The builder picks NestedScrollViewHelper for this view type, with zero padding and the
     * default style.
     */
    private VFastScroller createFastScroller() {
        return new VFastScrollerBuilder(this)
                .setPadding(0, 0, 0, 0)
                .useDefaultStyle()
                .build();
    }

    public int getVerticalScrollRange() {
        // Once the cached range exceeds the viewport the live range is returned; otherwise the
        // cache stands. Example: cached 2000, extent 800 gives computeVerticalScrollRange();
        // cached 500, extent 800 gives 500.
        if (mVerticalScrollRange > computeVerticalScrollExtent()) {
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
        // Refreshed only at the top, and through getVerticalScrollRange, so the cache takes the
        // live range only when it already exceeds the extent.
        if (getScrollY() == 0) {
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the superclass is swallowed and the event reported
            // as consumed.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees the event first; when it consumes it, NestedScrollView never does.
        if (mFastScroll != null && mFastScroll.onTouchEvent(ev)) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return true;
        }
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
        // Cached after the superclass lays out the child, so the range matches the new child size
        // before the scroller is updated.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
        }
    }

    public void onScrollChanged(float position) {
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged(position);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
    }

    @Override
    public VIndentBaseHelper getIndentHelper() {
        return mIndentHelper;
    }

    /**
     * 启用时如尚未创建 indent helper 则创建它
     * @param enable bindIndentContainer
     */
    public void bindIndentContainer(boolean enable) {
        // Repeating the current value returns early; disabling keeps any helper already built.
        if (mEnableIndent == enable) {
            return;
        }
        if (enable && mIndentHelper == null) {
            // buildIndentHelper returns null outside Funtouch ROM 15 or above, so the helper can
            // stay null after enabling.
            mIndentHelper = VIndentBaseHelper.buildIndentHelper(this, mContext);
        }
        // 没有实际作用
        mEnableIndent = enable;
    }
}
