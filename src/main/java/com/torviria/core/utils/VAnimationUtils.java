/*
 * Interpolation helpers for animations: the lerp overloads map a fraction to a value, optionally
 * first passing it through a TimeInterpolator and rescaling a sub-range of the fraction.
 * getAnimatedValue reads a named property from a ValueAnimator and falls back to a default. The
 * range-mapping overloads chain down to the seven-argument form, which, like the interpolator
 * overload, finishes in the plain three-argument lerp.
 */
package com.torviria.core.utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class VAnimationUtils {
    /**
     * Holds a LinearInterpolator, so getInterpolation returns its input unchanged.
     */
    public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new LinearInterpolator();


    /**
     * Clamps to the edge values outside the fraction range, with no interpolator.
     */
    public static float lerp(final float startValue, final float endValue, final float startFraction, final float endFraction, final float fraction) {
        return lerp(startValue, endValue, startFraction, endFraction, fraction, false);
    }

    public static float lerp(final float startValue, final float endValue, final float startFraction, final float endFraction, final float fraction, final boolean need_extrapolate) {
        return lerp(startValue, endValue, startFraction, endFraction, fraction, need_extrapolate, null);
    }

    /**
     * The interpolator is applied first, and the bounds are compared with the interpolated
     * fraction. Example: values 0 to 100 over fractions 0.2 to 0.6 at fraction 0.4 map to (0.4 -
     * 0.2) / 0.4 = 0.5, giving 50, while 0.1 clamps to 0. With need_extrapolate, an out-of-range
     * fraction returns the edge value plus fraction times that value, so startValue 10 at 0.1
     * gives 11. A reversed range from 0.6 to 0.2 is accepted: 0.7 clamps to startValue and 0.4
     * maps to 0.5.
     */
    public static float lerp(final float startValue, final float endValue, final float startFraction, final float endFraction, final float fraction, final boolean need_extrapolate, final TimeInterpolator timeInterpolator) {
        float tmp_fraction = timeInterpolator != null ? timeInterpolator.getInterpolation(fraction) : fraction;
        if (startFraction > endFraction) {
            if (tmp_fraction > startFraction) {
                return need_extrapolate ? startValue + tmp_fraction * startValue : startValue;
            } else if (tmp_fraction < endFraction) {
                return need_extrapolate ? endValue + tmp_fraction * endValue : endValue;
            }
        } else {
            if (tmp_fraction < startFraction) {
                return need_extrapolate ? startValue + tmp_fraction * startValue : startValue;
            } else if (tmp_fraction > endFraction) {
                return need_extrapolate ? endValue + tmp_fraction * endValue : endValue;
            }
        }
        return lerp(startValue, endValue, (tmp_fraction - startFraction) / (endFraction - startFraction));
    }

    /**
     * Linear interpolate between startValue and endValue by fraction.
     */
    public static float lerp(final float startValue, final float endValue, final float fraction) {
        // Fractions outside 0 to 1 extrapolate: 10 to 20 at 1.5 gives 25.
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * Linear interpolate between startValue and endValue by fraction.
     */
    public static float lerp(final float startValue, final float endValue, final float fraction,
                             final TimeInterpolator timeInterpolator) {
        float tmp_fraction = timeInterpolator != null ? timeInterpolator.getInterpolation(fraction) : fraction;
        return lerp(startValue, endValue, tmp_fraction);
    }

    /**
     * Linear interpolate between startValue and endValue by fraction.
     */
    public static int lerp(final int startValue, final int endValue, final float fraction) {
        // Rounds the offset, not the sum: 0 to 10 at 0.25 gives round(2.5) = 3.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /**
     * Any Throwable from the animator is swallowed and the default is returned; a null that the
     * animator itself returns is passed through unchanged.
     */
    public static Object getAnimatedValue(final ValueAnimator valueAnimator, final String stringTag, final Object defaultValue) {
        if (valueAnimator == null) {
            return defaultValue;
        }
        try {
            Object object = valueAnimator.getAnimatedValue(stringTag);
            return object;
        } catch (final Throwable th) {
        }
        return defaultValue;
    }
}
