package com.torviria.widget.vcoordinatorbase.interpolator;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Linear-out, slow-in easing (cubic bezier 0, 0, 0.2, 1): starts at full speed and slows down
 * towards the end.
 */
public class SlowDownInterpolator implements Interpolator {
    /**
     * One PathInterpolator per instance. Input 0 maps to 0 and input 1 maps to 1.
     */
    private final PathInterpolator mPath = new PathInterpolator(0f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return mPath.getInterpolation(input);
    }
}
