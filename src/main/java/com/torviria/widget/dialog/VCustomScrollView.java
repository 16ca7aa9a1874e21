/*
 * ScrollView for a dialog body that tells one listener whether its content overflows and which
 * part it is scrolled to. Scrollability is recomputed after every layout and whenever scrolling
 * support is toggled, and the listener hears only changes. Each scroll change reports
 * onScrollChanged plus one of top, bottom or middle. With support off, the view neither intercepts
 * nor handles touches. Padding is not clipped, so content scrolls into the top and bottom padding.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll area of a dialog. It tells a listener whether its content is taller than itself
 * (scrollable) and where it is scrolled to, can be kept from scrolling, and keeps its content clear
 * of the rounded corners by the given top and bottom padding.
 */
public class VCustomScrollView extends ScrollView {

    public interface OnScrollableChangeListener {
        void onScrollableChanged(boolean scrollable);

        default void onScrollToTop() {
        }

        default void onScrollToBottom() {
        }

        default void onScrollContent() {
        }

        default void onScrollChanged() {
        }
    }

    private OnScrollableChangeListener mListener;
    private boolean mSupportScrollable = true;
    /**
     * The last value reported. Null means nothing has been reported yet, so the next check always
     * notifies.
     */
    private Boolean mScrollable;

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the content draw inside the padding that setScrollerPaddingTopBottom sets.
        setClipToPadding(false);
    }

    public void setOnScrollableChangeListener(OnScrollableChangeListener listener) {
        mListener = listener;
        // Reset so the new listener receives the current state at the next check.
        mScrollable = null;
    }

    /** false: the view does not scroll and reports itself as not scrollable. */
    public void setSupportScrollable(boolean supportScrollable) {
        mSupportScrollable = supportScrollable;
        notifyScrollable();
    }

    public void setScrollerPaddingTopBottom(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public boolean isScrollable() {
        // Compares content range with visible extent: 1500 px of content in an 800 px view gives
        // true. With support off, it is always false.
        return mSupportScrollable && getVerticalScrollRange() > getVerticalScrollExtent();
    }

    private void notifyScrollable() {
        boolean scrollable = isScrollable();
        // With no listener nothing is stored, so a listener set later still gets the current
        // state.
        if (mListener != null && (mScrollable == null || mScrollable != scrollable)) {
            mScrollable = scrollable;
            mListener.onScrollableChanged(scrollable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After layout, the range and extent reflect the new content size.
        notifyScrollable();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        mListener.onScrollChanged();
        // t is the new scroll y. With range 1500 and extent 800, t = 0 reports top, t = 700
        // bottom, and t = 300 middle. Content that does not overflow sits at t = 0 and reports
        // top.
        if (t <= 0) {
            mListener.onScrollToTop();
        } else if (t >= getVerticalScrollRange() - getVerticalScrollExtent()) {
            mListener.onScrollToBottom();
        } else {
            mListener.onScrollContent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With support off, children keep every touch.
        return mSupportScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch to the parent.
        return mSupportScrollable ? super.onTouchEvent(ev) : false;
    }

    public void flingWithStartVelocity(int velocityY) {
        fling(velocityY);
    }

    /**
     * These getters expose the protected compute methods so callers outside the view can read
     * range, offset and extent.
     */
    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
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
}
