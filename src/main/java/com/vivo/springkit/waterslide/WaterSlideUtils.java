/*
 * Static helpers for the water-slide animation. They cover two-step list removal (null out an
 * entry, then compact the list), magnitude clamping, area-based tuning of friction and velocity
 * limits, and a fling end-position estimate. Each calculate* method shifts a base value by (height
 * * width - 1440 * 930) times a fixed slope. Because height * width is int arithmetic, the product
 * wraps past Integer.MAX_VALUE.
 */
package com.vivo.springkit.waterslide;

import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.VivoUtils;

import java.util.ArrayList;

public class WaterSlideUtils {
    private static final String TAG = "WaterSlideUtils";
    private static final float DEFAULT_FRICTION = -4.2f;
    private static final float DEFAULT_THRESHOLD = 46.875f;

    protected static final float TEST_CALCULATE_FRICTION = VivoUtils.getPropertyFloat("persist.debug.test_calculate_friction", (float) 1.93);
    protected static final float TEST_CALCULATE_FRICTIONFACTOR = VivoUtils.getPropertyFloat("persist.debug.test_calculate_frictionfactor", (float) 11.1);
    protected static final float TEST_CALCULATE_FRICTIONFACTOR_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_calculate_frictionfactor_factor", (float) 0.1);
    protected static final float TEST_CALCULATE_Y_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_calculate_Y_factor", (float) 1);
    protected static final float TEST_CALCULATE_X_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_calculate_X_factor", (float) 1);


    /**
     * Nulls the first element equal to entry instead of removing it, so the indices of the other
     * elements do not change; removeNullEntries compacts the list later.
     */
    public static <T> void removeEntry(ArrayList<T> arry, T entry) {
        final int index = arry.indexOf(entry);
        if (index >= 0) {
            arry.set(index, null);
        }
    }

    /**
     * 这是一个快速删除ArrayList中间null项的方法
     */
    public static <T> void removeNullEntries(ArrayList<T> arry) {
        // Walks from the end so that a removal never shifts an index that is still to be visited.
        for (int i = arry.size() - 1; i >= 0; --i) {
            if (arry.get(i) == null) {
                arry.remove(i);
            }
        }
    }

    /**
     * Zeroes magnitudes below absMin and caps magnitudes above absMax while keeping the sign:
     * clampMag(-9000, 50, 7800) is -7800 and clampMag(30, 50, 7800) is 0; values exactly at either
     * bound pass through.
     */
    public static float clampMag(float value, float absMin, float absMax) {
        final float absValue = Math.abs(value);
        if (absValue < absMin) return 0;
        if (absValue > absMax) return value > 0 ? absMax : -absMax;
        return value;
    }

    public static float calculateFriction(int width, int height) {
        float friction = TEST_CALCULATE_FRICTION;
        LogKit.d(TAG, "friction=" + friction);
        // At an area of exactly 1440 * 930 the base value is returned unchanged, and larger areas
        // lower it.
        friction += (height * width - 1440 * 930) * -9.23403e-07f;
        return friction;
    }

    public static float calculateFrictionFactor(int width, int height) {
        float frictionfactor = TEST_CALCULATE_FRICTIONFACTOR, frictionfactor_factor = TEST_CALCULATE_FRICTIONFACTOR_FACTOR;
        LogKit.d(TAG, "frictionfactor=" + frictionfactor + " , frictionfactor_factor=" + frictionfactor_factor);
        frictionfactor += (height * width - 1440 * 930) * 3.633061e-06f;
        // The result is (base + area offset) * factor; for example, 11.1 and 0.1 at the reference
        // area give 1.11.
        frictionfactor *= TEST_CALCULATE_FRICTIONFACTOR_FACTOR;
        return frictionfactor;
    }

    public static float calculateMinVelocity(int width, int height) {
        float minvelocity = 50;
        minvelocity += (height * width - 1440 * 930) * 1.51377535e-05f;
        return minvelocity;
    }

    public static float calculateMaxVelocity(int width, int height) {
        float maxVelocity = 7800;
        maxVelocity += (height * width - 1440 * 930) * -0.00075688766f;
        return maxVelocity;
    }

    public static float calculateMinEscapeVelocity(int width, int height) {
        float escape = 50;
        escape += (height * width - 1440 * 930) * 2.270663e-05f;
        return escape;
    }

    public static float calculateFlingEndValue(float initialPos, float velocity, long duration, float scrollFriction) {
        // scrollFriction and duration must be positive so that deceleration is negative and
        // exp(deceleration * duration / 1000) is below 1; otherwise the loop never ends once
        // |velocity| is at or above the threshold.
        final float deceleration = scrollFriction * DEFAULT_FRICTION;
        float curVelocity = velocity;
        float pos = initialPos;
        // 每个时间步按指数衰减积分位移，直到速度低于阈值
        while (Math.abs(curVelocity) >= DEFAULT_THRESHOLD) {
            // Summing the steps gives pos = initialPos + (finalVelocity - velocity) /
            // deceleration. For example, velocity 1000, scrollFriction 1 and duration 16 give a
            // factor of about 0.935, so the first step adds about 15.5.
            pos = (float) (pos - curVelocity / deceleration + curVelocity / deceleration * Math.exp(deceleration * (duration / 1000f)));
            curVelocity *= Math.exp(deceleration * (duration / 1000f));
        }
        return pos;
    }
}
