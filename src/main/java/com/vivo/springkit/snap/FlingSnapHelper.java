/*
 * Snaps a RecyclerView to item boundaries after a fling, using a ReboundInterpolator fed with
 * tension and friction for the final scroll and flagging when the target is the first or last
 * item. attachToRecyclerView installs this object as the fling listener and adds a scroll
 * listener. onFling turns the velocity into an estimated distance through a velocity-dependent
 * friction, converts that to an item jump, picks a target position and starts a
 * ReboundSmoothScroller. When that scroller finds the target view, onTargetFound measures the
 * remaining snap distance, feeds it with the stored fling velocity into the shared interpolator
 * and can notify a weakly held NestedScrollLayout. After scrolling goes idle, the scroll listener
 * records edge state and, if allowed, re-aligns the nearest view; attach must come first, since it
 * creates the interpolator and estimator.
 */
package com.vivo.springkit.snap;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.interpolator.ReboundInterpolator;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.duration.FlingEstimateUtils;
import com.vivo.springkit.scorller.ConstantsOverScroller;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.VivoUtils;

import java.lang.ref.WeakReference;

/**
 * 为RecyclerView拾取对齐的滚动效果并支持回弹. <br/>
 * 滑动目标为第一个或最后一个Item时设置mIsEdgePosition为true
 */
public class FlingSnapHelper extends RecyclerView.OnFlingListener {

    private static final String TAG = "FlingSnapHelper";

    /**
     * Fallback per-item length returned by computeDistancePerChild when no usable span can be
     * measured, so the later division in estimateNextPositionDiffForFling never divides by zero.
     */
    private static final float INVALID_DISTANCE = 1f;
    /**
     * Used by calculateSpeedPerPixel: 100 ms per inch divided by the screen density in dots per
     * inch gives milliseconds per pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    /**
     * Values accepted by setTargetPositionPoint; findSnapView returns null for any other value,
     * while calculateDistanceToFinalSnap treats every value except START as centre alignment.
     */
    public static final int TARGET_POSITION_POINT_START = 0;
    public static final int TARGET_POSITION_POINT_MIDDLE = 1;

    /**
     * Defaults for the non-rebound mode; each is read once at class load through a property lookup
     * keyed by the given string with the literal passed beside it, and enableRebound swaps these
     * with the rebound set below.
     */
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_SPRING_TENSION = VivoUtils.getPropertyFloat("test_scroll_config_tension", 15.5f);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_SPRING_FRICTION = VivoUtils.getPropertyFloat("test_scroll_config_friction", 8f);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_MIN_FLING_FRICTION = VivoUtils.getPropertyFloat("test_scroll_config_min_friction", 2f);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_MAX_FLING_FRICTION = VivoUtils.getPropertyFloat("test_scroll_config_max_friction", 4f);
    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT_LOW_VELOCITY_STEP = (int) VivoUtils.getPropertyFloat("test_scroll_config_low_velocity", 3000f);
    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT_HIGH_VELOCITY_STEP = (int) VivoUtils.getPropertyFloat("test_scroll_config_high_velocity", 13000f);
    @SuppressWarnings("WeakerAccess")
    public static final int MAX_SET_VALUE_FLING_VELOCITY = (int) VivoUtils.getPropertyFloat("test_scroll_config_max_fling_velocity", 7000f);

    /**
     * Defaults used while rebound is enabled; enableRebound only switches a parameter between this
     * set and the plain set when its current value equals one of the two defaults.
     */
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_SPRING_TENSION_REBOUND = VivoUtils.getPropertyFloat("test_scroll_config_tension_rebound", ConstantsOverScroller.DEFAULT_SPRING_TENSION_REBOUND);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_SPRING_FRICTION_REBOUND = VivoUtils.getPropertyFloat("test_scroll_config_friction_rebound", ConstantsOverScroller.DEFAULT_SPRING_FRICTION_REBOUND);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_MIN_FLING_FRICTION_REBOUND = VivoUtils.getPropertyFloat("test_scroll_config_min_friction_rebound", ConstantsOverScroller.DEFAULT_MIN_FLING_FRICTION_REBOUND);
    @SuppressWarnings("WeakerAccess")
    public static final float DEFAULT_MAX_FLING_FRICTION_REBOUND = VivoUtils.getPropertyFloat("test_scroll_config_max_friction_rebound", ConstantsOverScroller.DEFAULT_MAX_FLING_FRICTION_REBOUND);
    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT_LOW_VELOCITY_STEP_REBOUND = (int) VivoUtils.getPropertyFloat("test_scroll_config_low_velocity_rebound", 5000f);
    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT_HIGH_VELOCITY_STEP_REBOUND = (int) VivoUtils.getPropertyFloat("test_scroll_config_high_velocity_rebound", 13000f);
    @SuppressWarnings("WeakerAccess")
    public static final int MAX_SET_VALUE_FLING_VELOCITY_REBOUND = (int) VivoUtils.getPropertyFloat("test_scroll_config_max_fling_velocity_rebound", 20000f);

    /**
     * Return values of getLayoutDirection, compared against it in findSnapView and
     * distanceToStart.
     */
    public static int LAYOUT_DIRECTION_LTR = 0;
    public static int LAYOUT_DIRECTION_RTL = 1;


    /**
     * The attached view; null until attachToRecyclerView is given one, and read by the scroller
     * callbacks created in createSnapScroller.
     */
    @SuppressWarnings("WeakerAccess")
    RecyclerView mRecyclerView;

    /**
     * Held weakly so this helper does not keep the layout alive; isNestedScrollLayoutValid checks
     * both the reference and its target before every use.
     */
    private WeakReference<NestedScrollLayout> nestedScrollLayoutRef;

    /**
     * Cached per layout manager and rebuilt by getVerticalHelper and getHorizontalHelper when the
     * manager changes; distanceToStart compares the horizontal one by identity to detect the
     * horizontal axis.
     */
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;
    /**
     * Notified at the start of every onFling; its return value does not affect whether this helper
     * handles the fling.
     */
    private RecyclerView.OnFlingListener mOtherOnFlingListener;

    /**
     * Created on each attach; shared by every scroller this helper creates, so a new fling
     * overwrites the spring values of the previous one.
     */
    private ReboundInterpolator mReboundInterpolator;
    /**
     * Shared estimator re-parameterised by setParams for each axis in turn;
     * calculateScrollDistance must read X results before configuring Y.
     */
    private FlingEstimateUtils mFlingEstimateUtils;
    /**
     * Passed to the interpolator by setValue; a null config makes setValue fall back to the
     * two-argument interpolator call.
     */
    private SpringConfig mSpringConfig = new SpringConfig(DEFAULT_SPRING_TENSION, DEFAULT_SPRING_FRICTION);
    private float mMaxFriction = DEFAULT_MAX_FLING_FRICTION;
    private float mMinFriction = DEFAULT_MIN_FLING_FRICTION;
    private int mLowVelocity = DEFAULT_LOW_VELOCITY_STEP;
    private int mHighVelocity = DEFAULT_HIGH_VELOCITY_STEP;
    /**
     * Cap applied in setValue to the fling speed before it reaches the interpolator; enableRebound
     * swaps it between its two defaults.
     */
    private int mMaxSetValueFlingVel = MAX_SET_VALUE_FLING_VELOCITY;
    /**
     * Stored by onFling and read later, when the smooth scroller reaches its target, by
     * onTargetFound, and by getVelocity.
     */
    private int mVelocityX;
    private int mVelocityY;
    /**
     * Friction from the most recent setParams call; after calculateScrollDistance it holds the
     * Y-axis value because Y is computed last.
     */
    private float mFriction = 0;

    /**
     * Mirrored into the interpolator by enableSmoothStep; when true, onFling resets and
     * onSeekTargetStep feeds the interpolator's recorded seek steps.
     */
    private boolean mEnableSmoothStep = false;
    /**
     * Only stored and reported; the switch itself happens in enableRebound, which rewrites the
     * tuning fields.
     */
    private boolean mEnableRebound = false;
    //支持设置是否允许SnapToTarget
    private boolean mAllowSnapToTarget = false;
    //对齐方式(起始点和中间点)
    private int mTargetPositionPoint = TARGET_POSITION_POINT_START;

    /**
     * 目标位置是否为第一个/最后一个item
     */
    private boolean mIsEdgePosition = false;

    /**
     * 回弹状态回到边界后的标记
     */
    private boolean mIsReachToEdge = false;
    /**
     * 当前回弹位置
     */
    private float mCurrentX = 0f;


    /**
     * 实现{@link RecyclerView.OnScrollListener}接口
     * <p>
     * 当RecyclerView fling 结束后, 进行位置的对齐操作
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Set by onScrolled only when a non-zero delta arrives, so an IDLE state with no movement
        // in between is ignored.
        boolean mScrolled = false;

        // Runs on every state change of the attached view, including scrolls started by this
        // helper's own smoothScrollBy, whose IDLE also comes back here; the re-snap then stops
        // once the computed distance is zero.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当RecyclerView开始滚动时, 对回弹标记进行重置
            if (!mScrolled && newState != RecyclerView.SCROLL_STATE_IDLE) {
                // Reaching this means a new gesture or scroll is starting before any movement was
                // seen, so edge state from the last fling is cleared for readers of
                // isFlingSnapHelperToEdge and getCurrentX.
                mIsReachToEdge = false;
                mCurrentX = 0f;
            }

            // mScrolled 确保只在实际发生滚动后的IDLE状态下处理
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                // 目标为第一个或最后一个位置时, 记录回到边界的状态和当前回弹位置
                if (isNestedScrollLayoutValid() && mIsEdgePosition) {
                    // Only set when a NestedScrollLayout is bound and findTargetSnapPosition
                    // clamped the target to the first or last item; onFling and the next scroll
                    // start clear it.
                    mIsReachToEdge = true;
                    if (mReboundInterpolator != null) {
                        mCurrentX = mReboundInterpolator.getCurX();
                    }
                }
                // Horizontal is checked before vertical, but both branches call the same
                // alignment, so the order only affects the log line.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Without this flag no alignment runs on idle, and the view stays wherever the
                    // fling scroller left it.
                    if (mAllowSnapToTarget) {
                        //滑动 并对齐
                        if (layoutManager.canScrollHorizontally()) {
                            LogKit.d(TAG, "Horizontally SCROLL_STATE_IDLE");
                            snapToTargetExistingView();
                        } else if (layoutManager.canScrollVertically()) {
                            LogKit.d(TAG, "Vertically SCROLL_STATE_IDLE");
                            snapToTargetExistingView();
                        }
                    } else {
                        LogKit.i(TAG, "mAllowSnapToTarget = false");
                    }
                } else {
                    LogKit.i(TAG, "LayoutManager == null");
                }
                LogKit.d(TAG, "fling end");
            }
        }

        // Only non-zero deltas count, so layout passes that report zero movement do not trigger
        // the idle handling.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 当且仅当dx!=0 || dy!=0 时, 才标记为已滚动
            if (dx != 0 || dy != 0) {
                LogKit.d(TAG, "onScrolled: (" + dx + ", " + dy + ")");
                mScrolled = true;
            }
        }
    };

    /**
     * 绑定 NestedScrollLayout , 使NestedScrollLayout在对齐滚动时刷新弹簧
     */
    public void setNestedScrollLayout(NestedScrollLayout nestedScrollLayout) {
        // Replaces any earlier binding; passing null leaves a reference whose target is null,
        // which isNestedScrollLayoutValid treats as unbound.
        this.nestedScrollLayoutRef = new WeakReference<>(nestedScrollLayout);
    }

    /**
     * True from the idle after a fling whose target was an edge item, while a NestedScrollLayout
     * was bound, until the next fling or scroll start.
     */
    public boolean isFlingSnapHelperToEdge() {
        return mIsReachToEdge;
    }

    /**
     * Interpolator position captured at that same idle; 0 otherwise.
     */
    public float getCurrentX() {
        return mCurrentX;
    }

    /**
     * 绑定 RecyclerView
     */
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Re-attaching the same view is a no-op, so listeners are never registered twice.
        if (mRecyclerView == recyclerView) {
            return; // nothing to do
        }
        // Detaches listeners from the previous view before switching, so it stops delivering
        // flings to this helper.
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        // Assigned before setupCallbacks, so if that throws, mRecyclerView already points at the
        // new view while no callbacks are registered on it.
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            LogKit.d(TAG, "attachToRecyclerView");
            setupCallbacks();
            // A fresh interpolator and estimator per attach; the smooth-step setting chosen before
            // attach is copied into the new interpolator.
            mReboundInterpolator = new ReboundInterpolator();
            mReboundInterpolator.enableSmoothStep(mEnableSmoothStep);
            mFlingEstimateUtils = new FlingEstimateUtils();
            //对齐一次item
            snapToTargetExistingView();
        }
    }

    /**
     * @return true(有效) false(无效)
     */
    private boolean isNestedScrollLayoutValid() {
        // True only when a layout was bound and has not been collected.
        return nestedScrollLayoutRef != null && nestedScrollLayoutRef.get() != null;
    }

    /**
     * Throws when the view already has a fling listener, so this helper cannot silently replace
     * another one; a caller wanting both can pass the other through setOnFlingListener.
     */
    private void setupCallbacks() throws IllegalStateException {
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        mRecyclerView.addOnScrollListener(mScrollListener);
        // RecyclerView calls onFling only when a fling exceeds its own minimum velocity, and the
        // return value tells it whether its default fling should be skipped.
        mRecyclerView.setOnFlingListener(this);
    }

    /**
     * Clears the fling listener unconditionally, even if one was set on the view after this
     * helper.
     */
    private void destroyCallbacks() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }

    //设置对齐方式
    public void setTargetPositionPoint(int mPositionPoint) {
        // Any int is stored; see the constants above for how values other than 0 and 1 are
        // handled.
        mTargetPositionPoint = mPositionPoint;
    }

    //是否按照开始位置对齐
    private boolean isTargetPositionStart() {
        return mTargetPositionPoint == TARGET_POSITION_POINT_START;
    }

    //是否按照中间位置对齐
    private boolean isTargetPositionMiddle() {
        return mTargetPositionPoint == TARGET_POSITION_POINT_MIDDLE;
    }

    /**
     * Receives fling callbacks before this helper processes them.
     */
    public void setOnFlingListener(RecyclerView.OnFlingListener mOtherOnFlingListener) {
        this.mOtherOnFlingListener = mOtherOnFlingListener;
    }

    /**
     * 继承RecyclerView.OnFlingListener的接口,实现滑动对齐的效果。
     *
     * @param velocityX x轴上的速度,单位是像素/秒
     * @param velocityY y轴上的速度,单位是像素/秒
     * @return 是否处理了这次滑动
     */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        LogKit.d(TAG, "fling begin");
        // Delegation happens before the layout manager and adapter checks, so the other listener
        // is notified even when this helper then returns false.
        if (mOtherOnFlingListener != null) {
            mOtherOnFlingListener.onFling(velocityX, velocityY);
        }

        // A new fling clears the edge state recorded at the previous idle.
        mIsReachToEdge = false;
        mCurrentX = 0f;

        // 1.检查 LayoutManager 的有效性
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        // 2.检查 Adapter 的有效性
        if (mRecyclerView.getAdapter() == null) {
            return false;
        }

        // 3.获取最小速度
        int minFlingVel = mRecyclerView.getMinFlingVelocity();
        // Saved even when the fling is rejected below, so getVelocity reflects the last fling
        // attempt.
        mVelocityX = velocityX;
        mVelocityY = velocityY;
        // 开启平滑步长时, 重置记录的寻址步长
        if (mEnableSmoothStep && mReboundInterpolator != null) {
            mReboundInterpolator.resetSeekTargetStep();
        }
        // Short-circuits: when neither axis beats the minimum fling velocity, no target is
        // searched and false lets RecyclerView handle the motion itself.
        return (Math.abs(velocityY) > minFlingVel || Math.abs(velocityX) > minFlingVel)
                && snapFromFling(layoutManager, velocityX, velocityY);
    }

    /**
     * RecyclerView的SmoothScroller, 滑到指定位置
     */
    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The target search and the scroller both need computeScrollVectorForPosition, which only
        // ScrollVectorProvider managers offer.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }
        // RecyclerView.SmoothScroller
        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        // createScroller may be overridden by a subclass to return null, which also rejects the
        // fling.
        if (smoothScroller == null) {
            return false;
        }

        // Besides the position, this call sets mIsEdgePosition, which setValue and the idle
        // handling read later.
        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // 跳转到指定位置
        smoothScroller.setTargetPosition(targetPosition);
        // Returning true after this tells RecyclerView the fling was consumed, so its own fling
        // does not run alongside the smooth scroll.
        layoutManager.startSmoothScroll(smoothScroller);
        LogKit.d(TAG, "snapFromFling start smoothScroll : targetPosition = " + targetPosition);
        return true;
    }

    /**
     * 将当前对齐的View滚动到目标位置(起始点或中间点).
     */
    public void snapToTargetExistingView() {
        // Also called on attach and from the idle handler; safe to call before attach because of
        // this check.
        if (mRecyclerView == null) {
            return; // nothing to do
        }
        LogKit.d(TAG, "go to snapToTargetExistingView");
        //获取Manager
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // 获取对齐的View
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // 计算dx,dy: 确定需要移动的位置并调用smoothScrollBy
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        // Zero on both axes means the view is already aligned; skipping the call avoids a further
        // scroll cycle through the idle handler.
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            mRecyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

    /**
     * 计算目标View对齐所需的x,y方向距离
     */
    @SuppressWarnings("WeakerAccess")
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the x distance and 1 the y distance, both as the amount to scroll so the
        // view lands at its aligned place.
        int[] out = new int[2];
        //计算x方向的距离
        if (layoutManager.canScrollHorizontally()) {
            // Any target point other than START, including values outside the two constants, takes
            // the centre branch here.
            if (isTargetPositionStart()) { //计算支持对齐到起始点的x方向距离
                out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else { //计算支持居中对齐的x方向距离
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        //计算y方向的距离
        if (layoutManager.canScrollVertically()) {
            if (isTargetPositionStart()) { //计算支持对齐到起始点的y方向距离
                out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {//计算支持居中对齐的y方向距离
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }
        LogKit.d(TAG, "calculateDistanceToFinalSnap x=" + out[0] + " , y=" + out[1]);
        return out;
    }

    /**
     * 根据对齐方式查找需要对齐的View
     */
    @SuppressWarnings("WeakerAccess")
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a manager that scrolls both ways is treated as vertical.
        if (layoutManager.canScrollVertically()) {
            if (isTargetPositionStart()) {//对齐到起始点
                LogKit.d(TAG, "findSnapView Vertically Start.");
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (isTargetPositionMiddle()) {//支持居中对齐
                LogKit.d(TAG, "findSnapView Vertically Middle.");
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else if (layoutManager.canScrollHorizontally()) {
            if (isTargetPositionStart()) {//对齐到起始点
                // In RTL the start of a horizontal list sits on the right, so the view closest to
                // the end edge is chosen, matching distanceToStart's use of end edges.
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    LogKit.d(TAG, "findSnapView Horizontally Start RTL.");
                    return findEndView(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    LogKit.d(TAG, "findSnapView Horizontally Start LTR.");
                    return findStartView(layoutManager, getHorizontalHelper(layoutManager));
                }
            } else if (isTargetPositionMiddle()) {//支持居中对齐
                LogKit.d(TAG, "findSnapView Horizontally Middle.");
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        // Reached when the manager scrolls neither way or the target point is not one of the two
        // constants.
        return null;
    }

    /**
     * 根据速度判断需要跳转到的位置
     *
     * @param layoutManager 布局经理
     * @param velocityX     x速度
     * @param velocityY     y速度
     * @return targetItem 跳转到指定位置
     */
    @SuppressWarnings("WeakerAccess")
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returns NO_POSITION for every unusable state, which makes snapFromFling reject the
        // fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        // Counts adapter items, while findSnapView only sees attached child views.
        int itemCount = layoutManager.getItemCount();
        LogKit.d(TAG, "findTargetSnapPosition:  itemCount=" + itemCount + ", velocityX=" + velocityX + ", velocityY=" + velocityY);
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        @SuppressWarnings("WeakerAccess")
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // NO_POSITION here can come from a child whose position is not currently valid.
        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // 获取滚动到指定位置的Vector
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        // The vector to the last item shows which way positions grow on screen; null means the
        // manager cannot tell.
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int xhDeltaJump = 0;
        // 水平滑动, 获取需要跳转的个数
        if (layoutManager.canScrollHorizontally()) {
            xhDeltaJump = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper
                    (layoutManager), velocityX, 0);
            // A negative component means higher positions lie toward negative scroll, as in a
            // reversed layout, so the item jump is negated to keep it in position order.
            if (vectorForEnd.x < 0) {
                xhDeltaJump = -xhDeltaJump;
            }
            LogKit.d(TAG, "findTargetSnapPosition XhDeltaJump=" + xhDeltaJump);
        }
        int yvDeltaJump = 0;
        if (layoutManager.canScrollVertically()) {
            yvDeltaJump = estimateNextPositionDiffForFling(layoutManager,
                    getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0) {
                yvDeltaJump = -yvDeltaJump;
            }
            LogKit.d(TAG, "findTargetSnapPosition YvDeltaJump=" + yvDeltaJump);
        }
        // For a manager that scrolls both ways the vertical estimate wins, matching findSnapView.
        int deltaJump = layoutManager.canScrollVertically() ? yvDeltaJump : xhDeltaJump;
        // 没有跳转时, 向后移动一个位置
        if (deltaJump == 0) {
            // A fling too weak to move a whole item, for example an estimate of 0.4 items rounding
            // to 0, still advances to the next position.
            deltaJump = 1;
        } else if (deltaJump < -1) {//向前跳转多个位置时, 少跳一个位置
            // Larger backward jumps are shortened by one: an estimate of -3 becomes -2, while -1
            // stays -1.
            deltaJump += 1;
        }
        // Note: 从第一个View 到最后一个View都可以被设置为targetItem
        int targetItem = currentPosition + deltaJump;
        LogKit.i(TAG, "findTargetSnapPosition targetItem=" + targetItem
                + " , currentItem=" + currentPosition + " , deltaItem=" + deltaJump);
        // 限制在有效范围内, 并判断是否是第一个或最后一个item
        targetItem = targetItem < 0 ? 0 : targetItem;
        // Clamps to the last item; for example current 8, jump 5 and 10 items gives 13, clamped to
        // 9.
        targetItem = targetItem >= itemCount ? itemCount - 1 : targetItem;
        // Here 9 is the last index, so the edge flag becomes true and the interpolator will be
        // told the target is an edge item.
        mIsEdgePosition = targetItem == 0 || targetItem == itemCount - 1;

        return targetItem;
    }

    /**
     * 返回view中心距离容器中心位置的距离 <br/>
     * 即相应view居中对齐所需要移动的距离
     *
     * @param layoutManager 布局经理
     * @param targetView    目标
     * @param helper        助手
     * @return view中心与容器中心的差值
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // Integer halving truncates, so an odd-width child's centre is rounded down.
        final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        //是否避开 填充的边(Padding)
        final int containerCenter = layoutManager.getClipToPadding()
                ? (helper.getStartAfterPadding() + helper.getTotalSpace() / 2)
                : (helper.getEnd() / 2);
        // Example: padding 20 and total space 1000 put the container centre at 520; a child
        // starting at 400 with width 200 has centre 500, so the result is -20, a scroll of 20
        // pixels toward the start.
        return childCenter - containerCenter;
    }

    /**
     * 返回view起始边距离容器起始边的距离, RTL时使用结束边计算
     */
    private int distanceToStart(@NonNull RecyclerView.LayoutManager layoutManager,
                                @NonNull View targetView, OrientationHelper helper) {
        final int childStart;
        final int containerStart;
        // In RTL on the horizontal axis, both values come from the end edge, so a positive result
        // still means the view must move toward its aligned position.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL && helper == mHorizontalHelper) {
            // Identity comparison with the cached horizontal helper; a vertical helper always
            // takes the start-edge branch.
            childStart = helper.getDecoratedEnd(targetView);
            containerStart = helper.getEndAfterPadding();
        } else {
            childStart = helper.getDecoratedStart(targetView);
            containerStart = helper.getStartAfterPadding();
        }
        // Positive when the child's edge lies past the container edge, so scrolling by this amount
        // brings the edge onto the padded boundary.
        return childStart - containerStart;
    }

    /**
     * 根据滑动速度估计fling的距离, 并换算为需要跳转的Item个数 <br/>
     * 方向和速度有关
     *
     * @param layoutManager 布局经理
     * @param helper        助手
     * @return 调整Position */
    private int estimateNextPositionDiffForFling(@NonNull RecyclerView.LayoutManager layoutManager,
                                                 OrientationHelper helper, int velocityX, int velocityY) {
        // 获取预测移动的速度对应的距离
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        //获取平均每个元素的平局长度
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        // computeDistancePerChild returns 1 rather than 0 when it cannot measure, so in practice
        // this guard only catches a negative span.
        if (distancePerChild <= 0) {
            return 0;
        }
        // 决定将要移动的距离, 是x还是y
        int dx = distances[0];
        int dy = distances[1];
        int distance;
        // A horizontally scrollable manager always uses dx; dy is used otherwise unless neither
        // axis scrolls and dx is larger.
        if (layoutManager.canScrollHorizontally() ||
                !layoutManager.canScrollVertically() && Math.abs(dx) > Math.abs(dy)) {
            distance = dx;
        } else {
            distance = dy;
        }

        // Example: an estimated 1000 px with 250 px per item gives 4.0, so four items are jumped.
        float output = distance / distancePerChild;
        LogKit.d(TAG, "estimate dx=" + dx + " , dy=" + dy + " , output=" + distance
                + " , distancePerChild=" + distancePerChild
                + " , Math.round=" + Math.round(output));

        // Rounds to the nearest whole item, so 2.5 becomes 3 and -2.5 becomes -2.
        return Math.round(output);
    }

    /**
     * 根据速度估计x,y方向上的滚动距离
     *
     * @param velocityX x上的速度
     * @param velocityY y上的速度
     * @return out[0]：X上的Scroller距离，out[1],Y上的Scroller距离
     */
    @SuppressWarnings("WeakerAccess")
    public int[] calculateScrollDistance(int velocityX, int velocityY) {
        int[] out = new int[2];
        //先处理X方向的信息
        setParams(velocityX);
        // These two getters read the state set by setParams just above, so they must be called
        // before the Y axis reconfigures the shared estimator.
        float durationX = mFlingEstimateUtils.getLinearFrictionEstimatedDuration();//X方向 时间
        float distanceX = Math.abs(mFlingEstimateUtils.getLinearFrictionEstimatedValue());//X方向 距离
        // 取时间和距离中的较小值
        float estimateX = Math.min(durationX, distanceX);
        // The estimate is taken as a magnitude and given the velocity's sign, so a zero velocity
        // yields 0 whatever the estimator returned.
        out[0] = (int) (Math.signum(velocityX) * estimateX);
        if (velocityX != 0) {
            LogKit.d(TAG, "calculateScrollDistance velocityX:" + velocityX + ", durationX: " +
                    durationX + ", distanceX: " + distanceX + ", estimateDistance:" +
                    out[0] + "， mFriction:" + mFriction);
        }

        //再处理Y方向的信息
        setParams(velocityY);
        // Same steps as for X; mFriction now holds the friction for velocityY.
        float durationY = mFlingEstimateUtils.getLinearFrictionEstimatedDuration();
        float distanceY = Math.abs(mFlingEstimateUtils.getLinearFrictionEstimatedValue());
        float estimateY = Math.min(durationY, distanceY);
        out[1] = (int) (Math.signum(velocityY) * estimateY);
        if (velocityY != 0) {
            LogKit.d(TAG, "calculateScrollDistance velocityY:" + velocityY + ", durationY: " +
                    durationY + ", distanceY: " + distanceY + ", estimateDistance:" +
                    out[1] + "， mFriction:" + mFriction);
        }

        return out;
    }

    /**
     * 返回离中间view最近的view <br/>
     * 寻找到RecyclerView中心位置的view
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                OrientationHelper helper) {
        // Only attached children are searched, so off-screen items can never be chosen.
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        // With clipToPadding the centre of the padded area is used; otherwise half of the full end
        // coordinate.
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        // The strict comparison below keeps the earlier child on a tie.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 返回离起始点最近的view <br/>
     */
    private View findStartView(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
        // Measures decorated start edges against the padded start; the first child wins on a tie.
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // Example: padding 16 with children starting at -40 and 210 gives distances 56 and 194, so
        // the first child is chosen.
        int start = helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int absDistance = Math.abs(childStart - start);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 返回离终点最近的view <br/>
     */
    private View findEndView(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
        // Mirror of findStartView using decorated end edges, used for the start of a horizontal
        // RTL list.
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // Distances are absolute, so a child whose end is slightly past the padded end can still
        // be chosen.
        int end = helper.getEndAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childEnd = helper.getDecoratedEnd(child);
            int absDistance = Math.abs(childEnd - end);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 根据最小和最大position的View所占的范围, 计算每个View的平均长度
     *
     * @return 相应orientation上View平均分摊的大小
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;

        // Extremes are tracked by adapter position rather than child index, since child order need
        // not follow position order.
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return INVALID_DISTANCE;
        }

        /** 寻找最小的和最大起始Item的位置(左右,上下的极值)  */
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            // Children without a valid position are left out of both the span and the count.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        // Both are null only when every child lacked a position.
        if (minPosView == null || maxPosView == null) {
            return INVALID_DISTANCE;
        }

        // Min and max of both edges cover layouts where the higher position sits on the left or
        // top, such as reversed lists.
        int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        int distance = end - start;
        // A zero span would make every item length 0; the fallback of 1 keeps the division in
        // estimateNextPositionDiffForFling defined.
        if (distance == 0) {
            return INVALID_DISTANCE;
        }

        //乘以1f:保证是浮点数除法没有精度损失
        return (1f * distance) / ((maxPos - minPos) + 1);
    }

    /**
     * @return 返回相应RecyclerView的 OrientationHelper(orientation为VERTICAL 或者HORIZONTAL)
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when the cached helper belongs to another layout manager, so switching managers
        // does not reuse stale measurements.
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    /**
     * Same caching rule for the horizontal axis; distanceToStart relies on this field holding the
     * helper it is given.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    /**
     * 创建相应Layout响应的 Scroller <br/>
     *
     * @return 返回的是ReboundSmoothScroller(可以进行对齐的Scroller)
     */
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // Override point for subclasses; snapFromFling rejects the fling when this returns null.
        return createSnapScroller(layoutManager);
    }

    /**
     * 创建一个具有弹性效果的ReboundSmoothScroller. <br/>
     * ReboundSmoothScroller可以需要进行x,y方向的移动的回弹计算
     *
     * <p>Sub-classes may override to change the behavior of this Scroller
     * eg. change the time it takes to scroll or the interpolator used
     *
     * @return 返回指定layoutManager的SnapScroller
     */
    @Nullable
    protected ReboundSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // layoutManager不是ScrollVectorProvider则直接返回
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            // The returned scroller needs ScrollVectorProvider to locate positions not yet laid
            // out.
            return null;
        }
        // The scroller captures layoutManager from this call and reads this helper's fields, such
        // as the stored velocities, when its callbacks run.
        return new ReboundSmoothScroller(mRecyclerView.getContext()) {

            /**
             * 自动对齐到相应位置
             */
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                LogKit.d(TAG, "onTargetFound");
                // The helper may have been detached between starting the scroll and finding the
                // target.
                if (mRecyclerView == null) {
                    return;
                }
                // The distance is measured from the actual target view, so the final motion uses
                // real layout values instead of the earlier estimate.
                int[] snapDistances = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];

                // 更新spring弹性参数
                if (layoutManager.canScrollHorizontally()) {
                    LogKit.d(TAG, "onTargetFound: setValue: " + dx + ", " + mVelocityX);
                    // Gives the spring the remaining snap distance with the fling velocity on the
                    // scrolling axis; setValue also caps that velocity and passes the edge flag.
                    setValue(dx, mVelocityX);
                } else if (layoutManager.canScrollVertically()) {
                    setValue(dy, mVelocityY);
                } else {
                    // Neither axis scrolls, so the spring gets zeros and the action is left
                    // unchanged.
                    setValue(0, 0);
                    return;
                }

                // The duration comes from the interpolator just configured by setValue, so
                // setValue must run first.
                final int time = (int) mReboundInterpolator.getDuration();
                // When the interpolator reports no positive duration, the action is not updated
                // with this interpolator.
                if (time > 0) {
                    LogKit.d(TAG, "onTargetFound :time=" + time + ", dx=" + dx + " , dy=" + dy);
                    action.update(dx, dy, time, mReboundInterpolator);
                }
                //通知NestedScrollLayout计算内圈弹簧移动距离
                if (isNestedScrollLayoutValid()) {
                    // The same distances and fling velocities reach the bound layout so its spring
                    // can follow the snap.
                    nestedScrollLayoutRef.get().refreshSpring(dx, dy, mVelocityX, mVelocityY);
                }
            }

            // 计算速度 (每1px的速度)
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: densityDpi 480 gives 100 / 480, about 0.21 ms per pixel.
                float output = MILLISECONDS_PER_INCH / (displayMetrics.densityDpi);
                LogKit.d(TAG, "calculateSpeedPerPixel: " + output);
                return output;
            }

            @Override
            protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
                // The super call keeps the scroller's normal seek behaviour before the step is
                // recorded.
                super.onSeekTargetStep(dx, dy, state, action);
                // Each seek step's dx is recorded only in smooth-step mode; onFling resets the
                // record at each fling.
                if (mEnableSmoothStep && mReboundInterpolator != null) {
                    mReboundInterpolator.addLastSeekTargetStep(dx);
                }
            }
        };
    }

    public boolean isEnableSmoothStep() {
        return mEnableSmoothStep;
    }

    /**
     * 开启平滑步长的期望计算
     *
     * @param enable 是否开启
     */
    public void enableSmoothStep(boolean enable) {
        // Stored even before attach; attachToRecyclerView copies it into the interpolator it
        // creates.
        mEnableSmoothStep = enable;
        if (mReboundInterpolator != null) {
            mReboundInterpolator.enableSmoothStep(enable);
        }
    }

    public boolean isEnableRebound() {
        return mEnableRebound;
    }

    /**
     * 是否开启回弹效果, 未自定义的参数切换为相应的默认值
     *
     * @param enable 是否开启
     */
    public void enableRebound(boolean enable) {
        // Each parameter is switched between its plain and rebound default only when it currently
        // holds one of them, so values set through the setters survive the toggle.
        mEnableRebound = enable;
        if (enable) {
            // Rebound mode always turns smooth stepping on, and switching rebound off turns it
            // off.
            enableSmoothStep(true);
            // Writes into the current SpringConfig object, which may be one the caller passed to
            // setSpringConfig.
            mSpringConfig.tension = (mSpringConfig.tension == DEFAULT_SPRING_TENSION
                    || mSpringConfig.tension == DEFAULT_SPRING_TENSION_REBOUND)
                    ? DEFAULT_SPRING_TENSION_REBOUND : mSpringConfig.tension;
            mSpringConfig.friction = (mSpringConfig.friction == DEFAULT_SPRING_FRICTION
                    || mSpringConfig.friction == DEFAULT_SPRING_FRICTION_REBOUND)
                    ? DEFAULT_SPRING_FRICTION_REBOUND : mSpringConfig.friction;
            mMaxFriction = (mMaxFriction == DEFAULT_MAX_FLING_FRICTION
                    || mMaxFriction == DEFAULT_MAX_FLING_FRICTION_REBOUND)
                    ? DEFAULT_MAX_FLING_FRICTION_REBOUND : mMaxFriction;
            mMinFriction = (mMinFriction == DEFAULT_MIN_FLING_FRICTION
                    || mMinFriction == DEFAULT_MIN_FLING_FRICTION_REBOUND)
                    ? DEFAULT_MIN_FLING_FRICTION_REBOUND : mMinFriction;
            mLowVelocity = (mLowVelocity == DEFAULT_LOW_VELOCITY_STEP
                    || mLowVelocity == DEFAULT_LOW_VELOCITY_STEP_REBOUND)
                    ? DEFAULT_LOW_VELOCITY_STEP_REBOUND : mLowVelocity;
            mHighVelocity = (mHighVelocity == DEFAULT_HIGH_VELOCITY_STEP
                    || mHighVelocity == DEFAULT_HIGH_VELOCITY_STEP_REBOUND)
                    ? DEFAULT_HIGH_VELOCITY_STEP_REBOUND : mHighVelocity;
            mMaxSetValueFlingVel = (mMaxSetValueFlingVel == MAX_SET_VALUE_FLING_VELOCITY
                    || mMaxSetValueFlingVel == MAX_SET_VALUE_FLING_VELOCITY_REBOUND)
                    ? MAX_SET_VALUE_FLING_VELOCITY_REBOUND : mMaxSetValueFlingVel;
        } else {
            // Reverse mapping: a rebound default goes back to its plain default, other values
            // stay.
            enableSmoothStep(false);
            mSpringConfig.tension = (mSpringConfig.tension == DEFAULT_SPRING_TENSION
                    || mSpringConfig.tension == DEFAULT_SPRING_TENSION_REBOUND)
                    ? DEFAULT_SPRING_TENSION : mSpringConfig.tension;
            mSpringConfig.friction = (mSpringConfig.friction == DEFAULT_SPRING_FRICTION
                    || mSpringConfig.friction == DEFAULT_SPRING_FRICTION_REBOUND)
                    ? DEFAULT_SPRING_FRICTION : mSpringConfig.friction;
            mMaxFriction = (mMaxFriction == DEFAULT_MAX_FLING_FRICTION
                    || mMaxFriction == DEFAULT_MAX_FLING_FRICTION_REBOUND)
                    ? DEFAULT_MAX_FLING_FRICTION : mMaxFriction;
            mMinFriction = (mMinFriction == DEFAULT_MIN_FLING_FRICTION
                    || mMinFriction == DEFAULT_MIN_FLING_FRICTION_REBOUND)
                    ? DEFAULT_MIN_FLING_FRICTION : mMinFriction;
            mLowVelocity = (mLowVelocity == DEFAULT_LOW_VELOCITY_STEP
                    || mLowVelocity == DEFAULT_LOW_VELOCITY_STEP_REBOUND)
                    ? DEFAULT_LOW_VELOCITY_STEP : mLowVelocity;
            mHighVelocity = (mHighVelocity == DEFAULT_HIGH_VELOCITY_STEP
                    || mHighVelocity == DEFAULT_HIGH_VELOCITY_STEP_REBOUND)
                    ? DEFAULT_HIGH_VELOCITY_STEP : mHighVelocity;
            mMaxSetValueFlingVel = (mMaxSetValueFlingVel == MAX_SET_VALUE_FLING_VELOCITY
                    || mMaxSetValueFlingVel == MAX_SET_VALUE_FLING_VELOCITY_REBOUND)
                    ? MAX_SET_VALUE_FLING_VELOCITY : mMaxSetValueFlingVel;
        }
    }

    /**
     * Builds a new config, so later changes by enableRebound do not reach any earlier config
     * object.
     */
    public void setSpringConfig(double tension, double friction) {
        mSpringConfig = new SpringConfig(tension, friction);
    }

    public void setSpringConfig(SpringConfig springConfig) {
        // Keeps the caller's object itself, so enableRebound writes into it; passing null makes
        // setValue use the interpolator's two-argument form.
        mSpringConfig = springConfig;
    }

    public SpringConfig getSpringConfig() {
        return mSpringConfig;
    }

    /**
     * 设置弹簧参数.回弹效果
     *
     * @param distance 滚动的距离
     * @param velocity 滚动的速度
     */
    private void setValue(int distance, int velocity) {
        // Velocity is capped only on this branch; with a null config it reaches the interpolator
        // unchanged.
        if (mSpringConfig != null) {
            // Keeps the sign and caps the size: with the cap at 7000, 9000 becomes 7000 and -9000
            // becomes -7000.
            velocity = (int) Math.signum(velocity) * Math.min(Math.abs(velocity), mMaxSetValueFlingVel);
            StringBuilder sb = new StringBuilder();
            sb.append("distance=").append(distance)
                    .append(" velocity=").append(velocity)
                    .append(" tension=").append(mSpringConfig.tension)
                    .append(" friction=").append(mSpringConfig.friction);
            LogKit.d(TAG, "ReboundInterpolator.setValue: " + sb);
            mReboundInterpolator.setValue(distance, velocity, mSpringConfig.tension, mSpringConfig.friction);
        } else {
            mReboundInterpolator.setValue(distance, velocity);
        }
        // Uses the flag from the most recent findTargetSnapPosition, which ran before the scroller
        // found its target.
        mReboundInterpolator.setIsEdgePosition(mIsEdgePosition);
    }

    // 根据速度计算摩擦力并设置fling估计参数
    private void setParams(int velocity) {
        // Zero friction means the min or max friction is not positive.
        mFriction = calculateLineFriction(velocity);

        // With positive friction the estimator uses it; otherwise the one-argument form is used.
        if (mFriction > 0) {
            mFlingEstimateUtils.setParams(velocity, mFriction);
        }else {
            mFlingEstimateUtils.setParams(velocity);
        }
    }

    // 速度大时摩擦力变小, 估计距离将会变大
    public void setMaxFriction(float friction) {
        // Used for speeds below the low velocity; calculateLineFriction needs both friction limits
        // above zero.
        mMaxFriction = friction;
    }

    public void setMinFriction(float friction) {
        mMinFriction = friction;
    }

    public void setLowVelocity(int lowVel) {
        mLowVelocity = lowVel;
    }

    public void setHighVelocity(int highVel) {
        mHighVelocity = highVel;
    }

    /**
     * Reflects the last axis estimated, which is Y after calculateScrollDistance.
     */
    public float getFriction() {
        return mFriction;
    }

    public float getMaxFriction() {
        return mMaxFriction;
    }

    public float getMinFriction() {
        return mMinFriction;
    }

    public int getLowVelocity() {
        return mLowVelocity;
    }

    public int getHighVelocity() {
        return mHighVelocity;
    }

    /**
     * 获取线性摩擦力: 在低速和高速之间, 于最大和最小摩擦力之间线性插值
     *
     * @param velocity 初速度
     * @return 有关的摩擦力, 最大或最小摩擦力无效时为0
     */
    private float calculateLineFriction(int velocity) {
        // Stays 0 when either limit is not positive, which sends setParams down the one-argument
        // path.
        float friction = 0;
        if (mMaxFriction > 0 && mMinFriction > 0) {
            // Speeds below the low step use the maximum friction and speeds above the high step
            // the minimum, giving slower flings shorter estimates.
            if (Math.abs(velocity) < mLowVelocity) {
                friction = mMaxFriction;
            } else if (Math.abs(velocity) > mHighVelocity) {
                friction = mMinFriction;
            } else {
                // Example: low 3000, high 13000, max 4, min 2 and speed 8000 give 4 - 5000/10000 *
                // 2 = 3.
                friction = mMaxFriction - (float) (Math.abs(velocity) - mLowVelocity) / (mHighVelocity - mLowVelocity) * (mMaxFriction - mMinFriction);
            }
        }
        return friction;
    }

    public int getVelocity() {
        // Combined speed of the last fling; for example 3000 and 4000 give 5000.
        return (int) Math.hypot(mVelocityX, mVelocityY);
    }

    /**
     * @return 插值器估计的弹簧速度, 插值器未创建时为0
     */
    public float getInterpolatorVel() {
        // Returns 0 before the first attach, when no interpolator exists.
        float vel = 0;
        if (mReboundInterpolator != null) {
            vel = mReboundInterpolator.getSpringEstimateVelocity();
        }
        return vel;
    }

    /**
     * 设置setValue时fling速度的上限
     */
    public void setMaxSetValueFlingVel(int maxSetValueFlingVel) {
        // Read by setValue at the next target; enableRebound keeps a custom value here as long as
        // it differs from both defaults.
        mMaxSetValueFlingVel = maxSetValueFlingVel;
    }

    public int getMaxSetValueFlingVelocity() {
        return mMaxSetValueFlingVel;
    }

    /**
     * @return 0 LTR, 1 RTL
     */
    public int getLayoutDirection() {
        // Defaults to LTR when no view or layout manager is attached.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            LogKit.d(TAG, "Direction=" + mRecyclerView.getLayoutManager().getLayoutDirection());
            // Any value other than View.LAYOUT_DIRECTION_LTR maps to RTL.
            return mRecyclerView.getLayoutManager().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL;
        }
        return LAYOUT_DIRECTION_LTR;
    }

    /**
     * 设置滚动停止后是否允许对齐到最近的位置
     */
    public void setAllowSnapToTarget(boolean allowSnapToTarget) {
        // Read on each idle; when false, flings still snap through onFling but no re-alignment
        // follows when scrolling stops.
        mAllowSnapToTarget = allowSnapToTarget;
    }
}
