/*
 * Lets the first child be dragged past its scroll edges with growing resistance and then springs
 * it back, acting as a nested-scrolling parent for a scrolling child. onScroll damps the nested
 * scroll the child could not use and applies it as a translation along the layout's orientation.
 * onPreScroll first takes back scroll that heads toward rest. On release a spring starts from the
 * current offset. On a fling, an invisible scroller fling is watched in computeScroll until the
 * child reaches its edge, and then it turns into a bounce. The offset mMoveDistance, the scroller
 * and mIsOverScrollTriggered are shared by these paths, and a long drag fires an optional callback
 * once per status cycle.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.R;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.utils.LogKit;

@Deprecated
public class NestedDragLayout extends LinearLayout implements NestedScrollingParent {
    private static final String TAG = "NestedDragLayout";
    private final NestedScrollingParentHelper mParentHelper;
    /**
     * Multiplies each damped delta before it is added to the offset. At -1, a negative unconsumed
     * scroll, such as pulling past the top, becomes a positive translation.
     */
    private float mScrollFactor = -1f;

    private static final String TAG_FRQ = "test>>>";

    // 触发回弹的滑动方向
    private static final int ORIENTATION_DOWN = 0;
    private static final int ORIENTATION_UP = 1;
    private static final int ORIENTATION_RIGHT = 2;
    private static final int ORIENTATION_LEFT = 3;

    //向上拖动最大距离
    private int mMaxPullUpDistance;

    //向下拖动最大距离
    private int mMaxPullDownDistance;

    //向左拖动最大距离
    private int mMaxPullLeftDistance;

    //向右拖动最大距离
    private int mMaxPullRightDistance;

    //滑动最大距离
    private int mMaxDistance;

    //当前滑动距离
    private float mMoveDistance;

    /**
     * Drives both the spring back to rest and the invisible tracking fling. It is created in
     * onFinishInflate, so setSpringConfig and setBounceConfig depend on that having run.
     */
    private ReboundOverScroller mScroller;
    /**
     * Scroller positions from the previous computeScroll frame. onPreFling resets them to 0
     * because each tracking fling starts at 0, so the current position minus this value is the
     * per-frame delta.
     */
    private int mLastScrollY;
    private int mLastScrollX;
    private View mContentLayout;
    /**
     * Once set, computeScroll stops looking for an edge and copies the scroller position into the
     * translation. It is cleared when the scroller finishes.
     */
    private boolean mIsOverScrollTriggered = false; // 是否已触发回弹
    private boolean mIsTopOverScrollEnabled = true;
    private boolean mIsBottomOverScrollEnabled = true;
    private boolean mIsLeftOverScrollEnabled = true;
    private boolean mIsRightOverScrollEnabled = true;
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * Set after the third move of a gesture. From then on, the parent's interception stays as the
     * first three moves left it.
     */
    private boolean mConsumeMoveEvent = false;
    private int mMoveIndex = 0;
    private boolean mIsTouchEnable = true;
    private boolean mIsDisalowInteceptEnable = false;
    /**
     * Makes the first ACTION_MOVE of each gesture stop any running spring or fling, so the content
     * stays under the finger.
     */
    private boolean mNeedStartScroll = false;
    private float mMultiplier = 1.0F;
    /**
     * Damping coefficients read by onScroll; the worked example there uses these defaults.
     */
    private float mCoeffZoom = 2.5f;
    private float mCoeffPow = 1;
    private float mCoeffFix = 1;
    private float mCoeffFixFactorPow = 1.2f;
    /**
     * Values for setDragCallMode, choosing which edge fires the drag callback. Top and left match
     * positive offsets, bottom and right match negative ones.
     */
    public static final int DRAG_BEYOND_TOP = 1;
    public static final int DRAG_BEYOND_BOTTOM = 2;
    public static final int DRAG_BEYOND_LEFT = 3;
    public static final int DRAG_BEYOND_RIGHT = 4;
    /**
     * Offset in pixels, in either direction, at which handleDrag fires the callback.
     */
    private float mDragCallDistance = 600;
    private NestedDragCallback mNestedDragCallback;
    /**
     * Leaves default only when the drag callback fires. It returns to default on a new touch at
     * offset 0 or when the scroller stops.
     */
    private int mStatus = STATUS.STATUS_DEFAULT;
    private int mDragMode = DRAG_BEYOND_TOP;

    /**
     * Notified by doDragCall when a drag reaches mDragCallDistance toward the edge chosen by
     * setDragCallMode.
     */
    public interface NestedDragCallback {
        void onCallback();
    }

    /**
     * Reads the touch and disallow-intercept switches from the NestedScrollLayout styleable. Only
     * attributes present in the XML are applied; the others keep the field defaults. The
     * TypedArray is recycled in finally, so it is released even if a setter throws.
     */
    public NestedDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mParentHelper = new NestedScrollingParentHelper(this);
        setNestedScrollingEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            final int index = a.getIndexCount();
            for (int i = 0; i < index; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowInterceptEnable(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    public NestedDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs after the children exist, so the first child can be taken as content. Each pull limit
     * is the window height or width when its edge is enabled and 0 otherwise, and a limit of 0
     * makes onScroll skip that direction. Top sets the pull-down limit, bottom the pull-up limit,
     * right the pull-left limit and left the pull-right limit.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentView();
        initScroller();

        final int windowHeight = ScrollUtils.getWindowHeight(getContext());
        final int windowWidth = ScrollUtils.getWindowWidth(getContext());
        mMaxPullDownDistance = mIsTopOverScrollEnabled ? windowHeight : 0;
        mMaxPullUpDistance = mIsBottomOverScrollEnabled ? windowHeight : 0;
        mMaxPullLeftDistance = mIsRightOverScrollEnabled ? windowWidth : 0;
        mMaxPullRightDistance = mIsLeftOverScrollEnabled ? windowWidth : 0;
        refreshBound();
    }

    /**
     * Takes child 0 as the content and throws if there is none. A RecyclerView or NestedScrollView
     * child gets the fling effect, or the spring effect when FlingEffectHelper.setFlingEffect
     * returns false.
     */
    private void initContentView() {
        mContentLayout = getChildAt(0); // 内容布局
        if (mContentLayout == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        } else {
            if (mContentLayout instanceof RecyclerView || mContentLayout instanceof NestedScrollView) {
                // 优先使用fling效果，不支持时使用spring效果
                if (!FlingEffectHelper.setFlingEffect(getContext(), mContentLayout, true)) {
                    SpringEffectHelper.setSpringEffect(getContext(), mContentLayout, true);
                }
            }
        }
    }

    /**
     * After LinearLayout's own pass, remeasures every child against the full parent specs with
     * nothing marked as used. Each child may therefore take the whole space instead of sharing it
     * along the orientation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Places only child 0, at the padding plus its margins, at its measured size; other children
     * keep whatever bounds they had. The drag offset is applied as translation, so layout never
     * shifts with it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 一般项目中只会有mContentLayout，这里只对它布局
        final MarginLayoutParams lp = (MarginLayoutParams) mContentLayout.getLayoutParams();
        mContentLayout.layout(getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + mContentLayout.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + mContentLayout.getMeasuredHeight());
    }

    /**
     * Stops a running spring or fling once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        abortScroller();
    }

    public void setDisallowInterceptEnable(boolean enable) {
        LogKit.d(TAG, "setDisalowInterceptEnable, enable = " + enable);
        mIsDisalowInteceptEnable = enable;
    }

    /**
     * When false, dispatchTouchEvent swallows every event.
     */
    public void setTouchEnable(boolean enable) {
        mIsTouchEnable = enable;
    }

    /**
     * Observes events and then passes them to the normal dispatch. With touch disabled it returns
     * true without dispatching, so children see nothing. On the first three moves of a gesture, it
     * asks the parent not to intercept when the motion runs mostly along this layout's
     * orientation, and allows interception otherwise. Example, vertical layout: 12 px down and 4
     * px across disallows interception.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsTouchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                // A new touch at offset 0 clears a leftover callback status, so the callback can
                // fire again.
                if (mMoveDistance == 0 && !STATUS.isStatusDefault(mStatus)) {
                    setStatus(STATUS.STATUS_DEFAULT);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mNeedStartScroll) {
                    onStartScroll();
                }
                // Measured from the ACTION_DOWN point, because mLastX and mLastY are not updated
                // on move. The direction check therefore sees the whole motion so far.
                final float moveX = ev.getRawX() - mLastX;
                final float moveY = ev.getRawY() - mLastY;
                if (!mConsumeMoveEvent) {
                    //mConsumeMoveEvent: 只在前三次move时处理父布局的拦截
                    if (mIsDisalowInteceptEnable) {
                        ViewParent viewParent = getParent();
                        if (getOrientation() == HORIZONTAL) {
                            //水平方向上滚动或拖动，屏蔽外层父布局的拦截
                            if (Math.abs(moveX) >= Math.abs(moveY)) {
                                viewParent.requestDisallowInterceptTouchEvent(true);
                            } else {
                                viewParent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            if (Math.abs(moveX) < Math.abs(moveY)) {
                                //垂直方向上滚动或拖动，屏蔽外层父布局的拦截
                                viewParent.requestDisallowInterceptTouchEvent(true);
                            } else {
                                viewParent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                // Moves one to three run the check above, and the third move sets
                // mConsumeMoveEvent.
                mMoveIndex++;
                if (mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the parent when the gesture ends.
                if (mIsDisalowInteceptEnable) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Accepts a nested scroll only on the axis matching this layout's orientation, so a vertical
     * layout ignores horizontal-only scrolls.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return getOrientation() == LinearLayout.VERTICAL ? (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 :
                (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    /**
     * Only the unconsumed amount along the orientation is used. It is the part the child could not
     * scroll, which is what pulls the content past its edge.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogKit.d(TAG_FRQ, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        if (getOrientation() == LinearLayout.VERTICAL) {
            onScroll(dyUnconsumed);
        } else {
            onScroll(dxUnconsumed);
        }
    }

    /**
     * On release with a non-zero offset, springs from the offset to 0. mIsOverScrollTriggered is
     * set first, so computeScroll copies each scroller position straight into the translation.
     * With an offset of 0, nothing starts.
     */
    @Override
    public void onStopNestedScroll(View target) {
        LogKit.d(TAG, "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
        if (mMoveDistance != 0) {
            mIsOverScrollTriggered = true;
            // 手指释放后回弹
            if (getOrientation() == LinearLayout.VERTICAL) {
                mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onPreScroll(dx, dy, consumed);
    }

    /**
     * At offset 0, a fling toward an edge whose over-scroll is disabled is left entirely to the
     * child, and no tracking fling starts. Negative vertical velocity is checked against top,
     * positive against bottom. Otherwise a tracking fling starts. The fling is consumed only when
     * its velocity has the same sign as the offset, for example offset 40 with velocityY 800. That
     * is a fling heading back toward rest, so the child does not fling it.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        LogKit.d(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);
        // 在默认状态收到上拉下拉消息判断，已禁止则不进行过度滚动
        if (mMoveDistance == 0) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (!mIsTopOverScrollEnabled && velocityY < 0) {
                    return false;
                } else if (!mIsBottomOverScrollEnabled && velocityY > 0) {
                    return false;
                }
            } else {
                if (!mIsRightOverScrollEnabled && velocityX < 0) {
                    return false;
                } else if (!mIsLeftOverScrollEnabled && velocityX > 0) {
                    return false;
                }
            }
        }

        onPreFling(velocityX, velocityY);
        if (getOrientation() == LinearLayout.VERTICAL) {
            if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                return true;
            }
        } else {
            if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Runs each frame while the scroller is active. Before an over-scroll, it reads the tracking
     * fling's per-frame delta. It starts the bounce once the fling heads toward an edge,
     * ScrollUtils reports the content cannot scroll further that way, and the offset is not on the
     * opposite side. After that, each frame sets the translation to the scroller position. When
     * the scroller is done, it resets the status and the trigger flag, which ends the cycle.
     */
    @Override
    public void computeScroll() {
        if (mScroller != null && !mScroller.isFinished() && mScroller.computeScrollOffset()) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                final int currY = mScroller.getCurrY();
                final int deltaY = currY - mLastScrollY;
                mLastScrollY = currY;

                // 在拖动到Content最顶部时才触发回弹
                if (!mIsOverScrollTriggered && deltaY < 0 && mMoveDistance >= 0
                        && !ScrollUtils.canChildScrollDown(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(ORIENTATION_DOWN, deltaY);
                    // 在拖动到Content最底部时才触发回弹
                } else if (!mIsOverScrollTriggered && deltaY > 0 && mMoveDistance <= 0
                        && !ScrollUtils.canChildScrollUp(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_UP overScroll");
                    overScroll(ORIENTATION_UP, deltaY);
                    // 已经出发Over Scroll，开始回弹UI
                } else if (mIsOverScrollTriggered) {
                    LogKit.d(TAG_FRQ, "currY=" + currY);
                    onSpringScroll(currY);
                }
            } else {
                final int currX = mScroller.getCurrX();
                final int deltaX = currX - mLastScrollX;
                mLastScrollX = currX;
                // 在拖动到Content最右部时才触发回弹
                if (!mIsOverScrollTriggered && deltaX < 0 && mMoveDistance >= 0
                        && !ScrollUtils.canChildScrollRight(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(ORIENTATION_RIGHT, deltaX);
                    // 在拖动到Content最左部时才触发回弹
                } else if (!mIsOverScrollTriggered && deltaX > 0 && mMoveDistance <= 0
                        && !ScrollUtils.canChildScrollLeft(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(ORIENTATION_LEFT, deltaX);
                    // 已经出发Over Scroll，开始回弹UI
                } else if (mIsOverScrollTriggered) {
                    LogKit.d(TAG_FRQ, "currX=" + currX);
                    onSpringScroll(currX);
                }
            }
            // Requests another frame, so computeScroll keeps running until the scroller finishes.
            invalidate();
        } else {
            if (!STATUS.isStatusDefault(mStatus)) {
                setStatus(STATUS.STATUS_DEFAULT);
            }

            LogKit.d(TAG, "computeScroll finish!");
            mIsOverScrollTriggered = false;
        }
    }

    /**
     * 执行回弹动画
     *
     * @param orientation 触发回弹的滑动方向
     * @param deltaScroll 本次scroller滚动位置的变化
     */
    private void doSpringBack(int orientation, float deltaScroll) {
        // Within each orientation both branches make the same call; the direction only decides
        // which velocity axis is read. The current fling velocity is negated and passed with 0 and
        // 0, turning the tracking fling into the bounce.
        LogKit.d(TAG, "doSpringBack orientation=" + orientation + " , offset = " + deltaScroll);
        if (getOrientation() == LinearLayout.VERTICAL) {
            final int vel = (int) mScroller.getCurrVelocityY(); // 当前速度
            if (orientation == ORIENTATION_DOWN) {
                mScroller.springBackBoundToEndY(0, 0, -vel); // 下拉回弹到0
            } else if (orientation == ORIENTATION_UP) {
                mScroller.springBackBoundToEndY(0, 0, -vel); // 上拉回弹到0
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            final int vel = (int) mScroller.getCurrVelocityX(); // 当前速度
            if (orientation == ORIENTATION_RIGHT) {
                mScroller.springBackBoundToEndX(0, 0, -vel); // 右拉回弹到0
            } else if (orientation == ORIENTATION_LEFT) {
                mScroller.springBackBoundToEndX(0, 0, -vel); // 左拉回弹到0
            }
        }
        postInvalidateOnAnimation();
    }

    private void onStartScroll() {
        abortScroller(); // scroller当前可能正在滚动
        // Cleared so that only the first move of the gesture aborts the scroller.
        mNeedStartScroll = false;
    }

    /**
     * While the content is displaced, scroll heading back toward rest is taken by this layout
     * before the child sees it, so the content returns first. Example: offset 40 and dy 15 consume
     * 15 and leave 25. dy 50 exceeds 40, so only 40 is consumed, the offset goes to 0 and the
     * child keeps the other 10. Scroll away from rest, or at offset 0, passes through untouched.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && mMoveDistance > 0) {
                if (dy > mMoveDistance) {
                    // The float offset is narrowed to int by the compound assignment.
                    consumed[1] += mMoveDistance;
                    transContent(0);
                    return;
                }
                consumed[1] += dy;
                transContent(mMoveDistance - dy);
            } else if (dy < 0 && mMoveDistance < 0) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                    return;
                }
                consumed[1] += dy;
                transContent(mMoveDistance - dy);
            }
        } else {
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                    return;
                }
                consumed[0] += dx;
                transContent(mMoveDistance - dx);
            } else if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                    return;
                }
                consumed[0] += dx;
                transContent(mMoveDistance - dx);
            }
        }
    }

    /**
     * Damps unconsumed scroll more the farther the content already is, relative to the limit for
     * that direction. With f as the offset divided by the limit, the divisor is 2.5·f + (f+1)^1.2.
     * Example, limit 2000 and dyUnconsumed -30: at offset 0 the divisor is 1, so delta is -30 and
     * the new offset is 30 with factor -1. At offset 1000, f is 0.5 and the divisor is about
     * 1.25+1.63=2.88, so delta is -10.4, truncated to -10, giving 1010.
     */
    private void onScroll(float dyUnconsumed) {
        if (dyUnconsumed == 0) {
            return;
        }
        // 当前方向的最大拖动距离
        final float currentDragPercent;
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Positive unconsumed scroll uses the pull-up or pull-left limit, and negative uses
            // pull-down or pull-right. A limit of 0 means that edge is off.
            currentDragPercent = dyUnconsumed > 0 ? mMaxPullUpDistance : mMaxPullDownDistance;
        } else {
            currentDragPercent = dyUnconsumed > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        }
        if (currentDragPercent == 0) {
            return; // 避免除0
        }

        // 拖动越远阻尼越大
        final float f = Math.abs(mMoveDistance) / currentDragPercent;
        final float collectValue = (float) Math.pow(f + 1.0F, (double) mCoeffFixFactorPow);
        float originTrans = (float) Math.pow(f, (double) mCoeffPow);
        originTrans *= mCoeffZoom;
        originTrans += mCoeffFix * collectValue;
        float delta = dyUnconsumed / originTrans;
        // Truncation toward zero means small inputs at a large offset move nothing. With a divisor
        // of 2.88, an input of magnitude 2 gives 0.
        delta = (int) delta;

        // The callback check sees the proposed offset before transContent may reject it.
        handleDrag(mMoveDistance + mScrollFactor * delta);
        transContent(mMoveDistance + delta * mScrollFactor);
    }

    /**
     * Fires the callback at most once per status cycle: only in the default status, and doDragCall
     * then moves the status away. A positive offset needs top or left mode and a negative one
     * needs bottom or right, matched to the orientation, so top mode never fires in a horizontal
     * layout. Example, threshold 600: offsets 590 then 601 fire on the second step.
     */
    private void handleDrag(float distance) {
        if (mNestedDragCallback == null) {
            return;
        }
        // Applies the same sign gates as transContent: positive when top or left over-scroll is
        // off, negative when right or bottom is off.
        if ((!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) && distance > 0) {
            return;
        }
        if ((!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) && distance < 0) {
            return;
        }
        if (STATUS.isStatusDefault(mStatus)) {
            if (Math.abs(distance) >= mDragCallDistance) {
                LogKit.d(TAG, "drag distance : " + distance);
                if (getOrientation() == LinearLayout.VERTICAL) {
                    if (distance > 0 && mDragMode == DRAG_BEYOND_TOP) {
                        doDragCall();
                    } else if (distance < 0 && mDragMode == DRAG_BEYOND_BOTTOM) {
                        doDragCall();
                    }
                } else {
                    if (distance > 0 && mDragMode == DRAG_BEYOND_LEFT) {
                        doDragCall();
                    } else if (distance < 0 && mDragMode == DRAG_BEYOND_RIGHT) {
                        doDragCall();
                    }
                }
            }
        }
    }

    private void onSpringScroll(float currentScroll) {
        transContent(currentScroll);
    }

    /**
     * Creates the scroller once; later calls keep the existing one. Linear friction is turned off
     * on it.
     */
    private void initScroller() {
        if (mScroller != null) {
            return;
        }
        mScroller = new ReboundOverScroller(getContext());
        mScroller.setLinearFrictionEnable(false);
    }

    /**
     * Changes the pull-down limit at runtime: the window height when enabled, 0 when disabled,
     * which makes onScroll skip pulls that way. refreshBound then updates the axis maximum. The
     * other three setters follow the same pattern.
     */
    public void setTopOverScrollEnable(boolean enabled) {
        mMaxPullDownDistance = enabled ? ScrollUtils.getWindowHeight(getContext()) : 0;
        mIsTopOverScrollEnabled = enabled;
        refreshBound();
    }

    public void setBottomOverScrollEnable(boolean enabled) {
        mMaxPullUpDistance = enabled ? ScrollUtils.getWindowHeight(getContext()) : 0;
        mIsBottomOverScrollEnabled = enabled;
        refreshBound();
    }

    /**
     * The left switch sets the pull-right limit, and the right switch below sets the pull-left
     * limit.
     */
    public void setLeftOverScrollEnable(boolean enabled) {
        mMaxPullRightDistance = enabled ? ScrollUtils.getWindowWidth(getContext()) : 0;
        mIsLeftOverScrollEnabled = enabled;
        refreshBound();
    }

    public void setRightOverScrollEnable(boolean enabled) {
        mMaxPullLeftDistance = enabled ? ScrollUtils.getWindowWidth(getContext()) : 0;
        mIsRightOverScrollEnabled = enabled;
        refreshBound();
    }

    /**
     * Starts a fling from 0 along the orientation with unbounded limits, used only to track
     * position and velocity. computeScroll turns it into a bounce when the content reaches an
     * edge. The last-position counter is reset to 0 to match the start.
     */
    private void onPreFling(float velocityX, float velocityY) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            mLastScrollY = 0;
            mScroller.fling(0, 0, 0, (int) velocityY, 0,
                    0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * Over Scroll开始，回弹布局
     *
     * @param orientation 触发Over Scroll的方向
     */
    private void overScroll(int orientation, int deltaScroll) {
        // Setting the flag before the spring starts stops computeScroll from testing for an edge
        // again.
        LogKit.d(TAG, "overScroll, orientation = " + orientation + ", offset = " + deltaScroll);
        mIsOverScrollTriggered = true;
        doSpringBack(orientation, deltaScroll);
    }

    /**
     * The only place the offset and translation change. The whole update is dropped, keeping the
     * old offset, when its sign is gated off or its magnitude exceeds the larger limit on the
     * axis. For example, limits 2000 and 0 accept 1999 but drop 2100. Positive values are dropped
     * when top or left over-scroll is off, and negative ones when right or bottom is off, in
     * either orientation.
     */
    private void transContent(float changeValue) {
        LogKit.d(TAG_FRQ, "transContent : distance = " + changeValue);
        if ((!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) && changeValue > 0) {
            return;
        }
        if ((!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) && changeValue < 0) {
            return;
        }

        if (getOrientation() == LinearLayout.VERTICAL) {
            if (Math.abs(changeValue) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(changeValue) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        mMoveDistance = changeValue;

        // Positive offsets move the content down or right.
        if (mContentLayout != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
            }
        }
    }

    private void abortScroller() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * Marks the status as swiping after the callback, so handleDrag does not fire again until the
     * status returns to default.
     */
    private void doDragCall() {
        if (mNestedDragCallback != null) {
            mNestedDragCallback.onCallback();
            LogKit.d(TAG, "doDragCall : STATUS_SWIPING_TO_LOAD_MORE");
            setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
        }
    }

    /**
     * Keeps mMaxDistance as the larger pull limit on the current orientation's axis.
     */
    private void refreshBound() {
        if (getOrientation() == LinearLayout.VERTICAL) {
            mMaxDistance = Math.max(mMaxPullDownDistance, mMaxPullUpDistance);
        } else {
            mMaxDistance = Math.max(mMaxPullLeftDistance, mMaxPullRightDistance);
        }
        LogKit.d(TAG, "mMaxDistance=" + mMaxDistance);
    }

    /**
     * see: {@link ReboundOverScroller#initCubicConfig(double, double)}
     */
    public void setSpringConfig(double springTension, double springFriction) {
        // Needs mScroller, which exists only after onFinishInflate; an earlier call throws
        // NullPointerException.
        mScroller.initCubicConfig(springTension, springFriction);
    }

    /**
     * see: {@link ReboundOverScroller#initBounceConfig(double, double)}
     */
    public void setBounceConfig(double gravity, double gravityGap) {
        mScroller.initBounceConfig(gravity, gravityGap);
    }

    public void setVelocityMultiplier(float mult) {
        mMultiplier = mult;
    }

    public void setDragCallDistance(float distance) {
        mDragCallDistance = distance;
    }

    /**
     * Sets the callback and the threshold together. The one-argument form keeps the current
     * threshold, 600 unless changed.
     */
    public void addDragCallback(NestedDragCallback callback, float distance) {
        mNestedDragCallback = callback;
        mDragCallDistance = distance;
    }

    public void addDragCallback(NestedDragCallback callback) {
        mNestedDragCallback = callback;
    }

    public void removeDragCallback() {
        mNestedDragCallback = null;
    }

    /**
     * Values outside DRAG_BEYOND_TOP to DRAG_BEYOND_RIGHT are ignored, and the current mode stays.
     */
    public void setDragCallMode(int mode) {
        if (mode >= DRAG_BEYOND_TOP && mode <= DRAG_BEYOND_RIGHT) {
            mDragMode = mode;
        }
    }

    /**
     * The boxed argument is unboxed on assignment, so null throws NullPointerException.
     */
    public void setScrollFactor(Float scrollFactor) {
        this.mScrollFactor = scrollFactor;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    public float getMultiplier() {
        return mMultiplier;
    }

    public void setMultiplier(float multiplier) {
        mMultiplier = multiplier;
    }

    /**
     * Same spring as the release path in onStopNestedScroll, but it runs even at offset 0 and lets
     * code send the content back without a nested-scroll stop.
     */
    public void resetSpring() {
        LogKit.d(TAG, "directReset: mMoveDistance=" + mMoveDistance);
        mIsOverScrollTriggered = true;
        // 手指释放后回弹
        if (getOrientation() == LinearLayout.VERTICAL) {
            mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
        } else {
            mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
        }
        postInvalidateOnAnimation();
    }

    /**
     * Records the new status and logs its label. It does not check whether the transition makes
     * sense.
     */
    private void setStatus(int status) {
        LogKit.d(TAG, "setStatus from:" + mStatus + " to:" + status);
        mStatus = status;
        STATUS.printStatus(status);
    }

    /**
     * Load-more states count up from 1 and refresh states mirror them as negatives, so the sign
     * alone gives the family: isLoadMoreStatus tests above 0 and isRefreshStatus below 0. This
     * layout only ever sets the default and swiping-to-load-more values.
     */
    private static final class STATUS {
        private static final int STATUS_DEFAULT = 0; // Initial Status
        private static final int STATUS_SWIPING_TO_LOAD_MORE = STATUS_DEFAULT + 1;
        private static final int STATUS_RELEASE_TO_LOAD_MORE = STATUS_SWIPING_TO_LOAD_MORE + 1;
        private static final int STATUS_LOADING_MORE = STATUS_RELEASE_TO_LOAD_MORE + 1;
        private static final int STATUS_LOAD_MORE_RETURNING = STATUS_LOADING_MORE + 1;
        private static final int STATUS_SWIPING_TO_REFRESH = -STATUS_SWIPING_TO_LOAD_MORE;
        private static final int STATUS_RELEASE_TO_REFRESH = -STATUS_RELEASE_TO_LOAD_MORE;
        private static final int STATUS_REFRESHING = -STATUS_LOADING_MORE;
        private static final int STATUS_REFRESH_RETURNING = -STATUS_LOAD_MORE_RETURNING;
        private static final String TAG = "STATUS";

        /**
         * Maps a status to its log label; any other number gives status_illegal!.
         */
        private static String getStatus(int status) {
            String sta = "";
            switch (status) {
                case STATUS_DEFAULT:
                    sta = "status_default";
                    break;
                case STATUS_SWIPING_TO_LOAD_MORE:
                    sta = "status_swiping_to_load_more";
                    break;
                case STATUS_RELEASE_TO_LOAD_MORE:
                    sta = "status_release_to_load_more";
                    break;
                case STATUS_LOADING_MORE:
                    sta = "status_loading_more";
                    break;
                case STATUS_LOAD_MORE_RETURNING:
                    sta = "status_load_more_returning";
                    break;
                case STATUS_SWIPING_TO_REFRESH:
                    sta = "status_swiping_to_refresh";
                    break;
                case STATUS_RELEASE_TO_REFRESH:
                    sta = "status_release_to_refresh";
                    break;
                case STATUS_REFRESHING:
                    sta = "status_refreshing";
                    break;
                case STATUS_REFRESH_RETURNING:
                    sta = "status_refresh_returning";
                    break;
                default:
                    sta = "status_illegal!";
                    break;
            }
            return sta;
        }

        private static void printStatus(int status) {
            LogKit.i(TAG, "printStatus:" + getStatus(status));
        }

        private static boolean isStatusDefault(int status) {
            return status == STATUS_DEFAULT;
        }

        private static boolean isSwipingToLoadMore(int status) {
            return status == STATUS_SWIPING_TO_LOAD_MORE;
        }

        private static boolean isLoadingMore(int status) {
            return status == STATUS_LOADING_MORE;
        }

        private static boolean isReleaseToLoadMore(int status) {
            return status == STATUS_RELEASE_TO_LOAD_MORE;
        }

        public static boolean isLoadMoreStatus(int status) {
            return status > STATUS_DEFAULT;
        }

        private static boolean isRefreshing(int status) {
            return status == STATUS_REFRESHING;
        }

        private static boolean isSwipingToRefresh(int status) {
            return status == STATUS_SWIPING_TO_REFRESH;
        }

        private static boolean isReleaseToRefresh(int status) {
            return status == STATUS_RELEASE_TO_REFRESH;
        }

        private static boolean isRefreshStatus(int status) {
            return status < STATUS_DEFAULT;
        }
    }
}
