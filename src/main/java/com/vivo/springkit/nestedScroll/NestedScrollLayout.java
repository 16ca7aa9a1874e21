package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.IVivoHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;

import com.vivo.springkit.R;
import com.vivo.springkit.scorller.ConstantsOverScroller;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.snap.FlingSnapHelper;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.VivoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the first NestedScrollingParent interface, whose callbacks carry no touch or fling
 * type; the fling after a release is followed by this layout's own scroller, started in onPreFling
 * and stepped in computeScroll.
 */
public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    public static final float MILLISECONDS_PER_INCH = 100f;
    /**
     * Default for mVpSpringFriction; this pair only reaches the scroller through initCubicConfig,
     * and only while mIsViewPager is set.
     */
    public static final float DEFAULT_VP_SPRING_FRICTION = 30f;//弹簧模型摩擦力    摩擦力用于控制阻尼系数，调整该值增加动画效果！
    public static final float DEFAULT_VP_SPRING_TENSION = 250f;//弹簧模型张力     拉力决定了动画的初始回弹速度,调整该值增加动画效果！

    protected static final String TAG = "NestedScrollLayout";

    /**
     * Current offset of the content along the layout's orientation, in pixels; positive moves it
     * down or right, negative up or left. transContent keeps it equal to the content's
     * translation, and a non-zero value is what onPreScroll takes back and onStopNestedScroll
     * springs back.
     */
    protected float mMoveDistance;
    /**
     * Created lazily by initScroller on the first onFinishInflate or child addition; until then
     * the public setters that call it directly would find it null. It runs both the shadow fling
     * from onPreFling and the rebound springs, and computeScroll reads one position per frame from
     * it.
     */
    protected ReboundOverScroller mScroller;

    protected View mNestedScrollingTarget;
    /**
     * Child that is translated, picked by initContentView through mContentIndex; its translation
     * is the visible over-scroll.
     */
    private View mContentLayout;

    /**
     * Per-side limits used by onScroll for damping and by transContent as an upper bound. A value
     * of 0 turns off over-drag on that side; setMaxPullDistance and the four edge setters fill
     * them from the user limits or the window size.
     */
    private int mMaxPullUpDistance;
    private int mMaxPullDownDistance;
    private int mMaxPullLeftDistance;
    private int mMaxPullRightDistance;

    /**
     * User overrides for the limits above; only values above 0 take effect, otherwise the window
     * height or width is used.
     */
    private int mUserMaxPullUpDistance;
    private int mUserMaxPullDownDistance;
    private int mUserMaxPullLeftDistance;
    private int mUserMaxPullRightDistance;

    /**
     * Multiplies the damped step in onScroll; at -1 a positive leftover scroll moves the content
     * negatively. Example: offset 0 and a damped step of 30 give an offset of -30.
     */
    private float mScrollFactor = -1.0f; // < 0
    /**
     * True while a rebound runs. computeScroll sends scroller frames to onSpringScroll while it is
     * set and clears it, after notifying OnFlingOverScrollEnd, once the scroller is done.
     */
    protected boolean mIsOverScrollTriggered = false;
    /**
     * Set by onScroll when mIsDynamicDisallowIntercept is on and cleared in onStopNestedScroll;
     * while set, a newly accepted nested scroll tells the listener list that the user interrupted.
     */
    protected boolean mIsOverDragTriggered = false;

    /**
     * Per-edge switches read by setMaxPullDistance, startFlingIfNeed and transContent; change them
     * through the setters so the matching limit is recomputed.
     */
    protected boolean mIsTopOverScrollEnabled = true;
    protected boolean mIsBottomOverScrollEnabled = true;
    protected boolean mIsLeftOverScrollEnabled = true;
    protected boolean mIsRightOverScrollEnabled = true;

    /**
     * Raw screen position at ACTION_DOWN. They are not updated on moves, so dispatchTouchEvent's
     * dx and dy are totals since the finger went down.
     */
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * False from ACTION_DOWN until the third move; while false, dispatchTouchEvent may still steer
     * the parent's interception by direction. mMoveIndex counts the moves.
     */
    private boolean mConsumeMoveEvent = false;
    private int mMoveIndex = 0;
    private NestedScrollListener mNestedListener;
    /**
     * When false, dispatchTouchEvent returns true at once, so neither children nor onTouchEvent
     * see any event.
     */
    private boolean mIsTouchEnable = true;
    /**
     * Turns on the direction test on the first three moves that tells the parent, and the views in
     * mDisallowInterceptViews, whether they may intercept.
     */
    private boolean mIsDisalowIntecept = false;

    protected boolean mIsDynamicDisallowIntercept = true;//NestedD 避免与内部尚未松开手指的子控件滚动冲突

    /**
     * Extra ancestors that get the same requestDisallowInterceptTouchEvent calls as the direct
     * parent; entries may repeat and null entries are skipped.
     */
    private final List<ViewParent> mDisallowInterceptViews = new ArrayList<>();//no-dynamic use

    private boolean mNeedStartScroll = false;//是否有惯性残留，同时是否需要处理滑动冲突
    private float mMultiplier = 1.0f;//overscroll倍数,用于控制回弹效果,越大越刚
    /**
     * With the next three fields this shapes onScroll's damping coefficient zoom * v^pow + fix *
     * (1 + v)^factorPow, where v is the current offset divided by that side's limit.
     */
    private float mCoeffZoom = 2.5f;//阻尼系数参数
    private float mCoeffPow = 1.0f;//阻尼系数参数
    private float mCoeffFix = 1.0f;//阻尼系数参数
    private float mCoeffFixFactorPow = 1.2f;//阻尼系数参数

    /**
     * Index of the content child; -1 until initContentView runs. A value of 0 or below makes
     * initContentView search again on each call.
     */
    private int mContentIndex = -1;

    protected final int[] mNestedScrollingV2ConsumedCompat = new int[2];

    /**
     * Set when the content child is a ViewPager2 or through setIsViewPager; it selects the pager
     * spring, the pager velocity and the edge-stop checks in computeScroll.
     */
    private boolean mIsViewPager = false;//ViewPager
    private boolean mEnableOverDrag = true;
    private float mDeltaX = 0; // X轴移动距离
    private float mDeltaY = 0; // y 轴移动距离
    private List<NestedScrollListener> mNestedListeners;
    /**
     * Pager spring friction and tension; onFinishInflate and resetSpringParameter pass them to
     * initCubicConfig only when mIsViewPager is set.
     */
    private float mVpSpringFriction = DEFAULT_VP_SPRING_FRICTION;//摩擦力  rebound over scroller
    private float mVpSpringTension = DEFAULT_VP_SPRING_TENSION;//张力   rebound over scroller
    /**
     * Values of 0 or less leave the scroller's thresholds alone; positive values are pushed to the
     * scroller after pager springs start and before the rebound in doFlingSnapHelperSpringBack.
     */
    private int mDisplacementThreshold = -1;//回弹距离阈值用于处理未完全回弹到初始位置竖屏出现问题
    private int mVelocityThreshold = -1;//回弹速度阈值用于处理未完全回弹到初始位置竖屏出现问题
    /**
     * 模拟惯性后松手当最后一次touch move的速度很大时,可能会出现松手后弹性滑动的过程开始开始的平滑度不够好，使这个产生回弹过程
     * 出现跳动现象，如果这个值太大则可能出现回弹结束无平滑过程直接弹回来的现象
     */
    private float mEdgeReboundVelocityFactor = VivoUtils.getPropertyFloat("test_scroll_config_edge_rebound_factor", ConstantsOverScroller.DEFAULT_EDGE_REBOUND_VELOCITY_FACTOR);
    /**
     * Lets a touch that lands outside child 0 drag the content directly; see onTouchEvent and the
     * isDrag branch of dispatchTouchEvent.
     */
    private boolean allowedListenOutOfChild = false;
    /**
     * Set by onTouchEvent on a DOWN outside child 0 when allowed; while set, each move sets the
     * offset to the raw finger distance and release springs it back. Cleared on UP or CANCEL.
     */
    boolean isDrag;
    /**
     * Whether mChildHelper forwards scroll and fling to this layout's own nested scrolling
     * ancestors; it is stored before the helper exists and applied once it does.
     */
    private boolean mChildHelperNestedScrollingEnabled = false;
    protected final NestedScrollingParentHelper mParentHelper;
    private final NestedScrollingChildHelper mChildHelper;
    /**
     * Output arrays reused for each dispatch to ancestors: the window shift they cause and the
     * distance they consume.
     */
    protected int[] mParentOffsetInWindow = new int[2];
    protected int[] mParentConsumed = new int[2];
    /**
     * True from the first move of a gesture until UP or CANCEL; onPreScroll forwards a pre-scroll
     * with no offset to ancestors only while it is set.
     */
    private boolean mIsTouchMove = false;


    /**
     * Pager helper that supplies the rebound velocity in doSpringBack when mIsViewPager is set;
     * both setters near the end write it.
     */
    private IVivoHelper mVivoPagerSnapHelper;
    /**
     * Held weakly so this layout does not keep the helper alive; each use checks
     * isFlingSnapHelperValid first. A valid helper changes the velocity source and the spring type
     * of each rebound.
     */
    private WeakReference<FlingSnapHelper> flingSnapHelperRef;

    public void setFlingSnapHelper(FlingSnapHelper flingSnapHelper) {
        this.flingSnapHelperRef = new WeakReference<>(flingSnapHelper);
    }
    private boolean isFlingSnapHelperValid () {
        return flingSnapHelperRef != null && flingSnapHelperRef.get() != null;
    }
    /**
     * Content insets measured in onLayout from the child's edges and its own padding; 0 before the
     * first layout.
     */
    private int mChildLeftPadding = 0;
    private int mChildRightPadding = 0;
    private int mChildTopPadding = 0;
    private int mChildBottomPadding = 0;
    /**
     * Last per-frame step a RecyclerView content reported in onScrolled, reset to 0 on
     * ACTION_DOWN; computeScroll subtracts it from the shadow fling's step to get the over-scroll
     * offset.
     */
    private int mFlingLastOffsetX = 0;
    private int mFlingLastOffsetY = 0;
    /**
     * When false, overScroll starts the rebound without first moving the content by the offset.
     */
    private boolean mIsDisplacement = true;
    /**
     * When true, moves across the layout's axis are swallowed while a rebound runs, so children do
     * not see them.
     */
    private boolean mIsConsumeMoveEvent = true;
    /**
     * Pager flag set from outside; together with mIsViewPager it lets computeScroll stop the
     * scroller once the pager can scroll both ways.
     */
    private boolean mIsPageScrollEnd = false;
    /**
     * Previous scroller position on each axis; computeScroll takes the per-frame step as the
     * difference. onPreFling resets it to 0 and startRecoverAnimation to the starting offset.
     */
    private int mLastScrollY;
    private int mLastScrollX;

    /**
     * Reads three styleable flags, then builds the nested scrolling helpers. The attribute loop
     * runs before mChildHelper is assigned, which is why setNestedChildEnable tolerates a null
     * helper and why the stored flag is applied to the helper after it is created.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    this.setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    this.setTouchEnable(a.getBoolean(attr, true));
                } else if (attr == R.styleable.NestedScrollLayout_nested_scrolling_enable) {
                    this.setNestedChildEnable(a.getBoolean(attr, false));
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            a.recycle();
        }
        this.mParentHelper = new NestedScrollingParentHelper(this);
        this.mChildHelper = new NestedScrollingChildHelper(this);
        // Enables this view as a nested scrolling child at the View level; whether mChildHelper
        // actually forwards to ancestors is set separately next.
        this.setNestedScrollingEnabled(true); // 支持嵌套滑动
        //是否用子View的滑动参数
        this.mChildHelper.setNestedScrollingEnabled(mChildHelperNestedScrollingEnabled);
    }
    /**
     * Delegates with defStyleAttr 0, so only the XML attributes and theme supply values.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * This also runs on every onViewAdded, so each step has to tolerate repeats. initScroller
     * returns early if a scroller already exists, and initContentView skips the search once
     * mContentIndex points past child 0. However, a RecyclerView content child gets another scroll listener on
     * every call.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogKit.d(TAG, "onFinishInflate");
        // Order matters: initContentView decides mIsViewPager and the content, the scroller must
        // exist before the pager spring is configured, and initScrollChangeListener needs
        // mContentIndex.
        initContentView();
        initScroller();
        if (mIsViewPager) {
            mScroller.initCubicConfig(mVpSpringTension, mVpSpringFriction);
        }
        // Recomputed on every call from the current edge flags and window size; user limits set
        // earlier are kept.
        setMaxPullDistance();
        initScrollChangeListener();
    }

    /**
     * Re-runs the whole setup for each added child, so a content child added in code is picked up
     * as well as one from XML.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LogKit.d(TAG, "onViewAdded");
        onFinishInflate();
    }

    private NestedScrollLayout getSelf() {
        return this;
    }
    /**
     * Fills the four limits: a positive user limit wins, otherwise the window height for up and
     * down and the window width for left and right; a disabled edge gives 0. The pull-left limit
     * follows mIsRightOverScrollEnabled and pull-right follows mIsLeftOverScrollEnabled, the same
     * pairing the edge setters use.
     */
    private void setMaxPullDistance() {
        int height = ScrollUtils.getWindowHeight(getContext());
        int width = ScrollUtils.getWindowWidth(getContext());

        if (mUserMaxPullDownDistance > 0) {
            mMaxPullDownDistance = mIsTopOverScrollEnabled ? mUserMaxPullDownDistance : 0;
        } else {
            mMaxPullDownDistance = mIsTopOverScrollEnabled ? height : 0;
        }
        if (mUserMaxPullUpDistance > 0) {
            mMaxPullUpDistance = mIsBottomOverScrollEnabled ? mUserMaxPullUpDistance : 0;
        } else {
            mMaxPullUpDistance = mIsBottomOverScrollEnabled ? height : 0;
        }
        if (mUserMaxPullLeftDistance > 0) {
            mMaxPullLeftDistance = mIsRightOverScrollEnabled ? mUserMaxPullLeftDistance : 0;
        } else {
            mMaxPullLeftDistance = mIsRightOverScrollEnabled ? width : 0;
        }
        if (mUserMaxPullRightDistance > 0) {
            mMaxPullRightDistance = mIsLeftOverScrollEnabled ? mUserMaxPullRightDistance : 0;
        } else {
            mMaxPullRightDistance = mIsLeftOverScrollEnabled ? width : 0;
        }
    }
    /**
     * Walks the children in order and stops at the first list or pager; any other child sets the
     * index to 0, so with no match the first child is used. Example: children [TextView,
     * RecyclerView] set the index to 0, then 1. With no children the index stays -1, getChildAt
     * returns null and the exception below is thrown.
     */
    private void initContentView() {
        if (mContentIndex <= 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LogKit.d(TAG, i + " = " + child.getClass());
                if (child instanceof RecyclerView
                        || child instanceof NestedScrollView) {
                    mContentIndex = i;
                    break;
                } else {
                    try {
                        // ViewPager2 内置的RecyclerView，同RecyclerView处理
                        Class<?> vp2Cls = Class.forName("androidx.viewpager2.widget.ViewPager2");
                        if (vp2Cls.isInstance(child)) {
                            mIsViewPager = true;
                            mContentIndex = i;
                            break;
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                    mContentIndex = 0;
                }
            }
        }
        LogKit.d(TAG, "Is ViewPager?= " + mIsViewPager);
        mContentLayout = getChildAt(mContentIndex);
        if (mContentLayout == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // Records only the list's latest step on the layout's axis, overwriting the previous one,
        // for computeScroll to subtract.
        if (mContentLayout instanceof RecyclerView) {
            ((RecyclerView)mContentLayout).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        mFlingLastOffsetY = dy;
                    } else {
                        mFlingLastOffsetX = dx;
                    }
                    LogKit.markTraceAndLog(TAG, "ContentLayout onScrolled: " + mFlingLastOffsetX + ", " + mFlingLastOffsetY);
                }
            });
        }

    }

    /**
     * After LinearLayout's pass, each child is measured again against the full parent specs with
     * no used space, so each sees the whole area; this layout's own measured size stays as
     * LinearLayout set it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int parentLeft = this.getLeft();
        int parentTop = this.getTop();
        int parentRight = this.getRight();
        int parentBottom = this.getBottom();
        LogKit.d(TAG, "onLayout parent (" + parentLeft + ", " + parentTop + ", " + parentRight + ", " + parentBottom + ")");

        // Left inset is the content's left edge plus its left padding; right inset is this
        // layout's right minus the content's right plus its right padding. Example: content from 0
        // to 1080 in a layout whose right is 1080, with padding 16, gives 16 on both sides.
        mChildLeftPadding = mContentLayout.getLeft() + mContentLayout.getPaddingLeft();
        mChildTopPadding = mContentLayout.getTop() + mContentLayout.getPaddingTop();

        mChildRightPadding = parentRight - mContentLayout.getRight() + mContentLayout.getPaddingRight();
        mChildBottomPadding = parentBottom - mContentLayout.getBottom() + mContentLayout.getPaddingBottom();
        LogKit.d(TAG, "mChildPadding: (" + mChildLeftPadding + ", "
                + mChildTopPadding + ", " + mChildRightPadding + ", " + mChildBottomPadding + ")");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running fling or rebound so the scroller is finished when the view leaves the
        // window.
        abortScroller();
    }

    /**
     * Same field as setDisallowIntercept; either one turns the direction test in
     * dispatchTouchEvent on or off.
     */
    public void setDisallowInterceptEnable(boolean enable) {
        LogKit.d(TAG, "setDisalowInterceptEnable, enable = " + enable);
        this.mIsDisalowIntecept = enable;
    }

    public void setDisallowIntercept(boolean disallow) {
        LogKit.d(TAG, "setDisallowIntercept, disallow = " + disallow);
        this.mIsDisalowIntecept = disallow;
    }

    /**
     * Controls whether over-drag in onScroll claims the touch from the parent and whether
     * onStopNestedScroll releases it and clears mIsOverDragTriggered.
     */
    public void setDynamicDisallowInterceptEnable(boolean enable) {
        LogKit.d(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        this.mIsDynamicDisallowIntercept = enable;
    }

    public void setTouchEnable(boolean enable) {
        this.mIsTouchEnable = enable;
    }

    /**
     * Stores the flag and applies it once the helper exists; the constructor calls this before the
     * helper is created.
     */
    public void setNestedChildEnable(boolean enable) {
        LogKit.d(TAG, "setNestedChildEnable: " + enable);
        this.mChildHelperNestedScrollingEnabled = enable;
        if (this.mChildHelper != null) {
            this.mChildHelper.setNestedScrollingEnabled(enable);
        }
    }

    public boolean isNestedChildEnabled() {
        return this.mChildHelperNestedScrollingEnabled;
    }

    /**
     * The list keeps duplicates; removeDisallowInterceptView removes one matching entry per call.
     */
    public void addDisallowInterceptView(ViewParent parent) {
        this.mDisallowInterceptViews.add(parent);
    }

    public void removeDisallowInterceptView(ViewParent parent) {
        this.mDisallowInterceptViews.remove(parent);
    }

    public void clearDisallowInterceptViews() {
        this.mDisallowInterceptViews.clear();
    }

    /**
     * Passes the same request to each registered ancestor in insertion order.
     */
    private void requestDisallowIntercept(boolean disallow) {
        for (ViewParent view: this.mDisallowInterceptViews) {
            if (view != null) {
                view.requestDisallowInterceptTouchEvent(disallow);
            }
        }
    }

    /**
     * With allowedListenOutOfChild set, a DOWN outside child 0 sets isDrag so this method returns
     * true and the layout keeps getting the gesture; the later moves then reach the isDrag branch
     * of dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.allowedListenOutOfChild && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!this.inChild((int) ev.getX(), (int) ev.getY())) {
                this.isDrag = true;
            }
        }
        return super.onTouchEvent(ev) || this.isDrag;
    }

    /**
     * Hit-tests child 0, which need not be the content, shifting its vertical bounds by this
     * layout's scrollY; x is not shifted. No children gives false.
     */
    private boolean inChild(int x, int y) {
        if (this.getChildCount() > 0) {
            int scrollY = this.getScrollY();
            View child = this.getChildAt(0);
            return y >= child.getTop() - scrollY && y < child.getBottom() - scrollY
                    && x >= child.getLeft() && x < child.getRight();
        }
        return false;
    }

    public void setConsumeMoveEvent(boolean consumeMoveEvent) {
        LogKit.d(TAG, "setConsumeMoveEvent: " + consumeMoveEvent);
        this.mIsConsumeMoveEvent = consumeMoveEvent;
    }

    /**
     * Sees every touch before the children: ACTION_DOWN resets the gesture state, moves may abort
     * a running rebound, drag the content directly or steer parent interception, and release ends
     * a direct drag. Apart from the disabled-touch return and swallowed cross-axis moves, every
     * event then goes through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.mIsTouchEnable) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                LogKit.d(TAG, "MotionEvent.ACTION_DOWN");
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;

                mLastX = ev.getRawX();
                mLastY = ev.getRawY();

                // Cleared so a step recorded in a previous gesture is not subtracted from the next
                // fling's first over-scroll.
                mFlingLastOffsetX = 0;
                mFlingLastOffsetY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Totals since ACTION_DOWN, not per-event steps. Example: DOWN at rawY 500 and a
                // move at 530 give dy 30 whatever moves came between.
                float dx = ev.getRawX() - mLastX;
                float dy = ev.getRawY() - mLastY;
                mDeltaX = dx;
                mDeltaY = dy;
                if(mNeedStartScroll) {
                    //被嵌套后是否能被点中添加标识位
                    this.mIsTouchMove = true;
                }
                //弹性滑动过程中大部分不响应内部点击事件
                if (mIsOverScrollTriggered) {
                    //竖向滑动
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        // During a rebound a move mainly along the layout's axis aborts it, once
                        // per gesture through mNeedStartScroll, leaving the content at its current
                        // offset for onPreScroll to take back; a move mainly across the axis is
                        // returned as handled when mIsConsumeMoveEvent is set. Example: vertical,
                        // dx 5 and dy 40 aborts; dx 40 and dy 5 is swallowed.
                        if (Math.abs(dx) < Math.abs(dy)) {
                            if (mNeedStartScroll) {
                                onStartScroll();
                            }
                        } else if (mIsConsumeMoveEvent) {
                            LogKit.d(TAG, "VERTICAL consume");
                            return true;
                        }
                    } else if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (mNeedStartScroll) {
                                onStartScroll();
                            }
                        } else if (mIsConsumeMoveEvent) {
                            LogKit.d(TAG, "HORIZONTAL consume");
                            return true;
                        }
                    }
                }
                // Direct drag: the offset is set to the whole finger distance since DOWN,
                // undamped, through transContent so its edge rules still apply.
                if (isDrag) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        transContent(dy);
                    } else {
                        transContent(dx);
                    }
                }
                // Runs on the first three moves only. Ancestors are told not to intercept when the
                // move is along the layout's axis and allowed to when it is across; a horizontal
                // layout treats an exact tie as along the axis, a vertical one as across. Example:
                // vertical, dx 10 and dy 30 disallows; dx 30 and dy 30 allows.
                if (!mConsumeMoveEvent && mIsDisalowIntecept) {
                    ViewParent parent = getParent();
                    if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(dx) >= Math.abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowIntercept(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowIntercept(false);
                        }
                    } else {
                        if (Math.abs(dx) < Math.abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowIntercept(true);
                        } else {
                            LogKit.d(TAG, "request X");
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowIntercept(false);
                        }
                    }
                }

                mMoveIndex++;
                // The index is checked after incrementing, so it reaches 3 on the third move and
                // the direction test above has run three times before the flag turns true.
                if (!mConsumeMoveEvent && mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                LogKit.d(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");
                this.mIsTouchMove = false;
                // Hands interception back to the parent and the registered ancestors at the end of
                // each gesture while the direction test is on.
                if (this.mIsDisalowIntecept) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(false);
                    requestDisallowIntercept(false);
                }
                //拖动过程松开手指调用回弹
                if (isDrag) {
                    // A direct drag has no nested scroll from the child, so onStopNestedScroll is
                    // called here to start the spring back from the current offset.
                    onStopNestedScroll(mContentLayout);
                }
                this.isDrag = false;
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports an interruption when a new nested scroll starts while a rebound runs (single
     * listener) or while over-drag is active (listener list). It then records the axes and starts
     * a nested scroll with its own ancestors, masked to the layout's orientation; a disabled child
     * helper makes that start do nothing. Example: vertical layout, axes vertical|horizontal
     * forwards only vertical.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        LogKit.d(TAG, "onNestedScrollAccepted");

        if (mIsOverScrollTriggered && mNestedListener != null) {
            mNestedListener.OnUserInterruptScroll();
        }
        if (mIsOverDragTriggered && mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).OnUserInterruptScroll();
            }
        }

        mParentHelper.onNestedScrollAccepted(child, target, axes);
        if (getOrientation() == LinearLayout.VERTICAL) {
            mChildHelper.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
        } else {
            mChildHelper.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_HORIZONTAL);
        }
    }
    /**
     * 用于嵌套滑动 ACTION_DOWN的时候回调
     *
     * @param child      RV所在ll
     * @param target     Rv
     * @param nestedAxes
     * @return
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedAxes) {
        LogKit.d(TAG, "onStartNestedScroll and reset Displacement+Velocity threshold");
        // 每次开始嵌套滑动时重置回弹结束条件
        mScroller.restDisplacementThreshold();

        // Accepts only a nested scroll along the layout's orientation; the edge flags are not
        // checked here. Needs the scroller, which exists once a child was added or inflation
        // finished.
        mScroller.restThresholdVelocity();

        if (getOrientation() == LinearLayout.VERTICAL) {
            return (nestedAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }


    /**
     * 处理拖动过程中已有偏移时的滑动消费
     * @param target
     * @param dx
     * @param dy
     * @param consumed  控制嵌套控件滑动数据
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogKit.d(TAG, "onNestedPreScroll, dx = " + dx + ", dy = " + dy + ", mMoveDistance = " + mMoveDistance);
        onPreScroll(dx, dy, consumed);
    }

    /**
     * scroll
     * @param target
     * @param dxConsumed
     * @param dyConsumed
     * @param dxUnconsumed ViewGroup自身滑动后的距离
     * @param dyUnconsumed
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        // Offers the leftover distance to this layout's own ancestors first; their scroll can move
        // this view in the window, and that shift lands in mParentOffsetInWindow.
        boolean scrolled = mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow);
        LogKit.d(TAG, "scrolled: " + scrolled + ", mParentOffsetInWindow: " + mParentOffsetInWindow[0] + ", " + mParentOffsetInWindow[1]);
        // When nothing was dispatched upward, the direct parent is asked not to intercept so the
        // over-drag below keeps the touch.
        if(!scrolled) {
            ViewParent parent = getParent();
            if(parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // With mEnableOverDrag off the leftover is dropped and a nested scroll never pulls the
        // content.
        if(mEnableOverDrag){ //过度拖动开关
            LogKit.d(TAG, "target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + mConsumeMoveEvent);
            if (getOrientation() == LinearLayout.VERTICAL) {
                LogKit.d(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
                // Leftover plus the ancestors' window shift becomes onScroll's distance; a
                // positive value uses the pull-up limit and, with the default factor, moves the
                // content up.
                onScroll(dyUnconsumed + this.mParentOffsetInWindow[1]);
            } else {
                LogKit.d(TAG, "onNestedScroll, dxConsumed = " + dxConsumed + ", dxUnconsumed = " + dxUnconsumed);
                onScroll(dxUnconsumed + this.mParentOffsetInWindow[0]);
            }
        }
    }

    /**
     * 用于嵌套滑动停止时做的事情，通常用于UI的重置执行回弹等 滑动停止时发生
     * nested scroll in progress has finished.
     *
     * @param target View that initiated the nested scroll
     */
    @Override
    public void onStopNestedScroll(View target) {
        // Releases interception when dynamic, then, if the content is offset, flags a rebound and
        // starts the scroller from the truncated offset; computeScroll then copies the scroller's
        // position into the offset each frame through onSpringScroll. Example: offset 37.6 starts
        // the spring at 37.
        LogKit.d(TAG, "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
        mParentHelper.onStopNestedScroll(target);
        if (mIsDynamicDisallowIntercept) {
            this.mIsOverDragTriggered = false;
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(false);
            requestDisallowIntercept(false);
        }
        if (mMoveDistance != 0) {
            this.mIsOverScrollTriggered = true;
            if (getOrientation() == LinearLayout.VERTICAL) {
                mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
        // Ends the nested scroll this layout started with its ancestors in onNestedScrollAccepted.
        mChildHelper.stopNestedScroll();
    }

    /**
     * Returns true to swallow the child's fling, false to let it fling. With no offset, a fling
     * toward an edge whose over-scroll is off passes untracked; during a rebound the fling is
     * swallowed; with an offset, a fling heading back toward rest is swallowed; otherwise it is
     * shadowed by onPreFling and passed on. Example: vertical, offset 50, velocityY 800 is
     * swallowed.
     */
    private boolean startFlingIfNeed(float velocityX, float velocityY) {
        LogKit.d(TAG, "onNestedPreFling, velocityX = " + velocityX
                + ", velocityY = " + velocityY + ", moveDistance = " + mMoveDistance);
        if (mMoveDistance == 0) {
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
        }

        if (mIsOverScrollTriggered) {
            LogKit.d(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                LogKit.d(TAG, "PreFling forbidden!");
                return true;
            }
        } else {
            if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                LogKit.d(TAG, "PreFling forbidden!");
                return true;
            }
        }
        // Starts this layout's own fling at the same velocity so computeScroll can see, frame by
        // frame, when the child reaches an edge.
        onPreFling(velocityX, velocityY);
        return false;
    }

    //这个方法响应被嵌套者准备fling时的事件
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Short-circuits: when this layout swallows the fling, ancestors are not asked.
        return this.startFlingIfNeed(velocityX, velocityY) ||
                this.mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    //这个方法响应被嵌套者fling
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Only forwarded; this layout reacts to flings in onNestedPreFling.
        return this.mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Starts a fling-snap spring on the layout's axis with the position and velocity truncated to
     * int; the other axis's values are ignored. mIsOverScrollTriggered is not set here, so
     * computeScroll handles its frames by the fling rules rather than onSpringScroll.
     */
    public void refreshSpring(float x, float y,  float velocityX, float velocityY) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            mScroller.springBackFlingSnapToEndY((int) 0, (int) y,  (int)velocityY);
            LogKit.d(TAG, "refreshSpring Y: " + y + ", " + velocityY);
        } else {
            mScroller.springBackFlingSnapToEndX((int) 0, (int) x,  (int)velocityX);
            LogKit.d(TAG, "refreshSpring X: " + x + ", " + velocityX);
        }
    }

    /**
     * Called by the framework during drawing. While the scroller runs it takes the step since the
     * last frame; when a fling step points past an edge the child cannot scroll beyond and the
     * content is not offset the other way, overScroll turns it into an offset and rebound, and
     * during a rebound the scroller position itself becomes the offset. postInvalidateOnAnimation
     * asks for the next frame, which keeps this loop going.
     */
    @Override
    public void computeScroll() {
        // A missing or finished scroller, or one whose computeScrollOffset returns false, ends the
        // frame loop.
        boolean isFinish = mScroller == null || (mScroller.isFinished() || !mScroller.computeScrollOffset());

        if (isFinish) {
            LogKit.d(TAG, "isFinish=" + isFinish);
        }
        if (!isFinish) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                int oldY = mLastScrollY;
                int newY = mScroller.getCurrY();
                // Example: last position -100 and current -130 give dy -30.
                int dy = newY - oldY;
                mLastScrollY = newY;
                //fling through flingsnap helper
                if (this.isFlingSnapHelperValid() && flingSnapHelperRef.get().isEnableRebound()) {
                    LogKit.d(TAG, "computeScroll: flingSnapHelper rebound Y: " + newY + ", " + flingSnapHelperRef.get().getCurrentX());
                    // Offset is dy minus the list's last step. Example: dy -30 and a last step of
                    // -10 give -20, which overScroll turns into a content offset of +20.
                    if (!mIsOverScrollTriggered && dy < 0 && mMoveDistance >= 0
                            && (flingSnapHelperRef.get().isFlingSnapHelperToEdge() || !ScrollUtils.canChildScrollDown(mContentLayout))) {
                        LogKit.d(TAG, "ORIENTATION_DOWN overScroll");
                        overScroll(2, dy- mFlingLastOffsetY);
                    } else {
                        if (!mIsOverScrollTriggered && dy > 0 && mMoveDistance <= 0
                                && (flingSnapHelperRef.get().isFlingSnapHelperToEdge() || !ScrollUtils.canChildScrollUp(mContentLayout))) {
                            LogKit.d(TAG, "ORIENTATION_UP overScroll");
                            overScroll(3, dy- mFlingLastOffsetY);
                        } else if (mIsOverScrollTriggered) {
                            onSpringScroll(newY);
                        }
                    }
                } else {
                    // 方向：0 下，1 上
                    if (!mIsOverScrollTriggered && dy < 0 && mMoveDistance >= 0
                            && !ScrollUtils.canChildScrollDown(mContentLayout)) {
                        LogKit.d(TAG, "ORIENTATION_DOWN overScroll");
                        // Codes 0 here and 1 below pick doSpringBack's vertical branch; 2 and 3
                        // are its horizontal codes.
                        overScroll(0, dy- mFlingLastOffsetY);
                    } else {
                        if (!mIsOverScrollTriggered && dy > 0 && mMoveDistance <= 0
                                && !ScrollUtils.canChildScrollUp(mContentLayout)) {
                            LogKit.d(TAG, "ORIENTATION_UP overScroll");
                            overScroll(1, dy- mFlingLastOffsetY);
                        } else if (mIsOverScrollTriggered) {
                            onSpringScroll(newY);
                        }
                    }
                }
            } else {
                int oldX = mLastScrollX;
                int newX = mScroller.getCurrX();
                int dx = newX - oldX;
                mLastScrollX = newX;
                //fling through flingsnap helper
                if (this.isFlingSnapHelperValid() && flingSnapHelperRef.get().isEnableRebound()) {
                    LogKit.d(TAG, "computeScroll: flingSnapHelper rebound: " + newX + ", " + flingSnapHelperRef.get().getCurrentX());
                    if (!mIsOverScrollTriggered && dx < 0 && mMoveDistance >= 0
                            && (flingSnapHelperRef.get().isFlingSnapHelperToEdge() || !ScrollUtils.canChildScrollRight(mContentLayout))) {
                        LogKit.d(TAG, "ORIENTATION_RIGHT overScroll");
                        overScroll(2, dx - mFlingLastOffsetX);
                    } else {
                        if (!mIsOverScrollTriggered && dx > 0 && mMoveDistance <= 0
                                && (flingSnapHelperRef.get().isFlingSnapHelperToEdge() || !ScrollUtils.canChildScrollLeft(mContentLayout))) {
                            LogKit.d(TAG, "ORIENTATION_LEFT overScroll");
                            overScroll(3, dx - mFlingLastOffsetX);
                        } else if (mIsOverScrollTriggered) {
                            onSpringScroll(newX);
                        }
                    }
                } else {
                    // 方向：2 右，3 左
                    if (!mIsOverScrollTriggered && dx < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollRight(mContentLayout)) {
                        LogKit.d(TAG, "ORIENTATION_RIGHT overScroll");
                        overScroll(2, dx- mFlingLastOffsetX);
                    } else {
                        if (!mIsOverScrollTriggered && dx > 0 && mMoveDistance <= 0
                                && !ScrollUtils.canChildScrollLeft(mContentLayout)) {
                            LogKit.d(TAG, "ORIENTATION_LEFT overScroll");
                            overScroll(3, dx- mFlingLastOffsetX);
                        } else if (mIsOverScrollTriggered) {
                            onSpringScroll(newX);
                        }
                    }
                }
            }
            // For a pager at page-scroll end: if the child can still scroll both ways it is not at
            // an edge, so the scroller is aborted and no next frame is requested; otherwise the
            // loop goes on.
            if (mIsViewPager && mIsPageScrollEnd) {
                if (getOrientation()==LinearLayout.HORIZONTAL) {
                    if (ScrollUtils.canChildScrollRight(mContentLayout)
                            && ScrollUtils.canChildScrollLeft(mContentLayout)) {
                        LogKit.d(TAG, "HORIZONTAL - invalidate false");
                        abortScroller();
                    } else {
                        postInvalidateOnAnimation();
                    }
                } else {
                    if (ScrollUtils.canChildScrollDown(mContentLayout)
                            && ScrollUtils.canChildScrollUp(mContentLayout)) {
                        LogKit.d(TAG, "VERTICAL - invalidate false");
                        abortScroller();
                    } else {
                        postInvalidateOnAnimation();
                    }
                }
            } else {
                postInvalidateOnAnimation();
            }
        } else {
            // Reached on each draw while idle, but the listeners fire once per rebound because the
            // flag is cleared right after.
            if (mIsOverScrollTriggered && mNestedListener != null) {
                mNestedListener.OnFlingOverScrollEnd();
            }
            if (mIsOverScrollTriggered && mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).OnFlingOverScrollEnd();
                }
            }
            this.mIsOverScrollTriggered = false;
            LogKit.d(TAG, "OnFlingOverScrollEnd");
        }
    }

    /**
     * 基于FlingSnap的回弹操作
     * @param direction
     * @param distance
     */
    private void doFlingSnapHelperSpringBack(int direction, float distance) {
        LogKit.d(TAG, "doFlingSnapHelperSpringBack orientation=" + direction + " , offset = " + distance);
        // Rest thresholds are set before this spring starts. The velocity is the shadow fling's
        // current velocity, truncated, scaled by mMultiplier and negated. Example: 1200.9 with
        // multiplier 1.5 gives 1800, passed as -1800.
        if (this.mDisplacementThreshold > 0) {
            mScroller.setRestDisplacementThreshold(this.mDisplacementThreshold);
        }
        if (this.mVelocityThreshold > 0) {
            mScroller.setRestThresholdVelocity(this.mVelocityThreshold);
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            int velocity = (int) ((int)mScroller.getCurrVelocityY() * mMultiplier);
            LogKit.d(TAG, "doFlingSnapHelperSpringBack velocityY=" + velocity);
            mScroller.springBackFlingSnapToEndY(0, 0, -velocity);
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int velocity = (int) ((int)mScroller.getCurrVelocityX() * mMultiplier);
            LogKit.d(TAG, "doFlingSnapHelperSpringBack velocityX=" + velocity);
            mScroller.springBackFlingSnapToEndX(0, 0, -velocity);
        }
        postInvalidateOnAnimation();
    }

    /**
     * fling的时候超出显示范畴
     *
     * @param direction
     * @param distance
     */
    private void doSpringBack(int direction, float distance) {
        // The velocity starts as the shadow fling's current velocity, is replaced by the pager
        // helper's for a pager, replaced again by the fling-snap helper's times
        // mEdgeReboundVelocityFactor when that helper is valid, then scaled by mMultiplier; the
        // fling-snap value wins when both helpers are present.
        LogKit.d(TAG, "doSpringBack orientation=" + direction + " , offset = " + distance);
        int velocity;
        if (getOrientation() == LinearLayout.VERTICAL) {
            velocity = (int) mScroller.getCurrVelocityY();//获取 Scroller 的当前速度
            if (mIsViewPager && mVivoPagerSnapHelper != null) {
                velocity = (int) mVivoPagerSnapHelper.getVPInterpolatorVel();//获取viewpager
                LogKit.d("VivoPagerSnapHelper", "doSpringBack velocity=" + velocity);
            }
            if (isFlingSnapHelperValid()) {
                velocity = (int) ((int) flingSnapHelperRef.get().getInterpolatorVel() * mEdgeReboundVelocityFactor);//获取 flingsnap
                LogKit.d("FlingSnapHelper", "doSpringBack velocity=" + velocity);
            }
            // Example: velocity -2000 and multiplier 1.5 give -3000, which the spring receives
            // negated as 3000.
            velocity = (int) (velocity * mMultiplier);//根据配置的回弹倍数修改速度
            LogKit.d(TAG, "doSpringBack velocityY=" + velocity);
            // A pager gets its thresholds after the spring starts; a valid fling-snap helper gets
            // the fling-snap spring; otherwise a bound spring starts at -distance, the same offset
            // overScroll just applied when mIsDisplacement is on.
            if (mIsViewPager) {
                mScroller.springBackWaterToEndY(0, 0, -velocity);
                if (this.mDisplacementThreshold > 0) {
                    mScroller.setRestDisplacementThreshold(this.mDisplacementThreshold);
                }
                if (this.mVelocityThreshold > 0) {
                    mScroller.setRestThresholdVelocity(this.mVelocityThreshold);
                }
            } else if (isFlingSnapHelperValid()) {
                mScroller.springBackFlingSnapToEndY(0, 0, -velocity);
            } else {
                // Both vertical codes make the same call; a code outside 0 and 1 starts no new
                // spring here.
                if (direction == 0) {
                    mScroller.springBackBoundToEndY((int) -distance, 0, -velocity);
                } else if (direction == 1) {
                    mScroller.springBackBoundToEndY((int) -distance, 0, -velocity);
                }
            }
        } else {
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                velocity = (int) mScroller.getCurrVelocityX();//获取 Scroller 的当前速度
                if (mIsViewPager && mVivoPagerSnapHelper != null) {
                    velocity = (int) mVivoPagerSnapHelper.getVPInterpolatorVel();//获取viewpager
                    LogKit.d("VivoPagerSnapHelper", "doSpringBack velocity=" + velocity);
                }
                if (isFlingSnapHelperValid()) {
                    velocity = (int) ((int) flingSnapHelperRef.get().getInterpolatorVel() * mEdgeReboundVelocityFactor);//获取 flingsnap
                    LogKit.d("FlingSnapHelper", "doSpringBack velocity=" + velocity);
                }
                velocity = (int) (velocity * mMultiplier);//根据配置的回弹倍数修改速度
                LogKit.d(TAG, "doSpringBack velocityX=" + velocity);

                if (mIsViewPager) {
                    mScroller.springBackWaterToEndX(0, 0, -velocity);
                    if (this.mDisplacementThreshold > 0) {
                        mScroller.setRestDisplacementThreshold(this.mDisplacementThreshold);
                    }
                    if (this.mVelocityThreshold > 0) {
                        mScroller.setRestThresholdVelocity(this.mVelocityThreshold);
                    }
                } else if (isFlingSnapHelperValid()) {
                    mScroller.springBackFlingSnapToEndX(0, 0, -velocity);
                } else {
                    if (direction == 2) {
                        mScroller.springBackBoundToEndX((int) -distance, 0, -velocity);
                    } else if (direction == 3) {
                        mScroller.springBackBoundToEndX((int) -distance, 0, -velocity);
                    }
                }
            }

        }
        postInvalidateOnAnimation();
    }

    /**
     * Aborts a rebound and clears mNeedStartScroll so this happens at most once per gesture.
     */
    private void onStartScroll() {
        abortScroller();
        mNeedStartScroll = false;
    }

    /**
     * Runs before the child scrolls. If the content is offset and the move goes back toward rest,
     * this layout consumes it first: a step larger than the offset consumes exactly the offset,
     * returns the content to 0 and offers the rest to ancestors; a smaller step is consumed whole
     * and shrinks the offset. Example: offset 40, dy 60 consumes 40 and forwards 20; dy 25 leaves
     * 15. Compound assignment into the int array drops the offset's fraction.
     */
    protected void onPreScroll(int dx, int dy, int[] consumed) {

        if (getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && mMoveDistance > 0) {
                if (dy > mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                    if(this.mChildHelper.dispatchNestedPreScroll(dx, (int)(dy - mMoveDistance), mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[1] += dy;
                    transContent(-dy + mMoveDistance);
                    if(this.mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
                return;
            }

            // Mirror case for a negative offset. Example: offset -40, dy -60 consumes -40 and
            // forwards -20; dy -25 leaves -15.
            if (dy < 0 && mMoveDistance < 0) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                    if(this.mChildHelper.dispatchNestedPreScroll(dx,(int)( dy - mMoveDistance), mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[1] += dy;
                    transContent(-dy + mMoveDistance);
                    if(this.mChildHelper.dispatchNestedPreScroll(dx,0, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                    }
                }
                return;
            }

            // With no offset to take back, a positive pre-scroll goes to ancestors only when
            // forwarding is enabled and a finger is moving.
            if (mChildHelperNestedScrollingEnabled && mIsTouchMove && dy > 0) {
                if(this.mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, this.mParentOffsetInWindow)) {
                    consumed[0] += mParentConsumed[0];
                    consumed[1] += mParentConsumed[1];
                }
            }
        } else {
            // Horizontal counterpart using dx and consumed[0]; the other axis is forwarded whole.
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                    if(this.mChildHelper.dispatchNestedPreScroll((int)(dx - mMoveDistance), dy, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    transContent(-dx + mMoveDistance);
                    if(this.mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
                return;
            }

            if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                    if(this.mChildHelper.dispatchNestedPreScroll((int)(dx - mMoveDistance), dy, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    transContent(-dx + mMoveDistance);
                    if(this.mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, this.mParentOffsetInWindow)) {
                        consumed[1] += mParentConsumed[1];
                    }
                }
                return;
            }
            if (mChildHelperNestedScrollingEnabled && mIsTouchMove && dx > 0) {
                if(this.mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, this.mParentOffsetInWindow)) {
                    consumed[0] += mParentConsumed[0];
                    consumed[1] += mParentConsumed[1];
                }
            }
        }
    }

    /**
     * 置OnScroll 函数中计算移动距离（distance）的阻尼值，越大阻力越大。
     * @param factorPow 基数
     */
    public void setDampCoeffFactorPow(float factorPow) {
        // Exponent of the (1 + v) term in onScroll's coefficient; for any offset above 0 a larger
        // value raises the resistance.
        this.mCoeffFixFactorPow = factorPow;
    }

    /**
     * Turns leftover scroll into a damped offset. The limit of the side the distance points to is
     * picked (positive: up or left, negative: down or right) and a limit of 0 stops here. The step
     * is divided by a coefficient that grows with the offset's share of that limit, truncated to
     * int, multiplied by mScrollFactor and added to the offset.
     */
    protected void onScroll(float distance) {
        if (distance == 0) {
            return;
        }
        // Claims the touch before the limit check, so it happens even when that side cannot move.
        if (mIsDynamicDisallowIntercept) {
            mIsOverDragTriggered = true;
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            requestDisallowIntercept(true);
        }
        int moveLength;
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (distance > 0) { // up
                moveLength = mMaxPullUpDistance;
            } else { // down
                moveLength = mMaxPullDownDistance;
            }
        } else {
            if (distance > 0) { // left
                moveLength = mMaxPullLeftDistance;
            } else {
                moveLength = mMaxPullRightDistance;
            }
        }
        if (moveLength == 0) {
            return;
        }

        // 阻尼算法
        float variable = Math.abs(mMoveDistance) / (float)moveLength; // 0~1~2...
        // Example with the defaults (zoom 2.5, pow 1, fix 1, factorPow 1.2) and limit 2000: offset
        // 0 gives v 0 and coefficient 1, so a step of 30 moves the content to -30; offset -200
        // gives v 0.1 and coefficient about 1.37, so the same step adds -21 and the offset becomes
        // -221.
        float coeff = mCoeffZoom * (float)Math.pow(variable, mCoeffPow) + mCoeffFix * (float)Math.pow(1 + variable, mCoeffFixFactorPow); // 阻尼系数
        // Truncation drops steps smaller than the coefficient: a step of 1 at coefficient 1.37
        // moves nothing.
        float resultDistance = (int) (distance / coeff); // 距离/阻尼系数
        float totalDistance = mMoveDistance + resultDistance * mScrollFactor;
        transContent(totalDistance);
    }

    /**
     * During a rebound the scroller's position is the offset itself, not a step added to it.
     */
    private void onSpringScroll(float distance) {
        LogKit.d(TAG, "onSpringScroll:" + distance);
        transContent(distance);
    }

    /**
     * Created once; later calls return early and keep any spring config set earlier.
     */
    private void initScroller() {
        if (mScroller != null) {
            return;
        }
        mScroller = new ReboundOverScroller(getContext());
        mScroller.setLinearFrictionEnable(false); //关闭线性阻尼
    }

    /**
     * 恢复成弹簧结构  更新弹簧
     * 包括 摩擦力+张力
     * 只针对vp
     */
    private void resetSpringParameter() {
        // Only a pager with a scroller gets the new values now; otherwise they wait for
        // onFinishInflate, which applies them once the content turns out to be a pager.
        if (mIsViewPager && mScroller != null) {
            mScroller.initCubicConfig(mVpSpringTension, mVpSpringFriction);
        }

    }

    /**
     * 设置是否允许顶部过滚
     *
     * @param topOverScroll
     */
    public void setTopOverScrollEnable(boolean topOverScroll) {
        // No-op when unchanged; otherwise recomputes the pull-down limit from the user limit or
        // the window height, then stores the flag that transContent and startFlingIfNeed read.
        if (topOverScroll == mIsTopOverScrollEnabled) {
            return;
        }
        if (mUserMaxPullDownDistance > 0) {
            mMaxPullDownDistance = topOverScroll ? mUserMaxPullDownDistance : 0;
        } else {
            mMaxPullDownDistance = topOverScroll ? ScrollUtils.getWindowHeight(getContext()) : 0;
        }
        mIsTopOverScrollEnabled = topOverScroll;
    }

    /**
     * 设置是否允许底部过滚
     *
     * @param bottomOverScroll
     */
    public void setBottomOverScrollEnable(boolean bottomOverScroll) {
        // Same pattern for the bottom edge, which sets the pull-up limit.
        if (bottomOverScroll == mIsBottomOverScrollEnabled) {
            return;
        }
        if (mUserMaxPullUpDistance > 0) {
            mMaxPullUpDistance = bottomOverScroll ? mUserMaxPullUpDistance : 0;
        } else {
            mMaxPullUpDistance = bottomOverScroll ? ScrollUtils.getWindowHeight(getContext()) : 0;
        }
        mIsBottomOverScrollEnabled = bottomOverScroll;
    }

    /**
     * 设置是否允许左侧过滚
     *
     * @param leftOverScroll
     */
    public void setLeftOverScrollEnable(boolean leftOverScroll) {
        // The left edge sets the pull-right limit, using the window width.
        if (leftOverScroll == mIsLeftOverScrollEnabled) {
            return;
        }
        if (mUserMaxPullRightDistance > 0) {
            mMaxPullRightDistance = leftOverScroll ? mUserMaxPullRightDistance : 0;
        } else {
            mMaxPullRightDistance = leftOverScroll ? ScrollUtils.getWindowWidth(getContext()) : 0;
        }
        mIsLeftOverScrollEnabled = leftOverScroll;
    }

    /**
     * 设置是否允许右侧过滚
     *
     * @param rightOverScroll
     */
    public void setRightOverScrollEnable(boolean rightOverScroll) {
        // The right edge sets the pull-left limit.
        if (rightOverScroll == mIsRightOverScrollEnabled) {
            return;
        }
        if (mUserMaxPullLeftDistance > 0) {
            mMaxPullLeftDistance = rightOverScroll ? mUserMaxPullLeftDistance : 0;
        } else {
            mMaxPullLeftDistance = rightOverScroll ? ScrollUtils.getWindowWidth(getContext()) : 0;
        }
        mIsRightOverScrollEnabled = rightOverScroll;
    }

    /**
     * 被嵌套滑动控件松手抛出后，以给定速度开始fling
     * @param velocityX
     * @param velocityY
     */
    protected void onPreFling(float velocityX, float velocityY) {
        // Starts the shadow fling from 0 on the layout's axis, unbounded there and fixed at 0 on
        // the other axis, and resets the last position so the first frame's step is measured from
        // 0. invalidate asks for the draw that starts computeScroll.
        if (getOrientation() == LinearLayout.VERTICAL) {
            mLastScrollY = 0;
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
        }
        invalidate();
    }

    /**
     * fling滑动结束后回弹超出部分
     *
     * @param orientation
     * @param offset
     */
    private void overScroll(int orientation, int offset) {
        // Starts a rebound from a fling step past an edge: listeners hear OnFlingOverScrollStart,
        // the content is offset by -offset when mIsDisplacement is on, and the flag is set before
        // the spring so later frames go to onSpringScroll.
        LogKit.d(TAG, "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);
        if (mNestedListener != null) {
            mNestedListener.OnFlingOverScrollStart();
        }
        if (mNestedListeners != null) {
            for (int i = 0; i < mNestedListeners.size(); i++) {
                mNestedListeners.get(i).OnFlingOverScrollStart();
            }
        }
        if (mIsDisplacement) {
            transContent(-offset);
        }
        this.mIsOverScrollTriggered = true;
        // A fling-snap helper that allows rebound takes its own path; a helper without rebound
        // still changes the velocity and spring inside doSpringBack.
        if (isFlingSnapHelperValid() && flingSnapHelperRef.get().isEnableRebound()) {
            this.doFlingSnapHelperSpringBack(orientation, offset);
        } else {
            doSpringBack(orientation, offset);
        }

    }

    /**
     * A positive distance is refused if the left or top edge is off, a negative one if the right
     * or bottom edge is off, whatever the orientation; 0 always passes. A magnitude above the
     * larger of the axis's two limits is refused rather than clamped. An accepted value is stored,
     * applied as translation and sent to every listener; without content it is only stored.
     */
    private void transContent(float distance) {
        LogKit.markTraceAndLog(TAG, "transContent : distance = " + distance);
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

        if (getOrientation() == LinearLayout.VERTICAL) {
            // Example: limits of 300 down and 2000 up give a bound of 2000, so an offset of 2100
            // is dropped and the old one stays.
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                //max
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        mMoveDistance = distance;
        if (mContentLayout != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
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

    private void abortScroller() {
        if (mScroller != null && !mScroller.isFinished()) {
            LogKit.d(TAG, "abortAnimation");
            mScroller.abortAnimation();
        }
    }

    /**
     * 滑动控制
     *
     * @param tension
     * @param friction
     */
    public void setFlingSnapConfig(double tension, double friction) {
        // Calls the scroller directly, so it needs the scroller that initScroller creates; the
        // same holds for the two spring setters below.
        this.mScroller.initFlingSnapConfig(tension, friction);
    }

    /**
     * 获取回弹倍率值
     *
     * @return
     */
    public float getEdgeReboundVelocityFactor() {
        return mEdgeReboundVelocityFactor;
    }

    /**
     * 设置FlingSnap触发边缘回弹时使用的速度倍率
     *
     * @param factor
     */
    public void setEdgeReboundVelocityFactor(float factor) {
        this.mEdgeReboundVelocityFactor = factor;
    }

    /**
     * 利用Cubic回弹曲线，cubic的tension和Friction最好不要配置过大
     *
     * @param tension  张力
     * @param friction 摩擦力
     */
    public void setSpringConfig(double tension, double friction) {
        this.mScroller.initCubicConfig(tension, friction);

    }

    public void setBounceConfig(double tension, double friction) {
        this.mScroller.initBounceConfig(tension, friction);
    }

    /**
     * 设置回弹速度加速倍数 overscroll倍数,用于控制回弹效果
     *
     * @param multiplier
     */

    public void setVelocityMultiplier(float multiplier) {
        // Scales the rebound velocity in doSpringBack and doFlingSnapHelperSpringBack; 1 keeps the
        // measured velocity.
        this.mMultiplier = multiplier;
    }

    public float getVelocityMultiplier() {
        return mMultiplier;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    /**
     * 在向下方向（正区域）滑动到无法滑动后继续滑动 带动content_layout滑动
     * 滑动方向单位 小于0  滑动方向需要是负值
     *
     * @param scrollFactor
     */
    public void setScrollFactor(float scrollFactor) {
        // Multiplier applied in onScroll; a positive value would move the content with the same
        // sign as the leftover distance.
        this.mScrollFactor = scrollFactor;
    }

    /**
     * 部分系数 y值  可自定义
     * 阻尼系数 分部函数
     * 由于阻尼系数的调整可以非常灵活，
     * 所以可以通过调整该函数的参数，将该函数调节成您需要的阻尼曲线。抽象为此函数可以让阻尼曲线非常灵活，适应各种设计、体感需要。
     *
     * @param coeffZoom 标线越高 阻力越大  调整阻尼系数曲线形状的参数
     * @param coeffPow
     * @param coeffFix  这个值是阻尼系数基本值的整体偏移量，也会影响最极限值的绝对值。值越大阻尼系数越大。
     */
    public void setDampCoeff(float coeffZoom, float coeffPow, float coeffFix) {
        // Read on each onScroll call, so changes apply from the next step.
        mCoeffZoom = coeffZoom;
        mCoeffPow = coeffPow;
        mCoeffFix = coeffFix;
    }

    /**
     * 阻尼系数 分部函数
     *
     * @param coeffZoom 调整阻尼系数的函数形状参数，值越大阻尼系数曲线越高
     */
    public void setDampCoeffZoom(float coeffZoom) {
        mCoeffZoom = coeffZoom;
    }

    /**
     * 阻尼系数 分部函数
     *
     * @param coeffPow  调整阻尼系数曲线形状参数
     */
    public void setDampCoeffPow(float coeffPow) {
        mCoeffPow = coeffPow;
    }

    /**
     * 阻尼系数
     *
     * @param coeffFix 这个值是阻尼系数基本值的整体偏移量，也会影响最极限值的绝对值。值越大阻尼系数越大。
     */
    public void setDampCoeffFix(float coeffFix) {
        mCoeffFix = coeffFix;
    }

    public void setNestedListener(NestedScrollListener listener) {
        // Also attaches the content's scroll change listener, which needs the content found first.
        mNestedListener = listener;
        initScrollChangeListener();
    }

    private void initScrollChangeListener() {
        // Skipped before the content index is known or while no listener is set; setNestedListener
        // and addNestedScrollListener call it again.
        if (mContentIndex >= 0) {
            final View child = getChildAt(mContentIndex);
            if (child == null || (mNestedListener == null && mNestedListeners == null)) {
                return;
            }
            // For a ViewPager2, the listener goes on its first child, the internal RecyclerView,
            // since the pager itself does not scroll. Nothing is attached until a listener is set
            // or added to the list.
            View target = mIsViewPager ? ((ViewGroup)child).getChildAt(0) : child;
            // View keeps one OnScrollChangeListener, so each call replaces the previous one; the
            // callback reads both listener fields when it fires, so later changes to them are
            // seen.
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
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

    public ReboundOverScroller getOverScroller() {
        return mScroller;
    }

    /**
     * 状态处于viewPager
     * @param flag
     */
    public void setIsViewPager(boolean flag){
        // The pager spring is applied in onFinishInflate, so setting this afterwards leaves the
        // spring unchanged until a spring setter below or another child addition applies it.
        this.mIsViewPager = flag;
    }

    public void setSpringFriction(float friction){
        this.mVpSpringFriction = friction;
        this.resetSpringParameter();
    }

    public void setSpringTension(float tension){
        this.mVpSpringTension = tension;
        this.resetSpringParameter();
    }
    public void setSpringDampingRatio(float dampingRatio) {
        // Derives friction from the ratio and the current tension, so set stiffness before the
        // damping ratio; setting stiffness later does not recompute friction.
        this.mVpSpringFriction = (float) com.vivo.springkit.utils.converter.ReboundValueConversion.frictionFromDampingRatio(dampingRatio, mVpSpringTension);
        this.resetSpringParameter();
    }

    public void setSpringStiffness(float stiffness) {
        this.mVpSpringTension = (float) com.vivo.springkit.utils.converter.ReboundValueConversion.tensionFromStiffness(stiffness);
        this.resetSpringParameter();
    }

    public float getSpringFriction() {
        return mVpSpringFriction;
    }

    public float getSpringTension() {
        return mVpSpringTension;
    }

    /**
     * 获取 最大滑动距离 下
     *
     * @return int
     */
    public int getUserMaxPullDownDistance() {
        return mUserMaxPullDownDistance;
    }

    /**
     * 自定义 最大滑动距离 下
     *
     * @param userMaxPullDownDistance
     */
    public void setUserMaxPullDownDistance(int userMaxPullDownDistance) {
        this.mUserMaxPullDownDistance = userMaxPullDownDistance;
        // Recomputes all four limits, not only this one.
        this.setMaxPullDistance();
    }

    /**
     * 获取 最大滑动距离 上
     *
     * @return
     */
    public int getUserMaxPullUpDistance() {
        return mUserMaxPullUpDistance;
    }

    /**
     * 自定义 最大滑动距离 上
     *
     * @param userMaxPullUpDistance
     */
    public void setUserMaxPullUpDistance(int userMaxPullUpDistance) {
        this.mUserMaxPullUpDistance = userMaxPullUpDistance;
        this.setMaxPullDistance();
    }

    /**
     * 获取 最大滑动距离 左
     *
     * @return
     */
    public int getUserMaxPullLeftDistance() {
        return mUserMaxPullLeftDistance;
    }

    /**
     * 自定义 最大滑动距离 左
     *
     * @param userMaxPullLeftDistance
     */
    public void setUserMaxPullLeftDistance(int userMaxPullLeftDistance) {
        this.mUserMaxPullLeftDistance = userMaxPullLeftDistance;
        this.setMaxPullDistance();
    }

    /**
     * 获取 最大滑动距离 右
     *
     * @return
     */
    public int getUserMaxPullRightDistance() {
        return mUserMaxPullRightDistance;
    }

    /**
     * 自定义 最大滑动距离 右
     *
     * @param userMaxPullRightDistance
     */
    public void setUserMaxPullRightDistance(int userMaxPullRightDistance) {
        this.mUserMaxPullRightDistance = userMaxPullRightDistance;
        this.setMaxPullDistance();
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper mVivoPagerSnapHelper) {
        this.mVivoPagerSnapHelper = mVivoPagerSnapHelper;
    }

    public void setVivoHelper(IVivoHelper vivoHelper) {
        // Writes the same field as the setter above, typed by the interface.
        this.mVivoPagerSnapHelper = vivoHelper;
    }

    public void setAllowedListenOutOfChild(boolean allowed) {
        this.allowedListenOutOfChild = allowed;
    }

    public boolean getAllowedListenOutOfChild() {
        return this.allowedListenOutOfChild;
    }

    public void setEnableOverDrag(boolean enableOverDrag) {
        this.mEnableOverDrag = enableOverDrag;
    }

    public boolean isEnableOverDrag() {
        return mEnableOverDrag;
    }

    public void setDisplacementThreshold(int dst) {
        // Takes effect at the next rebound that applies thresholds; see mDisplacementThreshold.
        this.mDisplacementThreshold = dst;
    }

    public void setVelocityThreshold(int velocity) {
        this.mVelocityThreshold = velocity;
    }

    public void setPageScrollStateChangeEnd(boolean flag) {
        // Read by computeScroll to stop a pager's scroller once the pager can scroll both ways.
        this.mIsPageScrollEnd = flag;
    }

    /**
     * Insets from the last onLayout; 0 before the first layout.
     */
    public int getChildLeftPadding() {
        return mChildLeftPadding;
    }

    public int getChildTopPadding() {
        return mChildTopPadding;
    }

    public int getChildRightPadding() {
        return mChildRightPadding;
    }

    public int getChildBottomPadding() {
        return mChildBottomPadding;
    }

    /**
     * 取消回弹动画并将内容复位
     *
     * 该方法用于在回弹动画执行过程中取消动画，并把内容偏移清零。
     * 之后可调用 recoverRebound(true) 重新执行回弹。
     *
     * @param sendCallback 是否发送回调通知，设为 true 时会触发 OnTransContent 和 OnFlingOverScrollEnd 回调
     */
    public void cancelRebound(boolean sendCallback) {
        // 中止动画
        abortScroller();
        // 清除移动距离并重置变换，恢复到原始位置
        if (mContentLayout != null) {
            // Written directly rather than through transContent, so the edge flags and limits do
            // not apply. mIsOverScrollTriggered is left as it is, so a later computeScroll that
            // finds the scroller finished still runs its end branch.
            mMoveDistance = 0;
            if (getOrientation() == LinearLayout.VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
            }
            // 发送回调通知
            if (sendCallback && mNestedListener != null) {
                mNestedListener.OnTransContent(mMoveDistance);
                mNestedListener.OnFlingOverScrollEnd();
            }

            if (sendCallback && mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).OnTransContent(mMoveDistance);
                    mNestedListeners.get(i).OnFlingOverScrollEnd();
                }
            }
        }
        invalidate();
    }

    public void setIsDisplacement(boolean flag) {
        this.mIsDisplacement = flag;
    }

    /**
     * 添加嵌套滚动监听器
     * 支持添加多个监听器，所有监听器都会在滚动事件发生时收到回调通知。
     *
     * @param listener 要添加的嵌套滚动监听器
     */
    public void addNestedScrollListener(NestedScrollListener listener) {
        // Created on the first add; duplicates are kept and each entry receives every callback.
        if (mNestedListeners == null) {
            mNestedListeners = new ArrayList<>();
        }
        mNestedListeners.add(listener);
        initScrollChangeListener();
    }

    /**
     * 移除嵌套滚动监听器
     * 从监听器列表中移除指定的监听器，移除后该监听器将不再接收滚动事件回调。
     *
     * @param listener 要移除的嵌套滚动监听器
     */
    public void removeNestedScrollListener(NestedScrollListener listener) {
        if (mNestedListeners != null) {
            mNestedListeners.remove(listener);
        }
    }

    /**
     * 清除所有嵌套滚动监听器
     * 移除所有已添加的监听器，清空监听器列表。调用后所有监听器都不再接收滚动事件回调。
     */
    public void clearNestedScrollListeners() {
        if (mNestedListeners != null) {
            // Setting the list to null lets the null checks skip it; a later add creates a new
            // one.
            mNestedListeners.clear();
            mNestedListeners = null;
        }
    }

    /**
     * 恢复回弹状态
     *
     * 具体行为：
     * <ol>
     *   <li>检查是否需要恢复（mMoveDistance 不为0 或强制恢复）</li>
     *   <li>如果当前有动画正在执行，先中止它</li>
     *   <li>检测当前偏移状态，如果检测到偏移或强制恢复则以当前偏移为起点</li>
     *   <li>发送 OnFlingOverScrollStart 回调</li>
     *   <li>启动回弹动画</li>
     * </ol>
     *
     * @param force 是否强制恢复，即使 mMoveDistance 为0。当需要恢复被取消的回弹动画时，应设为 true
     */
    public void recoverRebound(boolean force) {
        LogKit.d(TAG, "recoverRebound: mMoveDistance = " + mMoveDistance + ", forceRecover = " + force);

        // 检查是否需要恢复
        if (!force && mMoveDistance == 0) {
            LogKit.d(TAG, "recoverRebound: no need to recover, mMoveDistance is 0");
            return;
        }

        // 中止当前可能存在的动画
        if (mIsOverScrollTriggered) {
            // The abort only happens while a rebound is flagged.
            abortScroller();
            LogKit.d(TAG, "recoverRebound: abort current rebound animation");
        }

        // 检测当前偏移状态，如果检测到异常则强制恢复
        float currentDistance = getCurrentTranslationDistance();
        // The view's actual translation decides, so an offset changed outside transContent is
        // picked up; 1 pixel or less counts as none unless forced, and with force and no
        // translation the spring starts from 0.
        if (force || Math.abs(currentDistance) > 1) {
            LogKit.d(TAG, "recoverRebound: start recover animation, currentDistance = " + currentDistance);

            // 恢复偏移量
            mMoveDistance = currentDistance;
            // Setting the flag sends the new spring's frames to onSpringScroll in computeScroll.
            mIsOverScrollTriggered = true;

            // 发送回调通知
            if (mNestedListener != null) {
                mNestedListener.OnFlingOverScrollStart();
            }
            if (mNestedListeners != null) {
                for (int i = 0; i < mNestedListeners.size(); i++) {
                    mNestedListeners.get(i).OnFlingOverScrollStart();
                }
            }

            // 启动回弹动画
            startRecoverAnimation();
            postInvalidateOnAnimation();
        } else {
            LogKit.d(TAG, "recoverRebound: no abnormal displacement detected");
        }
    }

    /**
     * 恢复回弹状态（自动检测）
     *
     * 等同于调用 recoverRebound(false)。
     * 如需强制恢复，请使用 recoverRebound(true)。
     */
    public void recoverRebound() {
        recoverRebound(false);
    }

    /**
     * 获取当前的平移距离
     * 根据当前滚动方向，返回内容布局的平移距离（Y轴或X轴）。
     *
     * @return 当前平移距离，如果 mContentLayout 为 null 则返回 0
     */
    private float getCurrentTranslationDistance() {
        if (mContentLayout == null) {
            return 0;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            return mContentLayout.getTranslationY();
        } else {
            return mContentLayout.getTranslationX();
        }
    }

    /**
     * 启动恢复动画
     * 根据当前的移动距离启动回弹动画，从当前位置回到初始位置（0）。
     */
    private void startRecoverAnimation() {
        // Creates the scroller when recovery is asked for before setup.
        if (mScroller == null) {
            initScroller();
        }

        if (getOrientation() == LinearLayout.VERTICAL) {
            // 垂直方向：从当前位置回弹到0
            mLastScrollY = (int) mMoveDistance;
            // Same spring choice as a rebound: the pager spring with thresholds, the fling-snap
            // spring, or the plain spring back onStopNestedScroll uses; each starts from the
            // truncated offset.
            if (mIsViewPager) {
                mScroller.springBackWaterToEndY((int) mMoveDistance, 0, 0);
                if (mDisplacementThreshold > 0) {
                    mScroller.setRestDisplacementThreshold(mDisplacementThreshold);
                }
                if (mVelocityThreshold > 0) {
                    mScroller.setRestThresholdVelocity(mVelocityThreshold);
                }
            } else if (isFlingSnapHelperValid()) {
                mScroller.springBackFlingSnapToEndY((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
            }
        } else {
            // 水平方向：从当前位置回弹到0
            mLastScrollX = (int) mMoveDistance;
            if (mIsViewPager) {
                mScroller.springBackWaterToEndX((int) mMoveDistance, 0, 0);
                if (mDisplacementThreshold > 0) {
                    mScroller.setRestDisplacementThreshold(mDisplacementThreshold);
                }
                if (mVelocityThreshold > 0) {
                    mScroller.setRestThresholdVelocity(mVelocityThreshold);
                }
            } else if (isFlingSnapHelperValid()) {
                mScroller.springBackFlingSnapToEndX((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
            }
        }
        LogKit.d(TAG, "startRecoverAnimation: animation started for " +
                (getOrientation() == LinearLayout.VERTICAL ? "VERTICAL" : "HORIZONTAL") +
                " direction, distance = " + mMoveDistance);
    }

    /**
     * 检测当前是否处于异常反弹状态
     *
     * 异常定义为：当前平移距离大于 1 像素但未处于回弹动画中，
     * 或者当前平移距离与 mMoveDistance 相差超过 1 像素。
     *
     * @return 如果检测到异常状态返回 true，否则返回 false
     */
    public boolean hasAbnormalReboundState() {
        if (mContentLayout == null) {
            return false;
        }

        float currentDistance = getCurrentTranslationDistance();

        // 检测是否有偏移（平移距离大于1像素）
        boolean hasDisplacement = Math.abs(currentDistance) > 1;

        // 检测反弹动画状态
        boolean isRebounding = mIsOverScrollTriggered && mScroller != null && !mScroller.isFinished();
        // Example: translation 30 with no running rebound is abnormal; mMoveDistance 30 while the
        // view was reset to 0 is abnormal through the second test; translation 0.5 with
        // mMoveDistance 0 is not.
        boolean abnormal = (hasDisplacement && !isRebounding) || (Math.abs(mMoveDistance - currentDistance) > 1);

        LogKit.d(TAG, "hasAbnormalReboundState: hasDisplacement = " + hasDisplacement
                + ", isRebounding = " + isRebounding + ", mMoveDistance = " + mMoveDistance
                + ", currentDistance = " + currentDistance + ", abnormal = " + abnormal);

        return abnormal;
    }

    /**
     * 自动检测并恢复回弹状态
     *
     * 该方法会检测当前是否处于异常反弹状态，如果检测到异常则调用 recoverRebound(true) 恢复回弹。
     */
    public void autoRecoverIfNeeded() {
        // Forces recovery, so a spring starts from the current translation even when it is 0 and
        // only mMoveDistance disagreed.
        if (hasAbnormalReboundState()) {
            LogKit.d(TAG, "autoRecoverIfNeeded: detected abnormal state, start recovery");
            recoverRebound(true);
        }
    }
}
