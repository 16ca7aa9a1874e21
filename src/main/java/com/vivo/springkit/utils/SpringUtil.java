package com.vivo.springkit.utils;

/**
 * Maps spring values between ranges.
 */
public class SpringUtil {

    /**
     * Linear map of value from [fromLow, fromHigh] onto [toLow, toHigh]; not clamped.
     */
    public static double mapValueFromRangeToRange(double value, double fromLow, double fromHigh,
                                                  double toLow, double toHigh) {
        double fromRangeSize = fromHigh - fromLow;
        double toRangeSize = toHigh - toLow;
        // fromLow equal to fromHigh divides by zero. Example: 5 in [0, 10] onto [100, 200] gives
        // 150.
        double valueScale = (value - fromLow) / fromRangeSize;
        return toLow + (valueScale * toRangeSize);
    }

    /**
     * A velocity in units of the range [low, high] expressed on the normalized range 0..1.
     */
    public static double mapVelocityFromRangeToRange(double velocity, double low, double high) {
        // Example: 300 px/s over the range 0..600 is 0.5 per second.
        return velocity / (high - low);
    }
}
