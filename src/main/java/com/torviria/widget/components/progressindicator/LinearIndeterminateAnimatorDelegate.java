/*
 * Runs the looping animation of a linear indeterminate progress indicator. A repeating one-second
 * animator drives the animation fraction from 0 to 1 through the ANIMATION_FRACTION property; each
 * frame updates the shared segment positions, refreshes the segment colors when a cycle has just
 * ended, and invalidates the drawable. Each repeat advances to the next spec color. A second
 * animator finishes the current cycle when a stop is requested and then notifies the registered
 * completion callback.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.Arrays;

final class LinearIndeterminateAnimatorDelegate
        extends IndeterminateAnimatorDelegate {
    /**
     * ObjectAnimator reads and writes the fraction through this property, so every animated frame
     * passes through setAnimationFraction.
     */
    private static final Property<LinearIndeterminateAnimatorDelegate, Float> ANIMATION_FRACTION =
            new Property<LinearIndeterminateAnimatorDelegate, Float>(Float.class, "animationFraction") {
                @NonNull
                @Override
                public Float get(@NonNull LinearIndeterminateAnimatorDelegate delegate) {
                    return delegate.getAnimationFraction();
                }

                @Override
                public void set(
                        @NonNull LinearIndeterminateAnimatorDelegate delegate, @NonNull Float value) {
                    delegate.setAnimationFraction(value);
                }
            };


    /**
     * Supplies the indicator colors read on each repeat and on reset.
     */
    private final BaseProgressIndicatorSpec baseSpec;

    /**
     * Looping animator, created on first start and reused afterwards.
     */
    @Nullable
    private ObjectAnimator animator;
    /**
     * Runs from the current fraction to 1 once, then ends the animation and fires the completion
     * callback.
     */
    @Nullable
    private ObjectAnimator completeEndAnimator;

    // This controls which color in the spec to draw with. Everytime the animator repeats,
    // indicatorColorIndex cycles to the next color on the array.
    private int indicatorColorIndex = 0;

    /**
     * Holds the latest fraction, which is where the completion animator starts.
     */
    private float animationFraction;
    /**
     * Set on each repeat and cleared once the colors are refilled, so segment colors are rewritten
     * once per cycle instead of on every frame.
     */
    private boolean dirtyColors;

    public LinearIndeterminateAnimatorDelegate(
            @NonNull Context context, @NonNull BaseProgressIndicatorSpec spec) {
        super(1);
        baseSpec = spec;
    }

    @Override
    public void startAnimator() {
        // Must come first, because animator stays null until it has been initialized.
        maybeInitializeAnimators();
        resetPropertiesForNewStart();
        animator.start();
    }


    private void maybeInitializeAnimators() {
        // Each animator is built only once; later starts reuse the existing instances.
        if (animator == null) {
            // Create a progress animator that repeats indefinitely.
            animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
            animator.setDuration(1000L);
            animator.setInterpolator(null);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {
                            super.onAnimationRepeat(animation);

                            // With three colors, index 2 wraps around: (2 + 1) % 3 = 0.
                            indicatorColorIndex =
                                    (indicatorColorIndex + 1) % baseSpec.indicatorColors.length;
                            dirtyColors = true;
                        }
                    });
        }

        if (completeEndAnimator == null) {
            // Create an animator that animates animationFraction to 1f and then stops the progress
            // animator.
            completeEndAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1f);
            completeEndAnimator.setDuration(1000L);
            completeEndAnimator.setInterpolator(null);
            completeEndAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    super.onAnimationEnd(animation);
                    // Stops the loop before the callback receives the drawable.
                    cancelAnimatorImmediately();
                    if (animatorCompleteCallback != null) {
                        animatorCompleteCallback.onAnimationEnd(drawable);
                    }
                }
            });
        }
    }

    @Override
    public void cancelAnimatorImmediately() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void requestCancelAnimatorAfterCurrentCycle() {
        // Returns when no animator has been built yet, or when a finishing run is already in
        // progress, so a repeated request cannot restart it.
        if (completeEndAnimator == null || completeEndAnimator.isRunning()) {
            // Not initialized yet, or the indicator has already started disappearing.
            return;
        }
        // Stops the loop first so that only one animator writes the fraction.
        cancelAnimatorImmediately();

        // When the drawable is hidden, the loop just stops and no completion callback fires.
        if (drawable.isVisible()) {
            completeEndAnimator.setFloatValues(animationFraction, 1f);
            // Keeps the loop's speed for the rest of the cycle; a fraction of 0.25 gives (1 -
            // 0.25) * 1000 = 750 ms.
            completeEndAnimator.setDuration((long) ((1f - animationFraction) * 1000f));
            completeEndAnimator.start();
        }
    }


    @Override
    public void invalidateSpecValues() {
        // Reset properties to make the latest spec values take effect
        resetPropertiesForNewStart();
    }

    @Nullable
    Animatable2Compat.AnimationCallback animatorCompleteCallback = null;
    @Override
    public void registerAnimatorsCompleteCallback(@Nullable Animatable2Compat.AnimationCallback callback) {
        animatorCompleteCallback = callback;
    }

    @Override
    public void unregisterAnimatorsCompleteCallback() {
        animatorCompleteCallback = null;
    }



    private float getAnimationFraction() {
        return animationFraction;
    }

    /**
     * Called by both animators on every frame.
     */
    void setAnimationFraction(float fraction) {
        animationFraction = fraction;
        updateSegmentPositions(fraction);
        maybeUpdateSegmentColors();
        drawable.invalidateSelf();
    }

    private void updateSegmentPositions(float fraction) {
        for (int i = 0; i < 2; i++) {
            // Both entries get the same value; a fraction of 0.4 gives 2.4.
            segmentPositions[i] = 2f + fraction;
        }
    }

    private void maybeUpdateSegmentColors() {
        if (!dirtyColors) {
            return;
        }
        // Every segment takes the current cycle color, with the drawable's alpha applied to it.
        Arrays.fill(segmentColors,
                ColorUtils.setAlphaComponent(baseSpec.indicatorColors[indicatorColorIndex], drawable.getAlpha()));
        dirtyColors = false;
    }

    /**
     * Resets the color cycle to the first spec color and writes it only into the first segment.
     * The fraction and the dirty flag are left unchanged.
     */
    void resetPropertiesForNewStart() {
        indicatorColorIndex = 0;
        int color = ColorUtils.setAlphaComponent(baseSpec.indicatorColors[0], drawable.getAlpha());
        segmentColors[0] = color;
    }
}
