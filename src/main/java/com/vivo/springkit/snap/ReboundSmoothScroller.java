package com.vivo.springkit.snap;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * The smooth scroller the snap helpers run their spring snaps on: it seeks the target like a
 * LinearSmoothScroller, and the helper's onTargetFound hands the last stretch to a spring
 * interpolator.
 */
public class ReboundSmoothScroller extends LinearSmoothScroller {

    /**
     * No overrides: speed and target seeking stay LinearSmoothScroller's own.
     */
    public ReboundSmoothScroller(Context context) {
        super(context);
    }
}
