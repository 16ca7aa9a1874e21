package com.vivo.springkit.utils.converter;

/**
 * Google (stiffness, damping ratio) to After Effects (freq, decay): freq is the frequency of the
 * damped swing in Hz, decay the logarithmic decrement between two successive swings. Both are
 * defined for an under-damped spring (damping ratio below 1).
 */
public class AfterEffectValueConversion {

    /**
     * The decrement depends on the damping ratio only; the stiffness sets the time scale.
     */
    public static double decayFromGoogle(double stiffness, double dampingRatio) {
        // stiffness is not used. A ratio of 0.5 gives 2π * 0.5 / √0.75 ≈ 3.63; a ratio of 1 or
        // more gives infinity or NaN.
        return 2 * Math.PI * dampingRatio / Math.sqrt(1 - dampingRatio * dampingRatio);
    }

    public static double freqFromGoogle(double stiffness, double decay) {
        double ratio = GoogleValueConversion.dampingRatioFromAfterEffect(decay);
        // √stiffness is the undamped angular frequency; √(1 - ζ²) turns it into the damped one,
        // and 2π converts that to Hz.
        return Math.sqrt(stiffness) * Math.sqrt(1 - ratio * ratio) / (2 * Math.PI);
    }
}
