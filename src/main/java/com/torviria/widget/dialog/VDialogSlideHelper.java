/*
 * Turns touch events on a bottom-gravity dialog window into vertical drags of the window. On
 * release it either springs the window back to its resting y, or slides it off the bottom and
 * cancels the dialog. The owner feeds every touch through updateWindowSlide: a down inside the
 * window on a supported layout arms the drag, moves rewrite LayoutParams.y with damping, and up or
 * cancel picks the release animation. initWindowSlide must run first, since it captures the
 * resting y and dim and creates the handler the spring frames rely on. refreshWindowParams rebases
 * those values and records the show time that gates early gestures, while attach and detach calls
 * decide whether spring frames still write to the window.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.lang.ref.WeakReference;

public class VDialogSlideHelper {
    private static final String TAG = "VDialog/VDialogSlideHelper";
    /**
     * Upward finger travel in raw pixels from the down point that must be exceeded before the
     * gesture counts as having slid up.
     */
    private static final int MOVE_THRESHOLD = 10;
    private Window mWindow = null;
    private boolean mAttachedWindow = false;
    private boolean mCancelable = true;
    private boolean mMovable = false;
    //记录按下手指位置
    private float oldX = 0;
    private float oldY = 0;

    /**
     * Finger y at the last move that actually shifted the window; pullDrop measures each step's dy
     * from here.
     */
    private float lastX = 0;
    private float lastY = 0;

    //记录当前位置,用于窗口移动后的绝对定位
    private int orgX = 0, orgY = 0;
    /**
     * Attributes object captured by initWindowSlide or refreshWindowParams; the animations write y
     * and dimAmount into it and reapply it, so one of those must have run before any release
     * animation.
     */
    private WindowManager.LayoutParams mLayoutParams = null;
    /**
     * Resting y used on release, unlike orgY, which is re-read at every down.
     */
    private int originY = 0;
    private float originDim = 0;
    private long mStartTime = 0;
    private Choreographer mChoreographer = null;
    /**
     * Set on any move that reaches pullDrop; read and cleared by isWindowSliding.
     */
    private boolean mWindowSliding = false;
    private Handler mHandler = null;
    private long mShowTime = 0;
    /**
     * Milliseconds after the recorded show time before a down may enable dragging below the start;
     * once set, mDropDownEnable stays true for later gestures.
     */
    private static final long mDropDownTimeThreshold = 600;
    private boolean mDropDownEnable = false;
    private static final int FRICTION = 120;
    private static final int TENSION = 300;
    private boolean mCloseOnSlideDown = true;
    private boolean mCloseOnTouchOutside = false;

    /**
     * Screen height minus 50 dp, set on each down by initPhoneHeight; -1 means not yet measured,
     * which turns off the pull-up limit in pullDrop.
     */
    private int mPhoneHeight = -1;

    private boolean mSlideUp = false;
    private static final int DROP_DOWN_THRESHOLD = -200;      //窗口下拉超过此值时，关闭Dialog
    private static final int HEIGHT_THRESHOLD = 350;      //弹窗窗口所处位置Y坐标小于此值之前为拖拽阻尼区域
    private static final int HEIGHT_OFFSET = 400;
    private static final float K_FACTOR = 0.3f;   //拖拽阻尼系数
    /**
     * Release speeds at or below MIN_VELOCITY_Y px/s are replaced by VELOCITY (zero);
     * MAX_VELOCITY_Y caps the tracker's computed speed.
     */
    private static final int MIN_VELOCITY_Y = 150;
    private static final int MAX_VELOCITY_Y = 1500;
    private static final int VELOCITY = 0;
    private int mVelocityY = 0;
    private boolean mResetWindow = true;

    private VelocityTracker mVelocityTracker;
    private Spring mBoundSpring;
    private Context mContext;
    private DialogInterface mDialogInterface;

    public VDialogSlideHelper(DialogInterface dialogInterface, Window window, Context context) {
        mDialogInterface = dialogInterface;
        mContext = context;
        mWindow = window;
    }

    /**
     * Captures the resting y and dim and creates the handler on the calling thread's looper, which
     * doFameCallback compares against to decide whether it may touch the window directly.
     */
    public void initWindowSlide() {
        mLayoutParams = mWindow.getAttributes();
        originY = mLayoutParams.y;
        originDim = mLayoutParams.dimAmount;
        if (mChoreographer == null) {
            mChoreographer = Choreographer.getInstance();
        }
        mHandler = new StaticHandler(this);
    }

    public void setResetWindowOnDismiss(boolean resetWindow) {
        mResetWindow = resetWindow;
    }

    /**
     * The drag is armed only by a down inside the window while sliding is supported, and stays
     * armed until up or cancel clears mMovable, so moves without an armed down are ignored.
     */
    public void updateWindowSlide(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initPhoneHeight();
        }
        if (mChoreographer == null) {
            mChoreographer = Choreographer.getInstance();
        }
        if (isDownEventInDialog(ev) && isSupportWindowSlide()) {
            mMovable = true;
        }
        if (mMovable) {
            updateWindowSlideInternal(ev);
        }
    }

    private void updateWindowSlideInternal(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            //按下
            case MotionEvent.ACTION_DOWN:
                //记录按下时手指所在坐标
                oldX = ev.getRawX();
                oldY = ev.getRawY();
                // Window position at the down is the base pullDrop clamps against for the rest of
                // this gesture.
                orgX = mWindow.getAttributes().x;
                orgY = mWindow.getAttributes().y;

                lastX = ev.getRawX();
                lastY = ev.getRawY();
                mSlideUp = false;

                // A running spring-back is stopped so the finger takes over from the current
                // position instead of competing with the animation.
                if (mBoundSpring != null && !mBoundSpring.isAtRest()) {
                    mBoundSpring.setAtRest();

                }
                // A new tracker per gesture; only move events are added to it.
                mVelocityTracker = VelocityTracker.obtain();

                // Dragging below the start is enabled only once the dialog has been shown longer
                // than 600 ms.
                long timeDifference = System.currentTimeMillis() - mShowTime;
                if (timeDifference > mDropDownTimeThreshold) {
                    mDropDownEnable = true;
                }
                break;
            //移动手指时
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Speed in pixels per second, capped at 1500 and recomputed on every move, so
                    // dismissAnimator reads the last value at release.
                    mVelocityTracker.computeCurrentVelocity(1000, MAX_VELOCITY_Y);
                }
                pullDrop(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                oldX = 0;
                oldY = 0;
                // Runs before the tracker is recycled, since dismissAnimator reads its velocity.
                onBackDownAnimator(ev);
                mMovable = false;
                if(mVelocityTracker!=null){
                    mVelocityTracker.recycle();
                }
                break;
        }
    }

    /**
     * Maps a finger step to a damped window step. The coefficient is 0.3 while the window sits at
     * orgY, falls linearly to zero as the window gets 350 px away, and is zero beyond that.
     * Example: a window 175 px from orgY gives 0.3 × 0.5 = 0.15, so a 20 px step moves it 3 px;
     * the int cast drops fractions.
     */
    private int calculateOffset(float y, float mOffsetY) {
        float coefficient = 0;
        int curWindowY = mWindow.getAttributes().y;
        float totalOffSetY = curWindowY - orgY;

        if (totalOffSetY == 0) {
            coefficient = K_FACTOR;
        } else if (Math.abs(totalOffSetY) < HEIGHT_THRESHOLD) {
            coefficient = K_FACTOR * (1 - Math.abs(totalOffSetY) / HEIGHT_THRESHOLD);
        }

        float offsetY = y * coefficient;

        return (int) offsetY;
    }

    /**
     * With bottom gravity a larger y lifts the window, so a downward finger step lowers y.
     */
    private void pullDrop(MotionEvent ev) {
        float mOffsetY = ev.getRawY() - oldY;

        // 窗口高于屏幕可用高度时不允许上拉
        if (mOffsetY < 0 && mPhoneHeight > 0 && mWindow.getDecorView().getHeight() > mPhoneHeight) {
            return;
        }
        float dy = ev.getRawY() - lastY;
        mWindowSliding = true;
        if (mOffsetY < -MOVE_THRESHOLD) {
            mSlideUp = true;
        }

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Negated because screen y grows downward while this window y grows upward.
        int offsetY = calculateOffset(dy, mOffsetY) * -1;
        int curY = lp.y + offsetY;

        // Above the start the window always follows with damping.
        if (curY > orgY) {
            lp.y = curY;
        } else if (mDropDownEnable) {
            if (!mCloseOnSlideDown && (VDialogUtils.isUpperOriginOS4(mContext)
                    || VDialogUtils.isUpperVos7(mContext))) {
                lp.y = curY;
            } else if (mSlideUp) {
                lp.y = (int) (lp.y - dy);
            } else {
                lp.y = (int) (orgY - mOffsetY);
            }

            lastY = ev.getRawY();
            // Lets the window be placed past the screen edge while it is dragged down.
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Before the show delay the window cannot go below its start.
            lp.y = orgY;
        }

        mWindow.setAttributes(lp);
        // lastY advances only when the step moved the window and was downward or more than 3.5 px
        // upward. Smaller steps keep accumulating: at coefficient 0.3 a 2 px step gives int(0.6) =
        // 0, so lastY stays, and the next 2 px yields a 4 px step that moves 1 px.
        if (offsetY != 0) {
            if (dy < -3.5f || dy > 0) {
                lastY = ev.getRawY();
            }
        }
    }

    /**
     * Dismissal needs the window more than 200 px below originY, the up point inside the window,
     * and slide-to-close, touch-outside cancel and cancelable all on; anything else springs back
     * to originY. A window already at originY is left alone.
     */
    private void onBackDownAnimator(MotionEvent ev) {
        int windowFrom = mWindow.getAttributes().y;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onBackDownAnimator windowFrom: " + windowFrom + " windowTo:" + originY);
        }
        if (windowFrom == originY) {
            return;
        }

        int slidedDistance = windowFrom - originY;
        if (slidedDistance < DROP_DOWN_THRESHOLD
                && !isOutOfBounds(mContext, ev)
                && mCloseOnSlideDown
                && mCloseOnTouchOutside
                && mCancelable) {
            dismissAnimator(windowFrom);
        } else {
            springBackAnimation(windowFrom, originY);
        }
    }

    /**
     * Slides the window off the bottom, fading the dim, and cancels the dialog when the spring
     * ends.
     */
    private void dismissAnimator(int from) {
        mVelocityY = 0;
        if (mVelocityTracker != null) {
            mVelocityY = (int) Math.abs(mVelocityTracker.getYVelocity());
        }

        // Speeds of 150 px/s or less count as zero.
        mVelocityY = (mVelocityY > MIN_VELOCITY_Y ? mVelocityY : VELOCITY);
        //根据松手时刻的下滑速度，动态调整动画曲线刚度和阻尼系数，实现跟手的效果
        float stiffness = TENSION - (Math.abs(mVelocityY) * 1.0f / 15000) * 50;
        float dampingRatio = 0.95f - (Math.abs(mVelocityY) * 1.0f / 15000) * 0.15f;
        //当速度超过4w时就基本保持不变了
        if (stiffness < 160 && dampingRatio < 0.50f) {
            stiffness = 163;
            dampingRatio = 0.54f;
        }

        float fromDim = mWindow.getAttributes().dimAmount;
        // Target puts the whole window plus 400 px below the bottom edge, e.g. a 1000 px window
        // ends at y = -1400.
        int to = (mWindow.getDecorView().getHeight() + HEIGHT_OFFSET) * -1;
        SpringForce mSpringForceTranslation = new SpringForce(to);
        SpringAnimation mAnimTranslation = new SpringAnimation(new FloatValueHolder(to));
        mAnimTranslation.setStartValue(from);
        mSpringForceTranslation.setDampingRatio(dampingRatio);
        mSpringForceTranslation.setStiffness(stiffness);
        mAnimTranslation.setSpring(mSpringForceTranslation);
        // Negative because moving down lowers y.
        mAnimTranslation.setStartVelocity(-mVelocityY);
        mAnimTranslation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // 开始偏移量和经过的时间是主操作 , 透明度是跟随 , 根穿偏移量->透明度
                float dimAmount = fromDim - (fromDim - 0) * (from - value) / (from - to);
                if (mLayoutParams != null) {
                    mLayoutParams.y = (int) value;
                    mLayoutParams.dimAmount = dimAmount;
                    mWindow.setAttributes(mLayoutParams);
                }
            }
        });
        mAnimTranslation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Runs whether the spring finished or was canceled. The dialog is canceled first,
                // then y and dim are restored unless turned off through setResetWindowOnDismiss,
                // so a later show starts from the resting layout.
                mDialogInterface.cancel();
                if (mLayoutParams != null && mResetWindow) {
                    mLayoutParams.y = originY;
                    mLayoutParams.dimAmount = originDim;
                    mWindow.setAttributes(mLayoutParams);
                }
            }
        });

        mAnimTranslation.start();
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Starts a spring-back only when none is running; a call during a running spring keeps the
     * existing one and its target. Frames are timed from the stamp set here.
     */
    private void springBackAnimation(float fromY, float orgY) {
        if (mBoundSpring == null || (mBoundSpring != null && mBoundSpring.isAtRest())) {
            mBoundSpring = new Spring();
            mBoundSpring.setSpringConfig(new SpringConfig(TENSION, FRICTION));
            mBoundSpring.setCurrentValue(fromY);
            mBoundSpring.setEndValue(orgY);
            mBoundSpring.setVelocity(0);

            mStartTime = System.currentTimeMillis();
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    /**
     * Each frame passes the spring the time since mStartTime in seconds and applies the value cast
     * to int. It reposts itself until the spring rests or that value reaches originY.
     */
    private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (mBoundSpring != null) {
                long timeElapsed = System.currentTimeMillis() - mStartTime;
                mBoundSpring.advance((float) timeElapsed / 1000);

                int currentY = (int) mBoundSpring.getCurrentValue();

                if (VLogUtils.sIsDebugOn)
                    VLogUtils.d(TAG, "doFrame curY:" + currentY);

                doFameCallback(currentY);
                if (!mBoundSpring.isAtRest() && currentY != originY) {
                    mChoreographer.postFrameCallback(this);
                }
            }

        }
    };

    /**
     * Writes y directly when on the handler's thread, otherwise hands the value to the handler as
     * arg1. Writes happen only while attached, so frames after detach change nothing.
     */
    private void doFameCallback(int curY) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            if (mLayoutParams != null && mAttachedWindow) {
                mLayoutParams.y = curY;
                mWindow.setAttributes(mLayoutParams);
            }
        } else {
            VLogUtils.d(TAG, "post doFrameCallback to UI thread");
            Message message = Message.obtain();
            message.arg1 = curY;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Handler-thread side of doFameCallback, with the same attached check.
     */
    protected void handleFrameCallbackMessage(int curY) {
        if (mLayoutParams != null && mAttachedWindow) {
            mLayoutParams.y = curY;
            mWindow.setAttributes(mLayoutParams);
        }
    }

    public void setCancelOnSlideDown(boolean cancelOnSlideDown) {
        mCloseOnSlideDown = cancelOnSlideDown;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        mCloseOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Sliding needs gravity exactly Gravity.BOTTOM, so a combined gravity fails the equality. The
     * soft keyboard must not be visible, and the multi-window case from isSpecialType is excluded.
     */
    private boolean isSupportWindowSlide() {
        if (mWindow == null || mContext == null) {
            return false;
        }

        if (mWindow.getAttributes().gravity != Gravity.BOTTOM) {
            return false;
        }

        if (mWindow != null
                && mWindow.getDecorView().getRootWindowInsets() != null
                && mWindow.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime())) {
            return false;
        }

        if (isSpecialType()) {
            return false;
        }

        return true;
    }

    /**
     * Multi-window is read from the configuration's string form. The gesture setting defaults to 1
     * when absent or unreadable, so only an explicit 0 or one of the listed system versions blocks
     * sliding in non-split multi-window.
     */
    private boolean isSpecialType() {
        boolean isMultiwindowMode = mContext.getResources().getConfiguration().toString().contains("multi-window");
        boolean isSplitMode = VDialogUtils.isSplitLayout(mContext);
        int isOpenGesture = 1;
        try {
            isOpenGesture = Settings.Secure.getInt(mContext.getContentResolver(),
                    "navigation_gesture_on", 1);
        } catch (Exception e) {
            VLogUtils.e(TAG, "error = " + e.toString());
        }

        //多窗口模式-》多窗口
        if (isMultiwindowMode && !isSplitMode
                && (isOpenGesture == 0 || VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext))) {
            return true;
        }

        return false;
    }

    /**
     * The flag is cleared after reading on up or cancel, so the final event of a drag still
     * returns true.
     */
    public boolean isWindowSliding(MotionEvent event) {
        boolean result =  mWindowSliding;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mWindowSliding = false;
        }

        return result;
    }

    /**
     * Rebases originY and dim and records the show time behind the 550 ms and 600 ms gesture
     * gates.
     */
    public void refreshWindowParams() {
        if (mWindow != null) {
            mLayoutParams = mWindow.getAttributes();
            originY = mLayoutParams.y;
            originDim = mLayoutParams.dimAmount;
        }
        mShowTime = System.currentTimeMillis();
    }

    public void onAttachedToWindow() {
        mAttachedWindow = true;
    }

    public void onDetachedFromWindow() {
        mAttachedWindow = false;
    }

    public void updateCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    private boolean isDownEventInDialog(MotionEvent event) {
        if (mContext == null || mWindow == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !isOutOfBounds(mContext, event)) {
            return true;
        }

        return false;
    }

    /**
     * Within 550 ms of the show time every touch counts as inside. After that, x and y are checked
     * against the decor view's bounds widened by the window touch slop: with slop 16 and width
     * 1080, x = -10 is inside and x = 1100 is outside.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        long gestureDelay = System.currentTimeMillis() - mShowTime;
        if (gestureDelay < 550) {
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = mWindow.getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Same delay and slop, but against targetView's rectangle in window coordinates, fetched into
     * the shared location array that each call overwrites.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event, View targetView) {
        long gestureDelay = System.currentTimeMillis() - mShowTime;
        if (gestureDelay < 550) {
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        targetView.getLocationInWindow(location);
        return (x < location[0] - slop) || (y < location[1] - slop)
                || (x > location[0] + targetView.getWidth() + slop)
                || (y > location[1] + targetView.getHeight() + slop);
    }

    private final int[] location = new int[2];

    /**
     * Holds the helper weakly so queued frame messages don't keep it alive; messages arriving
     * after it is collected are dropped.
     */
    private static class StaticHandler extends Handler {
        private WeakReference weakReference;

        public StaticHandler(VDialogSlideHelper dialogImpl) {
            weakReference = new WeakReference<>(dialogImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            VDialogSlideHelper dialogImpl = (VDialogSlideHelper) weakReference.get();
            if (dialogImpl == null) {
                return;
            }

            int arg = msg.arg1;
            dialogImpl.handleFrameCallbackMessage(arg);
            super.handleMessage(msg);
        }
    }


    /**
     * Usable height for the pull-up limit, e.g. a 2400 px display at 3 px per dp gives 2400 - 150
     * = 2250.
     */
    public void initPhoneHeight() {
        if (mContext == null) {
            return;
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mPhoneHeight = dm.heightPixels - VPixelUtils.dp2Px(50);
    }
}
