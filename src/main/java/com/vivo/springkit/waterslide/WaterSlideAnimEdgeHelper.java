/*
 * Moves a floating window after a drag is released so that it settles against the left or right
 * screen edge, and keeps or corrects its vertical position. The base class holds the shared state:
 * position x and y, release velocities, edge bounds and window size. fling() works from the
 * release velocities, while rollBackInScreen() derives its speed from distance alone. Each picks a
 * side and starts a FlingAnimation, a ReboundOverScroller spring or a ValueAnimator per axis.
 * Every update writes x or y and reports through animUpdateListenerInternal, and end paths call
 * animEndListenerInternal only when isAnimFinished() sees every axis idle and canEndCallback is
 * set.
 */
package com.vivo.springkit.waterslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import androidx.dynamicanimation.animation.FlingAnimation;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.waterslide.params.AnimEdgeParams;
import com.vivo.springkit.waterslide.params.Constants;
import androidx.dynamicanimation.animation.FloatValueHolder;

/**
 * Uses the Y axis for optional area detection: registerAreaDetection stores a vertical band, and
 * the checkArea methods predict or inspect the vertical position so the window ends just above or
 * just below that band instead of overlapping it.
 */
public class WaterSlideAnimEdgeHelper extends WaterSlideAnimBase<WaterSlideAnimEdgeHelper> {
    private static final String TAG = "WaterSlideAnimEdgeHelper";

    /**
     * mVelocityThreshold is the release speed above which the X velocity overrides which half of
     * the screen the window is in when fling() picks a side; the Y factors scale mFrictionY down
     * for the Y rebound and for a Y fling that runs alongside an X rebound.
     */
    private float mVelocityThreshold, mReboundYFactor, mFrictionYFactor, mEdgeAnimDuration, mCubicTension,
            mCubicFriction;
    /**
     * mDistThreshold is in pixels (a dp value times mDensity) and separates gaps worth flinging
     * across from gaps closed by a plain spring; mRollbackFactor turns a gap into a start velocity
     * when there is no release speed.
     */
    private float mFrictionX, mFrictionY, mDistThreshold, mRollbackFactor;

    /**
     * 滑行到边缘的距离
     */
    private float mDistEdge;
    /**
     * Start speed for the X fling, derived from mDistEdge and sometimes averaged with the release
     * speed; it is always a magnitude, and the left-edge paths negate it.
     */
    private float mDistVelocityX;

    /**
     * 出界对滑行速度系数
     */
    private float mOutEdgeFlingFactor;
    /**
     * Runs the Y correction chosen by checkAreaAndResetAnim over a fixed 500 ms; while it runs,
     * fling() does not start the Y fling.
     */
    private ValueAnimator mEndYAnimator;
    /**
     * Time span passed with the Y velocity to WaterSlideUtils.calculateFlingEndValue when
     * predicting where the vertical motion ends.
     */
    private long mDeltaT;

    /**
     * The animators are built in initAnimation after super returns, so they read whatever friction
     * and cubic values the fields hold at that point; customParams later pushes new values into
     * these same objects.
     */
    public WaterSlideAnimEdgeHelper(Context context, WindowManager windowManager, int statusBarHeight,
            int navigationBarHeight) {
        super(context, windowManager, statusBarHeight, navigationBarHeight);

        initAnimation();
    }

    public WaterSlideAnimEdgeHelper(Context context, View rootView, WindowManager windowManager, int statusBarHeight,
            int navigationBarHeight) {
        super(context, rootView, windowManager, statusBarHeight, navigationBarHeight);

        initAnimation();
    }

    /**
     * Delegates with a null WindowManager to the four-argument constructor.
     */
    public WaterSlideAnimEdgeHelper(Context context, int statusBarHeight, int navigationBarHeight) {
        this(context, null, statusBarHeight, navigationBarHeight);
    }

    /**
     * 自定义参数
     *
     * @param params {@link AnimEdgeParams}
     */
    public WaterSlideAnimEdgeHelper customParams(AnimEdgeParams params) {
        // Float.MAX_VALUE marks a parameter as unset, so each block leaves the current value
        // untouched for it; friction and Y factor values of zero or below are replaced by 0.1 so
        // no axis is left without friction.
        if (Float.compare(params.getFrictionX(), Float.MAX_VALUE) != 0) {
            if (params.getFrictionX() <= 0) {
                mFrictionX = 0.1f;
            } else {
                mFrictionX = params.getFrictionX();
            }
        }
        if (Float.compare(params.getFrictionY(), Float.MAX_VALUE) != 0) {
            if (params.getFrictionY() <= 0) {
                mFrictionY = 0.1f;
            } else {
                mFrictionY = params.getFrictionY();
            }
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
        if (Float.compare(params.getDistThreshold(), Float.MAX_VALUE) != 0) {
            // Converted to pixels with mDensity, like the suction distance below, so a threshold
            // of 37 at density 3 becomes 111 px.
            mDistThreshold = params.getDistThreshold() * mDensity;
        }
        if (Float.compare(params.getVelocityThreshold(), Float.MAX_VALUE) != 0) {
            mVelocityThreshold = params.getVelocityThreshold();
        }
        if (Float.compare(params.getFlingFactor(), Float.MAX_VALUE) != 0) {
            mFlingFactor = params.getFlingFactor();
        }
        if (Float.compare(params.getRollbackFactor(), Float.MAX_VALUE) != 0) {
            mRollbackFactor = params.getRollbackFactor();
        }
        if (Float.compare(params.getFactor(), Float.MAX_VALUE) != 0) {
            mFactor = params.getFactor();
        }
        if (Float.compare(params.getOutEdgeFlingFactor(), Float.MAX_VALUE) != 0) {
            mOutEdgeFlingFactor = params.getOutEdgeFlingFactor();
        }
        if (Float.compare(params.getReboundYFactor(), Float.MAX_VALUE) != 0) {
            if (params.getReboundYFactor() <= 0) {
                mReboundYFactor = 0.1f;
            } else {
                mReboundYFactor = params.getReboundYFactor();
            }
        }
        if (Float.compare(params.getFrictionYFactor(), Float.MAX_VALUE) != 0) {
            if (params.getFrictionYFactor() <= 0) {
                mFrictionYFactor = 0.1f;
            } else {
                mFrictionYFactor = params.getFrictionYFactor();
            }
        }
        if (Float.compare(params.getEdgeAnimDuration(), Float.MAX_VALUE) != 0) {
            mEdgeAnimDuration = params.getEdgeAnimDuration();
        }
        if (Float.compare(params.getCubicTension(), Float.MAX_VALUE) != 0) {
            mCubicTension = params.getCubicTension();
        }
        if (Float.compare(params.getCubicFriction(), Float.MAX_VALUE) != 0) {
            mCubicFriction = params.getCubicFriction();
        }
        if (Float.compare(params.getEdgeSuctionMaxDistance(), Float.MAX_VALUE) != 0) {
            mSuctionMaxDist = params.getEdgeSuctionMaxDistance() * mDensity;
        }
        if (Float.compare(params.getEdgeSuctionDuration(), Float.MAX_VALUE) != 0) {
            // The suction duration is applied straight to the animator, which is skipped if it has
            // not been created yet, so the value is not kept for later.
            if (mEdgeSuctionAnimator != null) {
                mEdgeSuctionAnimator.setDuration((long) params.getEdgeSuctionDuration());
            }
        }
        // Pushes the stored values into objects that already exist, so settings take effect on the
        // next animation without rebuilding anything.
        if (mReboundX != null) {
            mReboundX.setFriction(mFrictionX);
            mReboundX.initCubicConfig(mCubicTension, mCubicFriction);
        }
        if (mReboundY != null) {
            // The Y rebound friction is scaled down, for example mFrictionY 2 with mReboundYFactor
            // 0.5 gives 2 × 0.5 × 0.1 = 0.1.
            mReboundY.setFriction(mFrictionY * mReboundYFactor * 0.1f);
            mReboundY.initCubicConfig(mCubicTension, mCubicFriction);
        }
        if (mAnimatorX != null) {
            mAnimatorX.setDuration((long) mEdgeAnimDuration).setInterpolator(new DecelerateInterpolator(mFactor));
        }
        if (mAnimatorY != null) {
            mAnimatorY.setDuration((long) mEdgeAnimDuration).setInterpolator(new DecelerateInterpolator(mFactor));
        }
        if (mEndYAnimator != null) {
            mEndYAnimator.setInterpolator(new DecelerateInterpolator(mFactor));
        }
        return this;
    }

    /**
     * Gates checkAreaAndResetAnim and checkAreaAndEndYAnim; while false, neither changes the Y
     * motion, and fling updates no longer record mInitEndYVelocity.
     */
    private boolean mIsEnabledAreaDetection = false;
    /**
     * 需要进行区域检测的方向
     * 0：向上，此时Y轴速度向下
     * 1：向下，此时Y轴速度向上
     */
    private int mDirection;
    /**
     * 区域上边界
     */
    private float mTopPos;
    /**
     * 区域上边界和下边界的中间位置
     */
    private float mMiddlePos;
    /**
     * 区域下边界，对应的是水滴悬浮点的bottom
     */
    private float mBottomPos;
    /**
     * 被对比的区域的高度
     */
    private float mAreaDetectionHeight;
    /**
     * 初始末尾Y速度
     */
    private float mInitEndYVelocity = Float.MAX_VALUE;
    /**
     * 区域检测的空间：上下留白的空间
     */
    private float mAreaDetectionSpace = 100;

    /**
     * 自动吸底/顶动画时需要使用的滑行和区域检测参数
     *
     * @param topPos               目标区域的上边界，比如系统通知
     * @param bottomPos            如果有两个目标区域，此时是第一个目标区域的底；如果只有一个目标区域，
     *                             此时和<code>topPos</code>是同一个值
     * @param areaDetectionHeight  被对比的区域的高度：可能是屏幕高度(height - navigationBarHeight)，
     *                             也可能是2/3。
     * @param deltaT               计算松手点Y值最后速度到结束点的时间
     * @param areaDetectionOrention 需要检测的方向，1：向上，3：向下，其他值关闭区域检测
     */
    public WaterSlideAnimEdgeHelper registerAreaDetection(float topPos, float bottomPos,
            float areaDetectionHeight, long deltaT, int areaDetectionOrention) {
        // Orientation 1 maps to mDirection 0 and orientation 3 to mDirection 1; the checkArea
        // methods run only when the side code their caller passes (0 for the left-edge paths, 1
        // for the right-edge paths) equals mDirection.
        switch (areaDetectionOrention) {
            case 1:
                // 向上滑，比如通知；此时Y轴速度向下；数值和<code>mMiddlePos</code>对比
                mIsEnabledAreaDetection = true;
                mTopPos = topPos;
                mBottomPos = bottomPos;
                // Midpoint of the band, used by checkAreaAndEndYAnim to pick a side; for example
                // top 100 and bottom 300 give 200.
                mMiddlePos = (mBottomPos + mTopPos) / 2;
                mAreaDetectionHeight = areaDetectionHeight;
                mDeltaT = deltaT;
                mDirection = 0;
                break;
            case 3:
                // 向下滑，比如对话框；此时Y轴速度向上；数值和<code>mBottomPos</code>对比
                mIsEnabledAreaDetection = true;
                mTopPos = topPos;
                mBottomPos = bottomPos;
                mMiddlePos = (mBottomPos + mTopPos) / 2;
                mAreaDetectionHeight = areaDetectionHeight;
                mDeltaT = deltaT;
                mDirection = 1;
                break;
            // Case 2 falls through to default, so it disables detection just like any unlisted
            // value; the previously stored band stays in the fields but is ignored.
            case 2:
                // 第二个区域暂时不需要特殊处理
            default:
                mIsEnabledAreaDetection = false;
                break;
        }
        return this;
    }

    /**
     * 取消区域检测
     */
    public WaterSlideAnimEdgeHelper unregisterAreaDetection() {
        // Only clears the flag; the band and mDeltaT remain stored, and a later
        // registerAreaDetection overwrites them.
        mIsEnabledAreaDetection = false;
        return this;
    }

    /**
     * 区域检测是否使能
     */
    public boolean getAreaDetectionStatus() {
        return mIsEnabledAreaDetection;
    }

    /**
     * 区域检测上下留白空间
     */
    public WaterSlideAnimEdgeHelper setAreaDetectionSpace(float areaDetectionSpace) {
        // The space decides when a band counts as touching the top (mTopPos below it) or the
        // bottom (mBottomPos above mAreaDetectionHeight minus it).
        mAreaDetectionSpace = areaDetectionSpace;
        return this;
    }

    /**
     * 返回区域检测上下留白空间，默认值100
     */
    public float getAreaDetectionSpace() {
        return mAreaDetectionSpace;
    }

    /**
     * 获取实时X轴摩擦系数
     */
    public float getFrictionX() {
        // Returns the friction of the current X fling, which may differ from the configured value,
        // and falls back to mFrictionX before any fling exists.
        return mFlingX == null ? mFrictionX : mFlingX.getFriction();
    }

    /**
     * 获取实时Y轴摩擦系数
     */
    public float getFrictionY() {
        return mFlingY == null ? mFrictionY : mFlingY.getFriction();
    }

    /**
     * canEndCallback is cleared first so that the end listeners fired while the animations below
     * are cancelled do not report completion; it is set again before delegating to the base class.
     */
    @Override
    public WaterSlideAnimEdgeHelper cancel() {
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
        if (mEndYAnimator != null && mEndYAnimator.isRunning()) {
            mEndYAnimator.cancel();
        }
        if (mEdgeSuctionAnimator != null && mEdgeSuctionAnimator.isRunning()) {
            mEdgeSuctionAnimator.cancel();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }

        // Clears the edge-touch flags so the next release starts from a neutral state; the edge
        // suction state is reset only when suction is enabled.
        isTouchEdgeX = false;
        isTouchEdgeY = false;
        if (mIsEnabledEdgeSuction) {
            isStartWithEdge = false;
            mMoveEdge = -1;
        }
        canEndCallback = true;
        LogKit.d(TAG, "anim cancel!");

        return super.cancel();
    }

    /**
     * Sets the defaults that customParams may later override; velocities are in pixels per second
     * and the 37 distance threshold is scaled by mDensity like the custom value.
     */
    @Override
    void initParams() {
        // 默认参数
        mFrictionX = Constants.FRICTION_X;
        mFrictionY = Constants.FRICTION_Y;
        // Same clamp as in customParams, so a non-positive constant still leaves a working
        // friction of 0.1.
        if (mFrictionX <= 0) {
            mFrictionX = 0.1f;
        }
        if (mFrictionY <= 0) {
            mFrictionY = 0.1f;
        }
        mMinEscapeVelocity = 300.0f;
        mMaxVelocity = 7500.0f;
        mMinVelocity = 1000.0f;
        mDistThreshold = 37f * mDensity;
        mVelocityThreshold = 2400.0f;
        mFlingFactor = Constants.FLING_FACTOR;
        mRollbackFactor = Constants.ROLLBACK_FACTOR;
        mFactor = Constants.FACTOR;
        mOutEdgeFlingFactor = Constants.OUT_EDGE_FLING_FACTOR;
        mReboundYFactor = Constants.REBOUND_Y_FACTOR;
        mFrictionYFactor = Constants.FRICTION_Y_FACTOR;
        if (mReboundYFactor <= 0) {
            mReboundYFactor = 0.1f;
        }
        if (mFrictionYFactor <= 0) {
            mFrictionYFactor = 0.1f;
        }
        mCubicTension = Constants.CUBIC_TENSION;
        mCubicFriction = Constants.CUBIC_FRICTION;
        // Duration in milliseconds for mAnimatorX and mAnimatorY, read when initAnimation builds
        // them.
        mEdgeAnimDuration = 280.0f;
        LogKit.d(TAG, "params > mFrictionX: " + mFrictionX + ", mFrictionY: " + mFrictionY + ", mMinEscapeVelocity: "
                + mMinEscapeVelocity + ", mMaxVelocity: " + mMaxVelocity + ", mMinVelocity: " + mMinVelocity);
    }

    /**
     * 滑行 -> 回弹
     */
    @Override
    void fling() {
        // 左右方向速度大小和距离有关
        if ((x > (int) (mEdgeRight - mWindowW + 0.5f) / 2
                && (mXVelocity >= 0 || (mXVelocity < 0 && Math.abs(mXVelocity) < mVelocityThreshold)))
                || (x <= (int) (mEdgeRight - mWindowW + 0.5f) / 2 && mXVelocity > 0
                && Math.abs(mXVelocity) > mVelocityThreshold)) {
            // 更靠近右边，此时mXVelocity>0表示正在右滑
            mDistEdge = mEdgeRight - x - mWindowW - mEdgeSize;
            // Right side is chosen when x is past the midpoint (int)(mEdgeRight - mWindowW + 0.5f)
            // / 2 and the release is not a fast leftward one, or when x is before it with a fast
            // rightward release; for example mEdgeRight 1080 and mWindowW 200 give a midpoint of
            // 440, so x 500 with velocity -1000 goes right. mDistEdge is the gap to the right
            // resting spot, and a gap of exactly 0 starts no X motion.
            if (mDistEdge > mDistThreshold) {
                // 到边缘的距离超过设置阈值，加速靠边
                flingToRightEdge();
            } else if (mDistEdge > 0) {
                // 未超过阈值，做出回弹动画，如果速度>=某阈值加速滑行靠边
                if (mXVelocity > 0 && Math.abs(mXVelocity) > mMinVelocity) {
                    // A small gap with a fast rightward release still flings, and flingToRightEdge
                    // turns the overshoot into a rebound.
                    flingToRightEdge();
                } else {
                    // Runs the area check before the X spring starts, so a needed Y correction
                    // starts here, and fling() then skips the Y fling because mEndYAnimator is
                    // running.
                    checkAreaAndResetAnim(1);
                    animToEdge(x, mEdgeRight - mWindowW - mEdgeSize + 0.5f);
                }
            } else if (mDistEdge < 0) {
                // 本次滑行点已经超出边缘，此时比较的是速度，速度足够大，继续滑行，松手律动
                checkAreaAndResetAnim(1);
                // Past the edge, a fast outward release keeps some momentum in the spring: the
                // velocity is divided by mOutEdgeFlingFactor, and otherwise the spring starts from
                // rest.
                if (mXVelocity > 0 && Math.abs(mXVelocity) > mMinVelocity) {
                    mReboundX.springBackWaterToEndX(x, (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f),
                            (int) (mXVelocity / mOutEdgeFlingFactor));
                    mReboundX.start(mScrollerListenerX);
                } else {
                    animToEdge(x, mEdgeRight - mWindowW - mEdgeSize + 0.5f);
                }
            }
        } else {
            // 靠左，此时mXVelocity<0表示正在左滑
            mDistEdge = x - mEdgeSize;
            // Left side measures the gap as x - mEdgeSize and targets mEdgeLeft + mEdgeSize, with
            // the same three cases as the right side but with leftward (negative) velocity as the
            // fast case.
            if (mDistEdge > mDistThreshold) {
                flingToLeftEdge();
            } else if (mDistEdge > 0) {
                // Only a leftward release faster than mMinVelocity turns a short gap into a fling;
                // anything else springs to the left resting spot.
                if (mXVelocity < 0 && Math.abs(mXVelocity) > mMinVelocity) {
                    flingToLeftEdge();
                } else {
                    checkAreaAndResetAnim(0);
                    animToEdge(x, mEdgeLeft + mEdgeSize + 0.5f);
                }
            } else if (mDistEdge < 0) {
                // Area check runs for side 0 before the X spring, matching a registration with
                // orientation 1.
                checkAreaAndResetAnim(0);
                // Same momentum rule as on the right: the negative velocity divided by
                // mOutEdgeFlingFactor is passed on, so the spring keeps moving left briefly before
                // settling.
                if (mXVelocity < 0 && Math.abs(mXVelocity) > mMinVelocity) {
                    mReboundX.springBackWaterToEndX(x, (int) (mEdgeLeft + mEdgeSize + 0.5f),
                            (int) (mXVelocity / mOutEdgeFlingFactor));
                    mReboundX.start(mScrollerListenerX);
                } else {
                    animToEdge(x, mEdgeLeft + mEdgeSize + 0.5f);
                }
            }
        }
        // 上下方向速度大小和最小速度有关
        mValueHolderY.setValue(y);
        // A new Y fling is built on each call from the release position and mYVelocity, replacing
        // any earlier FlingAnimation object in mFlingY.
        mFlingY = new FlingAnimation(mValueHolderY);
        mFlingY.setMinimumVisibleChange(1)
                .setFriction(mFrictionY)
                .setStartVelocity(mYVelocity)
                .addUpdateListener((animationY, value, velocity) -> {
                    // Keeps the latest fling velocity so a later checkAreaAndResetAnim predicts
                    // from the current speed instead of the release speed.
                    if (mIsEnabledAreaDetection) {
                        mInitEndYVelocity = velocity;
                    }

                    // Rounds to the nearest pixel, for example 12.6 becomes 13.
                    y = (int) (value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);

                    // The allowed range is mEdgeTop to mEdgeBottom - mWindowH; once y leaves it,
                    // the fling stops and the Y rebound takes over with the fling's current
                    // velocity, aiming mEdgeSize inside the crossed edge.
                    if (y < (int) (mEdgeTop + 0.5f) || y > (int) (mEdgeBottom - mWindowH + 0.5f)) {
                        // 此时位置已超出上下边界，Y轴结合同向速度设置回弹
                        animationY.cancel();
                        if (y < (int) (mEdgeTop + 0.5f)) {
                            mReboundY.springBackWaterToEndY(y, (int) (mEdgeTop + mEdgeSize + 0.5f), (int) velocity);
                        } else {
                            mReboundY.springBackWaterToEndY(y,
                                    (int) (mEdgeBottom - mWindowH - mEdgeSize + 0.5f), (int) velocity);
                        }
                        mReboundY.start(mScrollerListenerY);
                    }
                }).addEndListener((animation, canceled, value, velocity) -> {
                    // A cancelled fling (for example one handed over to the rebound) does not
                    // report; completion comes from whichever animation stops last.
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                });

        // 存在释放后左右itemView靠边回弹动画，此时减慢Y轴滑行速度
        if (mReboundX != null && !mReboundX.isFinished()) {
            // While the X rebound is still running, the Y fling gets the reduced friction
            // mFrictionY × mFrictionYFactor × 0.1.
            mFlingY.setFriction(mFrictionY * mFrictionYFactor * 0.1f);
        }

        // mEndYAnimator正在运行，说明区域检测获知位置和Y轴滑行速度不太匹配需要回正到正常的区域，此时就不用再开启Y轴滑行
        if (!mEndYAnimator.isRunning()) {
            // When an area correction is already running on Y, starting the fling would make two
            // animations write y at once, so it is skipped.
            mFlingY.start();
        }
    }

    /**
     * 无滑速松手时回到左右边缘，并对Y轴做区域矫正或回弹
     */
    @Override
    void rollBackInScreen() {
        // Records whether checkAreaAndEndYAnim started a Y correction, so the out-of-bounds Y
        // spring below runs only when no correction did.
        boolean isYAnimStarted;
        // Without a release velocity, the side depends only on which half x is in, with the same
        // integer midpoint as fling().
        if (x > (int) (mEdgeRight - mWindowW + 0.5f) / 2) {
            mDistEdge = mEdgeRight - x - mWindowW - mEdgeSize;
            if (mDistEdge > mDistThreshold) {
                // The start speed grows with the gap, for example a 300 px gap with
                // mRollbackFactor 4 gives 1200 px/s toward the right edge.
                mDistVelocityX = mDistEdge * mRollbackFactor;
                mValueHolderX.setValue(x);
                mFlingX = new FlingAnimation(mValueHolderX);
                mFlingX.setMinimumVisibleChange(1)
                        .setFriction(mFrictionX)
                        .setStartVelocity(mDistVelocityX)
                        .addUpdateListener((animationX, value, velocity) -> {
                            x = (int) (value + 0.5f);
                            animUpdateListenerInternal(x, y, 1);

                            // Crossing the right resting spot stops the fling and hands the
                            // remaining velocity to the X rebound, so the window overshoots and
                            // settles on the target.
                            if (x > (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f)) {
                                animationX.cancel();
                                mReboundX.springBackWaterToEndX(x,
                                        (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f), (int) velocity);
                                mReboundX.start(mScrollerListenerX);
                            }
                        }).addEndListener((animation, canceled, value, velocity) -> {
                            if (!canceled && isAnimFinished() && canEndCallback) {
                                animEndListenerInternal(false);
                            }
                        }).start();
            } else if (mDistEdge != 0) {
                animToEdge(x, mEdgeRight - mWindowW - mEdgeSize + 0.5f);
            }
            isYAnimStarted = checkAreaAndEndYAnim(1);
        } else {
            mDistEdge = x - mEdgeSize;
            if (mDistEdge > mDistThreshold) {
                // Same derivation as on the right; the value is negated below because the motion
                // is leftward.
                mDistVelocityX = mDistEdge * mRollbackFactor;
                mValueHolderX.setValue(x);
                mFlingX = new FlingAnimation(mValueHolderX);
                mFlingX.setMinimumVisibleChange(1)
                        .setFriction(mFrictionX)
                        .setStartVelocity(-mDistVelocityX)
                        .addUpdateListener((animationX, value, velocity) -> {
                            x = (int) (value + 0.5f);
                            animUpdateListenerInternal(x, y, 1);

                            // The left hand-over triggers when x passes mEdgeLeft itself, while
                            // the rebound target is mEdgeLeft + mEdgeSize.
                            if (x < (int) (mEdgeLeft + 0.5f)) {
                                animationX.cancel();
                                mReboundX.springBackWaterToEndX(x,
                                        (int) (mEdgeLeft + mEdgeSize + 0.5f), (int) velocity);
                                mReboundX.start(mScrollerListenerX);
                            }
                        }).addEndListener((animation, canceled, value, velocity) -> {
                            if (!canceled && isAnimFinished() && canEndCallback) {
                                animEndListenerInternal(false);
                            }
                        }).start();
            } else if (mDistEdge != 0) {
                animToEdge(x, mEdgeLeft + mEdgeSize + 0.5f);
            }
            // Side 0 here pairs with mDirection 0 from orientation 1 in registerAreaDetection.
            isYAnimStarted = checkAreaAndEndYAnim(0);
        }
        // 未做区域矫正时，超出上下边界则回弹
        if (!isYAnimStarted) {
            // Uses springBackToEndY without velocity, so the Y rebound starts from rest and aims
            // mEdgeSize inside the crossed edge; y inside the range starts no Y motion.
            if (y > (int) (mEdgeBottom - mWindowH + 0.5f)) {
                mReboundY.springBackToEndY(y, (int) (mEdgeBottom - mWindowH - mEdgeSize + 0.5f));
                mReboundY.start(mScrollerListenerY);
            } else if (y < (int) (mEdgeTop + 0.5f)) {
                mReboundY.springBackToEndY(y, (int) (mEdgeTop + mEdgeSize + 0.5f));
                mReboundY.start(mScrollerListenerY);
            }
        }
    }

    /**
     * Multiplies the remaining gap into the X fling start speed used by flingToRightEdge and
     * flingToLeftEdge.
     */
    private float mFlingFactor;

    /**
     * 右滑靠右边，左滑靠左边
     */
    private void flingToRightEdge() {
        // 找到数值和速度的平衡点，同向加速滑行靠边；
        // 同向速度 > 平衡点 -> 取两者平均值，继续滑行靠边；
        // 否则使用平衡点，继续滑行靠边
        mDistVelocityX = mDistEdge * mFlingFactor;
        // For example a 300 px gap with mFlingFactor 5 gives 1500; a rightward release of 2500
        // exceeds it, so the start speed becomes (2500 + 1500) / 2 = 2000, while a slower release
        // keeps 1500.
        if (mXVelocity > 0 && Math.abs(mXVelocity) > mDistVelocityX) {
            mDistVelocityX = (Math.abs(mXVelocity) + mDistVelocityX) / 2;
        }

        // 右滑
        mValueHolderX.setValue(x);
        mFlingX = new FlingAnimation(mValueHolderX);
        mFlingX.setMinimumVisibleChange(1)
                .setFriction(mFrictionX)
                .setStartVelocity(mDistVelocityX)
                .addUpdateListener((animationX, value, velocity) -> {
                    x = (int) (value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);

                    // The threshold here is the float resting position itself, so a fling landing
                    // on the integer x just below it keeps flinging until friction stops it.
                    if (x > mEdgeRight - mWindowW - mEdgeSize + 0.5f) {
                        // 超出右边，cancel fling走rebound
                        animationX.cancel();

                        // 对Y轴滑行也有一定限制，靠边时滑速更慢
                        if (mFlingY != null && mFlingY.isRunning()) {
                            // Slows the running Y fling the same way fling() does when an X
                            // rebound is active, so the window drifts less vertically while it
                            // settles on the edge.
                            mFlingY.setFriction(mFrictionY * mFrictionYFactor * 0.1f);
                        }

                        // Runs the area prediction at the moment of the edge hit, using the live Y
                        // velocity stored by the Y fling listener.
                        checkAreaAndResetAnim(1);
                        mReboundX.springBackWaterToEndX(x,
                                (int) (mEdgeRight - mWindowW - mEdgeSize + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    }
                }).addEndListener((animation, canceled, value, velocity) -> {
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                }).start();
    }

    /**
     * Mirror of flingToRightEdge: the gap times mFlingFactor gives the speed, which is averaged
     * with a faster leftward release and then applied as a negative velocity.
     */
    private void flingToLeftEdge() {
        mDistVelocityX = mDistEdge * mFlingFactor;
        if (mXVelocity < 0 && Math.abs(mXVelocity) > mDistVelocityX) {
            // 同向速度大，距离边缘时还有很大速度加速靠边
            mDistVelocityX = (Math.abs(mXVelocity) + mDistVelocityX) / 2;
        }
        // 向左滑行，速度为负值
        mValueHolderX.setValue(x);
        mFlingX = new FlingAnimation(mValueHolderX);
        mFlingX.setMinimumVisibleChange(1)
                .setFriction(mFrictionX)
                .setStartVelocity(-mDistVelocityX)
                .addUpdateListener((animationX, value, velocity) -> {
                    x = (int) (value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);

                    // Hand-over to the rebound happens once x passes the left resting spot,
                    // mEdgeLeft + mEdgeSize, rounded.
                    if (x < (int) (mEdgeLeft + mEdgeSize + 0.5f)) {
                        // 超出左边，cancel fling走rebound
                        animationX.cancel();

                        if (mFlingY != null && mFlingY.isRunning()) {
                            // Same vertical slowdown as on the right edge.
                            mFlingY.setFriction(mFrictionY * mFrictionYFactor * 0.1f);
                        }

                        // Area check for side 0 at the moment the left edge is reached.
                        checkAreaAndResetAnim(0);
                        mReboundX.springBackWaterToEndX(x,
                                (int) (mEdgeLeft + mEdgeSize + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    }
                }).addEndListener((animation, canceled, value, velocity) -> {
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                }).start();
    }

    /**
     * 以当前Y轴速度滑行，获取理论终点值，看其是否符合区域需求，不符合则回归到新的区域
     *
     * @param direction 与{@link #mDirection}对比的方向值
     */
    private void checkAreaAndResetAnim(int direction) {
        // Returns early unless detection is on and the caller's side code matches mDirection, so
        // registering orientation 3 ignores left-edge paths and orientation 1 ignores right-edge
        // paths.
        if (!mIsEnabledAreaDetection || direction != mDirection) {
            return;
        }

        float currentFrictionY = mFlingY == null ? mFrictionY : mFlingY.getFriction();
        // mInitEndYVelocity is within 1 of Float.MAX_VALUE only while it still holds its sentinel,
        // that is no Y fling update has run since the last reset, so the release velocity
        // mYVelocity is used instead.
        float velocity = Math.abs(mInitEndYVelocity - Float.MAX_VALUE) < 1 ? mYVelocity : mInitEndYVelocity;
        // 根据Y轴的摩擦系数和当前速度，计算滑行后的最终位置
        float endValue = WaterSlideUtils.calculateFlingEndValue(y, velocity, mDeltaT, currentFrictionY);
        LogKit.vd(TAG, "endValue: " + endValue);

        // Band near the top (mTopPos under the space) with a predicted stop above its lower edge:
        // the window is sent to mBottomPos, just below the band; for example space 100, top 50,
        // bottom 200 and a predicted 120 send it to 200.
        if (mTopPos < mAreaDetectionSpace && endValue < mBottomPos) {
            // 此时，最终值还未达到第一个区域的下边界
            mEndYAnimator.setFloatValues(y, mBottomPos);
            if (mFlingY != null && mFlingY.isRunning()) {
                mFlingY.cancel();
            }
            mEndYAnimator.start(); // 然后重置回第一个区域的下边界
        } else if (mBottomPos > mAreaDetectionHeight - mAreaDetectionSpace
                && endValue + mWindowH > mTopPos) {
            // 此时，最终值越过了第二个区域的上边界
            mEndYAnimator.setFloatValues(y, mTopPos - mWindowH);
            if (mFlingY != null && mFlingY.isRunning()) {
                mFlingY.cancel();
            }
            mEndYAnimator.start(); // 设置回到当前区域吸顶位置
        } else if (endValue < mBottomPos && endValue + mWindowH > mTopPos) {
            // 当处于两个区域中间位置，根据速度方向决定回到哪个区域边界
            if (mYVelocity <= 0) {
                // 往上滑动，回到上部区域吸顶位置
                mEndYAnimator.setFloatValues(y, mTopPos - mWindowH);
            } else {
                // 往下滑动，回到下部区域边界位置
                mEndYAnimator.setFloatValues(y, mBottomPos);
            }
            if (mFlingY != null && mFlingY.isRunning()) {
                mFlingY.cancel();
            }
            // Any running Y fling is cancelled first in each case, so only mEndYAnimator writes y
            // during the correction.
            mEndYAnimator.start();
        }
    }

    /**
     * Factor of every DecelerateInterpolator in this class; higher values slow the end of each
     * timed animation more sharply.
     */
    private float mFactor;

    /**
     * Starts an X spring from rest; callers pass float positions with +0.5f already added, so the
     * int casts round to the nearest pixel.
     */
    private void animToEdge(float startX, float edge) {
        mReboundX.springBackToEndX((int) startX, (int) edge, 0);
        mReboundX.start(mScrollerListenerX);
    }

    /**
     * 无滑速下的Y轴的矫正，需要判断区域，再然后进行回弹动画
     *
     * @param direction 与{@link #mDirection}对比的方向值
     * @return 是否已开始Y轴矫正动画
     */
    private boolean checkAreaAndEndYAnim(int direction) {
        // Same gate as checkAreaAndResetAnim; returning false lets rollBackInScreen fall back to
        // its bounds-only Y rebound.
        if (!mIsEnabledAreaDetection || direction != mDirection) {
            return false;
        }
        // True when the window span [y, y + mWindowH] overlaps the band [mTopPos, mBottomPos]; for
        // example top 400, bottom 600, height 150 and y 300 overlap because 300 < 600 and 450 >
        // 400.
        boolean inAreaDetection = y < mBottomPos && y + mWindowH > mTopPos;
        if (inAreaDetection) {
            if (mTopPos < mAreaDetectionSpace) {
                mAnimatorY.setFloatValues(y, mBottomPos);
            } else if (mBottomPos > mAreaDetectionHeight - mAreaDetectionSpace) {
                mAnimatorY.setFloatValues(y, mTopPos - mWindowH);
            } else {
                // Middle band: the window centre decides the side, so in the example above the
                // centre 375 lies before the midpoint 500 and the window goes to 400 - 150 = 250.
                if (y + mWindowH / 2.0f < mMiddlePos) {
                    mAnimatorY.setFloatValues(y, mTopPos - mWindowH);
                } else {
                    mAnimatorY.setFloatValues(y, mBottomPos);
                }
            }
            mAnimatorY.start();
            return true;
        }
        return false;
    }

    /**
     * Builds all per-axis animation objects once; later calls reuse them and only replace
     * FlingAnimation instances, which are created per gesture.
     */
    private void initAnimation() {
        mValueHolderX = new FloatValueHolder();
        mValueHolderY = new FloatValueHolder();

        mReboundX = new ReboundOverScroller(mContext);
        mReboundX.setFriction(mFrictionX);
        mReboundX.initCubicConfig(mCubicTension, mCubicFriction);
        mScrollerListenerX = new ScrollerListener() {
            @Override
            public void update() {
                x = mReboundX.getCurrX();
                animUpdateListenerInternal(x, y, 1);
            }

            // When the X spring stops, a running Y fling is cancelled too, so vertical drift never
            // outlasts the horizontal settle.
            @Override
            public void stop() {
                if (mFlingY != null && mFlingY.isRunning()) {
                    mFlingY.cancel();
                }

                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        mReboundY = new ReboundOverScroller(mContext);
        // Same scaled friction as customParams applies, so both entry points configure the Y
        // rebound identically.
        mReboundY.setFriction(mFrictionY * mReboundYFactor * 0.1f);
        mReboundY.initCubicConfig(mCubicTension, mCubicFriction);
        mScrollerListenerY = new ScrollerListener() {
            @Override
            public void update() {
                y = mReboundY.getCurrY();
                animUpdateListenerInternal(x, y, 1);
            }

            @Override
            public void stop() {
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        mAnimatorX = new ValueAnimator();
        mAnimatorX.setDuration((long) mEdgeAnimDuration).setInterpolator(new DecelerateInterpolator(mFactor));
        mAnimatorX.addUpdateListener(animation -> {
            x = (int) ((Float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // ValueAnimator also calls onAnimationEnd after a cancel, which is why cancel() clears
            // canEndCallback before stopping these animators.
            @Override
            public void onAnimationEnd(Animator animation) {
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

        mAnimatorY = new ValueAnimator();
        mAnimatorY.setDuration((long) mEdgeAnimDuration).setInterpolator(new DecelerateInterpolator(mFactor));
        mAnimatorY.addUpdateListener(animation -> {
            y = (int) ((Float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

        mEndYAnimator = new ValueAnimator();
        // A fixed 500 ms duration that customParams never changes, unlike the mEdgeAnimDuration
        // used by mAnimatorX and mAnimatorY.
        mEndYAnimator.setDuration(500).setInterpolator(new DecelerateInterpolator(mFactor));
        mEndYAnimator.addUpdateListener(animation -> {
            y = (int) ((Float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mEndYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Resetting to the sentinel makes the next area check use the release velocity again
            // rather than a speed left over from the previous fling.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
                // 此时需要将初始Y轴速度重置
                mInitEndYVelocity = Float.MAX_VALUE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Each end callback calls this, so completion is reported by whichever animation stops last;
     * an object that was never created counts as idle.
     */
    @Override
    boolean isAnimFinished() {
        // This is true when every X/Y animation is idle, including the Y correction driven by
        // mEndYAnimator.
        return ((mFlingX == null || !mFlingX.isRunning()) && (mFlingY == null || !mFlingY.isRunning())
                && (mReboundX == null || mReboundX.isFinished()) && (mReboundY == null || mReboundY.isFinished())
                && (mAnimatorX == null || !mAnimatorX.isRunning()) && (mAnimatorY == null || !mAnimatorY.isRunning()))
                && (mEndYAnimator == null || !mEndYAnimator.isRunning());
    }
}
