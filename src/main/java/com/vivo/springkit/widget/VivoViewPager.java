/*
 * A ViewPager that adds an elastic overscroll: with a single page, or when dragging past the first
 * or last page, the whole view is shifted by a damped distance and springs back on release.
 * Interception claims each gesture from its down event and records the start position and current
 * item. On each move, onTouchEvent picks the edge case, and translationLayout saves the original
 * bounds in mRect and moves the view by the amount calculateDamping returns. A page change
 * listener keeps the scroll offset, so moves are withheld from ViewPager only while it rests on a
 * page. On up or cancel, doSpringBack restores the bounds and animates translationX with a
 * ReboundOverScroller, which a ValueAnimator polls once per frame.
 */
package com.vivo.springkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vivo.springkit.nestedScroll.ScrollUtils;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.utils.LogKit;

import java.util.Objects;

@Deprecated
public class VivoViewPager extends ViewPager {
    private static final String TAG = "VivoViewPager";
    //判断当前页位置，第一页和最后一页时，引入弹性
    private int mCurrentItem = 0;

    /**
     * Original bounds, captured when elastic displacement begins and restored on release; an empty
     * rect means the view is at rest.
     */
    private Rect mRect = new Rect();
    private boolean isSpringing = false;
    private boolean mIsDragging = false;
    /**
     * Set on each ACTION_DOWN and cleared on up or cancel, so interception claims the whole
     * gesture.
     */
    private boolean mIntercepted;
    /**
     * False while the view is displaced; moves then follow the finger directly until the view
     * passes back over its saved edge.
     */
    private boolean mCanScroll = true;

    private ReboundOverScroller mScroller;
    private int mActivePointerId;

    private int mInitMotionX;
    private int mInitMotionY;
    private int mMotionX;
    private int mMotionY;
    private int mTouchSlop = 2;
    /**
     * Both are set to the window width and serve as the denominator of drag progress in
     * calculateDamping.
     */
    private int mMaxPullLeftDistance;
    private int mMaxPullRightDistance;

    /**
     * 阻尼系数
     */
    private float mCoeffZoom = 2.5f;//缩放系数
    private float mCoeffPow = 1;//pow系数
    private float mCoeffFix = 1;//fix阻尼系数
    private float mCoeffFixFactorPow = 1.2f;//fix factor pow 系数

    //当前ViewPager的滚动状态--onPageScrollStateChanged
    private int mScrollState = -1;

    //当前选中的页--onPageSelected
    private int mPagePosition = -1;

    //当前滚动的位置
    private float mScrollerPosition = -1;

    private static final int INVALID_POINTER = -1;

    /**
     * Used only as a frame clock; its 0 to 1 value is never read, and each update polls mScroller
     * instead.
     */
    private ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1f);

    public VivoViewPager(Context context) {
        super(context);
        initParams();
    }

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private void initParams() {
        // Converts the 2 dp default to pixels, e.g. 2 × density 3.0 + 0.5 = 6.5, truncated to 6.
        mTouchSlop = dp2px(mTouchSlop);
        ScrollUtils.getWindowHeight(getContext());
        mMaxPullLeftDistance = mMaxPullRightDistance = ScrollUtils.getWindowWidth(getContext());
        // Keeps mScrollerPosition current, which onTouchEvent checks before withholding moves from
        // ViewPager.
        addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        LogKit.d(TAG, "onInterceptTouchEvent action=" + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                LogKit.d(TAG, "onInterceptTouchEvent ACTION_DOWN");
                mActivePointerId = ev.getPointerId(0);
                mMotionX = (int) ev.getX();
                mMotionY = (int) ev.getY();
                mInitMotionX = mMotionX;
                mInitMotionY = mMotionY;
                mCurrentItem = getCurrentItem();
                // Returning true for the down event routes the rest of the gesture to this view's
                // onTouchEvent instead of its children.
                mIntercepted = true;
            }
            break;
            default:
                break;
        }
        // ViewPager's own interception still sees every event, so its paging logic keeps its
        // state.
        boolean isIntercepted = super.onInterceptTouchEvent(ev);
        return isIntercepted || mIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        final int activePointIndex;
        int mInitPointerIndex;
        final int x;
        float dx;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                activePointIndex = ev.findPointerIndex(mActivePointerId);
                mInitPointerIndex = activePointIndex;
                // The tracked pointer is missing from this event, so tracking falls back to the
                // first pointer.
                if (mInitPointerIndex == -1) {
                    mActivePointerId = ev.getPointerId(0);
                    mInitPointerIndex = 0;
                }
                x = (int) ev.getX(mInitPointerIndex);
                // dx is the movement since the previous event; mSlideOffsetX below holds the total
                // since the down event.
                dx = x - mMotionX;
                mMotionX = x;
                // Only the damped step is compared with the slop, so when the view is far out,
                // larger finger moves are needed to keep pushing it.
                int DampingX = (int) calculateDamping(dx);
                int mSlideOffsetX = mMotionX - mInitMotionX;
                if (Objects.requireNonNull(getAdapter()).getCount() == 1) {
                    if (!mIsDragging) {
                        LogKit.d(TAG, "Single Page");
                    }
                    // With one page, the view stretches in either direction.
                    if (DampingX > mTouchSlop || DampingX < -mTouchSlop) {
                        translationLayout(dx);
                        mIsDragging = true;
                    } else {
                        // Below the slop while already displaced, the view follows the raw step so
                        // the user can drag it back.
                        if (!mCanScroll) {
                            mIsDragging = true;
                            if (getLeft() + (int) dx != mRect.left) {
                                layout(getLeft() + (int) dx, getTop(), getRight() + (int) dx, getBottom());
                            }
                        }
                    }
                } else if (mCurrentItem != 0 && mCurrentItem != (getAdapter().getCount() - 1)) {
                    if (!mIsDragging) {
                        LogKit.d(TAG, "Else Page");
                    }
                    // Middle pages never stretch, and normal paging applies.
                    mCanScroll = true;
                } else if (mCurrentItem == 0) {
                    // Get the first page
                    if (!mIsDragging) {
                        LogKit.d(TAG, "First Page");
                    }
                    // The first page stretches only on a rightward step beyond the slop while the
                    // gesture's total offset is not leftward.
                    if (DampingX > mTouchSlop && mSlideOffsetX >= 0) {
                        translationLayout(dx);
                        mIsDragging = true;
                    } else {
                        if (!mCanScroll) {
                            mIsDragging = true;
                            // The view follows the finger back until its left edge would cross the
                            // saved position, then snaps to the saved bounds and hands control
                            // back to paging.
                            if (getLeft() + (int) dx >= mRect.left) {
                                layout(getLeft() + (int) dx, getTop(), getRight() + (int) dx, getBottom());
                            } else {
                                layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                                mCanScroll = true;
                            }
                        }
                    }
                } else {
                    // Get last page
                    if (!mIsDragging) {
                        LogKit.d(TAG, "Last Page");
                    }
                    // Mirrors the first page: leftward steps stretch, and on the way back the
                    // right edge is the limit.
                    if (DampingX < -mTouchSlop && mSlideOffsetX <= 0) {
                        translationLayout(dx);
                        mIsDragging = true;
                    } else {
                        if (!mCanScroll) {
                            mIsDragging = true;
                            if (getRight() + (int) dx <= mRect.right) {
                                layout(getLeft() + (int) dx, getTop(), getRight() + (int) dx, getBottom());
                            } else {
                                layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                                mCanScroll = true;
                            }
                        }
                    }
                }

                // While the view is displaced and the pager rests exactly on a page (offset 0),
                // the move is consumed so ViewPager does not scroll too; mScrollerPosition starts
                // at -1, so this never holds before the first onPageScrolled.
                if (mIsDragging && mScrollerPosition == 0 && !mCanScroll) {
                    return true;
                } else {
                    return super.onTouchEvent(ev);
                }
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mIsDragging = false;
                mActivePointerId = INVALID_POINTER;
                mIntercepted = false;
                // A non-empty rect means the view was displaced during this gesture.
                if (!mRect.isEmpty()) {
                    // 执行回弹
                    doSpringBack();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                LogKit.d(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN");
                // 多点触控
                onSecondaryPointerDown(ev);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
            }
            break;
            default:
                break;
        }
        // Up, cancel and pointer events also reach ViewPager here, so it can finish or settle its
        // own drag.
        return super.onTouchEvent(ev);
    }

    /**
     * 多点触控
     */
    private void onSecondaryPointerDown(MotionEvent ev) {
        int mPointerIndex;
        mPointerIndex = ev.getActionIndex();
        final int id = ev.getPointerId(mPointerIndex);
        final int x = (int) ev.getX(mPointerIndex);
        final int y = (int) ev.getY(mPointerIndex);
        // Taking the new pointer's position as the last one keeps the next dx from jumping by the
        // gap between the fingers.
        mMotionX = x;
        mMotionY = y;
        mActivePointerId = id;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointId = ev.getPointerId(pointIndex);
        if (pointId == mActivePointerId) {
            // The lifted pointer was the tracked one, so tracking moves to the other of the first
            // two indices and dx restarts from its position.
            final int newPointerIndex = pointIndex == 0 ? 1 : 0;
            // change mActivePointerId
            mMotionX = (int) ev.getX(newPointerIndex);
            mMotionY = (int) ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Translation x so it looks like a dampening effect
     *
     * @param dis x distance
     */
    private void translationLayout(float dis) {
        // Save for playing back later
        if (mRect.isEmpty()) {
            // Saved once, when a displacement starts, so the release restores the bounds from
            // before the drag.
            mRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        // Tells later moves that the view is off its rest position.
        mCanScroll = false;
        // Set layout after calculating the drag rate
        int dx = (int) calculateDamping(dis);
        // Moves the view itself rather than scrolling its content.
        layout(getLeft() + dx, getTop(), getRight() + dx, getBottom());
    }

    /**
     * Calculate the drag rate
     *
     * @param distance Slide distance
     * @return Return the drag rate movement distance
     */
    private float calculateDamping(float distance) {
        // Rightward steps (positive distance) use the left pull limit and leftward steps the right
        // one.
        float pullDistance = distance > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        // PullDistance is 0 return directly
        if (pullDistance == 0) {
            // Guards the division below when the window width is reported as zero.
            return 0;
        }
        // calculate current progress
        float currentProgress = Math.abs(getLeft()) / pullDistance;
        // calculate coefficient fix
        float powF = (float) Math.pow(1.0f + currentProgress, mCoeffFixFactorPow);
        float coefficientFix = mCoeffFix * powF;
        // calculate coefficient pow
        float coefficientPow = (float) Math.pow(currentProgress, mCoeffPow);
        // With width 1080 and left 540, progress is 0.5, fix is 1.5^1.2 ≈ 1.63 and coeff ≈ 1.63 +
        // 2.5 × 0.5 = 2.88, so a 30 px step moves about 10 px; at left 0, coeff is 1 and the step
        // passes unchanged.
        float coeff = coefficientFix + mCoeffZoom * coefficientPow;
        // Truncating to int means any step smaller than coeff moves nothing.
        return (int) (distance / coeff);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 0 means the pager is settled exactly on a page.
            mScrollerPosition = positionOffset;
            LogKit.d(TAG, "onPageScrolled mScrollerPosition=" + mScrollerPosition);
        }

        @Override
        public void onPageSelected(int position) {
            mPagePosition = position;
            LogKit.d(TAG, "onPageSelected mPagePosition=" + mPagePosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            LogKit.d(TAG, "onPageScrollStateChanged state=" + mScrollState);
        }
    };

    /**
     * Rebound animation
     */
    private void doSpringBack() {
        LogKit.d(TAG, "doSpringBack");
        // Stops any running spring and drops its listener, since the listener is added again
        // below.
        endAnimator();
        isSpringing = true;
        mScroller = new ReboundOverScroller(getContext());
        // The animator only has to outlast the spring; updates stop earlier once the scroller
        // finishes.
        mValueAnimator.setDuration(1500);
        // getLeft() is read before layout restores the bounds, so the scroller starts from the
        // displaced offset.
        mScroller.springBackToEndX(getLeft(), 0, 0);
        mValueAnimator.addUpdateListener(mUpdateListener);
        mValueAnimator.start();
        // The bounds return at once; the visible return comes from the translationX that the
        // update listener applies.
        layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
        // Reset position
        mRect.setEmpty();
        mCanScroll = true;
    }

    /**
     * Cancel the rebound animation
     */
    private void endAnimator() {
        // The guard stops repeated calls from ending the animator twice.
        if (isSpringing) {
            LogKit.d(TAG, "endAnimator");
            isSpringing = false;
            // Removed before end() so no further updates reach the scroller.
            mValueAnimator.removeUpdateListener(mUpdateListener);
            mValueAnimator.end();
        }
    }

    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (isSpringing) {
                // Each frame advances the scroller and applies its x; once it reports done, the
                // animation stops.
                if (mScroller.computeScrollOffset()) {
                    int currX = mScroller.getCurrX();
                    setTranslationX(currX);
                } else {
                    endAnimator();
                }
            }
        }
    };

    private int dp2px(int dp) {
        // Uses the system display metrics and rounds to the nearest pixel.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
