/*
 * Draws an indeterminate horizontal progress bar as a rounded background filling the bounds, plus
 * a rounded foreground segment between leftDotPosition and rightDotPosition. Two ValueAnimators
 * move those positions from the start edge to the end edge (right to left under RTL). The second
 * is delayed and uses a slower-starting curve, so the trailing edge lags the leading one. An
 * AnimatorSet plays both together, and its end listener starts it again, so the bar loops until
 * stopAnimation. stopAnimation sets isPauseAnimator, which blanks draw and blocks the restart, and
 * strips all listeners; startAnimator or startOrResume add them back through
 * isNeedAddAnimatorListener.
 */
package com.torviria.widget.components.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;

public class VLineIndeterminateDrawable extends Drawable {
    private static final String TAG = VLineIndeterminateDrawable.class.getSimpleName();
    /**
     * Marks a position no animator has set yet; onAnimationEnd resets both edges to this value
     * between loops.
     */
    private final float DEFAULT_POSITION_VALUE = -1F;
    private int progressbarBgColor;
    private int progressColor;
    private float leftDotPosition = DEFAULT_POSITION_VALUE;
    private float rightDotPosition = DEFAULT_POSITION_VALUE;
    private float dotRadius = VResUtils.dp2Px(2);
    private final Context context;
    private final Paint paint = new Paint();
    private final Paint bgPaint = new Paint();
    private int paintStrokeWidth = VResUtils.dp2Px(1);
    private final RectF rect = new RectF();
    private final RectF bgRect = new RectF();
    private int startPos;
    private int endPos;
    private final AnimatorSet animatorSet = new AnimatorSet();
    private ValueAnimator startAnimator;
    private ValueAnimator endAnimation;
    /**
     * Read once when the drawable is constructed, so a later direction change does not flip an
     * existing instance.
     */
    private final boolean isRtl = VDisplayUtils.isRtl();
    /**
     * True from stopAnimation until the next start; while it is set, draw paints nothing and the
     * set's end listener does not restart.
     */
    private boolean isPauseAnimator = false;
    /**
     * Set once stopAnimation has removed every listener, so the next start path adds them back
     * exactly once and then clears it.
     */
    private boolean isNeedAddAnimatorListener = false;

    public VLineIndeterminateDrawable(Context context) {
        this.context = context;
        init();
    }

    public void setPaintStrokeWidth(int strokeWidth) {
        this.paintStrokeWidth = strokeWidth;
        invalidateSelf();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        paint.setColor(this.progressColor);
        invalidateSelf();
    }

    public void setProgressColorId(int id) {
        progressColor = VResUtils.getColor(context, id);
        paint.setColor(this.progressColor);
        invalidateSelf();
    }

    public void setProgressbarBgColor(int color) {
        this.progressbarBgColor = color;
        bgPaint.setColor(progressbarBgColor);
        invalidateSelf();
    }

    public void setProgressbarBgColorId(int id) {
        progressbarBgColor = VResUtils.getColor(context, id);
        bgPaint.setColor(progressbarBgColor);
        invalidateSelf();
    }

    public void setProgressbarRadius(float radius) {
        this.dotRadius = radius;
        invalidateSelf();
    }

    private void init() {
        VLogUtils.d(TAG, " init");
        progressColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_progress_rom15_0);
        paint.setColor(progressColor);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
        progressbarBgColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_background_rom15_0);
        bgPaint.setColor(progressbarBgColor);
        bgPaint.setStrokeWidth(paintStrokeWidth);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Example: bounds 0..300 give startPos 0 and endPos 300 in LTR, and startPos 300 and endPos 0
     * in RTL.
     */
    private void getAnimationValue() {
        final Rect bounds = getBounds();
        startPos = isRtl ? bounds.right : bounds.left;
        endPos = isRtl ? bounds.left : bounds.right;
    }

    private void initAnimation() {
        VLogUtils.d(TAG, "initAnimation");
        getAnimationValue();

        // The animators are built only on the first call, so their range comes from the bounds at
        // that moment; later calls reuse them unchanged.
        if(startAnimator == null){
            startAnimator = ObjectAnimator.ofFloat(startPos,endPos);
            startAnimator.setDuration(1000);
            startAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1f));
            startAnimator.addUpdateListener(startAnimatorUpdateListener);
        }


        if(endAnimation == null){
            endAnimation = ObjectAnimator.ofFloat(startPos,endPos);
            endAnimation.setDuration(1000);
            // The 200 ms delay and the slow-start curve keep rightDotPosition behind
            // leftDotPosition, and that gap is the segment's width.
            endAnimation.setStartDelay(200);
            endAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.68f, 0.06f));
            endAnimation.addUpdateListener(endAnimatorUpdateListener);
        }

    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {

    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the bar draws rounded, alpha-blended pixels.
        return -3;
    }

    @Override
    public void draw(Canvas canvas) {
        // While stopped, nothing is drawn at all, not even the background.
        if (isPauseAnimator) {
            return;
        }
        bgRect.set(getBounds());
        canvas.save();
        canvas.drawRoundRect(bgRect, dotRadius, dotRadius, bgPaint);
        // Vertically the segment runs from 0 to the bounds height; horizontally it uses the two
        // animated edges, with their sides swapped under RTL.
        rect.set(isRtl ? (rightDotPosition):(leftDotPosition), 0f, isRtl?(leftDotPosition):(rightDotPosition), (float)getBounds().height());
        canvas.drawRoundRect(rect, dotRadius, dotRadius, paint);
        canvas.restore();
    }

    public void startAnimator(){
        VLogUtils.d(TAG, " startAnimator");
        startOrInitAnimation();
    }

    private void startOrInitAnimation(){
        // Cleared first so that draw and the end listener act again.
        isPauseAnimator = false;
        initAnimation();
        // initAnimation adds update listeners only to newly built animators, so the ones
        // stopAnimation removed are added again here.
        if(isNeedAddAnimatorListener){
            startAnimator.addUpdateListener(startAnimatorUpdateListener);
            endAnimation.addUpdateListener(endAnimatorUpdateListener);
            isNeedAddAnimatorListener = false;
        }
        animatorSet.playTogether(startAnimator,endAnimation);
        animatorSet.addListener(animationSetListener);
        animatorSet.start();
    }

    private final ValueAnimator.AnimatorUpdateListener startAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            leftDotPosition = (float) animation.getAnimatedValue();
        }
    };

    private final ValueAnimator.AnimatorUpdateListener endAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            rightDotPosition = (float) animation.getAnimatedValue();
        }
    };

    private final Animator.AnimatorListener animationSetListener = new AnimatorListenerAdapter(){
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The cancel in stopAnimation also fires onAnimationEnd; this check keeps that from
            // restarting the loop.
            if(isPauseAnimator){
                return;
            }
            // The edges go back to the unset marker, then startOrResume starts the set again
            // because it is no longer running, which makes the animation loop.
            leftDotPosition = -1;
            rightDotPosition = -1;
            startOrResume();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Both edges begin at the start edge, so each cycle starts with a zero-width segment.
            if (isRtl) {
                leftDotPosition = getBounds().right;rightDotPosition = leftDotPosition;
            } else { leftDotPosition = getBounds().left; rightDotPosition = leftDotPosition; }
        }
    };

    public void startOrResume(){
        isPauseAnimator = false;
        // Listeners can be added back only once the animators exist, that is after startAnimator
        // has run; unlike startOrInitAnimation, this path also adds the set listener again.
        if(startAnimator != null && endAnimation != null){
            if(isNeedAddAnimatorListener){
                startAnimator.addUpdateListener(startAnimatorUpdateListener);
                endAnimation.addUpdateListener(endAnimatorUpdateListener);
                animatorSet.addListener(animationSetListener);
                isNeedAddAnimatorListener = false;
            }
        }
        // If the set is already running, nothing is done; a paused set resumes where it stopped,
        // and otherwise it starts from the beginning.
        if(animatorSet.isRunning()){
            return;
        }

        if(animatorSet.isPaused()){
            animatorSet.resume();
        }else {
            animatorSet.start();
        }

    }

    public void stopAnimation(){
        VLogUtils.d(TAG, " stopAnimation");
        // Set before cancelling, so the end callback raised by cancel sees it and does not
        // restart.
        isPauseAnimator = true;
        if(startAnimator != null){
            if(startAnimator.isRunning()){
                startAnimator.pause();
                startAnimator.cancel();
            }
            startAnimator.removeAllUpdateListeners();
        }

        if(endAnimation != null){
            if(endAnimation.isRunning()){
                endAnimation.pause();
                endAnimation.cancel();
            }
            endAnimation.removeAllUpdateListeners();
        }

        if(animatorSet.isRunning()){
            animatorSet.pause();
            animatorSet.cancel();
        }
        // This also drops animationSetListener; startOrResume and startAnimator add it back
        // together with the update listeners.
        animatorSet.removeAllListeners();
        isNeedAddAnimatorListener = true;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }
}
