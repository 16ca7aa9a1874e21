package com.torviria.widget.components.progressindicator;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Drives the segments of an indeterminate indicator: each segment has a start and an end position
 * (fractions of the track) and a colour, which the drawable reads when it draws.
 */
abstract class IndeterminateAnimatorDelegate {

    /** The drawable that draws the segments; set by {@link #registerDrawable}. */
    protected Drawable drawable;

    /** Start and end of each segment, two entries per segment. */
    protected final float[] segmentPositions;

    /** Colour of each segment. */
    protected final int[] segmentColors;

    protected IndeterminateAnimatorDelegate(int segmentCount) {
        // Two floats per segment: segment i spans entries 2i and 2i+1, so 3 segments give 6
        // entries.
        this.segmentPositions = new float[segmentCount * 2];
        this.segmentColors = new int[segmentCount];
    }

    /**
     * drawable stays null until this is called.
     */
    protected void registerDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    /** Cancels the animation at once. */
    public abstract void cancelAnimatorImmediately();

    /** Starts the animation from its first cycle. */
    public abstract void startAnimator();

    /** Lets changed spec values take effect. */
    public abstract void invalidateSpecValues();

    /** Lets the current cycle finish, then stops and reports through the complete callback. */
    public abstract void requestCancelAnimatorAfterCurrentCycle();

    /**
     * The callback to call when the animation stops after requestCancelAnimatorAfterCurrentCycle.
     */
    public abstract void registerAnimatorsCompleteCallback(@Nullable Animatable2Compat.AnimationCallback callback);

    /**
     * Removes the callback set by registerAnimatorsCompleteCallback.
     */
    public abstract void unregisterAnimatorsCompleteCallback();
}
