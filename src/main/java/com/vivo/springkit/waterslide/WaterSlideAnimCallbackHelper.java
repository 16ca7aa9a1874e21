/*
 * Animates a floating window's position on two axes. Each axis flings with FlingAnimation; when it
 * passes an edge it springs back with ReboundOverScroller, and ValueAnimators move each axis for
 * edge suction. Every animation writes into the shared x and y fields and reports through
 * animUpdateListenerInternal. Each end path checks isAnimFinished and canEndCallback, so
 * animEndListenerInternal fires once the last running animator finishes. The constructors build
 * the animators once through initAnimation, customParams tunes them, and fling or rollBackInScreen
 * start them.
 */
package com.vivo.springkit.waterslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.FlingAnimation;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.waterslide.params.AnimParams;
import com.vivo.springkit.waterslide.params.Constants;
import androidx.dynamicanimation.animation.FloatValueHolder;

/**
 * 1. Fling, based on {@link FlingAnimation}
 * 2. Fixed springback, based on {@link ReboundOverScroller}
 * 3. Without friction, based on {@link ValueAnimator}, used in suction
 *
 * Recommend Use the {@link WaterSlideAnimCallbackHelper#WaterSlideAnimCallbackHelper(Context, View, WindowManager, int, int)}
 *
 */
public class WaterSlideAnimCallbackHelper extends WaterSlideAnimBase<WaterSlideAnimCallbackHelper> {

    private static final String TAG = "WaterSlideAnimCallbackHelper";
    //配置参数
    private float mFriction; // fling 的摩擦系数
    /**
     * Multiplier applied to the other axis once one axis hits an edge, for example mFriction 2.0
     * with factor 0.62 gives that axis friction 1.24.
     */
    private float mFrictionFactor; // 一个方向触边时，另一个方向 fling 的摩擦系数因子

    @Deprecated
    public WaterSlideAnimCallbackHelper(Context context, int windowW, int windowH) {
        // The null here binds to the WindowManager parameter of the four-argument constructor, so
        // no root view is passed on.
        this(context, null, windowW, windowH);
    }

    @Deprecated
    public WaterSlideAnimCallbackHelper(Context context, WindowManager wm, int windowW, int windowH) {
        super(context, wm, windowW, windowH);
        initAnimation();
    }

    /**
     * The only non-deprecated constructor; it passes the root view to the base and then builds the
     * animators.
     */
    public WaterSlideAnimCallbackHelper(Context context, View rootView, WindowManager wm, int windowW, int windowH) {
        super(context, rootView, wm, windowW, windowH);
        initAnimation();
    }

    /***
     * 定制化参数设置
     *
     * @param packageName 包名
     */
    public WaterSlideAnimCallbackHelper customParams(String packageName) {
        // packageName must not be null, because a switch on a null String throws
        // NullPointerException; unknown names leave every parameter unchanged.
        switch (packageName) {
            case "com.vivo.penwrite": {
                mFrictionFactor = 0.62f;
                if (mReboundX != null) {
                    // The rebound objects are created in initAnimation, so after construction
                    // these null checks always pass.
                    mReboundX.initCubicConfig(Constants.CUBIC_TENSION, 26);
                }
                if (mReboundY != null) {
                    mReboundY.initCubicConfig(Constants.CUBIC_TENSION, 26);
                }
            }
            break;
            default:
                break;
        }
        return this;
    }

    /**
     * 定制化参数设置
     */
    public WaterSlideAnimCallbackHelper customParams(AnimParams params) {
        // Float.MAX_VALUE marks a field the caller left unset, so only the fields that were set
        // overwrite the current values.
        if (Float.compare(params.getFriction(), Float.MAX_VALUE) != 0) {
            // A non-positive friction is replaced with 0.1, the same floor initParams uses; the
            // new value takes effect at the next fling, not on one already running.
            mFriction = params.getFriction() <= 0.0f ? 0.1f : params.getFriction();
        }
        if (Float.compare(params.getFrictionFactor(), Float.MAX_VALUE) != 0) {
            // The supplied factor is scaled down by ten, so 6.2 becomes 0.62.
            mFrictionFactor = 0.1f * params.getFrictionFactor();
        }
        if (Float.compare(params.getMinEscapeVelocity(), Float.MAX_VALUE) != 0) {
            mMinEscapeVelocity = params.getMinEscapeVelocity();
        }
        if (Float.compare(params.getMaxVelocity(), Float.MAX_VALUE) != 0) {
            mMaxVelocity = params.getMaxVelocity();
        }
        if (Float.compare(params.getMinVelocity(), Float.MAX_VALUE) != 0) {
            mMinVelocity = params.getMinVelocity();
        }
        // The cubic curve is applied only when tension and friction are both given, because
        // initCubicConfig takes them together.
        if (Float.compare(params.getCubicTension(), Float.MAX_VALUE) != 0 &&
                Float.compare(params.getCubicFriction(), Float.MAX_VALUE) != 0) {
            if (mReboundX != null) {
                mReboundX.initCubicConfig(params.getCubicTension(), params.getCubicFriction());
            }
            if (mReboundY != null) {
                mReboundY.initCubicConfig(params.getCubicTension(), params.getCubicFriction());
            }
        }
        if (Float.compare(params.getEdgeSuctionMaxDistance(), Float.MAX_VALUE) != 0) {
            // The distance is multiplied by mDensity, so 20 with a density of 3.0 gives 60.
            mSuctionMaxDist = params.getEdgeSuctionMaxDistance() * mDensity;
        }
        if (Float.compare(params.getEdgeSuctionDuration(), Float.MAX_VALUE) != 0) {
            if (mEdgeSuctionAnimator != null) {
                // The cast drops any fractional milliseconds.
                mEdgeSuctionAnimator.setDuration((long) params.getEdgeSuctionDuration());
            }
        }
        return this;
    }

    public float getFrictionX() {
        // Before the first fling this returns the configured friction; afterwards it returns the
        // live fling's value, which changes to mFriction times mFrictionFactor once the Y axis
        // hits an edge.
        return mFlingX == null ? mFriction : mFlingX.getFriction();
    }

    public float getFrictionY() {
        return mFlingY == null ? mFriction : mFlingY.getFriction();
    }

    /**
     *  取消动画
     *  注意：调用 {@link WaterSlideAnimCallbackHelper#cancel()} 方法时不会触发 {@link OnAnimEndListener#onAnimEnd(boolean)} 回调。
     */
    @Override
    public WaterSlideAnimCallbackHelper cancel() {
        // Cancelling a ValueAnimator still calls onAnimationEnd, and stopping a rebound can reach
        // its stop callback, so the end report is blocked while everything is torn down and
        // reopened below.
        canEndCallback = false;
        if (mFlingX != null && mFlingX.isRunning()) {
            mFlingX.cancel();
        }
        if (mFlingY != null && mFlingY.isRunning()) {
            mFlingY.cancel();
        }
        if (mReboundX != null && !mReboundX.isFinished()) {
            mReboundX.cancel();
        }
        if (mReboundY != null && !mReboundY.isFinished()) {
            mReboundY.cancel();
        }
        if (mAnimatorX != null && mAnimatorX.isRunning()) {
            mAnimatorX.cancel();
        }
        if (mAnimatorY != null && mAnimatorY.isRunning()) {
            mAnimatorY.cancel();
        }
        if (mEdgeSuctionAnimator != null && mEdgeSuctionAnimator.isRunning()) {
            mEdgeSuctionAnimator.cancel();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }
        isTouchEdgeX = false;
        isTouchEdgeY = false;
        // Suction state is reset only when suction is enabled, so a -1 in mMoveEdge belongs to
        // that mode.
        if (mIsEnabledEdgeSuction) {
            isStartWithEdge = false;
            mMoveEdge = -1;
        }
        canEndCallback = true;
        LogKit.d(TAG, "anim cancel!");
        return super.cancel();
    }

    @Override
    void fling() {
        //fling X轴
        mValueHolderX.setValue(x);
        // A new FlingAnimation is built on each call, so listeners from an earlier fling are never
        // stacked onto this one.
        mFlingX = new FlingAnimation(mValueHolderX);
        mFlingX.setFriction(mFriction * WaterSlideUtils.TEST_CALCULATE_X_FACTOR)
                .setStartVelocity(mXVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    // Adding 0.5 before the cast rounds half-up for non-negative values, for
                    // example 12.6 becomes 13.
                    x = (int)(value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);
                    // The limit is the largest x at which the window's right side still meets
                    // mEdgeRight; with mEdgeRight 1080 and width 400 it is 680.
                    if (x > (int)(mEdgeRight - mWindowW + 0.5f)) {//右侧边界溢出
                        animation.cancel();
                        //变动另一个方向的fling摩擦系数
                        if (mFlingY != null && mFlingY.isRunning()) {
                            mFlingY.setFriction(mFriction * mFrictionFactor);
                        }
                        // The spring target sits mEdgeSize inside the limit, 660 for an edge size
                        // of 20, and the fling's current velocity carries into the rebound.
                        mReboundX.springBackWaterToEndX(x, (int)(mEdgeRight - mWindowW - mEdgeSize + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    } else if (value < (int)(mEdgeLeft + 0.5f)) {//左侧边界溢出
                        animation.cancel();
                        //变动另一个方向的fling摩擦系数
                        if (mFlingY != null && mFlingY.isRunning()) {
                            mFlingY.setFriction(mFriction * mFrictionFactor);
                        }
                        // On the left side the target is mEdgeLeft plus mEdgeSize, again inside
                        // the edge.
                        mReboundX.springBackWaterToEndX(x, (int)(mEdgeLeft + mEdgeSize + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    }
                })
                .addEndListener((animation, canceled, value, velocity) -> {
                    // A fling cancelled at an edge leaves the end report to the rebound's stop
                    // callback, and one cancelled by cancel() must not report at all, so only
                    // natural stops are handled here.
                    if (!canceled) {
                        if (isAnimFinished() && canEndCallback) {
                            animEndListenerInternal(false);
                        }
                    }
                });

        //fling Y轴
        mValueHolderY.setValue(y);
        mFlingY = new FlingAnimation(mValueHolderY);
        LogKit.d(TAG, "test_calculate_Y_factor=" + WaterSlideUtils.TEST_CALCULATE_Y_FACTOR);
        mFlingY.setFriction(mFriction * WaterSlideUtils.TEST_CALCULATE_Y_FACTOR)
                .setStartVelocity(mYVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    y = (int)(value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);
                    // Mirrors the X check: the window's bottom may not pass mEdgeBottom, so the
                    // top coordinate limit is mEdgeBottom minus the window height.
                    if (y > (int)(mEdgeBottom - mWindowH + 0.5f)) {
                        animation.cancel();
                        //变动另一个方向的fling摩擦系数
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor);
                        }
                        mReboundY.springBackWaterToEndY(y, (int)(mEdgeBottom - mWindowH - mEdgeSize + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    } else if (y < (int)(mEdgeTop + 0.5f)) {//上侧边界溢出
                        animation.cancel();
                        //变动另一个方向的fling摩擦系数
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor);
                        }
                        mReboundY.springBackWaterToEndY(y, (int)(mEdgeTop + mEdgeSize + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    }
                })
                .addEndListener((animation, canceled, value, velocity) -> {
                    if (!canceled) {
                        if (isAnimFinished() && canEndCallback) {
                            animEndListenerInternal(false);
                        }
                    }
                });

        // Both axes run independently from the same frame, and either one may hand over to its own
        // rebound while the other keeps flinging.
        mFlingX.start();
        mFlingY.start();
    }

    @Override
    void rollBackInScreen() {
        // Bit 1 marks X as already inside the edges and bit 2 marks Y, so a value of 3 means
        // nothing moves.
        int animCount = 0;//标记不需要回弹的轴：X轴为1，Y轴为2
        if (x > (int)(mEdgeRight - mWindowW + 0.5f)) {
            LogKit.d(TAG, "rollBackInScreen: RIGHT");
            // Velocity 0 means the spring starts from rest at the current overshoot.
            mReboundX.springBackWaterToEndX(x, (int)(mEdgeRight - mWindowW - mEdgeSize + 0.5f), 0);
            mReboundX.start(mScrollerListenerX);
        } else if (x < (int)(mEdgeLeft + 0.5f)) {
            LogKit.d(TAG, "rollBackInScreen: LEFT");
            mReboundX.springBackWaterToEndX(x, (int)(mEdgeLeft + mEdgeSize + 0.5f), 0);
            mReboundX.start(mScrollerListenerX);
        } else {
            animCount |= 1;
        }

        if (y > (int)(mEdgeBottom - mWindowH + 0.5f)) {
            LogKit.d(TAG, "rollBackInScreen: BOTTOM");
            mReboundY.springBackWaterToEndY(y, (int)(mEdgeBottom - mWindowH - mEdgeSize + 0.5f), 0);
            mReboundY.start(mScrollerListenerY);
        } else if (y < (int)(mEdgeTop + 0.5f)) {
            LogKit.d(TAG, "rollBackInScreen: TOP");
            mReboundY.springBackWaterToEndY(y, (int)(mEdgeTop + mEdgeSize + 0.5f), 0);
            mReboundY.start(mScrollerListenerY);
        } else {
            animCount |= 2;
        }

        //X轴和Y轴的动画都不需要启动的情况，直接结束
        if (animCount == 3) {
            LogKit.d(TAG, "end, without rollback anim");
            animEndListenerInternal(false);
        }
    }

    @Override
    void initParams() {
        // Friction and its factor are derived from the window size and floored at 0.1 when the
        // result is not positive.
        mFriction = WaterSlideUtils.calculateFriction(mWindowW, mWindowH);
        if (mFriction <= 0.0f) {
            mFriction = 0.1f;
        }
        mFrictionFactor = WaterSlideUtils.calculateFrictionFactor(mWindowW, mWindowH);
        if (mFrictionFactor <= 0.0f) {
            mFrictionFactor = 0.1f;
        }
        mMinEscapeVelocity = WaterSlideUtils.calculateMinEscapeVelocity(mWindowW, mWindowH);
        mMaxVelocity = WaterSlideUtils.calculateMaxVelocity(mWindowW, mWindowH);
        mMinVelocity = WaterSlideUtils.calculateMinVelocity(mWindowW, mWindowH);
        LogKit.d(TAG, "params >>> mFriction: " + mFriction
                + ", mFrictionFactor: " + mFrictionFactor
                + ", mMinEscapeVelocity: " + mMinEscapeVelocity
                + ", mMaxVelocity: " + mMaxVelocity
                + ", mMinVelocity: " + mMinVelocity);
    }

    /**
     * Rebound friction is read from mFriction here only once, so later customParams calls change
     * fling friction but not the rebounds'.
     */
    private void initAnimation() {
        mValueHolderX = new FloatValueHolder();
        mValueHolderY = new FloatValueHolder();
        //固定重弹回调处理，X轴
        mReboundX = new ReboundOverScroller(mContext);
        // X and Y use separate scale factors, matching the factors fling applies to the same axes.
        mReboundX.setFriction(mFriction * WaterSlideUtils.TEST_CALCULATE_X_FACTOR);
        mScrollerListenerX = new ScrollerListener() {
            @Override
            public void update() {
                x = mReboundX.getCurrX();
                animUpdateListenerInternal(x, y, 1);
            }

            @Override
            public void stop() {
                // When the X rebound settles, a Y fling still running is cancelled so both axes
                // stop together; that cancelled fling skips its own end report, which leaves this
                // path to report.
                if(mFlingY != null && mFlingY.isRunning()) {
                    mFlingY.cancel();
                }
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        //固定重弹回调处理，Y轴
        mReboundY = new ReboundOverScroller(mContext);
        mReboundY.setFriction(mFriction * WaterSlideUtils.TEST_CALCULATE_Y_FACTOR);
        mScrollerListenerY = new ScrollerListener() {
            @Override
            public void update() {
                y = mReboundY.getCurrY();
                animUpdateListenerInternal(x, y, 1);
            }

            @Override
            public void stop() {
                // Mirror of the X stop: a running X fling is cancelled so the end is reported once
                // from here.
                if(mFlingX != null && mFlingX.isRunning()) {
                    mFlingX.cancel();
                }
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        //自定义贴边吸附动画回调处理，X轴
        mAnimatorX = new ValueAnimator();
        mAnimatorX.addUpdateListener(animation -> {
            // getAnimatedValue is cast to float, so this animator must be given float values or
            // the cast fails.
            x = (int)((float)animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after cancel(), where canEndCallback is false, so no end is
                // reported for a cancellation.
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //自定义贴边吸附动画回调处理，Y轴
        mAnimatorY = new ValueAnimator();
        mAnimatorY.addUpdateListener(animation -> {
            y = (int)((float)animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same end rule as the X animator: report only when every other animator has also
                // stopped.
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //是否全部动画停止
    @Override
    boolean isAnimFinished() {
        // True only when each of the six fling, rebound and per-axis animators is either not
        // created or no longer running; every end path checks this so only the last one to finish
        // reports.
        return  (mFlingX == null || !mFlingX.isRunning())
                && (mFlingY == null || !mFlingY.isRunning())
                && (mReboundX == null || mReboundX.isFinished())
                && (mReboundY == null || mReboundY.isFinished())
                && (mAnimatorX == null || !mAnimatorX.isRunning())
                && (mAnimatorY == null || !mAnimatorY.isRunning());
    }
}
