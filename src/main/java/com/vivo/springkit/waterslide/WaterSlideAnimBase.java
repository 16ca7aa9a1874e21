/*
 * Turns touch events into a position for a dragged floating window and hands it to listeners:
 * resistance slows the window past the sliding range, and an optional suction holds it near the
 * left or right edge. For each event, touchListenerInitiator must run first, since it records the
 * raw touch point and feeds the velocity tracker; then the ACTION_DOWN, MOVE or UP handler runs.
 * On release, a subclass either flings or rolls back, depending on velocity. When the root view
 * has window layout params, movement goes through an animation leash instead of window layout
 * updates. The end callback fires through a Handler message, at most once per release.
 */
package com.vivo.springkit.waterslide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.dynamicanimation.animation.FlingAnimation;
import com.vivo.springkit.proxy.ViewProxy;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimCancelListener;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimEndListener;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimUpdateListener;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.util.ArrayList;

/**
 * The self-bounded type parameter lets every setter return the concrete subclass, so configuration
 * calls can be chained.
 */
abstract class WaterSlideAnimBase<T extends WaterSlideAnimBase<T>> {
    private static final String TAG = "WaterSlideAnimBase";
    public static final String VERSION = "_v2.1.1.28_";
    ValueAnimator mAnimatorX;
    ValueAnimator mAnimatorY;
    /**
     * Current window origin in pixels, rounded from floats. Drag, resistance and suction all write
     * it, and the leash offset in updateViewLayout reads it.
     */
    int x;
    int y;
    /**
     * Distance from the window origin to the finger at ACTION_DOWN, so x equals the raw touch
     * minus this offset.
     */
    float mOffsetX;
    float mOffsetY;
    float mTouchX;
    float mTouchY;
    /**
     * Raw touch coordinate at the moment the window first crossed a range bound; overScroll
     * measures drag resistance from here.
     */
    private float initX;
    private float initY;
    protected WaterSlideAnimBase<T>.AnimEndHandler mAnimEndHandler = new AnimEndHandler();
    public static final int MSG_END = 1;
    @Deprecated
    private ContentObserver mContentObserver;
    float mEdgeLeft;
    float mEdgeTop;
    float mEdgeRight;
    float mEdgeBottom;
    /**
     * Edge margin in pixels, converted from dp with rounding: 10 dp at density 3 gives 30 px.
     */
    int mEdgeSize;
    /**
     * True while the current drag is past a horizontal (X) or vertical (Y) bound, so the crossing
     * point is captured only once per excursion.
     */
    boolean isTouchEdgeX = false;
    boolean isTouchEdgeY = false;
    final Context mContext;
    private int mScreenH;
    int mWindowW;
    int mWindowH;
    private float mNavigationBarHeight;
    /**
     * Set true on each release and false after the end listeners run, which limits onEnd to one
     * call per gesture.
     */
    volatile boolean canEndCallback = true;
    VelocityTracker mVelocityTracker;
    float mXVelocity;
    float mYVelocity;
    final float mDensity;
    final ArrayList<OnWaterSlideAnimEndListener> mEndListeners = new ArrayList<>();
    final ArrayList<OnWaterSlideAnimUpdateListener> mUpdateListeners = new ArrayList<>();
    final ArrayList<OnWaterSlideAnimCancelListener> mCancelListeners = new ArrayList<>();
    boolean mIsEnabledEdgeResistance = true;
    boolean mIsEnabledEdgeSuction = false;
    float mSuctionMaxDist;
    ValueAnimator mEdgeSuctionAnimator;
    boolean isStartWithEdge = false;
    /**
     * Edge that suction applies to: -1 none, 0x00 left, 0x01 right. It is chosen at ACTION_DOWN
     * and reset on ACTION_UP.
     */
    int mMoveEdge = -1;

    /**
     * Window layout position when sliding began. Leash offsets are relative to it, so it is not
     * overwritten if a new touch arrives mid-slide.
     */
    int mInitX;
    int mInitY;
    WindowManager.LayoutParams mLayoutParams;
    /**
     * True only when the root view's params are WindowManager.LayoutParams and the proxy is valid.
     * This selects leash movement over layout updates.
     */
    boolean mSurfaceDraggingReady = false;
    /**
     * Window size captured at ACTION_DOWN; stays -1 until then. updateViewLayout rejects any size
     * change against it while sliding.
     */
    int mInitHeight = -1;
    int mInitWidth = -1;
    boolean mInWaterSliding = false;
    FlingAnimation mFlingX;
    FlingAnimation mFlingY;
    FloatValueHolder mValueHolderX;
    FloatValueHolder mValueHolderY;
    WindowManager mWindowManager;
    ViewProxy mViewProxy;
    View mRootView;
    ReboundOverScroller mReboundX;
    ReboundOverScroller mReboundY;
    float mMaxVelocity;
    float mMinVelocity;
    float mMinEscapeVelocity;
    ScrollerListener mScrollerListenerX;
    ScrollerListener mScrollerListenerY;

    /**
     * Leash-based variant: after the common setup, it keeps the root view and, if eligible, takes
     * the view's own layout params object as mLayoutParams.
     */
    WaterSlideAnimBase(Context context, View rootView, WindowManager windowManager, int windowW, int windowH) {
        this(context, windowManager, windowW, windowH);
        mRootView = rootView;
        mViewProxy = new ViewProxy(rootView);
        if (mViewProxy.checkValid() && rootView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            mLayoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
            mSurfaceDraggingReady = true;
        }
    }

    /**
     * The navigation bar height is read before initScreenSize because the bottom bound subtracts
     * it. initScreenSize also fetches the system WindowManager when none is passed.
     */
    WaterSlideAnimBase(Context context, WindowManager windowManager, int windowW, int windowH) {
        LogKit.vd(TAG, "VERSION: " + VERSION);
        mContext = context;
        mWindowManager = windowManager;
        mWindowW = windowW;
        mWindowH = windowH;
        mDensity = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (10 * mDensity + 0.5f);
        LogKit.vd(TAG, "width: " + mWindowW + ", height: " + mWindowH + ", density: " + mDensity);
        //initialize navigation bar height and screen size
        getNavigationBarHeight();
        initScreenSize();
        //initialize overScroller parameters
        initParams();

        // Suction releases once the window is pulled 33 dp off its docked edge; at density 3 that
        // is 99 px.
        mSuctionMaxDist = 33 * mDensity;
        mEdgeSuctionAnimator = new ValueAnimator();
        // Suction release animation: 220 ms, linear. Each frame rounds the animated value into x
        // and reports it with the same type 0x02 as a plain drag, keeping the current y.
        mEdgeSuctionAnimator.setDuration(220).setInterpolator(new LinearInterpolator());
        mEdgeSuctionAnimator.addUpdateListener(animation -> {
            x = (int) ((float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 0x02);
        });
    }

    /**
     * Replaces the window size and reruns the subclass's initParams with it; the sliding range is
     * left unchanged.
     */
    public T setWindowSize(int windowW, int windowH) {
        mWindowW = windowW;
        mWindowH = windowH;
        LogKit.vd(TAG, "width: " + mWindowW + ", height: " + mWindowH + ", density: " + mDensity);
        //initialize overScroller parameters
        initParams();
        return (T) this;
    }

    public T setScreenSize(float left, float top, float right, float bottom) {
        // Bounds are accepted in either order and swapped, so (500, 0, 100, 800) becomes left 100,
        // right 500. Only equal pairs are rejected.
        if (left == right || top == bottom) {
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        }
        if (left > right) {
            float tmp = right;
            right = left;
            left = tmp;
        }
        if (top > bottom) {
            float tmp = bottom;
            bottom = top;
            top = tmp;
        }
        mEdgeLeft = left;
        mEdgeTop = top;
        mEdgeRight = right;
        mEdgeBottom = bottom;

        // Removes the navigation observer so a later settings change cannot overwrite the bottom
        // bound set here.
        unRegisterNavigationContentObserver();
        LogKit.vd(TAG, "set sliding range:(" +
                mEdgeLeft + "-" + mEdgeTop + "-" + mEdgeRight + "-" + mEdgeBottom + ")");
        return (T) this;
    }

    public T setEdgeSize(int edgeSize) {
        // Takes dp and stores pixels; getEdgeSize divides back with rounding, so 10 dp at density
        // 3 stores 30 and returns 10.
        mEdgeSize = (int) (edgeSize * mDensity + 0.5f);
        return (T) this;
    }

    public int getEdgeSize() {
        return (int) (mEdgeSize / mDensity + 0.5f);
    }

    public int getEdgeSizePx() {
        return mEdgeSize;
    }

    public T registerEdgeDragResistance() {
        mIsEnabledEdgeResistance = true;
        return (T) this;
    }

    public T unregisterEdgeDragResistance() {
        mIsEnabledEdgeResistance = false;
        return (T) this;
    }

    public boolean getEdgeDragResistanceStatus() {
        return mIsEnabledEdgeResistance;
    }

    public T registerEdgeDragSuction() {
        mIsEnabledEdgeSuction = true;
        return (T) this;
    }

    public T unregisterEdgeDragSuction() {
        mIsEnabledEdgeSuction = false;
        return (T) this;
    }

    public boolean getEdgeDragSuctionStatus() {
        return mIsEnabledEdgeSuction;
    }

    @Deprecated
    public T registerNavigationContentObserver() {
        // The observer recomputes the navigation bar height when the gesture setting changes and
        // moves only the bottom bound; other bounds stay as they are.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                getNavigationBarHeight();
                mEdgeBottom = mScreenH - mNavigationBarHeight;
            }
        };
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("navigation_gesture_on"), true, mContentObserver);
        return (T) this;
    }

    @Deprecated
    public T unRegisterNavigationContentObserver() {
        if (mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        return (T) this;
    }

    //--------------------listener begin------------------
    public T addEndListener(OnWaterSlideAnimEndListener waterSlideAnimEndListener) {
        // Duplicates are ignored, so a listener is called once per event even if added twice.
        if (!mEndListeners.contains(waterSlideAnimEndListener)) {
            mEndListeners.add(waterSlideAnimEndListener);
        }
        return (T) this;
    }

    public T removeEndListener(OnWaterSlideAnimEndListener waterSlideAnimEndListener) {
        WaterSlideUtils.removeEntry(mEndListeners, waterSlideAnimEndListener);
        return (T) this;
    }

    public T addUpdateListener(OnWaterSlideAnimUpdateListener waterSlideAnimUpdateListener) {
        if (!mUpdateListeners.contains(waterSlideAnimUpdateListener)) {
            mUpdateListeners.add(waterSlideAnimUpdateListener);
        }
        return (T) this;
    }

    public T removeUpdateListener(OnWaterSlideAnimUpdateListener waterSlideAnimUpdateListener) {
        WaterSlideUtils.removeEntry(mUpdateListeners, waterSlideAnimUpdateListener);
        return (T) this;
    }

    public T addCancelListener(OnWaterSlideAnimCancelListener waterSlideAnimCancelEndListener) {
        if (!mCancelListeners.contains(waterSlideAnimCancelEndListener)) {
            mCancelListeners.add(waterSlideAnimCancelEndListener);
        }
        return (T) this;
    }

    public T removeCancelListener(OnWaterSlideAnimCancelListener waterSlideAnimCancelEndListener) {
        WaterSlideUtils.removeEntry(mCancelListeners, waterSlideAnimCancelEndListener);
        return (T) this;
    }
    //--------------------listener end------------------

    //--------------------motion listener begin------------------
    public void touchListenerInitiator(MotionEvent event) {
        // A new press notifies the cancel listeners first, so an animation still running is
        // interrupted before dragging resumes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Only single-pointer events are fed to the tracker, rebuilt with raw screen coordinates,
        // so the window's own motion does not distort the velocity.
        if (event.getPointerCount() <= 1) {
            //译：传递给速度追踪器的移动事件需要原始坐标以获得最准确的速度
            MotionEvent eventTmp = MotionEvent.obtain(event.getDownTime(),
                    event.getEventTime(),
                    event.getAction(),
                    event.getRawX(),
                    event.getRawY(),
                    event.getMetaState());
            mVelocityTracker.addMovement(eventTmp);
        }
        // Raw coordinates are stored on every event; the DOWN, MOVE and resistance code read them
        // rather than taking a MotionEvent.
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();
        LogKit.d(TAG, "touchListenerInitiator: " + mTouchX + ", " + mTouchY);
    }

    public void touchListenerActionDown(float offsetX, float offsetY) {
        LogKit.vd(TAG, ">>> ACTION_DOWN");
        LogKit.vd(TAG, "sliding range:(" +
                mEdgeLeft + "-" + mEdgeTop + "-" + mEdgeRight + "-" + mEdgeBottom + ")");
        if (mSurfaceDraggingReady) {
            // Keeps the first origin when a touch lands during a slide, so leash offsets stay
            // relative to the layout position the leash started from.
            if(!mInWaterSliding) {
                mInitX = mLayoutParams.x;
                mInitY = mLayoutParams.y;
            }
            mInitHeight = mLayoutParams.height;
            mInitWidth = mLayoutParams.width;
            // The leash is created on every press in the leash path; animEndListenerInternal
            // destroys it and commits the layout params.
            mViewProxy.createRootWindowAnimationLeash();
            mInWaterSliding = true;
        }
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        LogKit.d(TAG, "Offset: " + mOffsetX + ", " + mOffsetY);
        // With raw touch 500 and offset 120, x = (int)(380 + 0.5) = 380.
        this.x = (int) (mTouchX - mOffsetX + 0.5f);
        this.y = (int) (mTouchY - mOffsetY + 0.5f);

        if (mIsEnabledEdgeSuction) {
            // The cast applies before the division, so with mEdgeRight 1080 and window width 300
            // the midpoint is 780 / 2 = 390. A window at x 391 is treated as on the right side.
            int centerOfScreenX = (int) (mEdgeRight - mWindowW + 0.5f) / 2;
            if (x > centerOfScreenX) {
                //右边
                isStartWithEdge = Math.abs(x - (int) (mEdgeRight - mEdgeSize - mWindowW + 0.5f)) <= 1;
                mMoveEdge = 0x01;
                LogKit.d(TAG, "EdgeSuction -- Right");
            } else {
                //左边
                isStartWithEdge = Math.abs(x - (int) (mEdgeLeft + mEdgeSize + 0.5f)) <= 1;
                mMoveEdge = 0x00;
                LogKit.d(TAG, "EdgeSuction -- Left");
            }
        }

        LogKit.vd(TAG, "window current position: (" + x + ", " + y + ")");
        LogKit.vd(TAG, ">>> ACTION_MOVE");
    }

    public void touchListenerActionMove() {
        this.x = (int) (mTouchX - mOffsetX + 0.5f);
        this.y = (int) (mTouchY - mOffsetY + 0.5f);
        LogKit.d(TAG, "touchListenerActionMove: " + x + ", " + y);

        // Resistance may rewrite x or y before suction and the listeners see them.
        if (mIsEnabledEdgeResistance) {
            touchEdgeOverScroll();
        }

        if (mIsEnabledEdgeSuction) {
            // Suction is applied only while the drag that began docked has not yet escaped;
            // edgeSuction clears isStartWithEdge on escape.
            if (isStartWithEdge) {
                if (mMoveEdge == 0x00) {
                    edgeSuction(x, mEdgeLeft + mEdgeSize);
                } else if (mMoveEdge == 0x01) {
                    edgeSuction(x, mEdgeRight - mEdgeSize - mWindowW);
                }
            }
            // While the release animation runs, its target is moved to the new x instead of
            // reporting directly. The window glides to the finger rather than jumping.
            if (mEdgeSuctionAnimator != null && mEdgeSuctionAnimator.isRunning()) {
                mEdgeSuctionAnimator.setFloatValues((float) mEdgeSuctionAnimator.getAnimatedValue(), x);
            } else {
                animUpdateListenerInternal(x, y, 0x02);
            }
        } else {
            animUpdateListenerInternal(x, y, 0x02);
        }
    }

    public void touchListenerActionUp() {
        LogKit.vd(TAG, ">>> ACTION_UP");
        if (mVelocityTracker == null) {
            return;
        }
        // Velocity is in pixels per second, capped at mMaxVelocity by the tracker, then passed
        // through clampMag with the min and max limits.
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        mXVelocity = WaterSlideUtils.clampMag(mVelocityTracker.getXVelocity(), mMinVelocity, mMaxVelocity);
        mYVelocity = WaterSlideUtils.clampMag(mVelocityTracker.getYVelocity(), mMinVelocity, mMaxVelocity);
        LogKit.vd(TAG, "mXVelocity: " + mXVelocity + ", mYVelocity: " + mYVelocity);
        // Re-armed before the fling or rollback starts, so that animation's end can be reported.
        canEndCallback = true;
        // Speeds are compared squared, avoiding a square root: vx 300 and vy 400 give 250000,
        // which flings when mMinEscapeVelocity is 450 (202500).
        if (mXVelocity * mXVelocity + mYVelocity * mYVelocity > mMinEscapeVelocity * mMinEscapeVelocity) {
            LogKit.vd(TAG, "fling start!");
            fling();
        } else {
            LogKit.vd(TAG, "rollback start!");
            rollBackInScreen();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }

        // Edge-crossing state is cleared so the next drag records a fresh crossing point.
        isTouchEdgeX = false;
        isTouchEdgeY = false;

        if (mIsEnabledEdgeSuction) {
            isStartWithEdge = false;
            mMoveEdge = -1;
        }
    }

    /**
     * Subclass animations; the end is reported by posting MSG_END to mAnimEndHandler, which checks
     * isAnimFinished.
     */
    abstract void fling();

    abstract void initParams();

    /**
     * Rollback anim start.
     */
    abstract void rollBackInScreen();
    //--------------------motion listener end------------------

    //over scroll: x > mEdgeRight, y < mEdgeTop, y > mEdgeBottom, x < mEdgeLeft
    private void touchEdgeOverScroll() {
        //Horizontal
        if (x < (int) (mEdgeLeft + 0.5f)) {
            // The right bound compares the window's left coordinate with mEdgeRight - mWindowW, so
            // the window's right side stops at mEdgeRight. The top and bottom bounds are handled
            // the same way for y.
            if(!isTouchEdgeX) {
                isTouchEdgeX = true;
                initX = mTouchX;
                LogKit.vd(TAG, "edge over scroll > LEFT");
            }

            // Each frame past the bound recomputes x from the crossing point and the current
            // touch, replacing the value set by ActionMove.
            overScroll(mTouchX, initX, 0x00);
        } else if (x > (int) (mEdgeRight - mWindowW + 0.5f)) {
            if(!isTouchEdgeX) {
                isTouchEdgeX = true;
                initX = mTouchX;
                LogKit.vd(TAG, "edge over scroll > RIGHT");
            }
            overScroll(mTouchX, initX, 0x01);
        } else {
            // Back inside the range, the flag resets, and the next crossing records a new starting
            // point.
            isTouchEdgeX = false;
        }

        //Vertical
        if (y < (int) (mEdgeTop + 0.5f)) {
            if(!isTouchEdgeY) {
                isTouchEdgeY = true;
                initY = mTouchY;
                LogKit.vd(TAG, "edge over scroll > TOP");
            }
            overScroll(mTouchY, initY, 0x02);
        } else if (y > (int) (mEdgeBottom - mWindowH + 0.5f)) {
            if(!isTouchEdgeY) {
                isTouchEdgeY = true;
                initY = mTouchY;
                LogKit.vd(TAG, "edge over scroll > BOTTOM");
            }
            overScroll(mTouchY, initY, 0x03);
        } else {
            isTouchEdgeY = false;
        }
    }

    // direction: 0->left, 1->right, 2->top, 3->bottom
    private void overScroll(float curTouch, float initTouch, int direction) {
        // No movement since the crossing means nothing to damp; x keeps the plain drag value.
        if (curTouch == initTouch) {
            return;
        }
        float delta = curTouch - initTouch;
        float edge = 0;
        if (direction == 0x00) {
            edge = Math.abs(initTouch - mEdgeLeft);
        } else if (direction == 0x01) {
            edge = Math.abs(initTouch - mEdgeRight);
        } else if (direction == 0x02) {
            edge = Math.abs(initTouch - mEdgeTop);
        } else {
            edge = Math.abs(initTouch - mEdgeBottom);
        }
        // This guard also prevents a NaN: with edge 0, abs(delta) / edge is infinite, and 0 ×
        // infinity makes res NaN.
        if (edge == 0) {
            return;
        }
        //edge resistance formula:
        //nonlinear: (delta / (factor * Math.pow((Math.abs(delta)/edge), exponential) + k)
        //linear: delta / k
        float res = delta / (0.0f * (float) Math.pow((Math.abs(delta) / edge), 2) + 2);
        // Example: crossing at touch 40 with offset 40 (x = 0). When the finger reaches 0, delta
        // -40 gives res -20, so x = 40 - 20 - 40 = -20 instead of -40.
        if (direction == 0x00) {
            x = (int) (initTouch + res - mOffsetX + 0.5f);
        } else if (direction == 0x01) {
            x = (int) (initTouch + res - mOffsetX + 0.5f);
        } else if (direction == 0x02) {
            y = (int) (initTouch + res - mOffsetY + 0.5f);
        } else {
            y = (int) (initTouch + res - mOffsetY + 0.5f);
        }
        LogKit.d(TAG, "overScroll after: " + x + ", " + y);
    }

    /**
     * edgePos is the docked window position, the range bound plus or minus mEdgeSize. The window
     * follows the finger at half distance until it escapes.
     */
    void edgeSuction(float mCurPos, float edgePos) {
        if (mCurPos == edgePos) {
            return;
        }
        float delta = mCurPos - edgePos;
        //如果发生方向反转
        if (mMoveEdge == 0x00) {
            if (delta < 0) {
                return;
            }
        } else if (mMoveEdge == 0x01) {
            if (delta > 0) {
                return;
            }
        }
        // As in overScroll, the factor 0 makes this delta / 2.
        float res = delta / (0.0f * (float) Math.pow((Math.abs(delta) / mSuctionMaxDist), 2) + 2);
        x = (int) (edgePos + res + 0.5f);
        if (mMoveEdge == 0x00) {
            // Left example at density 3: edgePos 30 and max distance 99. A finger 200 px out gives
            // x = 30 + 100 = 130, which exceeds 129 and releases the window.
            if (x > (int) (edgePos + mSuctionMaxDist + 0.5f)) {
                isStartWithEdge = false;
                // On escape, the animator runs from the damped x to the undamped finger position.
                // Later moves retarget it through ActionMove.
                mEdgeSuctionAnimator.setFloatValues(x, mTouchX - mOffsetX + 0.5f);
                mEdgeSuctionAnimator.start();
            }
        } else if (mMoveEdge == 0x01) {
            if (x < (int) (edgePos - mSuctionMaxDist + 0.5f)) {
                isStartWithEdge = false;
                mEdgeSuctionAnimator.setFloatValues(x, mTouchX - mOffsetX + 0.5f);
                mEdgeSuctionAnimator.start();
            }
        }
    }

    /**
     * In the leash path, destroys the leash and commits mLayoutParams, the view's own params
     * object, through the window manager before notifying listeners.
     */
    void animEndListenerInternal(boolean isCanceled) {
        if(mSurfaceDraggingReady && mInWaterSliding) {
            mViewProxy.destroyRootWindowAnimationLeash();
            mWindowManager.updateViewLayout(mRootView, mLayoutParams);
            mInWaterSliding = false;
        }
        // Indexed loop with null checks; null slots are pruned afterwards by removeNullEntries.
        for (int i = 0; i < mEndListeners.size(); i++) {
            if (mEndListeners.get(i) != null) {
                mEndListeners.get(i).onEnd(isCanceled);
            }
        }
        WaterSlideUtils.removeNullEntries(mEndListeners);
        //OnEnd callback CAN be executed once at most
        canEndCallback = false;
        LogKit.vd(TAG, "anim end!");
    }

    /**
     * Subclass reports whether both axes have stopped; the Handler uses it to decide whether
     * MSG_END may report the end.
     */
    abstract boolean isAnimFinished();

    /**
     * Nulls are skipped and then removed, so the next update pass sees a compacted list.
     */
    void animUpdateListenerInternal(int x, int y, int type) {
        LogKit.d(TAG, "animUpdateListenerInternal: " + x + ", " + y + ", " + type);
        for (int i = 0; i < mUpdateListeners.size(); i++) {
            if (mUpdateListeners.get(i) != null) {
                mUpdateListeners.get(i).onUpdate(x, y, type);
            }
        }
        WaterSlideUtils.removeNullEntries(mUpdateListeners);
    }

    /**
     * Resets to 0 first. The system dimen is used only when the gesture setting reads 0, so with
     * gesture navigation the bottom bound reaches the screen edge.
     */
    private void getNavigationBarHeight() {
        mNavigationBarHeight = 0;
        if (isNotVirtualGesture()) {
            Resources mResources = mContext.getResources();
            int resourceId = mResources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mNavigationBarHeight = mResources.getDimensionPixelSize(resourceId);
            }
        }
        LogKit.vd(TAG, "NavigationBarHeight: " + mNavigationBarHeight);
    }

    /**
     * A missing setting counts as 0, which means a visible navigation bar.
     */
    private boolean isNotVirtualGesture() {
        return Settings.Secure.getInt(mContext.getContentResolver(),
                "navigation_gesture_on", 0) == 0;
    }

    /**
     * Init logic sliding range in the screen.
     * */
    private void initScreenSize() {
        int w;
        DisplayMetrics metrics = new DisplayMetrics();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        Display defaultDisplay = mWindowManager.getDefaultDisplay();
        // Real metrics include system bar areas, so the full physical screen is measured.
        defaultDisplay.getRealMetrics(metrics);//获取真实像素，实现全面屏幕支持
        w = metrics.widthPixels;
        mScreenH = metrics.heightPixels;

        // The XOR swap makes w the shorter side in portrait and the longer in landscape. In
        // portrait, 2400 × 1080 becomes w 1080, height 2400.
        if (isPortrait()) {
            if (w > mScreenH) {
                w = w ^ mScreenH;
                mScreenH = w ^ mScreenH;
                w = w ^ mScreenH;
            }
        } else {
            if (w < mScreenH) {
                w = w ^ mScreenH;
                mScreenH = w ^ mScreenH;
                w = w ^ mScreenH;
            }
        }
        // Default range: the full width, and the height minus the navigation bar. setScreenSize
        // overrides all four bounds.
        mEdgeLeft = 0;
        mEdgeTop = 0;
        mEdgeRight = w;
        mEdgeBottom = mScreenH - mNavigationBarHeight;
        LogKit.vd(TAG, "init sliding range:(" +
                mEdgeLeft + "-" + mEdgeTop + "-" + mEdgeRight + "-" + mEdgeBottom + ")");
    }

    private boolean isPortrait() {
        int rotation = 0;
        if (mWindowManager != null) {
            Display display = mWindowManager.getDefaultDisplay();
            if (display != null) {
                rotation = display.getRotation();
            }
        }

        // Defaults to portrait when no display is available; only 90° and 270° rotations count as
        // landscape.
        boolean isPortrait = true;

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            isPortrait = false;
        }
        return isPortrait;
    }

    /**
     * Only notifies the cancel listeners; running animators are not stopped here.
     */
    public T cancel() {
        for (OnWaterSlideAnimCancelListener onWaterSlideAnimCancelListener : mCancelListeners) {
            if (onWaterSlideAnimCancelListener != null) {
                onWaterSlideAnimCancelListener.onCancel();
            }
        }
        return (T) this;
    }

    public boolean updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        // Legacy path: the params are applied directly, and the call returns false only when there
        // is no window manager.
        if(!mSurfaceDraggingReady) {
            if (mWindowManager != null) {
                mWindowManager.updateViewLayout(view, layoutParams);
                return true;
            }
            return false;
        }
        // In the leash path, nothing is applied outside a slide, and false tells the caller the
        // update was skipped.
        if(!mInWaterSliding) {
            return false;
        }
        if(layoutParams.height != mInitHeight || layoutParams.width != mInitWidth) {
            throw new IllegalStateException("It's not allowed to change the height or width of a float window during waterSlideAnimation when using surface approach! If you do need a size change, use legacy constructors.");
        }
        // The leash moves by the distance of the current x, y from the starting layout position;
        // the layoutParams x and y are not read.
        mViewProxy.updateWindowAnimationLeashPosition(x-mInitX, y-mInitY);
        return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so end
     * checks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private class AnimEndHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_END:
                    // Reports a normal end only when the subclass says the animation has finished
                    // and this release has not reported yet.
                    if (isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
