package com.vivo.springkit.scorller;

/**
 * Default springs of the over-scroller and of the snap helper's rebound mode (tension, friction
 * in rebound units: acceleration = tension * displacement - friction * velocity).
 */
public class ConstantsOverScroller {
    /** Share of the snap helper's fling velocity that a layout edge carries into its spring back. */
    public static final float DEFAULT_EDGE_REBOUND_VELOCITY_FACTOR = 0.5f;

    /** Snap spring of the rebound mode: a little under critical damping, so it overshoots a bit. */
    public static final float DEFAULT_SPRING_TENSION_REBOUND = 15.5f;
    /**
     * Damping ratio friction / (2 * sqrt(tension)) = 6.5 / 7.87 ≈ 0.83, below 1.
     */
    public static final float DEFAULT_SPRING_FRICTION_REBOUND = 6.5f;
    /** Fling friction range of the rebound mode (lower than the plain snap's 2..4: flings go further). */
    public static final float DEFAULT_MIN_FLING_FRICTION_REBOUND = 1.6f;
    public static final float DEFAULT_MAX_FLING_FRICTION_REBOUND = 3.2f;

    /** Spring back of a layout edge that a fling ran into (springBackBoundToEnd). */
    public static final double DEFAULT_BOUND_TENSION = 176;
    /**
     * Ratio 28 / (2 * sqrt(176)) ≈ 1.06, just over critical, so this spring back does not
     * overshoot.
     */
    public static final double DEFAULT_BOUND_FRICTION = 28;
    /** Spring back at an edge met during a snap fling (springBackFlingSnapToEnd). */
    public static final double DEFAULT_FLING_SNAP_TENSION = 228;
    public static final double DEFAULT_FLING_SNAP_FRICTION = 30;
    /** Spring back of a floating window to a screen edge (springBackWaterToEnd). */
    public static final double DEFAULT_WATER_TENSION = 186;
    /**
     * Ratio 23 / (2 * sqrt(186)) ≈ 0.84, bouncier than the other spring backs.
     */
    public static final double DEFAULT_WATER_FRICTION = 23;
    /** Plain spring back (springBackToEnd), as the joined scroller starts. */
    public static final double DEFAULT_CUBIC_TENSION = 176;
    /**
     * Ratio 26 / (2 * sqrt(176)) ≈ 0.98.
     */
    public static final double DEFAULT_CUBIC_FRICTION = 26;
    /** Rest thresholds that restDisplacementThreshold() and restThresholdVelocity() restore. */
    public static final int DEFAULT_REST_DISPLACEMENT_THRESHOLD = 5;
    public static final int DEFAULT_REST_THRESHOLD_VELOCITY = 25;
}
