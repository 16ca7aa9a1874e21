/*
 * A FrameLayout that can be used as a load-more footer: it implements both trigger interfaces with
 * empty callbacks, so it draws nothing itself and a subclass overrides only the callbacks it
 * needs.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <p>上拉加载 FooterLayout默认适配</p>
 *
 */
public class LoadMoreFooterLayoutAdapter extends FrameLayout implements NestedScrollLoadMoreTrigger, NestedScrollTrigger {

    /**
     * The shorter constructors chain down to the three-argument one, passing null attributes and a
     * zero default style.
     */
    public LoadMoreFooterLayoutAdapter(Context context) {
        this(context, null);
    }

    public LoadMoreFooterLayoutAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic, boolean isDragging) {

    }

    @Override
    public void onReboundAnimationEnd() {

    }

    @Override
    public void onLoadMoreComplete() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {

    }
}
