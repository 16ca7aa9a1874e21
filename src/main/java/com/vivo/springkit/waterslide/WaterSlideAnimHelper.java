/*
 * Moves a floating window that was added through a WindowManager so that it follows a dragged
 * finger, and after release either flings it or animates it back inside a bounding rectangle. The
 * caller feeds each touch event to touchListenerInitiator first, then calls the ActionDown,
 * ActionMove or ActionUp method for that event. All motion is written into the shared mParams x/y
 * and pushed with updateViewLayout. When a fling crosses an edge, that axis's fling is cancelled
 * and a ReboundOverScroller spring takes over, while the other axis's fling gets more friction.
 * End listeners fire once per release, when the flings, springs and value animators are all idle
 * and canEndCallback permits it.
 */
package com.vivo.springkit.waterslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.FlingAnimation;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.waterslide.listener.OnWaterSlideAnimEndListener;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.util.ArrayList;

/**
 * 通过滑动有效触摸事件，在手指松开后实现fling，以及在fling过程中触边后阻尼回弹的动画
 * 通过{@link OnWaterSlideAnimEndListener}回调所有被调用过的动画
 * <li>注意:使用此工具包后请通过{@link WaterSlideAnimHelper#cancel()} 取消一切动画，并且能及时释放该类</li>
 *
 * @deprecated 过期,不建议使用此方案
 */
@Deprecated
public class WaterSlideAnimHelper {
    private final Context mContext;
    // WindowManager
    private final WindowManager mWindowManager;
    // layoutParams
    private WindowManager.LayoutParams mParams;
    // contentView
    private View mContentView;

    // 屏幕的高
    private int mScreenH;

    // 边界区域
    private float mEdgeLeft = 0.0f, mEdgeRight, mEdgeTop = 0.0f, mEdgeBottom;
    /** 边界填充区域的大小(px) */
    private int mEdgeSize;

    // 手指触摸点
    private float mTouchX, mTouchY;

    // 阻力值
    private float mFriction;
    // 触边阻力因子
    private float mFrictionFactor;

    // 窗口拖动的偏移值
    private float mOffsetX, mOffsetY;

    // fling动画
    private FlingAnimation mFlingX, mFlingY;
    // 释放后的最低速度
    private float mMinEscapeVelocity;
    // 最高速度
    private float mMaxVelocity;
    // 最低速度
    private float mMinVelocity;
    /**
     * Release velocity per axis in pixels per second, set in touchListenerActionUp and read by
     * fling() as the start velocity.
     */
    private float mXVelocity, mYVelocity;
    /**
     * Reused by every fling; fling() resets it to the window's current position before each new
     * FlingAnimation starts.
     */
    private final FloatValueHolder mValueHolderX;
    private final FloatValueHolder mValueHolderY;
    // 跟踪速度
    private VelocityTracker mVelocityTracker;
    // edge表示是否正拖动到边界
    private boolean isTouchEdgeX = false, isTouchEdgeY = false;
    // 手指首次触边坐标
    private float initX, initY;

    // 是否注册了边缘阻尼方式的监听
    private boolean mIsEnabledEdgeResistance = true;

    /**
     * Non-null only while registered; unRegisterNavigationContentObserver sets it back to null, so
     * unregistering twice is harmless.
     */
    private ContentObserver mContentObserver;
    /**
     * Takes over an axis after its fling crosses an edge; its listener copies the current value
     * into mParams on each update.
     */
    private final ReboundOverScroller mReboundX;
    private final ReboundOverScroller mReboundY;
    /**
     * Used only by rollBackInScreen, for slow releases that leave the window outside the bounds.
     */
    private final ValueAnimator mAnimatorX;
    private final ValueAnimator mAnimatorY;
    /** 手机物理像素密度 */
    private final float mDensity;
    // 虚拟导航条高度
    private float mNavigationBarHeight;
    // 动画结束回调
    private final ArrayList<OnWaterSlideAnimEndListener> mEndListeners = new ArrayList<>();
    /**
     * Gate for the end listeners. cancel() clears it while it stops animations,
     * touchListenerActionUp sets it again, and animEndListenerInternal clears it after notifying,
     * so one release reports at most once.
     */
    private volatile boolean canEndCallback = true;
    private final ScrollerListener mScrollerListenerX;
    private final ScrollerListener mScrollerListenerY;

    /**
     * The order of the init calls matters. The navigation bar height must be known before
     * initScreenSize derives mEdgeBottom from it, and initParams must set mFriction before the
     * scrollers below read it. params must be non-null because initParams reads its width and
     * height.
     */
    public WaterSlideAnimHelper(Context context, WindowManager windowManager, WindowManager.LayoutParams params, View contentView) {
        // 初始化
        mContext = context;
        mWindowManager = windowManager;
        mParams = params;
        mContentView = contentView;

        mDensity = mContext.getResources().getDisplayMetrics().density;
        // Default edge padding of 10 dp, rounded to whole pixels; for example, density 3 gives
        // 30.5, which truncates to 30 px.
        mEdgeSize = (int) ((10 * mDensity) + 0.5f);
        // 初始化虚拟导航条高度
        getNavigationBarHeight();
        // 初始化屏幕尺寸
        initScreenSize();
        // 初始化各种参数
        initParams();

        // fling滑动的动画值的监听
        mValueHolderX = new FloatValueHolder();
        mValueHolderY = new FloatValueHolder();

        // overScroller
        mReboundX = new ReboundOverScroller(context);
        // Uses the friction that initParams computed above from the window size.
        mReboundX.setFriction(mFriction);
        mScrollerListenerX = new ScrollerListener() {
            @Override
            public void update() {
                mParams.x = mReboundX.getCurrX();
                mWindowManager.updateViewLayout(mContentView, mParams);
            }

            @Override
            public void stop() {
                // When the X spring-back stops, a still-running Y fling is cancelled so both axes
                // settle together. That cancelled fling's end listener sees canceled=true and
                // stays silent, so this check is the one that can report the end.
                if (mFlingY != null && mFlingY.isRunning()) {
                    mFlingY.cancel();
                }

                // Reports only if every other animation is idle as well, so a single release ends
                // with one callback, not one per axis.
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        mReboundY = new ReboundOverScroller(context);
        mReboundY.setFriction(mFriction);
        mScrollerListenerY = new ScrollerListener() {
            @Override
            public void update() {
                mParams.y = mReboundY.getCurrY();
                mWindowManager.updateViewLayout(mContentView, mParams);
            }

            @Override
            public void stop() {
                if (mFlingX != null && mFlingX.isRunning()) {
                    mFlingX.cancel();
                }

                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        // 属性动画
        mAnimatorX = new ValueAnimator();
        // The animated float is rounded to the nearest pixel; adding 0.5 before the int cast
        // rounds non-negative values.
        mAnimatorX.addUpdateListener(animation -> {
            mParams.x = (int) ((float) animation.getAnimatedValue() + 0.5f);
            mWindowManager.updateViewLayout(mContentView, mParams);
        });
        mAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also runs onAnimationEnd after cancel(); because cancel() clears
                // canEndCallback first, that path reports nothing.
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
        mAnimatorY.addUpdateListener(animation -> {
            mParams.y = (int) ((float) animation.getAnimatedValue() + 0.5f);
            mWindowManager.updateViewLayout(mContentView, mParams);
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
    }

    /**
     * 输入windowManager中的LayoutParams
     * return this
     */
    public WaterSlideAnimHelper setLayoutParams(WindowManager.LayoutParams param) {
        // Friction and velocity thresholds depend on the window's width and height, so they are
        // recomputed for the new params.
        mParams = param;
        initParams();
        return this;
    }

    /**
     * 输入内容View
     * return this
     */
    public WaterSlideAnimHelper setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * 设置允许滑动的区域边界
     * return this
     */
    public WaterSlideAnimHelper setScreenSize(float left, float top, float right, float bottom) {
        // Equal bounds on either axis are rejected. Reversed bounds are swapped below, so (100, 0,
        // 0, 500) becomes left 0 and right 100.
        if (left == right || top == bottom) {
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        }

        // 顺序调整
        if (left > right) {
            float temp = left;
            left = right;
            right = temp;
        }

        if (top > bottom) {
            float temp = top;
            top = bottom;
            bottom = temp;
        }

        mEdgeLeft = left;
        mEdgeTop = top;
        mEdgeRight = right;
        mEdgeBottom = bottom;
        // 自定义边界后不再跟随导航条高度调整底部边界
        unRegisterNavigationContentObserver();
        return this;
    }

    /**
     * 设置滑动区域填充的大小(dp)
     * return this
     */
    public WaterSlideAnimHelper setEdgeSize(int edgeSizeDp) {
        // Same dp-to-pixel rounding as the constructor's default.
        this.mEdgeSize = (int) ((edgeSizeDp * mDensity) + 0.5f);
        return this;
    }

    public int getEdgeSize() {
        return mEdgeSize;
    }

    /**
     * 注册功能
     * 开启边缘拖拽阻尼效果
     * return this
     */
    public WaterSlideAnimHelper registerEdgeDragResistance() {
        mIsEnabledEdgeResistance = true;
        return this;
    }

    /**
     * 反注册功能
     * 取消边缘拖拽阻尼效果
     * return this
     */
    public WaterSlideAnimHelper unregisterEdgeDragResistance() {
        mIsEnabledEdgeResistance = false;
        return this;
    }

    /**
     * 获取边缘拖拽阻尼效果的使能状态
     */
    public boolean getEdgeDragResistanceStatus() {
        return mIsEnabledEdgeResistance;
    }

    /**
     * 监听虚拟导航条变化并修正底部边界
     * return this
     */
    public WaterSlideAnimHelper registerNavigationContentObserver() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // 更新虚拟导航条高度
                getNavigationBarHeight();
                // Uses the screen height from construction, so the bottom bound tracks only
                // navigation mode, not rotation.
                mEdgeBottom = mScreenH - mNavigationBarHeight;
            }
        };
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("navigation_gesture_on"),
                true, mContentObserver);
        // 初始化时执行一次变更
        mContext.getContentResolver().notifyChange(Settings.Secure.getUriFor("navigation_gesture_on"), null);
        return this;
    }

    /**
     * 停止监听虚拟导航条
     * 释放mContentObserver
     * return this
     */
    public WaterSlideAnimHelper unRegisterNavigationContentObserver() {
        if (mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        return this;
    }

    /**
     * 添加动画结束回调监听器
     */
    public WaterSlideAnimHelper addEndListener(OnWaterSlideAnimEndListener listener) {
        // Adding the same listener twice is ignored, so it is notified once per end.
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return this;
    }

    /**
     * 移除动画结束回调监听器
     */
    public WaterSlideAnimHelper removeEndListener(OnWaterSlideAnimEndListener listener) {
        WaterSlideUtils.removeEntry(mEndListeners, listener);
        return this;
    }

    /**
     * 在OnTouch中调用
     * 初始化其他信息
     */
    public void touchListenerInitiator(MotionEvent ev) {
        // 收到ACTION_DOWN事件，先停掉所有的动画
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new press stops any fling or spring so the finger takes the window where it is.
            // cancel() also releases the tracker, so a fresh one is obtained below.
            cancel();
        }

        // 获取VelocityTracker对象
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // Only single-pointer events are tracked. The copy uses raw screen coordinates, because
        // view-local ones shift as the window moves under the finger and would distort the
        // measured velocity.
        if (ev.getPointerCount() <= 1) {
            // 形成ev的副本
            MotionEvent event = MotionEvent.obtain(ev.getDownTime(),
                    ev.getEventTime(),
                    ev.getAction(),
                    ev.getRawX(),
                    ev.getRawY(),
                    ev.getMetaState());
            // 加入到VelocityTracker中
            mVelocityTracker.addMovement(event);
        }
        // 记录触摸点坐标
        mTouchX = ev.getRawX();
        // Stored raw coordinates are read by the ActionDown, ActionMove and ActionUp methods that
        // follow for the same event.
        mTouchY = ev.getRawY();
    }

    /**
     * 在OnTouch中调用
     * ACTION_DOWN事件发生时，计算偏移量
     */
    public void touchListenerActionDown() {
        // touch事件点相对于window位置所在的区域，在用户按下时，计算偏移量
        mOffsetX = mTouchX - mParams.x;
        // Offset of the finger from the window origin; for example, finger (300, 800) over a
        // window at (100, 600) gives (200, 200).
        mOffsetY = mTouchY - mParams.y;
        // 平移补偿
        mParams.x = (int) (mTouchX - mOffsetX + 0.5f);
        // Touch minus offset gives back the current position, so the press does not move the
        // window.
        mParams.y = (int) (mTouchY - mOffsetY + 0.5f);
    }

    /**
     * 在OnTouch中调用
     * ACTION_DOWN事件发生时，使用指定的偏移量
     */
    public void touchListenerActionDown(float offsetX, float offsetY) {
        // With caller-supplied offsets the window may jump to keep the finger at that offset; this
        // method does not call updateViewLayout, so the jump appears on the next move.
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        // 平移补偿
        mParams.x = (int) (mTouchX - mOffsetX + 0.5f);
        mParams.y = (int) (mTouchY - mOffsetY + 0.5f);
    }

    /**
     * 在OnTouch中调用
     * ACTION_MOVE事件发生时，重新显示
     */
    public void touchListenerActionMove() {
        // 平移补偿
        mParams.x = (int) (mTouchX - mOffsetX + 0.5f);
        // The window keeps the press offset; with offset (200, 200), moving the finger to (350,
        // 900) puts the window at (150, 700).
        mParams.y = (int) (mTouchY - mOffsetY + 0.5f);
        // 边缘阻尼效果
        if (mIsEnabledEdgeResistance) {
            // On an axis that is past an edge, this replaces the position just set with a damped
            // one.
            touchEdgeOverScroll();
        }
        // 重新显示
        mWindowManager.updateViewLayout(mContentView, mParams);
    }

    /**
     * 在OnTouch中调用
     * 松手后计算速度，进行fling
     */
    public void touchListenerActionUp() {
        // 计算手指在x和y方向上所能达到的速率
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        // Units of 1000 give pixels per second, capped at mMaxVelocity; both values then go
        // through WaterSlideUtils.clampMag with the min and max limits. A tracker must exist, so
        // touchListenerInitiator must have run first.
        mXVelocity = WaterSlideUtils.clampMag(mVelocityTracker.getXVelocity(), mMinVelocity, mMaxVelocity);
        mYVelocity = WaterSlideUtils.clampMag(mVelocityTracker.getYVelocity(), mMinVelocity, mMaxVelocity);

        // Re-enables end callbacks for the animations this release is about to start.
        canEndCallback = true;
        // 根据手指松开时刻的速度判断回弹状态，如果速度大于限定值，那么就进行fling动画
        // 否则回弹到边界
        if (mXVelocity * mXVelocity + mYVelocity * mYVelocity >
                mMinEscapeVelocity * mMinEscapeVelocity) {
            // Compares squared magnitudes to avoid a square root; vx 300 and vy 400 give 250000,
            // above 202500 for an escape velocity of 450, so the window flings.
            fling();
        } else {
            // Only axes outside the bounds animate; a slow release fully inside starts nothing, so
            // no end callback fires.
            rollBackInScreen();
        }

        // 当手指抬起时，释放VelocityTracker
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }

        // Clears the edge state so the next drag records a new first-contact point.
        isTouchEdgeX = false;
        isTouchEdgeY = false;
    }

    /** 取消一切调用过的动画 */
    public WaterSlideAnimHelper cancel() {
        // 阻止回调
        canEndCallback = false;
        // 所有动画停止
        if (mFlingX != null && mFlingX.isRunning()) {
            mFlingX.cancel();
        }

        if (mFlingY != null && mFlingY.isRunning()) {
            mFlingY.cancel();
        }

        if (mAnimatorX != null && mAnimatorX.isRunning()) {
            // Cancelling a ValueAnimator runs its onAnimationEnd, which stays silent only because
            // canEndCallback is false at this point.
            mAnimatorX.cancel();
        }

        if (mAnimatorY != null && mAnimatorY.isRunning()) {
            mAnimatorY.cancel();
        }

        if (mReboundX != null && !mReboundX.isFinished()) {
            mReboundX.cancel();
        }

        if (mReboundY != null && !mReboundY.isFinished()) {
            mReboundY.cancel();
        }

        if (mVelocityTracker != null) {
            // The next gesture starts with an empty velocity history.
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }

        isTouchEdgeX = false;
        isTouchEdgeY = false;
        // Re-enabled so later spring or animator ends can report again.
        canEndCallback = true;
        return this;
    }

    /**
     * fling动画
     */
    private void fling() {
        // fling的X方向动画
        mValueHolderX.setValue(mParams.x);
        // A new FlingAnimation starts each release from the current x. A minimum visible change of
        // 1 matches whole-pixel positions.
        mFlingX = new FlingAnimation(mValueHolderX);
        ((FlingAnimation) mFlingX.setMinimumVisibleChange(1.0f))
                .setFriction(mFriction)
                .setStartVelocity(mXVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    // 更新布局
                    mParams.x = (int) (value + 0.5f);
                    mWindowManager.updateViewLayout(mContentView, mParams);

                    // The right limit is mEdgeRight minus the window width; for mEdgeRight 1080
                    // and width 300 it is 780. At x 790 the fling stops and a spring runs from 790
                    // toward 750 (with a 30 px edge size), starting with the fling's current
                    // velocity.
                    if (mParams.x > (int) (mEdgeRight - mParams.width + 0.5f)) {
                        // 先停掉fling X 方向
                        animation.cancel();
                        // 处理fling Y 方向阻尼
                        if (mFlingY != null && mFlingY.isRunning()) {
                            // The other axis keeps flinging but slows faster, because its friction
                            // is multiplied by mFrictionFactor.
                            mFlingY.setFriction(mFriction * mFrictionFactor);
                        }
                        // start 回弹
                        mReboundX.springBackWaterToEndX(mParams.x, (int) (mEdgeRight - mParams.width - mEdgeSize + 0.5f), (int) velocity);
                        // From here on the spring's listener drives mParams.x until it stops.
                        mReboundX.start(mScrollerListenerX);
                    } else if (mParams.x < (int) (mEdgeLeft + 0.5f)) {
                        // 先停掉fling X 方向
                        animation.cancel();
                        // 处理fling Y 方向阻尼
                        if (mFlingY != null && mFlingY.isRunning()) {
                            mFlingY.setFriction(mFriction * mFrictionFactor);
                        }
                        // start 回弹
                        mReboundX.springBackWaterToEndX(mParams.x, (int) (mEdgeLeft + mEdgeSize + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    }
                })
                .addEndListener(((animation, canceled, value, velocity) -> {
                    // Cancelled flings stay silent, whether an edge was hit or cancel() ran; a
                    // natural stop reports only when everything else is idle too.
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                }));

        // fling的Y方向动画
        mValueHolderY.setValue(mParams.y);
        // Mirrors the X fling, using mEdgeTop and mEdgeBottom minus the window height as limits
        // and aiming mEdgeSize pixels inside.
        mFlingY = new FlingAnimation(mValueHolderY);
        ((FlingAnimation) mFlingY.setMinimumVisibleChange(1.0f))
                .setFriction(mFriction)
                .setStartVelocity(mYVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    // 更新布局
                    mParams.y = (int) (value + 0.5f);
                    mWindowManager.updateViewLayout(mContentView, mParams);

                    if (mParams.y > (int) (mEdgeBottom - mParams.height + 0.5f)) {
                        // 先停掉fling Y 方向
                        animation.cancel();
                        // 处理fling X方向阻尼
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor);
                        }
                        // start 回弹
                        mReboundY.springBackWaterToEndY(mParams.y, (int) (mEdgeBottom - mParams.height - mEdgeSize + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    } else if (mParams.y < (int) (mEdgeTop + 0.5f)) {
                        // 先停掉fling Y 方向
                        animation.cancel();
                        // 处理fling X方向阻尼
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor);
                        }
                        // start 回弹
                        mReboundY.springBackWaterToEndY(mParams.y, (int) (mEdgeTop + mEdgeSize + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    }
                })
                .addEndListener(((animation, canceled, value, velocity) -> {
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                }));
        // Both axes start together and run on their own until each stops or hits an edge.
        mFlingX.start();
        mFlingY.start();
    }

    /**
     * 恢复至边界动画
     */
    private void rollBackInScreen() {
        // X方向
        if (mParams.x > (int) (mEdgeRight - mParams.width + 0.5f)) {
            // The target lies mEdgeSize pixels inside the edge, not on it. ValueAnimator's default
            // duration and interpolator apply because none is set.
            mAnimatorX.setFloatValues(mParams.x, mEdgeRight - mParams.width - mEdgeSize + 0.5f);
            mAnimatorX.start();
        } else if (mParams.x < (int) (mEdgeLeft + 0.5f)) {
            mAnimatorX.setFloatValues(mParams.x, mEdgeLeft + mEdgeSize + 0.5f);
            mAnimatorX.start();
        }
        // Y方向
        if (mParams.y > (int) (mEdgeBottom - mParams.height + 0.5f)) {
            mAnimatorY.setFloatValues(mParams.y, mEdgeBottom - mParams.height - mEdgeSize + 0.5f);
            mAnimatorY.start();
        } else if (mParams.y < (int) (mEdgeTop + 0.5f)) {
            mAnimatorY.setFloatValues(mParams.y, mEdgeTop + mEdgeSize + 0.5f);
            mAnimatorY.start();
        }
    }

    /**
     * 初始化屏幕尺寸信息
     */
    private void initScreenSize() {
        // Real metrics give the full display size, including the areas used by system bars.
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        int screenW = metrics.widthPixels;
        // 底部边界为屏幕实际高度减去虚拟导航条高度（如果非手势导航）
        mScreenH = metrics.heightPixels;
        // The pair is ordered to match the rotation; in portrait, metrics of 2400x1080 become
        // width 1080 and height 2400.
        if (isPortrait()) {
            if (screenW > mScreenH) {
                int temp = screenW;
                screenW = mScreenH;
                mScreenH = temp;
            }
        } else {
            if (screenW < mScreenH) {
                int temp = screenW;
                screenW = mScreenH;
                mScreenH = temp;
            }
        }
        mEdgeRight = screenW;
        // Under gesture navigation mNavigationBarHeight is 0, so the bottom bound is the full
        // height.
        mEdgeBottom = mScreenH - mNavigationBarHeight;
    }

    /**
     * 是否是纵向
     *
     * @return true:是纵向；false：不是纵向
     */
    private boolean isPortrait() {
        int rotation = 0;
        if (null != mWindowManager) {
            Display display = mWindowManager.getDefaultDisplay();
            if (null != display) {
                rotation = display.getRotation();
            }
        }
        // A missing window manager or display leaves rotation at 0, which counts as portrait.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * 初始化参数信息
     */
    private void initParams() {
        // Every threshold comes from the current window size, so mParams must already be set.
        mFriction = WaterSlideUtils.calculateFriction(mParams.width, mParams.height);
        // 保护
        if (mFriction <= 0.0f) {
            // FlingAnimation.setFriction rejects values of zero or less, so a positive fallback is
            // used.
            mFriction = 0.1f;
        }
        mFrictionFactor = WaterSlideUtils.calculateFrictionFactor(mParams.width, mParams.height);
        mMinEscapeVelocity = WaterSlideUtils.calculateMinEscapeVelocity(mParams.width, mParams.height);
        mMaxVelocity = WaterSlideUtils.calculateMaxVelocity(mParams.width, mParams.height);
        mMinVelocity = WaterSlideUtils.calculateMinVelocity(mParams.width, mParams.height);
    }

    /**
     * 监听手指位置始终在边界区域内
     * 如果在边界附近，判断手指到边界的距离，适当进行平移补偿
     */
    private void touchEdgeOverScroll() {
        // X方向
        // LEFT_EDGE
        if (mParams.x < (int) (mEdgeLeft + 0.5f)) {
            // The first frame past an edge records the finger position as the origin; later frames
            // damp the motion relative to it.
            if (!isTouchEdgeX) {
                isTouchEdgeX = true;
                initX = mTouchX;
            }
            // Type codes passed to overScroll: 0 left, 1 right, 2 top, 3 bottom.
            overScroll(mTouchX, initX, 0);
        }
        // RIGHT_EDGE
        else if (mParams.x > (int) (mEdgeRight - mParams.width + 0.5f)) {
            if (!isTouchEdgeX) {
                isTouchEdgeX = true;
                initX = mTouchX;
            }
            overScroll(mTouchX, initX, 1);
        }
        // middle
        else {
            // Back inside the bounds clears the flag, so crossing again records a new origin.
            isTouchEdgeX = false;
        }
        // Y方向
        // TOP_EDGE
        if (mParams.y < (int) (mEdgeTop + 0.5f)) {
            if (!isTouchEdgeY) {
                isTouchEdgeY = true;
                initY = mTouchY;
            }
            overScroll(mTouchY, initY, 2);
        }
        // BOTTOM_EDGE
        else if (mParams.y > (int) (mEdgeBottom - mParams.height + 0.5f)) {
            if (!isTouchEdgeY) {
                isTouchEdgeY = true;
                initY = mTouchY;
            }
            overScroll(mTouchY, initY, 3);
        }
        // middle
        else {
            isTouchEdgeY = false;
        }
    }

    /**
     * 接触边界的阻尼效果实现
     *
     * @param position 当前手指的位置
     * @param origin   边界处手指第一次触摸时的位置
     * @param type     边界方位
     */
    private void overScroll(float position, float origin, int type) {
        // No finger movement since crossing leaves the undamped position in place.
        if (position == origin) {
            return;
        }

        float delta = position - origin;
        // 边界距离
        float edgeSize;
        if (type == 0) { // LEFT_EDGE
            edgeSize = Math.abs(origin - mEdgeLeft);
        } else if (type == 1) { // RIGHT_EDGE
            edgeSize = Math.abs(origin - mEdgeRight);
        } else if (type == 2) { // TOP_EDGE
            edgeSize = Math.abs(origin - mEdgeTop);
        } else { // BOTTOM_EDGE
            edgeSize = Math.abs(origin - mEdgeBottom);
        }

        // Guards the division below when the origin lies exactly on the edge.
        if (edgeSize == 0.0f) {
            return;
        }

        // 系数
        float scale = (float) Math.abs(delta) / edgeSize;

        // pow() 是一个幂方法：第一个是底数，第二个是指数
        float interpolate = delta / ((float) Math.pow(scale, 2) * 0.0f + 2.0f);
        // The power term is multiplied by 0, so the divisor is 2 and the window moves half as far
        // as the finger. Origin 50 and position 10 give delta -40 and interpolate -20, so x = 30 -
        // offsetX.
        if (type == 0) { // LEFT_EDGE
            mParams.x = (int) (origin + interpolate - mOffsetX + 0.5f);
        } else if (type == 1) { // RIGHT_EDGE
            mParams.x = (int) (origin + interpolate - mOffsetX + 0.5f);
        } else if (type == 2) { // TOP_EDGE
            mParams.y = (int) (origin + interpolate - mOffsetY + 0.5f);
        } else { // BOTTOM_EDGE
            mParams.y = (int) (origin + interpolate - mOffsetY + 0.5f);
        }
    }

    /**
     * 获取虚拟导航条高度
     */
    private void getNavigationBarHeight() {
        // Starting from 0 means that gesture navigation, or a missing resource, gives no bar
        // height.
        mNavigationBarHeight = 0.0f;

        if (isNotVirtualGesture()) {
            Resources res = mContext.getResources();
            // getIdentifier returns 0 when the platform dimension does not exist, and the check
            // below skips that case.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mNavigationBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * 当前虚拟导航条为非手势导航
     */
    private boolean isNotVirtualGesture() {
        // When the setting is absent it defaults to 0, which is treated as button navigation, so
        // the bar height is counted.
        return Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on", 0) == 0;
    }

    /**
     * 所有动画已结束
     */
    private boolean isAnimFinished() {
        // Each of the six animations must be idle or not yet created; the flings are null until
        // the first fast release.
        return (mFlingX == null || !mFlingX.isRunning()) && (mFlingY == null || !mFlingY.isRunning())
                && (mReboundX == null || mReboundX.isFinished()) && (mReboundY == null || mReboundY.isFinished())
                && (mAnimatorX == null || !mAnimatorX.isRunning()) && (mAnimatorY == null || !mAnimatorY.isRunning());
    }

    /**
     * 设置动画结束回调
     */
    private void animEndListenerInternal(boolean canceled) {
        // Null entries are skipped here and then pruned afterwards.
        for (int i = 0; i < mEndListeners.size(); i++) {
            if (mEndListeners.get(i) != null) {
                mEndListeners.get(i).onEnd(canceled);
            }
        }
        WaterSlideUtils.removeNullEntries(mEndListeners);
        // Blocks a second report when another animation ends in the same frame; it stays blocked
        // until the next release or cancel().
        canEndCallback = false;
    }
}
