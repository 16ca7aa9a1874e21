package com.vivo.springkit.utils.converter;

/**
 * Rebound (tension, friction) and After Effects (freq, decay) to Google (stiffness, damping
 * ratio). See AfterEffectValueConversion for what freq and decay mean.
 */
public class GoogleValueConversion {

    public static double stiffnessFromRebound(double tension) {
        return tension;
    }

    public static double dampingRatioFromRebound(double tension, double friction) {
        // Example: tension 176, friction 26 gives 26 / (2 * 13.27) ≈ 0.98.
        return friction / (2.0 * Math.sqrt(tension));
    }

    /**
     * freq is the damped frequency in Hz; the undamped angular frequency squared is the stiffness.
     */
    public static double stiffnessFromAfterEffect(double freq, double decay) {
        double ratio = dampingRatioFromAfterEffect(decay);
        double omega = 2 * Math.PI * freq;
        // ω_n² = ω_d² / (1 - ζ²).
        return omega * omega / (1 - ratio * ratio);
    }

    /**
     * decay is the logarithmic decrement: the log of the ratio of two successive swings.
     */
    public static double dampingRatioFromAfterEffect(double decay) {
        // Inverse of δ = 2πζ / √(1 - ζ²). Any δ ≥ 0 gives a ratio in [0, 1); δ ≈ 3.63 gives 0.5.
        return decay / Math.sqrt(4 * Math.PI * Math.PI + decay * decay);
    }
}
