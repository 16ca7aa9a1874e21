/*
 * Adds an optional VFastScroller and an optional indent helper to the platform ScrollView. Either
 * enable setter creates the scroller on first use; the remaining scrollbar setters are ignored
 * while it is null. Layout caches the vertical range, computeScroll refreshes it at the top, and
 * onScrollChanged compares it with the live range to tell the scroller about overscroll or growth.
 * Indent methods inherited from VIndentBaseHelper act through getIndentHelper, which is null until
 * bindIndentContainer(true) builds a helper.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VFastScrollView extends ScrollView implements VIndentBaseHelper {

    /**
     * Null until setFastScrollBarEnabled or setScrollBarEnabled creates it.
     */
    private VFastScroller mFastScroll = null;
    /**
     * Range cached at layout; onScrollChanged measures growth against it.
     */
    private int mVerticalScrollRange = 0;
    private VIndentBaseHelper mIndentHelper;
    private boolean mEnableIndent;

    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Hides the platform vertical scrollbar; the VFastScroller draws the bar instead.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    public void setFastScrollBarEnabled(boolean enable) {
        // Lazy creation here is what lets the null-guarded setters take effect afterwards.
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
        // Ignored while no scroller exists, so call an enable setter before this.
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

    private VFastScroller createFastScroller() {
        return new VFastScrollerBuilder(this)
                .setPadding(0, 0, 0, 0)
                .useDefaultStyle()
                .build();
    }

    public int getVerticalScrollRange() {
        // Example: cached 2000 with extent 800 returns the live range; cached 500 with extent 800
        // returns 500, since that content fits the viewport.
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
            // Overscroll above the top gives a negative scrollY, which is sent as a positive
            // amount: scrollY -30 sends 30.
            if (getScrollY() < 0) {
                mFastScroll.onScrollChanged(-getScrollY());
            } else if (getVerticalScrollRange() > mVerticalScrollRange) {
                mFastScroll.onScrollChanged(mVerticalScrollRange - getVerticalScrollRange());
            } else {
                mFastScroll.onScrollChanged();
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Only at the top is the cache refreshed, keeping the baseline that the growth check above
        // compares against.
        if (getScrollY() == 0) {
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the superclass is caught and the event counted as
            // handled.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the scroller consumes the event, ScrollView's own handling is skipped.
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
        // Stored after the superclass layout so the cache reflects the new child size before the
        // scroller update.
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
    }

    @Override
    public VIndentBaseHelper getIndentHelper() {
        return mIndentHelper;
    }

    /**
     * 启用时如尚未创建 indent helper 则创建它
     *
     * @param enable bindIndentContainer enable
     */
    public void bindIndentContainer(boolean enable) {
        // Same value as before returns early; passing false keeps an existing helper.
        if (mEnableIndent == enable) {
            return;
        }
        if (enable && mIndentHelper == null) {
            // May still be null afterwards, since buildIndentHelper builds a helper only on
            // Funtouch ROM 15 or above.
            mIndentHelper = VIndentBaseHelper.buildIndentHelper(this, mContext);
        }
        // 没有实际作用
        mEnableIndent = enable;
    }
}
