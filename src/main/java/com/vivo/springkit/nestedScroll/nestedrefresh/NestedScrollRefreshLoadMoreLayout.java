/*
 * Hosts one scrollable content view between an optional refresh header before it and an optional
 * load-more footer after it (top and bottom when vertical, left and right when horizontal), and
 * moves all three by translation when a drag, nested scroll or fling runs past the content's ends.
 * Drag steps arrive through onNestedPreScroll, onNestedScroll or dispatchTouchEvent, are damped by
 * calculateDampingDistance, and are applied by onScroll through transHeader, transFooter and
 * transContent, while mStatus tracks the refresh and load-more states. On release,
 * onStopNestedScroll or the request methods start the ReboundOverScroller, and computeScroll
 * applies its position on each frame. mMoveDistance, the content translation, is the shared state
 * every path reads and writes. Header and footer events go out only through RefreshCallback and
 * LoadMoreCallback, whose guards check the current status.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.vivo.springkit.R;
import com.vivo.springkit.nestedScroll.NestedConstants;
import com.vivo.springkit.nestedScroll.NestedScrollListener;
import com.vivo.springkit.nestedScroll.ScrollUtils;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.utils.LogKit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过嵌套滑动实现下拉刷新、上拉加载更多的布局，支持垂直与水平方向
 *
 * <p>
 * 子View最多3个：可选的刷新头（{@link NestedScrollRefreshTrigger}）、一个可滑动的内容View、可选的加载尾（{@link NestedScrollLoadMoreTrigger}）</p>
 *
 * <p>
 * 下拉刷新时，
 * 状态STATUS：{@link STATUS#STATUS_DEFAULT} -> {@link STATUS#STATUS_SWIPING_TO_REFRESH} -> {@link STATUS#STATUS_RELEASE_TO_REFRESH} -> {@link STATUS#STATUS_REFRESHING}</p>
 *
 * <p>
 * 刷新_滑动过程中，
 * {@link NestedScrollTrigger#onPrepare()} -> {@link NestedScrollTrigger#onMove(int, boolean, boolean, boolean)}</p>
 *
 * <p>
 * 刷新_松手开启刷新，
 * {@link NestedScrollTrigger#onRelease()} -> {@link NestedScrollRefreshTrigger#onRefresh()} -> {@link OnNestedScrollRefreshListener#onRefresh()}</p>
 *
 * <p>
 * 刷新_结束刷新，{@link #requestRefreshing(boolean, boolean)}，
 * {@link NestedScrollTrigger#onComplete()} -> {@link #resetSpring()} -> {@link NestedScrollTrigger#onReboundAnimationEnd()}</p>
 *
 * <p>
 * 上拉加载更多时，
 * 状态STATUS：{@link STATUS#STATUS_DEFAULT} -> {@link STATUS#STATUS_SWIPING_TO_LOAD_MORE} -> {@link STATUS#STATUS_RELEASE_TO_LOAD_MORE} -> {@link STATUS#STATUS_LOADING_MORE}</p>
 *
 * <p>
 * 加载更多_松手开启加载，
 * {@link NestedScrollTrigger#onRelease()} -> {@link NestedScrollLoadMoreTrigger#onLoadMore()} -> {@link OnNestedScrollLoadMoreListener#onLoadMore()}</p>
 *
 * <p>
 * 加载更多_结束加载，{@link #requestLoadingMore(boolean, int, boolean)}，结束样式见{@link FooterCompleteStyle}</p>
 *
 * @see NestedScrollTrigger
 */
public class NestedScrollRefreshLoadMoreLayout extends LinearLayout implements NestedScrollingParent {
    private static final String TAG = "NestedScrollRefreshLoadMoreLayout";
    /**
     * Divisor used by calculateLayoutDistance once a header or footer passes its max offset; with
     * 2, each extra pixel of pull moves the view by half a pixel.
     */
    private static final float DEFAULT_DISTANCE_FACTOR = 2.f;

    /**
     * Refresh states are negative, load-more states positive, and 0 is the shared resting state,
     * so isRefreshStatus and isLoadMoreStatus test only the sign; any new state has to keep to
     * that sign rule.
     */
    public static final class STATUS {
        /**
         * 下拉刷新：默认状态，上拉加载更多：默认状态
         */
        public static final int STATUS_DEFAULT = 0;
        /**
         * 下拉刷新：滑动状态，未超过刷新高度
         */
        public static final int STATUS_SWIPING_TO_REFRESH = -1;
        /**
         * 下拉刷新：超过刷新高度状态，放手后会变成{@link #STATUS_REFRESHING}
         */
        public static final int STATUS_RELEASE_TO_REFRESH = -2;
        /**
         * 下拉刷新：回弹状态
         */
        public static final int STATUS_REFRESH_RETURNING = -4;
        /**
         * 下拉刷新：正在刷新状态，调用{@link #requestRefreshing(boolean, boolean)}结束后变为{@link #STATUS_DEFAULT}
         */
        public static final int STATUS_REFRESHING = -3;

        /**
         * 上拉加载：滑动状态，未超过加载高度
         */
        public static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
        /**
         * 上拉加载：超过加载高度状态，放手后会变成{@link #STATUS_LOADING_MORE}
         */
        public static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
        /**
         * 上拉加载：回弹状态
         */
        public static final int STATUS_LOAD_MORE_RETURNING = 4;
        /**
         * 上拉加载：正在加载更多状态，调用{@link #requestLoadingMore(boolean, int, boolean)}结束后变为{@link #STATUS_DEFAULT}
         */
        public static final int STATUS_LOADING_MORE = 3;

        /**
         * Maps a status to a label that is used only in log lines here; any value outside the nine
         * constants yields status_illegal!.
         */
        public static String getStatus(int status) {
            String msg;
            switch (status) {
                case STATUS_DEFAULT:
                    msg = "status_default";
                    break;
                case STATUS_SWIPING_TO_REFRESH:
                    msg = "status_swiping_to_refresh";
                    break;
                case STATUS_RELEASE_TO_REFRESH:
                    msg = "status_release_to_refresh";
                    break;
                case STATUS_REFRESHING:
                    msg = "status_refreshing";
                    break;
                case STATUS_REFRESH_RETURNING:
                    msg = "status_refresh_returning";
                    break;
                case STATUS_SWIPING_TO_LOAD_MORE:
                    msg = "status_swiping_to_load_more";
                    break;
                case STATUS_RELEASE_TO_LOAD_MORE:
                    msg = "status_release_to_load_more";
                    break;
                case STATUS_LOADING_MORE:
                    msg = "status_loading_more";
                    break;
                case STATUS_LOAD_MORE_RETURNING:
                    msg = "status_load_more_returning";
                    break;
                default:
                    msg = "status_illegal!";
                    break;
            }
            return msg;
        }

        public static boolean isStatusDefault(int isStatus) {
            return isStatus == STATUS_DEFAULT;
        }

        public static boolean isSwipingToRefresh(int isStatus) {
            return isStatus == STATUS_SWIPING_TO_REFRESH;
        }

        public static boolean isReleaseToRefresh(int isStatus) {
            return isStatus == STATUS_RELEASE_TO_REFRESH;
        }

        public static boolean isRefreshing(int isStatus) {
            return isStatus == STATUS_REFRESHING;
        }

        public static boolean isSwipingToLoadMore(int isStatus) {
            return isStatus == STATUS_SWIPING_TO_LOAD_MORE;
        }

        public static boolean isReleaseToLoadMore(int isStatus) {
            return isStatus == STATUS_RELEASE_TO_LOAD_MORE;
        }

        public static boolean isLoadingMore(int isStatus) {
            return isStatus == STATUS_LOADING_MORE;
        }

        /**
         * True for all four refresh states from -1 to -4, including REFRESHING and
         * REFRESH_RETURNING, not only the swiping ones.
         */
        public static boolean isRefreshStatus(int isStatus) {
            return isStatus < STATUS_DEFAULT;
        }

        public static boolean isLoadMoreStatus(int isStatus) {
            return isStatus > STATUS_DEFAULT;
        }
    }

    /**
     * Direction of the current fling overscroll. It is reset to
     * NestedConstants.ORIENTATION_DEFAULT on each ACTION_DOWN and set by overScroll, and
     * onSpringScroll reads it to decide whether the header or the footer follows the spring.
     */
    private int mOrientation = NestedConstants.ORIENTATION_DEFAULT;
    /**
     * When true, this layout also acts as a nested scrolling child and passes pre-scroll, leftover
     * scroll and flings on to its own outer parent; the initial value comes from
     * rl_nested_scrolling_enable.
     */
    private boolean mChildHelperNestedScrollingEnabled = false;
    /**
     * Scratch arrays reused for every dispatch to the outer nested parent; onNestedScroll adds the
     * reported window offset to the unconsumed amount before moving the content.
     */
    protected int[] mParentOffsetInWindow = new int[2];
    protected int[] mParentConsumed = new int[2];
    /**
     * Current content translation along the scroll axis: positive shows the header side, negative
     * the footer side. mLastMoveDistance keeps the value from before the latest change, so
     * computeScroll can tell which side a finished rebound came from.
     */
    protected float mMoveDistance, mLastMoveDistance = 0;
    /**
     * Scroller position seen on the previous computeScroll frame. onPreFling zeroes the one for
     * the active axis, so the first frame's offset of each fling is measured from 0.
     */
    private int mLastScrollX, mLastScrollY;
    /**
     * True while a spring runs after a release, a fling overscroll or a request call. It makes
     * computeScroll apply the scroller position as the translation, and it makes startFlingIfNeed
     * swallow new flings until the scroller finishes.
     */
    private boolean mIsOverScrollTriggered = false;
    private boolean mIsTouchEnable = true;
    private boolean mIsDisallowIntercept = false;
    /**
     * Extra ancestors that receive the same requestDisallowInterceptTouchEvent calls as the direct
     * parent; null entries are skipped.
     */
    private final List<ViewParent> mDisallowInterceptViews = new ArrayList<>();

    /**
     * 唯一的可滑动内容View
     */
    protected View mContentView;
    /**
     * 内容View在滑动方向上的长度
     */
    private int mContentViewLength;
    private boolean mIsTopOverScrollEnabled = true;
    private boolean mIsBottomOverScrollEnabled = true;
    private boolean mIsLeftOverScrollEnabled = true;
    private boolean mIsRightOverScrollEnabled = true;
    /**
     * Pull ranges per direction, set to the window height or width when the matching edge flag is
     * on and to 0 otherwise. A range of 0 turns off damping for that direction, and the larger
     * range of the axis caps every translation.
     */
    private int mMaxPullDownDistance, mMaxPullUpDistance;
    private int mMaxPullLeftDistance, mMaxPullRightDistance;
    private ReboundOverScroller mScroller;
    private NestedScrollListener mNestedListener;
    private List<NestedScrollListener> mNestedListeners;
    /**
     * Laid-out top (vertical) or left (horizontal) edge of header and footer; comparing getY or
     * getX against these values tells whether the view is at rest or translated.
     */
    private float mHeaderInitPosition, mFooterInitPosition;
    protected View mRefreshHeader;
    protected View mLoadMoreFooter;
    protected OnNestedScrollRefreshListener mRefreshListener;
    protected OnNestedScrollLoadMoreListener mLoadMoreListener;
    // 触摸事件追踪
    private float mLastX = 0.f, mLastY = 0.f;
    /**
     * Total raw movement since ACTION_DOWN as of the previous move event; its difference from the
     * new total gives the per-event step for drags that start outside the children.
     */
    private float mLastDeltaX, mLastDeltaY;
    /**
     * After the third move event this flag stops the per-move intercept requests, so the direction
     * chosen early in the gesture stays in force for the rest of it.
     */
    private boolean mConsumeMoveEvent = false;
    private int mMoveIndex = 0;
    /**
     * Lets only the first ACTION_MOVE of a gesture abort a running animation through
     * onStartScroll.
     */
    private boolean mNeedStartScroll = false;
    /**
     * 当前刷新/加载状态，取值见{@link STATUS}
     */
    private int mStatus = STATUS.STATUS_DEFAULT;

    /**
     * Delay in ms before a finished refresh or load springs back. mResetContentViewDuration is the
     * extra delay, in the DISABLE style, between the footer's rebound and the content reset.
     */
    private long mCancelRefreshLoadMoreDuration = 200;
    private long mResetContentViewDuration = 100;
    /**
     * Measured header and footer sizes along the axis, refreshed in layoutChildren. The max
     * offsets are clamped against them so the header opens at least its own length (stored
     * positive) and the footer at least its own length (stored negative).
     */
    private float mRefreshHeaderLength = 0;
    private float mLoadMoreFooterLength = 0;
    private float mRefreshHeaderMaxOffset = 0;
    private float mLoadMoreFooterMaxOffset = 0;
    /**
     * Set after a FOOTER_COMPLETE_STYLE_DISABLE completion; the next time the scroller is found
     * finished, computeScroll turns load-more off. setLoadMoreEnabled(true) clears it.
     */
    private boolean mIsCompleteStyleDisable = false;
    /**
     * When false, most paths skip the footer's prepare, move, reset, release and load-more events,
     * and requestLoadingMore(true) only logs.
     */
    private boolean mNeedContinueLoadWhileNoMoreData = true;
    /**
     * Set by programmatic refresh or load requests so isRefreshHeaderTrans and
     * isLoadMoreFooterTrans report true while the view still sits at its rest position, which lets
     * computeScroll move it; cleared when the scroller finishes.
     */
    private boolean mIsForceScroll = false;
    /**
     * Set by resetFooter. While it holds, computeScroll moves only the footer with the scroller
     * and later reports the footer's rebound end; it is cleared on the first move of the next
     * gesture and when the scroller finishes.
     */
    private boolean mIsResetFooterAnim = false;
    /**
     * When on, transFooter starts loading during the drag instead of waiting for release, and the
     * state-change code in onPreScroll and onScroll leaves a LOADING_MORE state alone.
     */
    private boolean mAutoLoadMoreEnabled = false;
    private float mDistanceFactor = DEFAULT_DISTANCE_FACTOR;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL; onPreScroll forwards
     * pre-scroll to the outer parent only while it holds.
     */
    private boolean mIsTouchMove = false;
    /**
     * 0-to-1 animator built in the constructor; it fades the footer out for
     * FOOTER_COMPLETE_STYLE_ADD.
     */
    private ValueAnimator mFooterAlphaAnim;
    private boolean mNeedFooterAlphaAnim = true;
    private boolean mNeedHeaderAlphaAnim = true;
    /**
     * Raw switches only; isRefreshEnabled and isLoadMoreEnabled also require the view to be
     * present and the matching edge overscroll flag to be on.
     */
    private boolean mIsRefreshEnabled = false;
    private boolean mIsLoadMoreEnabled = false;
    private boolean mTouchCancelRefreshingOrLoading = false;
    private boolean mDisableAdditionalRefresh = false;
    /**
     * Set just before resetSpring in the BACK completion style; the footer's rebound-end callback
     * sees it, returns the status to default and clears it.
     */
    private boolean mIsResetSpring = false;

    /**
     * 加载完成后延时淡出加载尾，并复位内容位移
     */
    public static final int FOOTER_COMPLETE_STYLE_ADD = 0;
    /**
     * 加载完成后回调{@link NestedScrollLoadMoreTrigger#onLoadMoreComplete()}，加载尾保持原位
     */
    public static final int FOOTER_COMPLETE_STYLE_HOLD = 1;
    /**
     * 加载完成后延时回弹加载尾并复位内容，滚动结束后关闭加载更多
     */
    public static final int FOOTER_COMPLETE_STYLE_DISABLE = 2;
    /**
     * 加载完成后延时调用{@link #resetSpring()}回弹复位，并重置状态
     */
    public static final int FOOTER_COMPLETE_STYLE_OVERTIME = 3;
    /**
     * 加载完成后延时调用{@link #resetSpring()}回弹复位，在{@link LoadMoreCallback#onReboundAnimationEnd()}中重置状态
     */
    public static final int FOOTER_COMPLETE_STYLE_BACK = 4;

    /**
     * Source-only lint marker. A value outside the five still reaches requestLoadingMore, where it
     * matches no branch and nothing happens.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FOOTER_COMPLETE_STYLE_ADD, FOOTER_COMPLETE_STYLE_HOLD, FOOTER_COMPLETE_STYLE_DISABLE, FOOTER_COMPLETE_STYLE_OVERTIME, FOOTER_COMPLETE_STYLE_BACK})
    public @interface FooterCompleteStyle {
    }

    /**
     * Multiplies the damped step in onScroll. The default -1 flips the sign, so a finger moving up
     * (positive distance) gives a negative translation that moves the content up.
     */
    private float mScrollFactor = -1;
    /**
     * Scales the scroller's current velocity when doSpringBack turns a fling into an overscroll
     * spring.
     */
    private float mMultiplier = 1;
    /**
     * 阻尼系数，@see {@link #calculateDampingDistance(float)}
     */
    private float mCoeffZoom = 2.5f;
    /**
     * With t = |mMoveDistance| / pull range, each step is divided by mCoeffZoom * t^mCoeffPow +
     * mCoeffFix * (1 + t)^mCoeffFixFactorPow. With the defaults the divisor is 1 at rest and grows
     * as the pull lengthens.
     */
    private float mCoeffPow = 1;
    private float mCoeffFix = 1;
    private float mCoeffFixFactorPow = 1.2f;
    /**
     * Forwards each event to the header only when refresh is enabled and the header implements the
     * interface. Prepare and reset also need the default state, release needs RELEASE_TO_REFRESH
     * and refresh needs REFRESHING, so callers have to set the status before calling.
     */
    private RefreshCallback mRefreshCallback = new RefreshCallback() {
        @Override
        public void onPrepare() {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger && STATUS.isStatusDefault(mStatus)) {
                ((NestedScrollTrigger) mRefreshHeader).onPrepare();
            }
        }

        @Override
        public void onMove(int yScrolled, boolean isComplete, boolean automatic, boolean trans) {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger) {
                ((NestedScrollTrigger) mRefreshHeader).onMove(yScrolled, isComplete, automatic, trans);
            }
        }

        @Override
        public void onRelease() {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger && STATUS.isReleaseToRefresh(mStatus)) {
                ((NestedScrollTrigger) mRefreshHeader).onRelease();
            }
        }

        @Override
        public void onRefresh() {
            // The header's onRefresh and the listener fire together. Because of the status check,
            // setStatus(STATUS_REFRESHING) must come first, as it does in requestRefreshing and
            // onStopNestedScroll.
            if (isRefreshEnabled() && STATUS.isRefreshing(mStatus)) {
                if (mRefreshHeader instanceof NestedScrollRefreshTrigger) {
                    ((NestedScrollRefreshTrigger) mRefreshHeader).onRefresh();
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        }

        @Override
        public void onComplete() {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger) {
                ((NestedScrollTrigger) mRefreshHeader).onComplete();
            }
        }

        @Override
        public void onReset() {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger && STATUS.isStatusDefault(mStatus)) {
                ((NestedScrollTrigger) mRefreshHeader).onReset();
            }
        }

        @Override
        public void onReboundAnimationEnd() {
            if (isRefreshEnabled() && mRefreshHeader instanceof NestedScrollTrigger) {
                ((NestedScrollTrigger) mRefreshHeader).onReboundAnimationEnd();
            }
        }
    };
    /**
     * Footer counterpart of mRefreshCallback, with the same guards: prepare and reset need the
     * default state, release needs RELEASE_TO_LOAD_MORE, and load-more and load-more-complete need
     * LOADING_MORE.
     */
    private LoadMoreCallback mLoadMoreCallback = new LoadMoreCallback() {
        @Override
        public void onPrepare() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger && STATUS.isStatusDefault(mStatus)) {
                ((NestedScrollTrigger) mLoadMoreFooter).onPrepare();
            }
        }

        @Override
        public void onMove(int yScrolled, boolean isComplete, boolean automatic, boolean trans) {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger) {
                ((NestedScrollTrigger) mLoadMoreFooter).onMove(yScrolled, isComplete, automatic, trans);
            }
        }

        @Override
        public void onRelease() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger && STATUS.isReleaseToLoadMore(mStatus)) {
                ((NestedScrollTrigger) mLoadMoreFooter).onRelease();
            }
        }

        @Override
        public void onLoadMore() {
            if (isLoadMoreEnabled() && STATUS.isLoadingMore(mStatus)) {
                if (mLoadMoreFooter instanceof NestedScrollLoadMoreTrigger) {
                    ((NestedScrollLoadMoreTrigger) mLoadMoreFooter).onLoadMore();
                }
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        }

        @Override
        public void onLoadMoreComplete() {
            // Requires LOADING_MORE, so the HOLD completion calls this before it returns the
            // status to default.
            if (isLoadMoreEnabled() && STATUS.isLoadingMore(mStatus) && mLoadMoreFooter instanceof NestedScrollLoadMoreTrigger) {
                ((NestedScrollLoadMoreTrigger) mLoadMoreFooter).onLoadMoreComplete();
            }
        }

        @Override
        public void onComplete() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger) {
                ((NestedScrollTrigger) mLoadMoreFooter).onComplete();
            }
        }

        @Override
        public void onReset() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger && STATUS.isStatusDefault(mStatus)) {
                ((NestedScrollTrigger) mLoadMoreFooter).onReset();
            }
        }

        @Override
        public void onReboundAnimationEnd() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof NestedScrollTrigger) {
                // Only the BACK completion style sets mIsResetSpring, so only that path returns
                // the status to default here, before the footer hears the rebound end.
                if (mIsResetSpring) {
                    setStatus(STATUS.STATUS_DEFAULT);
                    mIsResetSpring = false;
                }
                ((NestedScrollTrigger) mLoadMoreFooter).onReboundAnimationEnd();
            }
        }
    };

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read in the order the TypedArray reports them. The max offsets are only
        // sign-normalized here; layoutChildren clamps them to the header and footer lengths later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollRefreshLoadMoreLayout, defStyleAttr, 0);
        try {
            final int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable) {
                    mChildHelperNestedScrollingEnabled = a.getBoolean(attr, false);
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled) {
                    setRefreshEnabled(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset) {
                    // The header max offset is kept positive: a value of -80 is stored as 80.
                    float mRefreshHeaderMaxOffset = a.getDimension(attr, 0);
                    if (mRefreshHeaderMaxOffset < 0) {
                        this.mRefreshHeaderMaxOffset = -mRefreshHeaderMaxOffset;
                    } else {
                        this.mRefreshHeaderMaxOffset = mRefreshHeaderMaxOffset;
                    }
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled) {
                    setLoadMoreEnabled(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset) {
                    // The footer max offset is kept negative: a value of 80 is stored as -80.
                    float mLoadMoreFooterMaxOffset = a.getDimension(attr, 0);
                    if (mLoadMoreFooterMaxOffset > 0) {
                        this.mLoadMoreFooterMaxOffset = -mLoadMoreFooterMaxOffset;
                    } else {
                        this.mLoadMoreFooterMaxOffset = mLoadMoreFooterMaxOffset;
                    }
                }
            }
        } finally {
            a.recycle();
        }
        mParentHelper = new NestedScrollingParentHelper(this);
        mChildHelper = new NestedScrollingChildHelper(this);
        // The view's own nested-scrolling flag is turned on, but dispatch to an outer parent goes
        // through mChildHelper, whose flag follows rl_nested_scrolling_enable.
        setNestedScrollingEnabled(true);
        mChildHelper.setNestedScrollingEnabled(mChildHelperNestedScrollingEnabled);
        mFooterAlphaAnim = ValueAnimator.ofFloat(0, 1);
        mFooterAlphaAnim.setInterpolator(new LinearInterpolator());
        mFooterAlphaAnim.setDuration(100);
        // Alpha runs from 1 to 0 over 100 ms. Once it drops under 0.2 (after about 80 ms with the
        // linear interpolator), resetContent turns the content translation into scroll; on later
        // frames mMoveDistance is already 0, so the repeat calls move nothing.
        mFooterAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isLoadMoreEnabled()) {
                    float value = (float) animation.getAnimatedValue();
                    float alpha = 1.0f - value;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    if (mNeedFooterAlphaAnim) {
                        mLoadMoreFooter.setAlpha(alpha);
                    }
                    if (alpha < 0.2f) {
                        resetContent();
                    }
                }
            }
        });
        // At the end of the fade the footer's translation returns to 0, so it sits at its laid-out
        // place, still at alpha 0 when the fade was applied.
        mFooterAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isLoadMoreEnabled()) {
                    if (isVertical()) {
                        mLoadMoreFooter.setTranslationY(0);
                    } else {
                        mLoadMoreFooter.setTranslationX(0);
                    }
                }
            }
        });
    }

    /**
     * 设置滑动时是否请求父控件不拦截触摸事件
     */
    public NestedScrollRefreshLoadMoreLayout setDisallowIntercept(boolean isDisallowIntercept) {
        this.mIsDisallowIntercept = isDisallowIntercept;
        return this;
    }

    public boolean isDisallowIntercept() {
        return mIsDisallowIntercept;
    }

    /**
     * Duplicates are allowed, and each copy gets the call; removeDisallowInterceptView drops only
     * the first match.
     */
    public NestedScrollRefreshLoadMoreLayout addDisallowInterceptView(ViewParent v) {
        mDisallowInterceptViews.add(v);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout removeDisallowInterceptView(ViewParent v) {
        mDisallowInterceptViews.remove(v);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout clearDisallowInterceptViews() {
        mDisallowInterceptViews.clear();
        return this;
    }

    private void requestDisallowIntercept(boolean disallowIntercept) {
        for (ViewParent v : mDisallowInterceptViews) {
            if (v != null) {
                v.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * With touch disabled, dispatchTouchEvent returns true without dispatching, so no child
     * receives any event.
     */
    public NestedScrollRefreshLoadMoreLayout setTouchEnable(boolean isEnable) {
        this.mIsTouchEnable = isEnable;
        return this;
    }

    public boolean isTouchEnable() {
        return mIsTouchEnable;
    }

    /**
     * 设置是否将嵌套滑动继续分发给上层的嵌套滑动父控件
     */
    public NestedScrollRefreshLoadMoreLayout setChildHelperNestedScrollingEnabled(boolean isEnabled) {
        this.mChildHelperNestedScrollingEnabled = isEnabled;
        mChildHelper.setNestedScrollingEnabled(isEnabled);
        return this;
    }

    public boolean isChildHelperNestedScrollingEnabled() {
        return mChildHelperNestedScrollingEnabled;
    }

    /**
     * Also sets mMaxPullDownDistance to the window height or 0. With the flag off, transContent
     * refuses positive translations and isRefreshEnabled reports false in vertical mode.
     */
    public NestedScrollRefreshLoadMoreLayout setTopOverScrollEnable(boolean isEnable) {
        mMaxPullDownDistance = isEnable ? ScrollUtils.getWindowHeight(getContext()) : 0;
        this.mIsTopOverScrollEnabled = isEnable;
        return this;
    }

    public boolean isTopOverScrollEnabled() {
        return mIsTopOverScrollEnabled;
    }

    public NestedScrollRefreshLoadMoreLayout setBottomOverScrollEnable(boolean isEnable) {
        mMaxPullUpDistance = isEnable ? ScrollUtils.getWindowHeight(getContext()) : 0;
        this.mIsBottomOverScrollEnabled = isEnable;
        return this;
    }

    public boolean isBottomOverScrollEnabled() {
        return mIsBottomOverScrollEnabled;
    }

    /**
     * The left-edge flag sets mMaxPullRightDistance, the range used in horizontal mode when the
     * finger moves right and the content translation becomes positive.
     */
    public NestedScrollRefreshLoadMoreLayout setLeftOverScrollEnable(boolean isEnable) {
        mMaxPullRightDistance = isEnable ? ScrollUtils.getWindowWidth(getContext()) : 0;
        this.mIsLeftOverScrollEnabled = isEnable;
        return this;
    }

    public boolean isLeftOverScrollEnabled() {
        return mIsLeftOverScrollEnabled;
    }

    public NestedScrollRefreshLoadMoreLayout setRightOverScrollEnable(boolean isEnable) {
        mMaxPullLeftDistance = isEnable ? ScrollUtils.getWindowWidth(getContext()) : 0;
        this.mIsRightOverScrollEnabled = isEnable;
        return this;
    }

    public boolean isRightOverScrollEnabled() {
        return mIsRightOverScrollEnabled;
    }

    public NestedScrollRefreshLoadMoreLayout setNestedListener(NestedScrollListener nestedListener) {
        this.mNestedListener = nestedListener;
        return this;
    }

    /**
     * Null until onFinishInflate runs initScroller.
     */
    public ReboundOverScroller getOverScroller() {
        return mScroller;
    }

    /**
     * Only stores the reference; the view is not added as a child here. layoutChildren lays out
     * whatever mRefreshHeader points to, and a view lacking either interface throws.
     */
    public NestedScrollRefreshLoadMoreLayout setRefreshHeader(View refreshHeader) {
        if (refreshHeader instanceof NestedScrollRefreshTrigger && refreshHeader instanceof NestedScrollTrigger) {
            this.mRefreshHeader = refreshHeader;
        } else {
            throw new RuntimeException("Refresh header must instanceof NestedScrollRefreshTrigger and NestedScrollTrigger");
        }
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setLoadMoreFooter(View loadMoreFooter) {
        if (loadMoreFooter instanceof NestedScrollLoadMoreTrigger && loadMoreFooter instanceof NestedScrollTrigger) {
            this.mLoadMoreFooter = loadMoreFooter;
        } else {
            throw new RuntimeException("load more footer must instanceof NestedScrollLoadMoreTrigger and NestedScrollTrigger");
        }
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setRefreshEnabled(boolean enabled) {
        this.mIsRefreshEnabled = enabled;
        return this;
    }

    /**
     * Combines the switch, the presence of a header and the edge flag for the axis (top when
     * vertical, left when horizontal); most header code checks this, so clearing any one part
     * silences the header.
     */
    public boolean isRefreshEnabled() {
        if (isVertical()) {
            return mIsRefreshEnabled && mRefreshHeader != null && mIsTopOverScrollEnabled;
        }
        return mIsRefreshEnabled && mRefreshHeader != null && mIsLeftOverScrollEnabled;
    }

    /**
     * Enabling clears mIsCompleteStyleDisable, so a pending DISABLE completion does not switch
     * load-more off again at the next animation end.
     */
    public NestedScrollRefreshLoadMoreLayout setLoadMoreEnabled(boolean enabled) {
        this.mIsLoadMoreEnabled = enabled;
        if (enabled) {
            this.mIsCompleteStyleDisable = false;
        }
        return this;
    }

    public boolean isLoadMoreEnabled() {
        if (isVertical()) {
            return mIsLoadMoreEnabled && mLoadMoreFooter != null && mIsBottomOverScrollEnabled;
        }
        return mIsLoadMoreEnabled && mLoadMoreFooter != null && mIsRightOverScrollEnabled;
    }

    /**
     * Example: -80 is stored as 80, and with a 120 px header it is raised to 120. The clamp uses
     * the length from the last layout, and layoutChildren applies it again.
     */
    public NestedScrollRefreshLoadMoreLayout setRefreshHeaderMaxOffset(float mRefreshHeaderMaxOffset) {
        if (mRefreshHeaderMaxOffset < 0) {
            this.mRefreshHeaderMaxOffset = -mRefreshHeaderMaxOffset;
        } else {
            this.mRefreshHeaderMaxOffset = mRefreshHeaderMaxOffset;
        }
        if (this.mRefreshHeaderMaxOffset < mRefreshHeaderLength) {
            this.mRefreshHeaderMaxOffset = mRefreshHeaderLength;
        }
        LogKit.d(TAG, "刷新头最大位移距离mRefreshHeaderMaxOffset: " + this.mRefreshHeaderMaxOffset);
        return this;
    }

    public float getRefreshHeaderMaxOffset() {
        return mRefreshHeaderMaxOffset;
    }

    /**
     * Example: 80 is stored as -80, and with a 120 px footer it is lowered to -120, so the footer
     * always opens at least its full length.
     */
    public NestedScrollRefreshLoadMoreLayout setLoadMoreFooterMaxOffset(float mLoadMoreFooterMaxOffset) {
        if (mLoadMoreFooterMaxOffset > 0) {
            this.mLoadMoreFooterMaxOffset = -mLoadMoreFooterMaxOffset;
        } else {
            this.mLoadMoreFooterMaxOffset = mLoadMoreFooterMaxOffset;
        }
        if (this.mLoadMoreFooterMaxOffset > -mLoadMoreFooterLength) {
            this.mLoadMoreFooterMaxOffset = -mLoadMoreFooterLength;
        }
        LogKit.d(TAG, "上拉加载更多最大位移距离mLoadMoreFooterMaxOffset: " + this.mLoadMoreFooterMaxOffset);
        return this;
    }

    public float getLoadMoreFooterMaxOffset() {
        return mLoadMoreFooterMaxOffset;
    }

    public NestedScrollRefreshLoadMoreLayout setCancelRefreshLoadMoreDuration(long duration) {
        this.mCancelRefreshLoadMoreDuration = duration;
        return this;
    }

    public long getCancelRefreshLoadMoreDuration() {
        return mCancelRefreshLoadMoreDuration;
    }

    public NestedScrollRefreshLoadMoreLayout setResetContentViewDuration(long mResetContentViewDuration) {
        this.mResetContentViewDuration = mResetContentViewDuration;
        return this;
    }

    public long getResetContentViewDuration() {
        return mResetContentViewDuration;
    }

    public NestedScrollRefreshLoadMoreLayout setOnRefreshListener(OnNestedScrollRefreshListener listener) {
        this.mRefreshListener = listener;
        LogKit.d(TAG, "mRefreshListener: " + this.mRefreshListener);
        return this;
    }

    public OnNestedScrollRefreshListener getOnRefreshListener() {
        return mRefreshListener;
    }

    public NestedScrollRefreshLoadMoreLayout setOnLoadMoreListener(OnNestedScrollLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        LogKit.d(TAG, "mLoadMoreListener: " + this.mLoadMoreListener);
        return this;
    }

    public OnNestedScrollLoadMoreListener getOnLoadMoreListener() {
        return mLoadMoreListener;
    }

    /**
     * 刷新或加载中拖动后松手，是否回弹复位
     */
    public boolean isTouchCancelRefreshingOrLoading() {
        return mTouchCancelRefreshingOrLoading;
    }

    /**
     * 刷新或加载中拖动后松手，是否回弹复位
     *
     * @param touchCancelRefreshingOrLoading true表示松手后回弹到初始位置，false表示保持在刷新/加载位置
     */
    public NestedScrollRefreshLoadMoreLayout setTouchCancelRefreshingOrLoading(boolean touchCancelRefreshingOrLoading) {
        this.mTouchCancelRefreshingOrLoading = touchCancelRefreshingOrLoading;
        return this;
    }

    /**
     * 是否不允许刷新时，继续下拉再刷新
     */
    public boolean isDisableAdditionalRefresh() {
        return mDisableAdditionalRefresh;
    }

    /**
     * 是否不允许刷新时，继续下拉再刷新
     *
     * @param disableAdditionalRefresh 是否响应刷新中下拉动作，false 为可响应刷新中下拉动作再刷新，true 为不响应
     */
    public NestedScrollRefreshLoadMoreLayout setDisableAdditionalRefresh(boolean disableAdditionalRefresh) {
        this.mDisableAdditionalRefresh = disableAdditionalRefresh;
        return this;
    }

    public boolean isNeedFooterAlphaAnim() {
        return mNeedFooterAlphaAnim;
    }

    /**
     * 设置加载尾是否做透明度动画
     *
     * @param needFooterAlphaAnim 为false时不改变加载尾的alpha，只做位移
     */
    public void setNeedFooterAlphaAnim(boolean needFooterAlphaAnim) {
        this.mNeedFooterAlphaAnim = needFooterAlphaAnim;
    }

    public boolean isNeedHeaderAlphaAnim() {
        return mNeedHeaderAlphaAnim;
    }

    public void setNeedHeaderAlphaAnim(boolean needHeaderAlphaAnim) {
        this.mNeedHeaderAlphaAnim = needHeaderAlphaAnim;
    }

    public void requestRefreshing(boolean isRefresh) {
        requestRefreshing(isRefresh, false);
    }

    /**
     * 开始刷新，或在数据取回后结束刷新
     *
     * @param isRefresh   true表示开始刷新，false表示刷新数据请求完毕
     * @param isTailRetry 是否忽略当前状态强制执行
     */
    public void requestRefreshing(boolean isRefresh, boolean isTailRetry) {
        if (!isRefreshEnabled()) {
            LogKit.e(TAG, "refresh失败，可能是开关未开启或刷新头布局为空");
            return;
        }
        LogKit.d(TAG, "requestRefreshing:" + isRefresh + ", mStatus:" + STATUS.getStatus(mStatus) + ", mRefreshHeaderMaxOffset: " + mRefreshHeaderMaxOffset);
        // Start: the header is prepared, any running spring stops, and the forced flag lets
        // computeScroll move a header still at rest. The status is set before onRefresh because
        // that callback requires REFRESHING, then the spring takes the content from mMoveDistance
        // toward mRefreshHeaderMaxOffset.
        if (isRefresh) {
            if (isTailRetry || STATUS.isStatusDefault(mStatus)) {
                mRefreshCallback.onPrepare();
                abortScroller();
                mIsForceScroll = true;
                setStatus(STATUS.STATUS_REFRESHING);
                mRefreshCallback.onRefresh();
                startRefreshLoadMoreSpring();
            }
        } else {
            // Finish: onComplete is sent at once. After mCancelRefreshLoadMoreDuration (200 ms by
            // default) the content springs back to 0 and the status returns to default; any
            // refresh state qualifies, including swiping.
            if (isTailRetry || STATUS.isRefreshStatus(mStatus)) {
                abortScroller();
                mRefreshCallback.onComplete();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSpring();
                        setStatus(STATUS.STATUS_DEFAULT);
                    }
                }, mCancelRefreshLoadMoreDuration);
            }
        }
    }

    /**
     * 开始加载更多，或在数据取回后以{@link #FOOTER_COMPLETE_STYLE_HOLD}样式结束加载
     *
     * @param isLoad true表示开始加载，false表示加载数据请求完毕
     */
    public void requestLoadingMore(boolean isLoad) {
        requestLoadingMore(isLoad, FOOTER_COMPLETE_STYLE_HOLD);
    }

    /**
     * 开始加载更多，或在数据取回后结束加载
     * <p>
     * 注意FOOTER_COMPLETE_STYLE_ADD & FOOTER_COMPLETE_STYLE_HOLD的区别是逐步消失还是留在原地
     *
     * @param isLoad              true表示开始加载，false表示加载数据请求完毕
     * @param footerCompleteStyle 结束加载的样式，见{@link FooterCompleteStyle}
     */
    public void requestLoadingMore(boolean isLoad, @FooterCompleteStyle int footerCompleteStyle) {
        requestLoadingMore(isLoad, footerCompleteStyle, false);
    }

    /**
     * 开始加载更多，或在数据取回后结束加载
     * <p>
     * mStatus：{@link STATUS#STATUS_LOADING_MORE} -> {@link STATUS#STATUS_DEFAULT}
     * <p>
     * 注意FOOTER_COMPLETE_STYLE_ADD & FOOTER_COMPLETE_STYLE_HOLD的区别是逐步消失还是留在原地
     *
     * @param isLoad              true表示开始加载，false表示加载数据请求完毕
     * @param footerCompleteStyle 结束加载的样式，见{@link FooterCompleteStyle}
     * @param isTailRetry         是否忽略当前状态强制执行（{@link #FOOTER_COMPLETE_STYLE_BACK}除外）
     */
    public void requestLoadingMore(boolean isLoad, @FooterCompleteStyle int footerCompleteStyle, boolean isTailRetry) {
        if (!isLoadMoreEnabled()) {
            LogKit.e(TAG, "load more失败，可能是开关未开启或加载更多布局为空");
            return;
        }
        LogKit.d(TAG, "requestLoadingMore:" + isLoad + ", mStatus:" + STATUS.getStatus(mStatus) + ", mLoadMoreFooterMaxOffset" + mLoadMoreFooterMaxOffset);
        if (isLoad) {
            // When mNeedContinueLoadWhileNoMoreData is false, a start request is refused and only
            // logged.
            if (mNeedContinueLoadWhileNoMoreData) {
                // Same order as a refresh start: status LOADING_MORE before onLoadMore, whose
                // guard needs it, then a spring toward the negative mLoadMoreFooterMaxOffset.
                if (isTailRetry || STATUS.isStatusDefault(mStatus)) {
                    mLoadMoreCallback.onPrepare();
                    abortScroller();
                    mIsForceScroll = true;
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    mLoadMoreCallback.onLoadMore();
                    startRefreshLoadMoreSpring();
                }
            } else {
                LogKit.e(TAG, "mNeedContinueLoadWhileNoMoreData为false，将不会加载更多数据！");
            }
        } else {
            // Fades the footer after the delay; the animator resets the content near the end of
            // the fade and zeroes the footer translation when it ends.
            if (footerCompleteStyle == FOOTER_COMPLETE_STYLE_ADD) {
                if (isTailRetry || STATUS.isLoadMoreStatus(mStatus)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            abortScroller();
                            mFooterAlphaAnim.start();
                            setStatus(STATUS.STATUS_DEFAULT);
                        }
                    }, mCancelRefreshLoadMoreDuration);
                }
            } else if (footerCompleteStyle == FOOTER_COMPLETE_STYLE_HOLD) {
                // onLoadMoreComplete runs before the status change because it fires only while
                // LOADING_MORE; nothing scrolls, so the footer stays where it is.
                if (isTailRetry || STATUS.isLoadMoreStatus(mStatus)) {
                    mLoadMoreCallback.onLoadMoreComplete();
                    setStatus(STATUS.STATUS_DEFAULT);
                }
            } else if (footerCompleteStyle == FOOTER_COMPLETE_STYLE_DISABLE) {
                // After the delay, resetFooter springs only the footer back to 0 and the status
                // returns to default. mResetContentViewDuration later the content is reset and
                // mIsCompleteStyleDisable is set, so computeScroll turns load-more off once the
                // scroller is done.
                if (isTailRetry || STATUS.isLoadMoreStatus(mStatus)) {
                    mLoadMoreCallback.onComplete();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            abortScroller();
                            resetFooter();
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //需在footer回弹移动结束后调用reset方法
                                    resetContent();
                                    mIsCompleteStyleDisable = true;
                                }
                            }, mResetContentViewDuration);
                            setStatus(STATUS.STATUS_DEFAULT);
                        }
                    }, mCancelRefreshLoadMoreDuration);
                }
            } else if (footerCompleteStyle == FOOTER_COMPLETE_STYLE_OVERTIME) {
                // Content and footer spring back together after the delay, and the status returns
                // to default at once instead of waiting for the rebound to end.
                if (isTailRetry || STATUS.isLoadMoreStatus(mStatus)) {
                    mLoadMoreCallback.onComplete();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            abortScroller();
                            resetSpring();
                            setStatus(STATUS.STATUS_DEFAULT);
                        }
                    }, mCancelRefreshLoadMoreDuration);
                }
            } else if (footerCompleteStyle == FOOTER_COMPLETE_STYLE_BACK) {
                // Tail retry is not honoured here: a load-more status is required. The status is
                // left unchanged until the footer's rebound-end callback sees mIsResetSpring.
                if (STATUS.isLoadMoreStatus(mStatus)) {
                    abortScroller();
                    mLoadMoreCallback.onComplete();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsResetSpring = true;
                            resetSpring();
                        }
                    }, mCancelRefreshLoadMoreDuration);
                }
            }
        }
    }

    public boolean isDefaultStatus() {
        return STATUS.isStatusDefault(mStatus);
    }

    public boolean isRefreshing() {
        return STATUS.isRefreshing(mStatus);
    }

    public boolean isLoadingMore() {
        return STATUS.isLoadingMore(mStatus);
    }

    public String getCurrentStatus() {
        return STATUS.getStatus(mStatus);
    }

    public NestedScrollRefreshLoadMoreLayout setNeedContinueLoadWhileNoMoreData(boolean continueLoadWhileNoMoreData) {
        this.mNeedContinueLoadWhileNoMoreData = continueLoadWhileNoMoreData;
        return this;
    }

    public boolean isNeedContinueLoadWhileNoMoreData() {
        return mNeedContinueLoadWhileNoMoreData;
    }

    /**
     * 设置上拉时是否自动触发加载更多
     */
    public NestedScrollRefreshLoadMoreLayout setAutoLoadMoreEnabled(boolean autoLoadMoreEnabled) {
        this.mAutoLoadMoreEnabled = autoLoadMoreEnabled;
        return this;
    }

    public boolean isAutoLoadMoreEnabled() {
        return mAutoLoadMoreEnabled;
    }

    /**
     * 设置回弹的弹簧参数
     */
    public NestedScrollRefreshLoadMoreLayout setSpringConfig(double tension, double friction) {
        // mScroller is created in onFinishInflate, so the spring settings can only be applied
        // after inflation has finished.
        mScroller.initCubicConfig(tension, friction);
        return this;
    }

    /**
     * 设置越界回弹的弹簧参数
     */
    public NestedScrollRefreshLoadMoreLayout setBounceConfig(double bounciness, double speed) {
        mScroller.initBounceConfig(bounciness, speed);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setVelocityMultiplier(float velocityMultiplier) {
        this.mMultiplier = velocityMultiplier;
        return this;
    }

    public float getVelocityMultiplier() {
        return mMultiplier;
    }

    /**
     * 阻尼后滑动距离的系数
     */
    public NestedScrollRefreshLoadMoreLayout setScrollFactor(float scrollFactor) {
        this.mScrollFactor = scrollFactor;
        return this;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    public NestedScrollRefreshLoadMoreLayout setDampCoeffZoom(float coeffZoom) {
        this.mCoeffZoom = coeffZoom;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setDampCoeffPow(float coeffPow) {
        this.mCoeffPow = coeffPow;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setDampCoeffFix(float coeffFix) {
        this.mCoeffFix = coeffFix;
        return this;
    }

    /**
     * Example with t = 0.25 and the default coefficients: divisor = 2.5 * 0.25 + 1 * 1.25^1.2 ≈
     * 0.625 + 1.307 = 1.93, so a 30 px step becomes 15 after truncation.
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeff(float coeffZoom, float coeffPow, float coeffFix) {
        this.mCoeffZoom = coeffZoom;
        this.mCoeffPow = coeffPow;
        this.mCoeffFix = coeffFix;
        return this;
    }

    /**
     * 阻尼计算中修正项的幂
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeffFactorPow(float coeffFixDivideFactor) {
        this.mCoeffFixFactorPow = coeffFixDivideFactor;
        return this;
    }

    /**
     * 立即复位刷新头，无动画
     */
    public NestedScrollRefreshLoadMoreLayout resetHeaderNoAnim() {
        // Stops any spring and forces the default status, but leaves mMoveDistance and the content
        // translation untouched; resetLayoutNoAnim clears all of them together.
        if (mRefreshHeader != null) {
            abortScroller();
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mRefreshHeader.setTranslationY(0);
            } else {
                mRefreshHeader.setTranslationX(0);
            }
        }
        return this;
    }

    /**
     * 立即复位内容位移，无动画
     */
    public NestedScrollRefreshLoadMoreLayout resetContentNoAnim() {
        // Unlike resetContent, the translation is dropped without a compensating scrollBy, so the
        // visible content jumps by mMoveDistance. Listeners are told the offset is now 0, while
        // header and footer keep their translations.
        abortScroller();
        if (mContentView != null) {
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mContentView.setTranslationY(0);
            } else {
                mContentView.setTranslationX(0);
            }
        }
        mLastMoveDistance = mMoveDistance;
        mMoveDistance = 0;
        if (mNestedListener != null) {
            mNestedListener.OnTransContent(0);
        }
        if (mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).OnTransContent(mMoveDistance);
            }
        }
        return this;
    }

    /**
     * 立即复位加载尾，无动画
     */
    public NestedScrollRefreshLoadMoreLayout resetFooterNoAnim() {
        if (mLoadMoreFooter != null) {
            abortScroller();
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(0);
            } else {
                mLoadMoreFooter.setTranslationX(0);
            }
        }
        return this;
    }

    /**
     * 立马复位内容，刷新头，加载尾，到0状态
     */
    public NestedScrollRefreshLoadMoreLayout resetLayoutNoAnim() {
        // Zeroes all three translations and the stored offset in one step; no trigger callback
        // fires, so header and footer are not told of the reset.
        abortScroller();
        setStatus(STATUS.STATUS_DEFAULT);
        if (isVertical()) {
            if (mRefreshHeader != null) {
                mRefreshHeader.setTranslationY(0);
            }
            if (mContentView != null) {
                mContentView.setTranslationY(0);
            }
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.setTranslationY(0);
            }
        } else {
            if (mRefreshHeader != null) {
                mRefreshHeader.setTranslationX(0);
            }
            if (mContentView != null) {
                mContentView.setTranslationX(0);
            }
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.setTranslationX(0);
            }
        }
        mLastMoveDistance = mMoveDistance;
        mMoveDistance = 0;
        if (mNestedListener != null) {
            mNestedListener.OnTransContent(0);
        }
        if (mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).OnTransContent(mMoveDistance);
            }
        }
        return this;
    }

    @IntDef(value = {DRAG_BEYOND_TOP, DRAG_BEYOND_BOTTOM, DRAG_BEYOND_LEFT, DRAG_BEYOND_RIGHT})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface DragMode {
    }

    /**
     * The TOP and BOTTOM modes apply only to a vertical layout and LEFT and RIGHT only to a
     * horizontal one; a mode from the other pair never fires.
     */
    public static final int DRAG_BEYOND_TOP = 1;
    public static final int DRAG_BEYOND_BOTTOM = 2;
    public static final int DRAG_BEYOND_LEFT = 3;
    public static final int DRAG_BEYOND_RIGHT = 4;
    /**
     * 拖拽超过距离时回调
     */
    private boolean mIsDragCallTriggered = false;
    /**
     * Threshold on |mMoveDistance| in px, compared after damping, so the finger has to travel
     * further than this.
     */
    private float mDragCallDistance = 600;
    private int mDragMode = DRAG_BEYOND_TOP;
    private NestedDragCallback mNestedDragCallback;

    /**
     * @param distance 回调距离
     */
    public NestedScrollRefreshLoadMoreLayout setDragCallDistance(float distance) {
        mDragCallDistance = distance;
        return this;
    }

    /**
     * 增加一个拖拽超过距离的回调
     */
    public NestedScrollRefreshLoadMoreLayout addDragCallback(NestedDragCallback callback) {
        // Holds a single callback; adding a new one replaces the previous one.
        mNestedDragCallback = callback;
        return this;
    }

    /**
     * 增加一个拖拽超过距离的回调
     *
     * @param distance 回调距离
     */
    public NestedScrollRefreshLoadMoreLayout addDragCallback(NestedDragCallback callback, float distance) {
        mNestedDragCallback = callback;
        mDragCallDistance = distance;
        return this;
    }

    /**
     * 移除拖拽超过距离的回调
     */
    public NestedScrollRefreshLoadMoreLayout removeDragCallback() {
        mNestedDragCallback = null;
        return this;
    }

    /**
     * 设置触发拖拽回调的方向
     */
    public NestedScrollRefreshLoadMoreLayout setDragCallMode(@DragMode int mode) {
        mDragMode = mode;
        return this;
    }

    private final NestedScrollingParentHelper mParentHelper;
    private final NestedScrollingChildHelper mChildHelper;

    /**
     * Children are sorted into header, content and footer first, then the scroller is created and
     * the pull ranges are set from the window size according to the edge flags.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initScroller();
        int windowHeight = ScrollUtils.getWindowHeight(getContext());
        int windowWidth = ScrollUtils.getWindowWidth(getContext());
        mMaxPullDownDistance = mIsTopOverScrollEnabled ? windowHeight : 0;
        mMaxPullUpDistance = mIsBottomOverScrollEnabled ? windowHeight : 0;
        mMaxPullLeftDistance = mIsRightOverScrollEnabled ? windowWidth : 0;
        mMaxPullRightDistance = mIsLeftOverScrollEnabled ? windowWidth : 0;
    }

    /**
     * 从子View中找出刷新头、内容View和加载尾
     */
    private void initView() {
        // One child is the content. With two, the first is the header when it implements
        // NestedScrollRefreshTrigger; otherwise the second is kept as the footer only if it
        // implements NestedScrollLoadMoreTrigger. With three, they go header, content, footer, and
        // a header or footer lacking its interface is dropped.
        final int childCount = getChildCount();
        if (childCount <= 0) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout至少包含1个子view!");
        } else if (childCount <= 3) {
            if (childCount == 1) {
                mContentView = getChildAt(0);
            } else if (childCount == 2) {
                View view = getChildAt(0);
                if (view instanceof NestedScrollRefreshTrigger) {
                    mRefreshHeader = view;
                    mContentView = getChildAt(1);
                } else {
                    mContentView = view;
                    mLoadMoreFooter = getChildAt(1);
                    if (!(mLoadMoreFooter instanceof NestedScrollLoadMoreTrigger)) {
                        mLoadMoreFooter = null;
                    }
                }
            } else {
                mRefreshHeader = getChildAt(0);
                mContentView = getChildAt(1);
                mLoadMoreFooter = getChildAt(2);
                if (!(mRefreshHeader instanceof NestedScrollRefreshTrigger)) {
                    mRefreshHeader = null;
                }
                if (!(mLoadMoreFooter instanceof NestedScrollLoadMoreTrigger)) {
                    mLoadMoreFooter = null;
                }
            }
        } else {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout最多支持3个子View!");
        }
        // A content child implementing any trigger interface is rejected, so a two-child layout
        // whose first child is a footer throws here.
        if (mContentView == null || mContentView instanceof NestedScrollTrigger || mContentView instanceof NestedScrollRefreshTrigger || mContentView instanceof NestedScrollLoadMoreTrigger) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout必须包含一个可滑动view");
        }
        if (mRefreshHeader == null || !(mRefreshHeader instanceof NestedScrollRefreshTrigger)) {
            LogKit.d(TAG, "refresh header is null, refresh disabled!");
        }
        if (mLoadMoreFooter == null || !(mLoadMoreFooter instanceof NestedScrollLoadMoreTrigger)) {
            LogKit.d(TAG, "load more header is null, load more disabled!");
        }
        if (mContentView != null) {
            // Scroll changes of the content are relayed to the single listener and then to each
            // added listener.
            mContentView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mNestedListener != null) {
                        mNestedListener.OnScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                    if (mNestedListeners != null) {
                        for (int i = 0; i < mNestedListeners.size(); i++) {
                            mNestedListeners.get(i).OnScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                        }
                    }
                }
            });
        }
    }

    private void initScroller() {
        // The guard keeps an existing scroller, and with it any spring configuration already
        // applied, if inflation finishes again.
        if (mScroller != null) {
            return;
        }
        mScroller = new ReboundOverScroller(getContext());
        mScroller.setLinearFrictionEnable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        LogKit.d(TAG, "onMeasure child count: " + childCount);
        for (int i = 0; i < childCount; i++) {
            // Each child is measured again against the full parent specs with no used space, so
            // sizes don't depend on LinearLayout stacking; layoutChildren then places every child
            // itself.
            measureChildWithMargins(getChildAt(i),
                    widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super.onLayout runs first and layoutChildren then overrides the positions LinearLayout
        // chose.
        layoutChildren();
        LogKit.d(TAG, "header length: " + mRefreshHeaderLength + ", header max offset: " + mRefreshHeaderMaxOffset
                + " --- footer length: " + mLoadMoreFooterLength + ", footer max offset: " + mLoadMoreFooterMaxOffset);
    }

    /**
     * The header is placed just outside the top or left padding edge, shifted back by its own
     * length; the content goes at the padding origin, and the footer just outside the bottom or
     * right edge. Translation then slides them into view.
     */
    private void layoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int l = getPaddingLeft();
        final int t = getPaddingTop();
        final int r = getPaddingRight();
        final int b = getPaddingBottom();
        View child = mRefreshHeader;
        if (child != null) {
            if (isVertical()) {
                mRefreshHeaderLength = child.getMeasuredHeight();
            } else {
                mRefreshHeaderLength = child.getMeasuredWidth();
            }
            LogKit.d(TAG, "mRefreshHeaderLength: " + mRefreshHeaderLength);
            if (mRefreshHeaderMaxOffset < mRefreshHeaderLength) {
                mRefreshHeaderMaxOffset = mRefreshHeaderLength;
            }
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int left, top;
            if (isVertical()) {
                left = l + lp.leftMargin;
                // Example: with top padding 0, no margin and a 120 px header, the header spans
                // -120 to 0 and mHeaderInitPosition is -120.
                top = (int) (t + lp.topMargin - mRefreshHeaderLength);
            } else {
                left = (int) (l + lp.leftMargin - mRefreshHeaderLength);
                top = t + lp.topMargin;
            }
            final int right = left + child.getMeasuredWidth();
            final int bottom = top + child.getMeasuredHeight();
            mHeaderInitPosition = isVertical() ? top : left;
            child.layout(left, top, right, bottom);
        }
        child = mContentView;
        if (child != null) {
            if (isVertical()) {
                mContentViewLength = child.getMeasuredHeight();
            } else {
                mContentViewLength = child.getMeasuredWidth();
            }
            LogKit.d(TAG, "mContentViewLength: " + mContentViewLength);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int left = l + lp.leftMargin;
            final int top = t + lp.topMargin;
            final int right = left + child.getMeasuredWidth();
            final int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
            // Moves the content last in drawing order so it covers header and footer wherever they
            // overlap during translation.
            mContentView.bringToFront();
        }
        child = mLoadMoreFooter;
        if (child != null) {
            if (isVertical()) {
                mLoadMoreFooterLength = child.getMeasuredHeight();
            } else {
                mLoadMoreFooterLength = child.getMeasuredWidth();
            }
            LogKit.d(TAG, "mLoadMoreFooterLength: " + mLoadMoreFooterLength);
            if (mLoadMoreFooterMaxOffset > -mLoadMoreFooterLength) {
                mLoadMoreFooterMaxOffset = -mLoadMoreFooterLength;
            }
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int right, bottom;
            if (isVertical()) {
                // Example: height 1000, no padding or margin and a 100 px footer give bottom 1100
                // and top 1000, just below the visible area, and mFooterInitPosition becomes 1000.
                bottom = (int) (height - b - lp.bottomMargin + mLoadMoreFooterLength);
                right = width - r - lp.rightMargin;
            } else {
                bottom = height - b - lp.bottomMargin;
                right = (int) (width - r - lp.rightMargin + mLoadMoreFooterLength);
            }
            final int left = right - child.getMeasuredWidth();
            final int top = bottom - child.getMeasuredHeight();
            mFooterInitPosition = isVertical() ? top : left;
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are dropped on detach, so a layout attached again needs them set again;
        // triggers and nested listeners are kept.
        super.onDetachedFromWindow();
        abortScroller();
        mRefreshListener = null;
        mLoadMoreListener = null;
    }

    /**
     * 触摸是否起始于子View之外，此时由本布局自行处理拖动
     */
    boolean isDrag = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true only for gestures that began outside the first child's box. That keeps this
        // layout as the touch target, and dispatchTouchEvent then feeds the raw moves to onScroll
        // until the finger lifts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!inChild(x, y)) {
                LogKit.d(TAG, "touch in parent");
                isDrag = true;
            }
        }
        return isDrag;
    }

    private boolean inChild(int x, int y) {
        // Tests only the first child's bounds, with the vertical edges shifted by this layout's
        // scrollY; with no children every point counts as outside.
        if (getChildCount() > 0) {
            int scrollY = getScrollY();
            final View child = getChildAt(0);
            return !(y < child.getTop() - scrollY
                    || y >= child.getBottom() - scrollY
                    || x < child.getLeft()
                    || x >= child.getRight());
        }
        return false;
    }

    /**
     * 记录触摸状态，按滑动方向决定父控件是否拦截，并在抬起时触发释放回调
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every event without passing it to children or to onTouchEvent.
        if (!mIsTouchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets per-gesture tracking. Raw coordinates are used so that translating this
                // layout or its content doesn't shift the measured deltas.
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                mOrientation = NestedConstants.ORIENTATION_DEFAULT;
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                mLastDeltaX = 0;
                mLastDeltaY = 0;
                // 内容没有位移时，恢复默认状态
                if (mMoveDistance == 0 && !STATUS.isStatusDefault(mStatus)) {
                    setStatus(STATUS.STATUS_DEFAULT);
                }
                if (mMoveDistance == 0) {
                    mIsDragCallTriggered = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture stops any running spring or fling and clears the
                // reset-footer and overscroll flags, so the finger takes over from an animation
                // mid-way.
                if (mNeedStartScroll) {
                    mIsTouchMove = true;
                    mIsResetFooterAnim = false;
                    mIsOverScrollTriggered = false;
                    onStartScroll();
                }
                float movedX = ev.getRawX() - mLastX;
                float movedY = ev.getRawY() - mLastY;
                if (isDrag) {
                    if (isVertical()) {
                        // movedY is the total since ACTION_DOWN, so mLastDeltaY - movedY is this
                        // event's step with the sign onScroll expects: a finger moving down from a
                        // total of 10 to 25 gives -15.
                        onScroll(mLastDeltaY - movedY);
                    } else {
                        onScroll(mLastDeltaX - movedX);
                    }
                }
                mLastDeltaX = movedX;
                mLastDeltaY = movedY;
                // 前几次移动时，按主滑动方向请求父控件不拦截
                if (!mConsumeMoveEvent) {
                    if (mIsDisallowIntercept) {
                        ViewParent parent = getParent();
                        if (isVertical()) {
                            // A vertical layout keeps the parent out when the move is more
                            // vertical than horizontal; a horizontal one when it is at least as
                            // horizontal, so ties go to the horizontal layout.
                            parent.requestDisallowInterceptTouchEvent(Math.abs(movedX) < Math.abs(movedY));
                            requestDisallowIntercept(Math.abs(movedX) < Math.abs(movedY));
                        } else {
                            parent.requestDisallowInterceptTouchEvent(Math.abs(movedX) >= Math.abs(movedY));
                            requestDisallowIntercept(Math.abs(movedX) >= Math.abs(movedY));
                        }
                    }
                }
                mMoveIndex++;
                if (mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                // Move events return here and skip the release handling below.
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsTouchMove = false;
                if (mIsDisallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestDisallowIntercept(false);
                }
                // Release goes only to a header or footer that is displaced or forced, and the
                // callbacks themselves also require a RELEASE state.
                if (isRefreshHeaderTrans()) {
                    if (mNeedContinueLoadWhileNoMoreData) {
                        mRefreshCallback.onRelease();
                    }
                }
                if (isLoadMoreFooterTrans()) {
                    if (mNeedContinueLoadWhileNoMoreData) {
                        mLoadMoreCallback.onRelease();
                    }
                }
                // A drag handled by this layout gets no nested-scroll end of its own, so
                // onStopNestedScroll is called directly to start the spring.
                if (isDrag) {
                    onStopNestedScroll(mContentView);
                    isDrag = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 立即停止当前的滚动动画
     */
    public void forceStopAnim() {
        onStartScroll();
    }

    /**
     * Besides stopping the scroller, clearing mNeedStartScroll keeps the next ACTION_MOVE from
     * aborting again.
     */
    protected void onStartScroll() {
        abortScroller();
        mNeedStartScroll = false;
    }

    protected void abortScroller() {
        // Null before onFinishInflate creates the scroller, in which case there is nothing to
        // stop.
        if (mScroller != null) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts a nested scroll only along this layout's orientation, so a child's cross-axis
        // scroll never moves the header or footer.
        return isVertical() ? (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 :
                (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        // Only the axis bit of this layout's orientation is forwarded when starting a nested
        // scroll on its outer parent.
        mChildHelper.startNestedScroll(axes & (isVertical() ? ViewCompat.SCROLL_AXIS_VERTICAL : ViewCompat.SCROLL_AXIS_HORIZONTAL));
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogKit.d(TAG, "onNestedPreScroll: " + dx + ", " + dy + ", moveDistance: " + mMoveDistance);
        onPreScroll(dx, dy, consumed);
    }

    /**
     * Runs before the child scrolls: when the child moves back toward a displaced header, the
     * translation shrinks first and only the rest is passed on. Example (vertical): mMoveDistance
     * 40 with dy 60 consumes 40, resets the content to 0 and offers dy 20 to the outer parent; dy
     * 25 instead consumes all 25 and leaves 15.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        if (isVertical()) {
            if (dy > 0 && mMoveDistance > 0) {
                if (dy > mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    if (isRefreshEnabled()) {
                        transHeader(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                    transContent(0);
                    if (mChildHelper.dispatchNestedPreScroll(dx, dy - (int) mMoveDistance, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[1] += dy;
                    if (isRefreshEnabled()) {
                        transHeader(-dy + mMoveDistance);
                        // Past mRefreshHeaderMaxOffset the gesture is ready to refresh on release;
                        // between 0 and that offset it is only swiping.
                        if (-dy + mMoveDistance > mRefreshHeaderMaxOffset) {
                            setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                        } else if (-dy + mMoveDistance > 0) {
                            setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                        } else {
                            setStatus(STATUS.STATUS_DEFAULT);
                            mRefreshCallback.onReset();
                        }
                    }
                    transContent(-dy + mMoveDistance);
                    // All of dy was used, so only dx is offered to the outer parent.
                    if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
            } else if (dy < 0 && mMoveDistance < 0) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    if (isLoadMoreEnabled()) {
                        transFooter(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        if (mNeedContinueLoadWhileNoMoreData) {
                            mLoadMoreCallback.onReset();
                        }
                    }
                    transContent(0);
                    if (mChildHelper.dispatchNestedPreScroll(dx, dy - (int) mMoveDistance, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[1] += dy;
                    if (isLoadMoreEnabled()) {
                        transFooter(-dy + mMoveDistance);
                        // While an auto load-more is already loading, the status stays
                        // LOADING_MORE instead of falling back to a swiping state.
                        if (mAutoLoadMoreEnabled && isLoadingMore()) {
                            LogKit.d(TAG, "onPreScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                        } else {
                            if (-dy + mMoveDistance < mLoadMoreFooterMaxOffset) {
                                setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                            } else if (-dy + mMoveDistance < 0) {
                                setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                            } else {
                                setStatus(STATUS.STATUS_DEFAULT);
                                if (mNeedContinueLoadWhileNoMoreData) {
                                    mLoadMoreCallback.onReset();
                                }
                            }
                        }
                    }
                    transContent(-dy + mMoveDistance);
                    if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
            } else if (mChildHelperNestedScrollingEnabled) {
                // 仅在手指拖动且向上滑时，将预滚动分发给上层父控件
                if (mIsTouchMove && dy > 0) {
                    if (mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                }
            }
        } else {
            // Horizontal mirror of the branches above, using dx, the left side for the header and
            // the right side for the footer.
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    if (isRefreshEnabled()) {
                        transHeader(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                    transContent(0);
                    if (mChildHelper.dispatchNestedPreScroll(dx - (int) mMoveDistance, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    if (isRefreshEnabled()) {
                        transHeader(-dx + mMoveDistance);
                        if (-dx + mMoveDistance > mRefreshHeaderMaxOffset) {
                            setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                        } else if (-dx + mMoveDistance > 0) {
                            setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                        } else {
                            setStatus(STATUS.STATUS_DEFAULT);
                            mRefreshCallback.onReset();
                        }
                    }
                    transContent(-dx + mMoveDistance);
                    if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
            } else if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    if (isLoadMoreEnabled()) {
                        transFooter(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        if (mNeedContinueLoadWhileNoMoreData) {
                            mLoadMoreCallback.onReset();
                        }
                    }
                    transContent(0);
                    // The outer parent's consumption is collected in mParentConsumed and then
                    // added to consumed.
                    if (mChildHelper.dispatchNestedPreScroll(dx - (int) mMoveDistance, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    if (isLoadMoreEnabled()) {
                        transFooter(-dx + mMoveDistance);
                        if (mAutoLoadMoreEnabled && isLoadingMore()) {
                            LogKit.d(TAG, "onPreScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                        } else {
                            if (-dx + mMoveDistance < mLoadMoreFooterMaxOffset) {
                                setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                            } else if (-dx + mMoveDistance < 0) {
                                setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                            } else {
                                setStatus(STATUS.STATUS_DEFAULT);
                                if (mNeedContinueLoadWhileNoMoreData) {
                                    mLoadMoreCallback.onReset();
                                }
                            }
                        }
                    }
                    transContent(-dx + mMoveDistance);
                    if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
            } else if (mChildHelperNestedScrollingEnabled) {
                // 仅在手指拖动且向左滑时，将预滚动分发给上层父控件
                if (mIsTouchMove && dx > 0) {
                    if (mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                }
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogKit.d(TAG, "onNestedScroll, Consumed = " + dxConsumed + ", " + dyConsumed + ", Unconsumed = " + dxUnconsumed + ", " + dyUnconsumed + ", moveDistance: " + mMoveDistance);
        // Leftover child scroll goes to the outer parent first. If the outer parent scrolled
        // nothing, the direct parent is asked not to intercept so the rest of the gesture keeps
        // reaching this layout.
        final boolean scrolled = mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow);
        LogKit.d(TAG, "scrolled: " + scrolled + ", mParentOffsetInWindow: " + mParentOffsetInWindow[0] + ", " + mParentOffsetInWindow[1]);
        if (!scrolled) {
            final ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (isVertical()) {
            // The window offset reported by the outer parent is added to the unconsumed amount, so
            // a shift of the window counts as movement still to apply here.
            onScroll(dyUnconsumed + mParentOffsetInWindow[1]);
        } else {
            onScroll(dxUnconsumed + mParentOffsetInWindow[0]);
        }
    }

    /**
     * @param distance 正数：手指向上（左）滑，负数：手指向下（右）滑
     */
    private void onScroll(float distance) {
        if (distance == 0) {
            return;
        }
        // With additional refresh disabled, pulling further toward the header during a refresh is
        // dropped entirely.
        if (mDisableAdditionalRefresh && isRefreshEnabled() && distance < 0 && isRefreshing()) {
            LogKit.d(TAG, "onScroll: return");
            return;
        }
        // Example: a raw -30 (finger down) damped to -15 becomes +15 after mScrollFactor -1, so
        // mMoveDistance 500 becomes 515.
        float moveDistance = mMoveDistance + calculateDampingDistance(distance) * mScrollFactor;
        // From rest, the sign of the new offset picks the side: positive prepares the header and
        // negative the footer; with the chosen side disabled the status stays default.
        if (STATUS.isStatusDefault(mStatus)) {
            if (isRefreshEnabled() && moveDistance > 0) {
                LogKit.d(TAG, "distance > 0 onScroll mStatus:" + mStatus + ", case of isStatusDefault will call mRefreshCallback.onPrepare()");
                mRefreshCallback.onPrepare();
                setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
            } else if (isLoadMoreEnabled() && moveDistance < 0) {
                LogKit.d(TAG, "distance < 0 onScroll mStatus:" + mStatus + ", case of isStatusDefault will call mLoadMoreCallback.onPrepare()");
                if (mNeedContinueLoadWhileNoMoreData) {
                    mLoadMoreCallback.onPrepare();
                }
                setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
            }
        }
        if (isRefreshEnabled() && STATUS.isRefreshStatus(mStatus)) {
            // In this path RELEASE_TO_REFRESH is sticky: once it is reached, pulling back below
            // the offset does not return the state to swiping.
            if (!STATUS.isReleaseToRefresh(mStatus)) {
                if (moveDistance >= mRefreshHeaderMaxOffset) {
                    LogKit.d(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_RELEASE_TO_REFRESH");
                    setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                } else {
                    LogKit.d(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_SWIPING_TO_REFRESH");
                    setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                }
            }
            transHeader(moveDistance);
        } else if (isLoadMoreEnabled() && STATUS.isLoadMoreStatus(mStatus)) {
            if (!STATUS.isReleaseToLoadMore(mStatus)) {
                // An auto load already in progress keeps LOADING_MORE; otherwise reaching the
                // negative offset makes the gesture ready to load on release.
                if (mAutoLoadMoreEnabled && isLoadingMore()) {
                    LogKit.d(TAG, "onScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                } else {
                    if (moveDistance <= mLoadMoreFooterMaxOffset) {
                        LogKit.d(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_RELEASE_TO_LOAD_MORE");
                        setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                    } else {
                        LogKit.d(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_SWIPING_TO_LOAD_MORE");
                        setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                    }
                }
            }
            transFooter(moveDistance);
        }
        // handleDrag runs before transContent, so it sees the new offset even when transContent
        // rejects it for range or edge flags.
        handleDrag(moveDistance);
        transContent(moveDistance);
    }

    /**
     * 根据当前位移占最大拉动距离的比例计算阻尼后的滑动距离
     */
    private float calculateDampingDistance(float distance) {
        float maxPullDistance;
        if (isVertical()) {
            // A positive step (finger up or left) is limited by the up or left range, and a
            // negative one by the down or right range.
            maxPullDistance = distance > 0 ? mMaxPullUpDistance : mMaxPullDownDistance;
        } else {
            maxPullDistance = distance > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        }

        // A range of 0, meaning that edge is disabled, returns the step undamped.
        if (maxPullDistance == 0) {
            return distance;
        }
        // At rest t = 0, and with the defaults the divisor is 2.5 * 0 + 1 * 1 = 1, so the first
        // steps move one to one.
        float t = Math.abs(mMoveDistance) / maxPullDistance;
        float divideFactor = (float) Math.pow(1 + t, mCoeffFixFactorPow);
        float maxDividePullDistance = distance / (mCoeffZoom * (float) Math.pow(t, mCoeffPow) + mCoeffFix * divideFactor);
        // The int cast truncates toward zero, so a step smaller than the divisor gives 0. At t =
        // 0.5 with the defaults the divisor is 1.25 + 1.63 ≈ 2.88, so 2 px steps are lost.
        return (int) maxDividePullDistance;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true consumes the fling so the child does not fling; otherwise the outer
        // parent may still claim it.
        return startFlingIfNeed(velocityX, velocityY) || mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * When true, a fling that would close a displaced header or footer is swallowed and the
     * release spring handles it; when false the running spring is stopped and a new fling starts.
     */
    private boolean mNeedForbiddenPreFling = true;

    public boolean isNeedForbiddenPreFling() {
        return mNeedForbiddenPreFling;
    }

    public void setNeedForbiddenPreFling(boolean needForbiddenPreFling) {
        this.mNeedForbiddenPreFling = needForbiddenPreFling;
    }

    /**
     * Apart from the early returns, this starts a tracking fling on the scroller and still returns
     * false, so the child flings normally while computeScroll watches for it reaching an edge.
     */
    private boolean startFlingIfNeed(float velocityX, float velocityY) {
        LogKit.d(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);
        // At rest, a fling toward a disabled edge is left to the child and the outer parent.
        if (mMoveDistance == 0) {
            // 对应方向的越界关闭时不处理fling
            if (isVertical()) {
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
        }
        if (mDisableAdditionalRefresh && isRefreshEnabled() && velocityY < 0 && isRefreshing()) {
            return true;
        }
        // Once a spring is running after release, new flings are swallowed until the scroller
        // finishes.
        if (mIsOverScrollTriggered) {
            LogKit.d(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }
        if (isVertical()) {
            if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                if (mNeedForbiddenPreFling) {
                    LogKit.d(TAG, "PreFling forbidden!");
                    return true;
                } else {
                    abortScroller();
                }
            }
        } else {
            if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                if (mNeedForbiddenPreFling) {
                    LogKit.d(TAG, "PreFling forbidden!");
                    return true;
                } else {
                    abortScroller();
                }
            }
        }
        onPreFling(velocityX, velocityY);
        return false;
    }

    private void onPreFling(float velocityX, float velocityY) {
        if (isVertical()) {
            // The fling starts at 0 with unbounded limits on the active axis; computeScroll turns
            // the change per frame into the offset it tests against the child's ability to keep
            // scrolling.
            mLastScrollY = 0;
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are only forwarded; handling happens in onNestedPreFling and computeScroll.
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Chooses the spring target on release: ready-to-refresh goes to mRefreshHeaderMaxOffset
        // and starts refreshing, ready-to-load goes to mLoadMoreFooterMaxOffset and starts
        // loading. An auto load in progress springs only when pulled beyond its offset, an ongoing
        // refresh or load stays put unless mTouchCancelRefreshingOrLoading is set, and any other
        // state returns to 0.
        LogKit.d(TAG, "onStopNestedScroll mMoveDistance: " + mMoveDistance + ", Status: " + STATUS.getStatus(mStatus));
        mParentHelper.onStopNestedScroll(target);
        if (mMoveDistance != 0) {
            // Marks the spring as running, so computeScroll applies the scroller position and the
            // rebound-end callbacks can fire when it stops.
            mIsOverScrollTriggered = true;
            if (isVertical()) {
                if (isRefreshEnabled() && STATUS.isReleaseToRefresh(mStatus)) {
                    mScroller.springBackToEndY((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
                    // The status is set after the spring starts but before onRefresh, whose guard
                    // requires REFRESHING.
                    setStatus(STATUS.STATUS_REFRESHING);
                    mRefreshCallback.onRefresh();
                } else if (isLoadMoreEnabled() && STATUS.isReleaseToLoadMore(mStatus)) {
                    mScroller.springBackToEndY((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    if (mNeedContinueLoadWhileNoMoreData) {
                        mLoadMoreCallback.onLoadMore();
                    }
                } else if (isLoadMoreEnabled() && mAutoLoadMoreEnabled && isLoadingMore()) {
                    if (mMoveDistance < mLoadMoreFooterMaxOffset) {
                        LogKit.d(TAG, "onStopNestedScroll(): AutoLoadMore spring back !");
                        mScroller.springBackToEndY((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                    } else {
                        LogKit.d(TAG, "onStopNestedScroll(): AutoLoadMore not spring back !");
                        // Between the footer offset and 0, an auto-load footer stays where the
                        // finger left it.
                        mScroller.forceFinished(true);
                    }
                } else if (STATUS.isRefreshing(mStatus) || STATUS.isLoadingMore(mStatus)) {
                    if (mTouchCancelRefreshingOrLoading) {
                        mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                    }
                } else {
                    mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                }
            } else {
                if (isRefreshEnabled() && STATUS.isReleaseToRefresh(mStatus)) {
                    mScroller.springBackToEndX((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
                    setStatus(STATUS.STATUS_REFRESHING);
                    mRefreshCallback.onRefresh();
                } else if (isLoadMoreEnabled() && STATUS.isReleaseToLoadMore(mStatus)) {
                    mScroller.springBackToEndX((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    if (mNeedContinueLoadWhileNoMoreData) {
                        mLoadMoreCallback.onLoadMore();
                    }
                } else if (isLoadMoreEnabled() && mAutoLoadMoreEnabled && isLoadingMore()) {
                    if (mMoveDistance < mLoadMoreFooterMaxOffset) {
                        LogKit.d(TAG, "onStopNestedScroll(): AutoLoadMore spring back !");
                        mScroller.springBackToEndX((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                    } else {
                        LogKit.d(TAG, "onStopNestedScroll(): AutoLoadMore not spring back !");
                        mScroller.forceFinished(true);
                    }
                } else if (STATUS.isRefreshing(mStatus) || STATUS.isLoadingMore(mStatus)) {
                    if (mTouchCancelRefreshingOrLoading) {
                        mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
                    }
                } else {
                    mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
                }
            }
            postInvalidateOnAnimation();
        }
        // The outer nested scroll is stopped even when nothing was displaced.
        mChildHelper.stopNestedScroll();
    }

    public interface NestedDragCallback {
        void onCallback();
    }

    @Override
    public void computeScroll() {
        // Runs on each frame after an invalidation. While the scroller is active it either detects
        // a tracking fling reaching the content's edge and turns it into an overscroll spring, or
        // applies the spring position directly to footer, header and content. Once the scroller is
        // done, it reports the rebound end to the side that just came home and clears the
        // per-animation flags.
        if (mScroller == null || mScroller.isFinished() || !mScroller.computeScrollOffset()) {
            LogKit.d(TAG, "computeScroll finish! moveDistance: " + mMoveDistance + ", lastMoveDistance: " + mLastMoveDistance);
            // The rebound end fires only after an overscroll spring or a footer reset, and
            // mLastMoveDistance tells which side: positive for the header, negative for the
            // footer.
            if (mIsOverScrollTriggered || mIsResetFooterAnim) {
                if (isRefreshHeaderHoming()) {
                    if (mLastMoveDistance > 0) {
                        mRefreshCallback.onReboundAnimationEnd();
                    }
                }
                if (isLoadMoreFooterHoming() && mNeedContinueLoadWhileNoMoreData) {
                    if (mLastMoveDistance < 0) {
                        mLoadMoreCallback.onReboundAnimationEnd();
                    }
                }
            }
            mIsForceScroll = false;
            mIsOverScrollTriggered = false;
            mIsResetFooterAnim = false;
            mIsDragCallTriggered = false;
            // A DISABLE completion switches load-more off here, at the first finished check after
            // the flag is set.
            if (mIsCompleteStyleDisable) {
                setLoadMoreEnabled(false);
            }
            return;
        }
        if (isVertical()) {
            final int y = mScroller.getCurrY();
            int offset = y - mLastScrollY;
            mLastScrollY = y;
            // A fling moving toward the start (offset < 0) with the content not on the footer side
            // and ScrollUtils.canChildScrollDown false starts the ORIENTATION_DOWN overscroll;
            // offset > 0 mirrors it for ORIENTATION_UP.
            if (!mIsOverScrollTriggered && offset < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollDown(mContentView)) {
                overScroll(offset, NestedConstants.ORIENTATION_DOWN);
            } else if (!mIsOverScrollTriggered && offset > 0 && mMoveDistance <= 0 && !ScrollUtils.canChildScrollUp(mContentView)) {
                overScroll(offset, NestedConstants.ORIENTATION_UP);
            } else if (mIsResetFooterAnim) {
                if (isLoadMoreFooterTrans()) {
                    transFooter(y);
                }
            } else if (mIsOverScrollTriggered) {
                if (isRefreshHeaderTrans()) {
                    transHeader(y);
                } else if (isLoadMoreFooterTrans()) {
                    transFooter(y);
                }
                onSpringScroll(y);
            }
        } else {
            final int x = mScroller.getCurrX();
            int offset = x - mLastScrollX;
            mLastScrollX = x;
            if (!mIsOverScrollTriggered && offset < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollRight(mContentView)) {
                overScroll(offset, NestedConstants.ORIENTATION_RIGHT);
            } else if (!mIsOverScrollTriggered && offset > 0 && mMoveDistance <= 0 && !ScrollUtils.canChildScrollLeft(mContentView)) {
                overScroll(offset, NestedConstants.ORIENTATION_LEFT);
            } else if (mIsResetFooterAnim) {
                if (isLoadMoreFooterTrans()) {
                    transFooter(x);
                }
            } else if (mIsOverScrollTriggered) {
                if (isRefreshHeaderTrans()) {
                    transHeader(x);
                } else if (isLoadMoreFooterTrans()) {
                    transFooter(x);
                }
                onSpringScroll(x);
            }
        }
        // Schedules the next frame, so computeScroll keeps running until the scroller finishes.
        invalidate();
    }

    private void overScroll(int offset, int orientation) {
        // The flag is set first, so later frames take the spring branch instead of detecting the
        // edge again.
        mIsOverScrollTriggered = true;
        mOrientation = orientation;
        doSpringBack(orientation, offset);
    }

    /**
     * Alpha follows the pull: 0 at rest, distance / mRefreshHeaderMaxOffset in between (50 of 200
     * gives 0.25), and 1 past the offset; a negative distance leaves it unchanged.
     */
    private void startHeaderAlphaAnim(float distance) {
        if (distance == 0) {
            if (mRefreshHeader.getAlpha() != 0) {
                mRefreshHeader.setAlpha(0);
            }
            LogKit.d(TAG, "header alpha: 0");
            return;
        }
        if (distance > 0) {
            if (distance > mRefreshHeaderMaxOffset) {
                if (mRefreshHeader.getAlpha() != 1) {
                    mRefreshHeader.setAlpha(1);
                }
                return;
            }
            float percent = distance / mRefreshHeaderMaxOffset;
            if (percent < 0) {
                percent = 0;
            }
            if (percent > 1) {
                percent = 1.0f;
            }
            mRefreshHeader.setAlpha(percent);
            LogKit.d(TAG, "header alpha: " + percent);
        }
    }

    /**
     * Same rule for the footer with negative values: -75 of -150 gives 0.5, and anything beyond
     * the offset gives 1.
     */
    private void startFooterAlphaAnim(float distance) {
        if (distance == 0) {
            if (mLoadMoreFooter.getAlpha() != 0) {
                mLoadMoreFooter.setAlpha(0);
            }
            LogKit.d(TAG, "footer alpha: 0");
            return;
        }
        if (distance < 0) {
            if (distance < mLoadMoreFooterMaxOffset) {
                if (mLoadMoreFooter.getAlpha() != 1) {
                    mLoadMoreFooter.setAlpha(1);
                }
                return;
            }
            float percent = distance / mLoadMoreFooterMaxOffset;
            if (percent < 0) {
                percent = 0;
            }
            if (percent > 1) {
                percent = 1.0f;
            }
            mLoadMoreFooter.setAlpha(percent);
            LogKit.d(TAG, "footer alpha: " + percent);
        }
    }

    private void onSpringScroll(float distances) {
        // ORIENTATION_DEFAULT matches no case, so a spring started by a release or a request moves
        // only the content here, computeScroll having already moved the header or footer.
        switch (mOrientation) {
            case NestedConstants.ORIENTATION_DOWN:
            case NestedConstants.ORIENTATION_RIGHT:
                transHeaderByFling(distances);
                break;
            case NestedConstants.ORIENTATION_UP:
            case NestedConstants.ORIENTATION_LEFT:
                transFooterByFling(distances);
                break;
        }
        transContent(distances);
    }

    /**
     * 把内容位移转为滚动并清除位移
     */
    protected void resetContent() {
        if (isVertical()) {
            // The content's scroll position moves by the opposite of the translation before the
            // translation is cleared, so the offset is turned into scroll instead of being
            // dropped.
            mContentView.scrollBy(0, (int) -mMoveDistance);
            mContentView.setTranslationY(0);
        } else {
            mContentView.scrollBy((int) -mMoveDistance, 0);
            mContentView.setTranslationX(0);
        }
        mLastMoveDistance = mMoveDistance;
        mMoveDistance = 0;
        if (mNestedListener != null) {
            mNestedListener.OnTransContent(0);
        }
        if (mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).OnTransContent(mMoveDistance);
            }
        }
    }

    private boolean isRefreshHeaderHoming() {
        if (isVertical()) {
            // getY is the laid-out top plus the translation, so this holds exactly when the header
            // translation is back to 0.
            return isRefreshEnabled() && mRefreshHeader.getY() == mHeaderInitPosition;
        }
        return isRefreshEnabled() && mRefreshHeader.getX() == mHeaderInitPosition;
    }

    private boolean isLoadMoreFooterHoming() {
        if (isVertical()) {
            return isLoadMoreEnabled() && mLoadMoreFooter.getY() == mFooterInitPosition;
        }
        return isLoadMoreEnabled() && mLoadMoreFooter.getX() == mFooterInitPosition;
    }

    private boolean isRefreshHeaderTrans() {
        if (isVertical()) {
            // Also true while mIsForceScroll is set, so a requested refresh moves the header even
            // before it leaves its rest position.
            return isRefreshEnabled() && (mRefreshHeader.getY() != mHeaderInitPosition || mIsForceScroll);
        }
        return isRefreshEnabled() && (mRefreshHeader.getX() != mHeaderInitPosition || mIsForceScroll);
    }

    private boolean isLoadMoreFooterTrans() {
        if (isVertical()) {
            return isLoadMoreEnabled() && (mLoadMoreFooter.getY() != mFooterInitPosition || mIsForceScroll);
        }
        return isLoadMoreEnabled() && (mLoadMoreFooter.getX() != mFooterInitPosition || mIsForceScroll);
    }

    private void transHeaderByFling(float distances) {
        // Same as transHeader except that onMove always reports automatic, since the scroller
        // drives this path through onSpringScroll.
        if (!isRefreshEnabled() || distances < 0) {
            return;
        }
        if (isVertical()) {
            if (Math.abs(distances) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distances) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        if (mNeedHeaderAlphaAnim) {
            startHeaderAlphaAnim(distances);
        }
        if (distances < mRefreshHeaderMaxOffset) {
            mRefreshCallback.onMove((int) distances, false, true, !mIsForceScroll);
        } else {
            distances = calculateLayoutDistance(distances);
            mRefreshCallback.onMove((int) distances, true, true, !mIsForceScroll);
        }
        if (isVertical()) {
            mRefreshHeader.setTranslationY(distances);
        } else {
            mRefreshHeader.setTranslationX(distances);
        }
    }

    /**
     * 按位移移动刷新头，超过最大偏移后按{@link #calculateLayoutDistance(float)}计算布局位移
     */
    private void transHeader(float distance) {
        // Negative offsets belong to the footer side and are ignored; offsets beyond the pull
        // range are dropped and the header stays where it was.
        if (!isRefreshEnabled() || distance < 0) {
            return;
        }
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        if (mNeedHeaderAlphaAnim) {
            startHeaderAlphaAnim(distance);
        }
        // Below the max offset the header follows the content one to one; past it
        // calculateLayoutDistance slows it (300 with a max of 200 places it at 250), and onMove
        // reports the threshold as reached.
        if (distance < mRefreshHeaderMaxOffset) {
            mRefreshCallback.onMove((int) distance, false, mIsForceScroll, !mIsForceScroll);
        } else {
            distance = calculateLayoutDistance(distance);
            mRefreshCallback.onMove((int) distance, true, mIsForceScroll, !mIsForceScroll);
        }
        if (isVertical()) {
            mRefreshHeader.setTranslationY(distance);
        } else {
            mRefreshHeader.setTranslationX(distance);
        }
    }

    /**
     * 超过最大偏移后，刷新头/加载尾的布局位移
     */
    private float calculateLayoutDistance(float distance) {
        if (distance == 0) {
            return distance;
        }
        if (distance > 0) {
            // Continuous at the threshold: at the max offset the result equals the offset, and
            // each further pixel adds 1 / mDistanceFactor. Footer example: max -150 with distance
            // -200 gives -175.
            return (float) (distance + mRefreshHeaderMaxOffset) / mDistanceFactor;
        }
        return (float) (distance + mLoadMoreFooterMaxOffset) / mDistanceFactor;
    }

    /**
     * 回弹过程中移动加载尾，超过最大偏移且为默认状态时触发加载更多
     */
    private void transFooterByFling(float distance) {
        if (!isLoadMoreEnabled() || distance > 0) {
            return;
        }
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        if (mNeedFooterAlphaAnim) {
            startFooterAlphaAnim(distance);
        }
        if (distance > mLoadMoreFooterMaxOffset) {
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            if (mNeedContinueLoadWhileNoMoreData) {
                LogKit.d(TAG, "transFooterByFling(): onMove distance = " + distance);
                mLoadMoreCallback.onMove((int) distance, false, true, !mIsForceScroll);
            }
        } else if (STATUS.isStatusDefault(mStatus)) {
            distance = calculateLayoutDistance(distance);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            setStatus(STATUS.STATUS_LOADING_MORE);
            if (mNeedContinueLoadWhileNoMoreData) {
                LogKit.d(TAG, "transFooterByFling(): onLoadMore");
                mLoadMoreCallback.onMove((int) distance, true, true, !mIsForceScroll);
                mLoadMoreCallback.onLoadMore();
            }
        }
    }

    private void resetFooter() {
        // Springs the footer alone from the current offset toward 0. computeScroll moves only the
        // footer while mIsResetFooterAnim is set, and mMoveDistance keeps its old value for the
        // later resetContent.
        mIsResetFooterAnim = true;
        if (isVertical()) {
            mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
        } else {
            mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
        }
        postInvalidateOnAnimation();
    }

    private void transFooter(float distance) {
        // Finger-driven footer move. With auto load-more, any non-default, non-loading state
        // switches to LOADING_MORE and starts loading the first time this runs, whether or not the
        // offset has been passed.
        if (!isLoadMoreEnabled() || distance > 0) {
            return;
        }
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        if (mNeedFooterAlphaAnim) {
            startFooterAlphaAnim(distance);
        }
        // Inside the offset the footer follows the content directly; beyond it,
        // calculateLayoutDistance slows it.
        if (distance > mLoadMoreFooterMaxOffset) {
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            if (mNeedContinueLoadWhileNoMoreData) {
                if (mAutoLoadMoreEnabled && !isLoadingMore() && !isDefaultStatus()) {
                    LogKit.d(TAG, "transFooter onAutoLoadMore distances = " + distance);
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    mLoadMoreCallback.onLoadMore();
                } else {
                    mLoadMoreCallback.onMove((int) distance, false, false, !mIsForceScroll);
                }
            }
        } else {
            distance = calculateLayoutDistance(distance);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            if (mNeedContinueLoadWhileNoMoreData) {
                if (mAutoLoadMoreEnabled && !isLoadingMore() && !isDefaultStatus()) {
                    LogKit.d(TAG, "transFooter onAutoLoadMore MaxOffset");
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    mLoadMoreCallback.onLoadMore();
                } else {
                    mLoadMoreCallback.onMove((int) distance, true, false, !mIsForceScroll);
                }
            }
        }
    }

    private void doSpringBack(int orientation, float offset) {
        // Takes the scroller's current fling velocity, scaled by mMultiplier and negated, into a
        // bounded spring starting at 0. A header-side overscroll passes 0 as the end value; a
        // footer-side one passes mLoadMoreFooterMaxOffset when load-more is enabled and 0
        // otherwise.
        int velocity;
        if (isVertical()) {
            velocity = (int) (mScroller.getCurrVelocityY() * mMultiplier);
            LogKit.d(TAG, "overScroll offset= " + offset + " velocity= " + velocity + ", orientation= " + orientation);
            switch (orientation) {
                case NestedConstants.ORIENTATION_DOWN:
                    mRefreshCallback.onPrepare();
                    mScroller.springBackBoundToEndY(0, 0, -velocity);
                    break;
                case NestedConstants.ORIENTATION_UP:
                    if (isLoadMoreEnabled()) {
                        if (mNeedContinueLoadWhileNoMoreData) {
                            mLoadMoreCallback.onPrepare();
                        }
                        mScroller.springBackBoundToEndY(0, (int) mLoadMoreFooterMaxOffset, -velocity);
                    } else {
                        mScroller.springBackBoundToEndY(0, 0, -velocity);
                    }
                    break;
            }
        } else {
            velocity = (int) (mScroller.getCurrVelocityX() * mMultiplier);
            LogKit.d(TAG, "overScroll offset= " + offset + " velocity= " + velocity + ", orientation= " + orientation);
            switch (orientation) {
                case NestedConstants.ORIENTATION_RIGHT:
                    mRefreshCallback.onPrepare();
                    mScroller.springBackBoundToEndX(0, 0, -velocity);
                    break;
                case NestedConstants.ORIENTATION_LEFT:
                    if (isLoadMoreEnabled()) {
                        if (mNeedContinueLoadWhileNoMoreData) {
                            mLoadMoreCallback.onPrepare();
                        }
                        mScroller.springBackBoundToEndX(0, (int) mLoadMoreFooterMaxOffset, -velocity);
                    } else {
                        mScroller.springBackBoundToEndX(0, 0, -velocity);
                    }
                    break;
            }
        }
        postInvalidateOnAnimation();
    }

    private void transContent(float distance) {
        // Refuses positive offsets when the top or left flag is off and negative ones when the
        // bottom or right flag is off, in either orientation, and ignores offsets past the larger
        // pull range; an accepted offset updates mLastMoveDistance, mMoveDistance and the
        // listeners.
        if (!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) {
            if (distance > 0) {
                return;
            }
        }
        if (!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) {
            if (distance < 0) {
                return;
            }
        }
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        LogKit.d(TAG, "transContent:" + distance);
        mLastMoveDistance = mMoveDistance;
        mMoveDistance = distance;
        if (mContentView != null) {
            if (isVertical()) {
                mContentView.setTranslationY(mMoveDistance);
            } else {
                mContentView.setTranslationX(mMoveDistance);
            }
            if (mNestedListener != null) {
                mNestedListener.OnTransContent(mMoveDistance);
            }
            if (mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).OnTransContent(mMoveDistance);
                }
            }
        }
    }

    private void startRefreshLoadMoreSpring() {
        // Used by the request methods after the status is set: REFRESHING springs to the header
        // offset and LOADING_MORE to the footer offset; any other status starts no spring but
        // still marks an overscroll.
        mIsOverScrollTriggered = true;
        if (isVertical()) {
            if (STATUS.isRefreshing(mStatus)) {
                mScroller.springBackToEndY((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
            } else if (STATUS.isLoadingMore(mStatus)) {
                mScroller.springBackToEndY((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
            }
        } else {
            if (STATUS.isRefreshing(mStatus)) {
                mScroller.springBackToEndX((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
            } else if (STATUS.isLoadingMore(mStatus)) {
                mScroller.springBackToEndX((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
            }
        }
        postInvalidateOnAnimation();
    }

    public void resetSpring() {
        // Springs the content from its current offset back to 0 and marks an overscroll, so
        // computeScroll moves the header or footer along and reports the rebound end.
        mIsOverScrollTriggered = true;
        if (isVertical()) {
            mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
        } else {
            mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
        }
        postInvalidateOnAnimation();
    }

    protected void setStatus(int status) {
        // The only place mStatus changes. No transition is checked, so callers must keep the order
        // that the callback guards expect.
        LogKit.d(TAG, "setStatus from:" + STATUS.getStatus(mStatus) + " to:" + STATUS.getStatus(status));
        mStatus = status;
    }

    protected boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    private void handleDrag(float distance) {
        // Applies the same edge-flag rules as transContent. The callback fires once the offset
        // reaches mDragCallDistance in the direction set by mDragMode; with 600 and
        // DRAG_BEYOND_TOP, only a vertical offset of +600 or more triggers it.
        if (mNestedDragCallback == null) {
            return;
        }
        if (!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) {
            if (distance > 0) {
                return;
            }
        }
        if (!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) {
            if (distance < 0) {
                return;
            }
        }
        //超过回调距离时只回调一次
        if (!mIsDragCallTriggered && Math.abs(distance) >= mDragCallDistance) {
            LogKit.d(TAG, "drag distance : " + distance);
            if (getOrientation() == VERTICAL) {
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

    private void doDragCall() {
        // Setting the flag only after a callback actually runs keeps a later crossing able to fire
        // while no callback is registered.
        if (mNestedDragCallback != null) {
            mNestedDragCallback.onCallback();
            LogKit.d(TAG, "doDragCall complete");
            mIsDragCallTriggered = true;
        }
    }

    /**
     * 增加一个嵌套监听
     */
    public void addNestedScrollListener(NestedScrollListener listener) {
        // The list is created lazily; the same listener can be added twice and then receives every
        // event twice.
        if (mNestedListeners == null) {
            mNestedListeners = new ArrayList<>();
        }
        mNestedListeners.add(listener);
    }

    /**
     * 注销一个嵌套监听
     */
    public void removeNestedScrollListener(NestedScrollListener listener) {
        if (mNestedListeners != null) {
            mNestedListeners.remove(listener);
        }
    }

    /**
     * 注销所有嵌套监听
     */
    public void clearNestedScrollListeners() {
        // Drops the list itself, so the next add creates a new one.
        if (mNestedListeners != null) {
            mNestedListeners.clear();
            mNestedListeners = null;
        }
    }

    /**
     * Combines both interfaces so a single anonymous object can forward every header event; it
     * declares nothing of its own.
     */
    abstract static class RefreshCallback implements NestedScrollTrigger, NestedScrollRefreshTrigger {
    }

    /**
     * Footer counterpart combining both interfaces for the anonymous mLoadMoreCallback.
     */
    abstract static class LoadMoreCallback implements NestedScrollTrigger, NestedScrollLoadMoreTrigger {
    }
}
