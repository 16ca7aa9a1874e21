/*
 * Adapts NestedScrollLayout to the typed nested-scrolling callbacks of NestedScrollingParent2 and
 * 3. Each older overload forwards to the typed one with type 0, which is ViewCompat.TYPE_TOUCH. It
 * accepts nested scrolls only on the axis that matches its LinearLayout orientation, and it keeps
 * the scrolling child in mNestedScrollingTarget from accept until stop. Pre-scrolls and touch
 * scrolls go to the base class. When a nested scroll stops while the content is still displaced,
 * it starts a spring-back through mScroller. A pre-fling is swallowed while the content is
 * displaced; otherwise it is passed to onPreFling without being consumed.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import com.vivo.springkit.utils.LogKit;

public class NestedScrollLayout3 extends NestedScrollLayout implements NestedScrollingParent2, NestedScrollingParent3 {

    public NestedScrollLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        LogKit.d("NestedScrollLayout", "onStartNestedScroll2");
        if (getOrientation() == LinearLayout.VERTICAL) {
            // For example, a vertical layout offered only SCROLL_AXIS_HORIZONTAL returns false, so
            // it gets no further callbacks for that scroll.
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // The base class is told through its three-argument form, and the type goes only to
        // mParentHelper.
        super.onNestedScrollAccepted(child, target, axes);

        LogKit.d("NestedScrollLayout", "onNestedScrollAccepted");

        mParentHelper.onNestedScrollAccepted(child, target, axes, type);
        mNestedScrollingTarget = target;
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        LogKit.d("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
        mParentHelper.onStopNestedScroll(target, type);
        // A nonzero mMoveDistance means the content is still offset. The spring starts from that
        // offset cast to int, which truncates it, so 12.7 becomes 12. The flag set here makes a
        // following pre-fling be consumed.
        if (mMoveDistance != 0) {
            mIsOverScrollTriggered = true;
            if (getOrientation() == LinearLayout.VERTICAL) {
                mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
            }
            // Asks for a redraw on the next animation frame so the spring-back is drawn.
            postInvalidateOnAnimation();
        }
        // The target is cleared whether or not a spring-back started.
        mNestedScrollingTarget = null;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Passes 0 rather than the incoming type, so the next overload always takes the touch
        // branch from this path.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0, mNestedScrollingV2ConsumedCompat);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Non-touch scrolls do nothing here, and the consumed array is left untouched.
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Every type reaches onPreScroll; target and type are not used.
        onPreScroll(dx, dy, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        LogKit.d("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);

        // Returning true tells the child that the parent consumed the fling, so the child does not
        // fling while displaced or once a spring-back has been triggered.
        if (mMoveDistance != 0 || mIsOverScrollTriggered) {
            return true;
        }
        // For example, in a vertical layout with top over-scroll disabled, velocityY = -3000
        // returns false before onPreFling, and the child flings normally.
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (!mIsTopOverScrollEnabled && velocityY < 0) {
                return false;
            }
            if (!mIsBottomOverScrollEnabled && velocityY > 0) {
                return false;
            }
        } else {
            if (!mIsLeftOverScrollEnabled && velocityX < 0) {
                return false;
            }
            if (!mIsRightOverScrollEnabled && velocityX > 0) {
                return false;
            }
        }
        // Returns false after onPreFling so the child still performs its own fling.
        onPreFling(velocityX, velocityY);
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports the axes that mParentHelper recorded during onNestedScrollAccepted.
        return mParentHelper.getNestedScrollAxes();
    }
}
