package com.vivo.springkit.utils.converter;

/**
 * Turns a speed and a bounciness (each 0..20 after scaling) into Origami tension and friction:
 * speed sets the tension, bounciness lowers the friction from the value that just stops a bounce.
 */
public class BouncyConversion {

    private final double mBouncyTension;
    private final double mBouncyFriction;
    private final double mSpeed;
    private final double mBounciness;

    public BouncyConversion(double speed, double bounciness) {
        mSpeed = speed;
        mBounciness = bounciness;
        // Dividing by 1.7 and then by 20 maps inputs 0..34 onto 0..1, with no clamping. Example:
        // 17 gives 0.5.
        double b = normalize(bounciness / 1.7, 0, 20.0);
        // Capped at 0.8, so the friction never goes all the way down to 0.01. Example: 0.5 gives
        // 0.4.
        b = projectNormal(b, 0.0, 0.8);
        double s = normalize(speed / 1.7, 0, 20.0);
        // Example: speed 17 gives 0.5 + 0.5 * 199.5 = 100.25.
        mBouncyTension = projectNormal(s, 0.5, 200);
        // Quadratic out (2t - t²), so friction drops fastest at low bounciness. Example: t 0.4
        // weighs 0.64, so tension 100.25 gives 0.36 * 13.76 + 0.0064 ≈ 4.96.
        mBouncyFriction = quadraticOutInterpolation(b, noBounceFriction(mBouncyTension), 0.01);
    }

    public double getSpeed() {
        return mSpeed;
    }

    public double getBounciness() {
        return mBounciness;
    }

    public double getBouncyTension() {
        return mBouncyTension;
    }

    public double getBouncyFriction() {
        return mBouncyFriction;
    }

    private static double normalize(double value, double startValue, double endValue) {
        return (value - startValue) / (endValue - startValue);
    }

    private static double projectNormal(double n, double start, double end) {
        return start + (n * (end - start));
    }

    private static double linearInterpolation(double t, double start, double end) {
        return t * end + (1.0 - t) * start;
    }

    private static double quadraticOutInterpolation(double t, double start, double end) {
        return linearInterpolation(2 * t - t * t, start, end);
    }

    /**
     * Friction (Origami units) at which a spring of the given tension just stops bouncing, fitted
     * piecewise by cubics.
     */
    private static double noBounceFriction(double tension) {
        // Pieces meet at tension 18 and 44; higher tensions all use the last cubic.
        if (tension <= 18) {
            return 0.0007 * Math.pow(tension, 3) - 0.031 * Math.pow(tension, 2) + 0.64 * tension + 1.28;
        } else if (tension <= 44) {
            return 0.000044 * Math.pow(tension, 3) - 0.006 * Math.pow(tension, 2) + 0.36 * tension + 2.0;
        }
        return 0.00000045 * Math.pow(tension, 3) - 0.000332 * Math.pow(tension, 2) + 0.1078 * tension + 5.84;
    }
}
