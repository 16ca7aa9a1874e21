package com.torviria.core.utils;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic-bezier interpolators from the control points of a curve that starts at (0, 0) and ends at
 * (1, 1), as the motion specs give them.
 */
public class VPathInterpolatorCompat {

    /**
     * No instances; static factories only.
     */
    private VPathInterpolatorCompat() {
    }

    /**
     * The path must start at (0, 0) and end at (1, 1), else PathInterpolator throws
     * IllegalArgumentException.
     */
    public static Interpolator create(Path path) {
        return new PathInterpolator(path);
    }

    public static Interpolator create(float controlX, float controlY) {
        return new PathInterpolator(controlX, controlY);
    }

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
