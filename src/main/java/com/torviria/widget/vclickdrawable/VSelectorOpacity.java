/*
 * Animates and draws a list item's pressed highlight as a fill whose alpha rises from 0 to the
 * owner's press alpha on enter and falls back to 0 on exit. Each animator frame writes mOpacity
 * through OPACITY, which invalidates the owner, and the owner's draw call then paints its bounds
 * as a rectangle or rounded path at that alpha. setDurationMode picks durations and curves from
 * the custom setters, and the exit waits so a quick tap stays visible for about 100 ms. Running
 * animators are kept in a list so that enter, end and drawing can cancel or prune them.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;

/**
 * @Description：用作受压点击动效处理类
 */
public class VSelectorOpacity extends VSelectorComponent {

    public VSelectorOpacity(VListItemSelectorDrawable owner, boolean useHardware) {
        super(owner);
    }

    /** Default duration for an entering ripple (in milliseconds). */
    private static final int SELECTOR_OPACITY_ENTER_DURATION = 60;
    /** Default duration for an exiting ripple (in milliseconds). */
    private static final int SELECTOR_OPACITY_EXIT_DURATION = 300;
    /** Default duration for a hold transition. */
    private static final int SELECTOR_OPACITY_HOLD_DURATION = 100;
    /**
     * Enter and exit default to the same ease-in-out curve, with control points (0.33, 0) and
     * (0.67, 1). A custom interpolator replaces either one.
     */
    private static final PathInterpolator SELECTOR_OPACITY_ENTER_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final PathInterpolator SELECTOR_OPACITY_EXIT_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /** Average duration for opacity (in milliseconds). */
    private static final int SELECTOR_OPACITY_AVERAGE_DURATION = 150;
    /**
     * Values for customDurationType: 1 forces the 60 ms enter and 300 ms exit defaults, 2 forces
     * 150 ms both ways, and 0 or below leaves the choice to the custom duration.
     */
    private static final int SELECTOR_OPACITY_AVERAGE_DURATION_TYPE = 2;
    private static final int SELECTOR_OPACITY_DEFAULT_DURATION_TYPE = 1;

    /** Alpha component of the drawn selector color. */
    private int mOpacity = 0;
    /**
     * A custom duration of zero or below means the default is used, and a null custom interpolator
     * means the default curve is used.
     */
    private int customEnterDuration = 0;
    private int customExitDuration = 0;
    private int customDurationType = 0;
    private PathInterpolator customEnterInterpolator;

    private PathInterpolator customExitInterpolator;
    private Path mPath;

    private static final String TAG = "VivoSelectorOpacity";

    /**
     * Supplies the rounded path for the corner-flag overload of drawRoundRect.
     */
    private G2PathCache mPathCache = new G2PathCache();

    /**
     * Always reports the default 60 ms enter time, whatever custom duration or type an instance
     * has been given.
     */
    public static int getEnterDuration(){
        return SELECTOR_OPACITY_ENTER_DURATION;
    }

    /**
     * Lets ObjectAnimator write mOpacity directly through setValue. Every write also requests a
     * redraw, so the alpha change shows frame by frame.
     */
    private static final VIntegerProperty<VSelectorOpacity> OPACITY =
        new VIntegerProperty<VSelectorOpacity>("opacity") {
            @Override
            public void setValue(VSelectorOpacity object, int value) {
                object.mOpacity = value;
                object.onAnimationPropertyChanged();
            }
            @Override
            public Integer get(VSelectorOpacity object) {
                return object.mOpacity;
            }
        };

    /** The animators used to draw the selector in the software layer. */
    private final ArrayList<Animator> mRunningSwAnimators = new ArrayList<>();

    @Override
    protected void onTargetSelectorChanged() {
        switchToUiThreadAnimation();
    }

    /**
     * The custom setters only store values. They take effect on the next enter or exit, because
     * setDurationMode reads them when each animator is built.
     */
    public void setCustomEnterDuration(int customEnterDuration) {
        this.customEnterDuration = customEnterDuration;
    }

    public void setCustomExitDuration(int customExitDuration) {
        this.customExitDuration = customExitDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator customEnterInterpolator) {
        this.customEnterInterpolator = customEnterInterpolator;
    }

    public void setCustomExitInterpolator(PathInterpolator customExitInterpolator) {
        this.customExitInterpolator = customExitInterpolator;
    }

    public void setCustomDurationType(int customDurationType) {
        this.customDurationType = customDurationType;
    }

    @Override
    public void enter() {
        // Recorded before the fade starts so that computeFadeOutDelay can measure how long the
        // press lasted.
        mEnterStartedAtMillis = AnimationUtils.currentAnimationTimeMillis();
        startSoftwareEnter();
    }

    public void exit() {
        startSoftwareExit();
    }

    /**
     * Ending jumps each animator to its final alpha before the list is cleared, so the highlight
     * settles at each animator's end value at once.
     */
    public void end() {
        for (int i = 0; i < mRunningSwAnimators.size(); i++) {
            mRunningSwAnimators.get(i).end();
        }
        mRunningSwAnimators.clear();
    }

    /**
     * Starts the software enter animation.
     */
    private void startSoftwareEnter() {
        // Any running enter or exit is cancelled, which stops the alpha where it is. The new fade
        // always restarts from 0, not from the current alpha.
        for (int i = 0; i < mRunningSwAnimators.size(); i++) {
            final Animator runningAnim = mRunningSwAnimators.get(i);
            runningAnim.cancel();
        }

        mRunningSwAnimators.clear();

        final ObjectAnimator opacity = ObjectAnimator.ofInt(this, OPACITY, 0, mOwner.getPressAlpha());
        setDurationMode(opacity, customDurationType, customEnterDuration, customEnterInterpolator, true);
        opacity.start();
        mRunningSwAnimators.add(opacity);
    }

    /**
     * Starts the software exit animation.
     */
    private void startSoftwareExit(){

        // The fade-out always runs from the full press alpha down to 0, whatever mOpacity is when
        // exit is called. Only exit animators carry the listener that sets mHasFinishedExit.
        final ObjectAnimator opacity = ObjectAnimator.ofInt(this, OPACITY, mOwner.getPressAlpha(), 0);
        setDurationMode(opacity, customDurationType, customExitDuration, customExitInterpolator, false);
        opacity.addListener(mAnimationListener);
        opacity.setStartDelay(computeFadeOutDelay());
        opacity.start();
        mRunningSwAnimators.add(opacity);
    }

    /**
     * Set UI，Parameters of animation
     * @param opacity 动画执行者
     * @param customType 动画设置的模式（提供默认，自定义，默认均值三种模式）
     * @param duration 动画时长
     * @param interpolator 动画曲线
     * @param isEnterOrExit 进场或离场动画
     */
    private void setDurationMode(ObjectAnimator opacity, int customType, int duration, PathInterpolator interpolator, boolean isEnterOrExit){
        VLogUtils.i(TAG, "customType = " + customType + ";customDuration = " + duration + ";mode = " + isEnterOrExit);
        // customType takes priority over the duration argument. Type 2 gives 150 ms even with a
        // custom duration of 500. Type 0 with 500 gives 500 ms, and type 0 with 0 gives 60 ms on
        // enter or 300 ms on exit. An unknown positive type only logs, so the animator keeps its
        // own default duration.
        if (customType > 0){
            switch (customType){
                case SELECTOR_OPACITY_DEFAULT_DURATION_TYPE:
                    setDefaultDuration(opacity, isEnterOrExit);
                    break;
                case SELECTOR_OPACITY_AVERAGE_DURATION_TYPE:
                    opacity.setDuration(SELECTOR_OPACITY_AVERAGE_DURATION);
                    break;
                default:
                    VLogUtils.i(TAG, "模块type传参错误");
            }

        } else {
            if (duration > 0){
                opacity.setDuration(duration);
            } else {
                setDefaultDuration(opacity, isEnterOrExit);
            }
        }

        if (interpolator != null) {
            VLogUtils.i(TAG, "customInterpolator");
            opacity.setInterpolator(interpolator);
        } else if (isEnterOrExit){
            opacity.setInterpolator(SELECTOR_OPACITY_ENTER_INTERPOLATOR);
        } else {
            opacity.setInterpolator(SELECTOR_OPACITY_EXIT_INTERPOLATOR);
        }
    }

    /**
     * true selects the 60 ms enter time, false the 300 ms exit time.
     */
    private void setDefaultDuration(ObjectAnimator opacity, boolean isEnterOrExit){
        if (isEnterOrExit){
            opacity.setDuration(SELECTOR_OPACITY_ENTER_DURATION);
        }else {
            opacity.setDuration(SELECTOR_OPACITY_EXIT_DURATION);
        }
    }

    /**
     * 绘制受压区域
     * @param canvas 画布
     * @param p 画笔
     */
    public void draw(Canvas canvas, Paint p) {
        // Finished animators are pruned before each draw, so the list does not grow from one press
        // to the next.
        pruneSwFinished();
        drawSoftware(canvas, p);
    }

    public void drawRoundRect(int cornerType, int radius, Canvas canvas, Paint p){
        pruneSwFinished();
        drawSoftwareRoundRect(cornerType, radius, canvas, p);
    }


    public void drawRoundRect(Canvas canvas, Paint p, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft){
        pruneSwFinished();
        drawSoftwareRoundRect(canvas, p, radius, topLeft, topRight, bottomRight, bottomLeft);
    }

    private void drawSoftware(Canvas canvas, Paint p) {
        // Draw the ripple against the bounds.
        final Rect bounds = mOwner.getBounds();
        // Overwrites the alpha of the caller's paint, so whatever alpha the owner's color had is
        // replaced by the animated value.
        p.setAlpha(mOpacity);
        canvas.drawRect(bounds, p);
    }

    private void drawSoftwareRoundRect(Canvas canvas, Paint p, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // Draw the ripple against the bounds.
        p.setAlpha(mOpacity);
        // The path is built from the radius, the owner's current bounds and the four corner flags
        // on each draw.
        canvas.drawPath(mPathCache.getG2RoundConerPath(radius, mOwner.getBounds().left,mOwner.getBounds().top,mOwner.getBounds().right,mOwner.getBounds().bottom, topLeft, topRight, bottomRight, bottomLeft), p);
    }

    /**
     * Draws the pressed area with rounded corners chosen by mode.
     * @param canvas 画布
     * @param p 画笔
     */
    private void drawSoftwareRoundRect(int mode,int radius,Canvas canvas, Paint p){
        p.setAlpha(mOpacity);
        // Copied into a RectF because G2CornerUtil takes float edges.
        final RectF bounds = new RectF(mOwner.getBounds());

        Path path = null;
        // This overload builds a new path on every draw. Mode 1 sets all four corner flags and
        // also adds a circle of the given radius, mode 2 sets the first two flags, mode 3 the last
        // two, and any other mode sets none.
        switch (mode){
            case 1:
                float left = bounds.left;
                float top = bounds.top;
                float right = bounds.right;
                float bottom = bounds.bottom;
                float rx = radius;
                path = G2CornerUtil.getNormalCornerPath(null, left, top, right, bottom, rx, true, true, true, true);
                path.addCircle(bounds.width() / 2, bounds.height() / 2, radius, Path.Direction.CW);
                break;
            case 2:
                path = G2CornerUtil.getNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, true, true, false, false);
                break;
            case 3:
                path = G2CornerUtil.getNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, false, false, true, true);
                break;
            default:
                path = G2CornerUtil.getNormalCornerPath(null, bounds.left, bounds.top, bounds.right, bounds.bottom, radius, false, false, false, false);
        }

        VLogUtils.i("path " + path);
        canvas.drawPath(path, p);
    }

    /**
     * Compute the delay before starting the fade-out to enforce a minimum ripple duration.
     */
    private long computeFadeOutDelay() {
        // Example: an exit 40 ms after enter gives a 60 ms delay, so the highlight lasts at least
        // 100 ms. At 100 ms or more, or with a difference of zero or below, there is no delay.
        final long timeSinceEnter = AnimationUtils.currentAnimationTimeMillis() - mEnterStartedAtMillis;
        if (timeSinceEnter > 0 && timeSinceEnter < SELECTOR_OPACITY_HOLD_DURATION) {
            return SELECTOR_OPACITY_HOLD_DURATION - timeSinceEnter;
        }
        return 0;
    }

    /**
     * Removes animators that are no longer running.
     */
    private void pruneSwFinished() {
        if (!mRunningSwAnimators.isEmpty()) {
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited.
            for (int i = mRunningSwAnimators.size() - 1; i >= 0; i--) {
                final Animator anim = mRunningSwAnimators.get(i);
                if (!anim.isRunning()) {
                    mRunningSwAnimators.remove(i);
                }
            }
        }
    }

    /**
     * End listener that sets the ripple's exited flag to {@code true}.
     */
    private final AnimatorListenerAdapter mAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // Runs when an exit animator ends or is cancelled, since only exit animators carry
            // this listener. Owners can then read the result through hasFinishedExit.
            mHasFinishedExit = true;
            pruneSwFinished();
        }
    };

    /**
     * Issues a request to update the selector state.
     */
    private void onAnimationPropertyChanged() {
        // Called for every animated value, so each frame of the fade repaints.
        invalidateSelf();
    }

    /**
     * Requests a redraw of the selector.
     */
    private void switchToUiThreadAnimation() {
        invalidateSelf();
    }

}
