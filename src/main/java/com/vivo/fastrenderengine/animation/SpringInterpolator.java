/*
 * Turns an androidx SpringAnimation into an Interpolator by stepping the spring by hand instead of
 * letting it run on frames. A duration in seconds and a bounce are converted to a damping ratio
 * and a stiffness; each getInterpolation call converts the advance of the input fraction into
 * milliseconds, steps the spring through its non-public updateValueAndVelocity method and returns
 * its current value, which runs from mStartValue toward mEndValue. The reflective handles are
 * looked up once in the constructor; if the method or value field cannot be found,
 * getInterpolation logs the exception and returns 1. Sharing one instance between animations that
 * run together makes their fractions reset each other.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SpringInterpolator implements Interpolator {
    private static final String TAG = "SpringInterpolator";
    private SpringAnimation mSpringAnimation = null;
    private Method mUpdateValueAndVelocityMethod = null;
    private Field mValueField = null;
    private Field mVelocityField = null;

    private float mStartValue;
    private float mEndValue;
    private float mDamping = 0.0f;
    private float mStiffness = 0.0f;
    private float mDuration; //秒
    private float mStartVelocity = 0.0f;

    private boolean mIsFinished = false;
    private SpringForce mSpringForce = null;

    /**
     * Last fraction the spring was stepped to; a smaller one means a new pass.
     */
    private float mLastT = 0;
    public SpringInterpolator(float startValue, float endValue, float duration, float bounce) {
        this(startValue, endValue, duration, bounce, 0f);
    }

    /**
     * @param startVelocity velocity in value units per second the spring starts with
     */
    public SpringInterpolator(float startValue, float endValue, float duration, float bounce, float startVelocity) {
        mStartValue = startValue;
        mEndValue = endValue;
        mDuration = duration;
        mDamping = convertBounceToDampingRatio(bounce);

        mStiffness = convertNaturalFreqToStiffness(convertDurationToNaturalFreq(duration, mDamping));
        mStartVelocity = startVelocity;

        LogUtils.d(TAG, "mDuration:" + mDuration + " mDampingRatio:" + mDamping + " mStiffness:" + mStiffness);

        mSpringForce = new SpringForce();
        mSpringForce.setDampingRatio(mDamping);
        mSpringForce.setStiffness(mStiffness);
        mSpringForce.setFinalPosition(mEndValue);

        mSpringAnimation = new SpringAnimation(new FloatValueHolder());
        mSpringAnimation.setSpring(mSpringForce);
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mStartVelocity);

        getMethodAndField();
    }

    private float convertDurationToNaturalFreq(float duration, float damping) {
        if (damping > 1.0f) {
            throw new IllegalArgumentException(
                   "duration convert to spring, param dampingRatio must not be greater than 1!");
        }
        float naturalFreq;
        if (damping == 1.0f) {
            // Critically damped case, e.g. duration 0.5 gives 2π / (ln 2 × 0.5) ≈ 18.13, so
            // stiffness ≈ 328.7.
            naturalFreq = (float) (2 * Math.PI / (Math.log(2) * duration));
        } else {
            double overshoot = 0.001;   // 0.001 表示1/1000
            // Underdamped case, e.g. ratio 0.5 and duration 0.5 give ln(0.5 / (0.866 × 0.001)) /
            // 0.25 ≈ 25.43, so stiffness ≈ 646.9.
            float shakeCycles = (float) (Math.log(damping / ((float) Math.sqrt(1 - damping * damping) * overshoot))
                    / (damping * duration));
            naturalFreq = shakeCycles;
        }
        return naturalFreq;
    }

    /**
     * Bounce 0 gives ratio 1 and bounce 1 gives 0.5; a bounce from -1 to just below 0 gives a
     * ratio above 1, which convertDurationToNaturalFreq rejects with IllegalArgumentException.
     */
    private float convertBounceToDampingRatio(float bounce) {
        return 1 / (bounce + 1); // 0-1
    }

    private float convertNaturalFreqToStiffness(float naturalFreq) {
        return naturalFreq * naturalFreq;
    }

    public void setStartVelocity(float velocity) {
        // Applies the velocity to the spring now but clears mStartVelocity, so the next reset()
        // starts from velocity 0 again.
        mStartVelocity = 0;
        mSpringAnimation.setStartVelocity(velocity);
    }

    /**
     * @param keep true: every restart of the interpolation starts with this velocity, not only
     *             the next one
     */
    public void setStartVelocity(float velocity, boolean keep) {
        setStartVelocity(velocity);
        if (keep) {
            // A kept velocity is reapplied by every reset().
            mStartVelocity = velocity;
        }
    }

    /**
     * Sets the spring again from a duration in seconds and a bounce, and restarts it.
     */
    public void setDurationParams(float duration, float bounce) {
        mDuration = duration;
        mDamping = convertBounceToDampingRatio(bounce);
        // mStartValue and mEndValue are unchanged; reset() rewinds the spring so the next
        // getInterpolation starts a fresh pass.
        mStiffness = convertNaturalFreqToStiffness(convertDurationToNaturalFreq(duration, mDamping));
        mSpringForce.setDampingRatio(mDamping);
        mSpringForce.setStiffness(mStiffness);
        reset();
    }

    /**
     * Duration in milliseconds the interpolation is laid out for.
     */
    public float getEstimateDuration() {
        return mDuration * 1000;
    }

    public void setMinimumVisibleChange(float minimumVisibleChange) {
        mSpringAnimation.setMinimumVisibleChange(minimumVisibleChange);
    }

    /**
     * Velocity of the spring at the last interpolated point, 0 before it runs.
     */
    public float getCurrentVelocity() {
        // Returns 0 when the field lookup failed or access is refused.
        if (mSpringAnimation == null || mVelocityField == null) {
            return 0;
        }
        try {
            return mVelocityField.getFloat(mSpringAnimation);
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    private void reset() {
        mIsFinished = false;
        mLastT = 0;
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mStartVelocity);
    }

    @Override
    public float getInterpolation(float fraction) {
        long deltaTime;
        try {
            // A fraction below the last one, as when a RESTART repeat wraps from 0.98 to 0.02,
            // rewinds the spring before stepping.
            if (fraction < mLastT) {
                reset();
            }
            if (!mIsFinished) {
                // Fraction advance becomes milliseconds: with a 0.5 s duration, going from 0.25 to
                // 0.5 steps the spring by 125 ms; the cast drops any partial millisecond.
                deltaTime = (long) ((fraction - mLastT) * mDuration * 1000);
                mLastT = fraction;
                // Once the spring reports it has settled, later calls skip stepping and return
                // 1.0f until a smaller fraction triggers reset().
                mIsFinished = (boolean) mUpdateValueAndVelocityMethod.invoke(mSpringAnimation, deltaTime);
                return (float) mValueField.get(mSpringAnimation);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error:", e);
        }

        return 1.0f;
    }
    private void getMethodAndField() {
        try {
            Class animationClass = mSpringAnimation.getClass();
            // Private androidx members are reached by name; if one is missing, the exception is
            // logged and the handles assigned after it stay null.
            Field field = animationClass.getDeclaredField("mPendingPosition");
            field.setAccessible(true);
            field.setFloat(mSpringAnimation, 1.0f);

            mUpdateValueAndVelocityMethod = animationClass.getDeclaredMethod("updateValueAndVelocity", long.class);
            mUpdateValueAndVelocityMethod.setAccessible(true);

            Class animationSuperClass = animationClass.getSuperclass();
            mValueField = animationSuperClass.getDeclaredField("mValue");
            mValueField.setAccessible(true);
            mVelocityField = animationSuperClass.getDeclaredField("mVelocity");
            mVelocityField.setAccessible(true);

            final float VALUE_THRESHOLD_SPRING = 1500f / 1_000_000.0f;
            Class forceClass = mSpringForce.getClass();
            Method valueThresholdMethod = forceClass.getDeclaredMethod("setValueThreshold", double.class);
            valueThresholdMethod.setAccessible(true);
            valueThresholdMethod.invoke(mSpringForce, VALUE_THRESHOLD_SPRING);
        } catch (Exception e) {
            LogUtils.e(TAG, "error:", e );
        }
    }
}
