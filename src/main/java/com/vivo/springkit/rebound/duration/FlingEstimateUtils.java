package com.vivo.springkit.rebound.duration;

import com.vivo.springkit.utils.LogKit;

/**
 * Where and when a fling under linear friction stops: the friction slows it in proportion to its
 * speed (a rebound spring with no tension), so v(t) = v0 * e^(-f*t) and
 * x(t) = v0 / f * (1 - e^(-f*t)). The fling counts as stopped once its speed falls to the
 * velocity threshold.
 */
public class FlingEstimateUtils {
    private static final String TAG = "FlingEstimateUtils";
    /** Friction of the rebound fling spring when none is given (as FlingKit). */
    public static final float DEFAULT_FRICTION = 2.5f;
    /** Same thresholds as SpringEstimateUtils: 0.75 px and 0.75 * 62.5 px/s. */
    private static final float VALUE_THRESHOLD = 0.75f;
    private static final float VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5f;

    private float mVelocity;
    private float mFriction = DEFAULT_FRICTION;
    private float mVelocityThreshold = VELOCITY_THRESHOLD;

    public void setParams(float velocity) {
        setParams(velocity, DEFAULT_FRICTION);
    }

    public void setParams(float velocity, float friction) {
        // Friction divides both estimates, so zero or less is refused here rather than giving
        // infinite results later.
        if (friction <= 0) {
            throw new IllegalArgumentException("friction must be > 0");
        }
        mVelocity = velocity;
        mFriction = friction;
        LogKit.d(TAG, "setParams velocity=" + velocity + ", friction=" + friction);
    }

    public void setVelocityThreshold(float velocityThreshold) {
        mVelocityThreshold = Math.abs(velocityThreshold);
    }

    /**
     * Milliseconds until the speed falls to the threshold; 0 when it starts below it.
     */
    public float getLinearFrictionEstimatedDuration() {
        float speed = Math.abs(mVelocity);
        if (speed <= mVelocityThreshold) {
            return 0;
        }
        // Solves v0 * e^(-f*t) = threshold for t: t = ln(v0 / threshold) / f seconds, times 1000
        // for milliseconds. Example: 4687.5 px/s, threshold 46.875, f 2.5 gives ln(100) / 2.5 ≈
        // 1.84 s ≈ 1842 ms.
        return (float) (Math.log(speed / mVelocityThreshold) / mFriction * 1000);
    }

    /**
     * Signed distance travelled by then: (v0 - threshold, with v0's sign) / f.
     */
    public float getLinearFrictionEstimatedValue() {
        float speed = Math.abs(mVelocity);
        if (speed <= mVelocityThreshold) {
            return 0;
        }
        // x(t) = (v0 - v(t)) / f, with v(t) at the threshold. Example: -4687.5 px/s, f 2.5 gives
        // -(4687.5 - 46.875) / 2.5 = -1856.25 px.
        return Math.signum(mVelocity) * (speed - mVelocityThreshold) / mFriction;
    }
}
