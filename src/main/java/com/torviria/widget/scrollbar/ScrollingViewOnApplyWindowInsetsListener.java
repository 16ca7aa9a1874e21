package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * ScrollView 用于监听 Window Insets 变化的代理
 *  使用方式
 * <pre class="prettyprint">{@code
 * new ScrollingViewOnApplyWindowInsetsListener(scrollView,mFastScroller);
 * }</pre>
 */
public class ScrollingViewOnApplyWindowInsetsListener implements OnApplyWindowInsetsListener {

    /**
     * Holds the scroll view's padding as captured at construction. Insets are added to this base
     * on each dispatch, so repeated dispatches do not accumulate.
     */
    private final Rect mPadding = new Rect();
    private final VFastScroller mFastScroller;

    /**
     * 配置 ScrollView 用于监听 Window Insets 变化的代理类
     *
     * @param scrollView  传入当前 ScrollView: 用于配置 scrollView 的 padding 值
     * @param fastScroller 传入当前支持快速滑动的 fastScroller，用于配置 fastScroller 的 padding 值
     */
    public ScrollingViewOnApplyWindowInsetsListener(View scrollView, VFastScroller fastScroller) {
        if (scrollView != null) {
            mPadding.set(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                    scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        }
        mFastScroller = fastScroller;
    }

    /**
     * Starts with zero base padding and no fast scroller to update.
     */
    public ScrollingViewOnApplyWindowInsetsListener() {
        this(null, null);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // The top keeps only the base padding; the top inset is not applied. With base bottom 16
        // and a bottom inset of 48, the bottom padding is 64 on every dispatch.
        v.setPadding(mPadding.left + insets.getSystemWindowInsetLeft(), mPadding.top,
                mPadding.right + insets.getSystemWindowInsetRight(),
                mPadding.bottom + insets.getSystemWindowInsetBottom());

        if (mFastScroller != null) {
            // The fast scroller gets only the insets, not the base padding, with top fixed at 0.
            mFastScroller.setPadding(insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
