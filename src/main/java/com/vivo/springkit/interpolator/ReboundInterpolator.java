package com.vivo.springkit.interpolator;

import android.view.animation.Interpolator;

import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.duration.SpringEstimateUtils;
import com.vivo.springkit.utils.LogKit;

/**
 * The snap spring as an interpolator: a spring from 0 to the snap distance that starts with the
 * fling's velocity, estimated in closed form; progress is its position over the distance (above 1
 * while it overshoots). getDuration() is the time it takes to settle.
 * <p>
 * With smooth step, the spring starts at the speed of the smooth scroller's last seek step
 * instead of the fling's, so the snap carries on the seek without a jump. At the first or last
 * item (edge position) the list cannot move past the target, so the progress stops at 1.
 */
public class ReboundInterpolator implements Interpolator {
    private static final String TAG = "ReboundInterpolator";
    private static final double DEFAULT_TENSION = 15.5;
    private static final double DEFAULT_FRICTION = 8;
    /** A seek step covers one frame. */
    private static final float SEEK_STEP_MS = 16f;

    private final SpringEstimateUtils mSpringEstimateUtils = new SpringEstimateUtils(null);
    private final SpringConfig mSpringConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);
    private int mLastSeekTargetStep;
    private boolean mHasSeekTargetStep;
    private boolean mEnableSmoothStep;
    private boolean mIsEdgePosition;
    private float mDistance;
    private float mDuration;
    private float mCurX;

    public void setValue(float distance, float velocity) {
        setValue(distance, velocity, mSpringConfig.tension, mSpringConfig.friction);
    }

    /**
     * Tension and friction are written into the shared config, so the two-argument setValue keeps
     * using the last pair given here.
     */
    public void setValue(float distance, float velocity, double tension, double friction) {
        mSpringConfig.tension = tension;
        mSpringConfig.friction = friction;
        mDistance = distance;
        mCurX = 0;
        float startVelocity = velocity;
        if (mEnableSmoothStep && mHasSeekTargetStep) {
            // Converts the step in px per 16 ms frame to px/s: a step of 8 gives 8 * 1000 / 16 =
            // 500.
            startVelocity = mLastSeekTargetStep * 1000f / SEEK_STEP_MS;
        }
        // The start velocity is truncated to an int, e.g. 499.9 px/s becomes 499.
        mSpringEstimateUtils.setParams(0, distance, (int) startVelocity, mSpringConfig,
                mSpringEstimateUtils.getValueThreshold(), mSpringEstimateUtils.getValueThreshold() * 62.5f);
        mDuration = mSpringEstimateUtils.getEstimatedDuration();
        LogKit.d(TAG, "setValue distance=" + distance + ", velocity=" + startVelocity
                + ", duration=" + mDuration);
    }

    @Override
    public float getInterpolation(float input) {
        // At or past the end, the position snaps to distance, so progress ends at exactly 1.
        if (Float.compare(input, 1.0f) >= 0) {
            mCurX = mDistance;
            return 1.0f;
        }
        // mDuration is in ms and getX takes seconds: an input of 0.5 over 300 ms asks for x at
        // 0.15 s.
        float x = mSpringEstimateUtils.getX(mDuration * input / 1000f);
        mCurX = x;
        // This guard comes before the division by mDistance below.
        if (Math.abs(mDistance) < 0.00001f) {
            // nothing to travel: the spring only swings out and back, progress stays at the end
            return 1.0f;
        }
        float value = x / mDistance;
        // Only values above 1 are clamped; values below 0 pass through unchanged.
        if (mIsEdgePosition && value > 1.0f) {
            value = 1.0f;
            mCurX = mDistance;
        }
        return value;
    }

    /** Position of the spring (px from the snap start) at the last interpolation. */
    public float getCurX() {
        return mCurX;
    }

    /** Milliseconds the spring takes to settle. */
    public float getDuration() {
        return mDuration;
    }

    public float getSpringEstimateVelocity() {
        return mSpringEstimateUtils.getCurrentVelocity();
    }

    public void enableSmoothStep(boolean enable) {
        mEnableSmoothStep = enable;
    }

    public void addLastSeekTargetStep(int step) {
        mLastSeekTargetStep = step;
        mHasSeekTargetStep = true;
    }

    public void resetSeekTargetStep() {
        // Only the flag is cleared; the old step is kept but ignored until addLastSeekTargetStep
        // sets it again.
        mHasSeekTargetStep = false;
    }

    public void setIsEdgePosition(boolean isEdgePosition) {
        mIsEdgePosition = isEdgePosition;
    }
}
