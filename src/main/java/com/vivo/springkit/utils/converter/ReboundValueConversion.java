package com.vivo.springkit.utils.converter;

/**
 * Google (stiffness, damping ratio) to rebound (tension, friction). A rebound spring accelerates
 * by tension * displacement - friction * velocity on a unit mass, so tension is the stiffness and
 * friction the damping coefficient 2 * dampingRatio * sqrt(stiffness).
 */
public class ReboundValueConversion {

    public static double tensionFromStiffness(double stiffness) {
        return stiffness;
    }

    public static double frictionFromDampingRatio(double dampingRatio, double stiffness) {
        // Example: ratio 1 with stiffness 176 gives 2 * 13.27 ≈ 26.5, critical friction.
        return dampingRatio * 2.0 * Math.sqrt(stiffness);
    }
}
