/*
 * Linear maps between Origami and rebound spring values, in two inverse pairs that each keep 0 as
 * 0.
 */
package com.vivo.springkit.utils.converter;

/**
 * Converts the tension and friction of Origami (Quartz Composer) into rebound's values.
 */
public class OrigamiValueConverter {

    public static double tensionFromOrigamiValue(double oValue) {
        // Example: Origami 40 gives (40 - 30) * 3.62 + 194 = 230.2.
        return oValue == 0 ? 0 : (oValue - 30.0) * 3.62 + 194.0;
    }

    public static double origamiValueFromTension(double tension) {
        return tension == 0 ? 0 : (tension - 194.0) / 3.62 + 30.0;
    }

    public static double frictionFromOrigamiValue(double oValue) {
        // Example: Origami 10 gives (10 - 8) * 3 + 25 = 31.
        return oValue == 0 ? 0 : (oValue - 8.0) * 3.0 + 25.0;
    }

    public static double origamiFromFriction(double friction) {
        return friction == 0 ? 0 : (friction - 25.0) / 3.0 + 8.0;
    }
}
