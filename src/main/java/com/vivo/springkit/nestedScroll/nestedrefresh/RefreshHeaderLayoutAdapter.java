/*
 * A FrameLayout that can be used as a pull-to-refresh header: every trigger callback is empty, so
 * a subclass overrides only the stages it reacts to.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *
 * <p>下拉刷新 HeaderLayout默认适配</p>
 *
 */
public class RefreshHeaderLayoutAdapter extends FrameLayout implements NestedScrollRefreshTrigger, NestedScrollTrigger {

    /**
     * The shorter constructors chain down to the three-argument one, passing null attributes and a
     * zero default style.
     */
    public RefreshHeaderLayoutAdapter(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic, boolean isDragging) {

    }

    @Override
    public void onReboundAnimationEnd() {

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
