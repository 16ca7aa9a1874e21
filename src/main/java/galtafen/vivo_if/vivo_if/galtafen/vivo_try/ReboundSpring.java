package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

import android.content.Context;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

/**
 * Damped spring toward mEndPosition with acceleration tension * (end - position) - friction *
 * velocity. It is integrated in fixed 1 ms RK4 substeps, and leftover time under one substep is
 * blended from the last two substeps.
 */
@SuppressWarnings("unused")
public class ReboundSpring {
    public static final String TAG = "ReboundSpring";
    /**
     * Weak, so the spring does not keep the Context alive. Without a live Context, maxDeltaTimeSec
     * keeps its current value.
     */
    public WeakReference<Context> mContextRef = null;
    public final State mCurrentState = new State();
    public final State mPreviousState = new State();
    public final State mTemporaryState = new State();
    public double mEndPosition;
    public double mLastPosition;
    public double mRestSpeedThreshold;
    public double mRestDisplacementThreshold;
    public boolean mWasAtRest;
    public boolean mOvershootClampingEnabled;
    public double mTimeAccumulator;
    public SpringConfig mSpringConfig;
    @SuppressWarnings("FieldCanBeLocal")
    public final String mName;
    /**
     * Static, so every spring shares this clamp, and any instance that refreshes it changes it for
     * all. 64 ms is roughly four frames at 60 Hz.
     */
    public static double maxDeltaTimeSec = 64. / 1000;
    public static int sIdCounter = 0;
    public static final double SUB_STEP_SEC = 0.001;
    public static final double SPEED_EPSILON = 0.017;
    public static final double DISTANCE_EPSILON = 0.016;
    public boolean mSnapOnRest;

    public ReboundSpring() {
        mTimeAccumulator = 0;
        mRestSpeedThreshold = 0.005;
        mRestDisplacementThreshold = 0.005;
        mSnapOnRest = true;
        mWasAtRest = true;
        // Names are "spring:0", "spring:1" and so on, in creation order.
        mName = "spring:" + sIdCounter++;

        setSpringConfig(SpringConfig.DEFAULT);

    }

    /**
     * With notifyListeners true the spring is stopped: the end moves to the new position and
     * velocity becomes 0. With false, the end and velocity are kept, so the spring animates from
     * the new position.
     */
    public ReboundSpring setCurrentPosition(double currentPosition, boolean notifyListeners) {
        mLastPosition = currentPosition;
        mCurrentState.position = currentPosition;

        if (notifyListeners) {
            stop();
        }
        updateMaxDeltaTime();
        return this;
    }

    public ReboundSpring setCurrentPosition(double currentPosition) {
        return setCurrentPosition(currentPosition, true);
    }

    /**
     * Moves the end position to the current position and sets the velocity to zero.
     *
     * @return The reboundSpring itself.
     */
    public ReboundSpring stop() {
        // The temporary position is synced too, because the first RK4 stage in advance reads
        // mTemporaryState.position.
        mEndPosition = mCurrentState.position;
        mTemporaryState.position = mCurrentState.position;
        mCurrentState.velocity = 0;
        return this;
    }

    /**
     * Moves the end position to the current position, sets the velocity to zero and
     * discards any accumulated time.
     *
     * @return The reboundSpring itself.
     */
    public ReboundSpring stopImmediately() {
        mEndPosition = mCurrentState.position;
        mTemporaryState.position = mCurrentState.position;
        mCurrentState.velocity = 0;
        // Dropping the accumulator keeps leftover time from being integrated on the next advance.
        mTimeAccumulator = 0;

        return this;
    }

    public void reset() {
    }

    public void setContext(Context context) {
        VivoLog.d(TAG, "setContext");
        mContextRef = new WeakReference<>(context);
    }

    // Picks the largest simulated step per frame from the display refresh rate.
    private void updateMaxDeltaTime() {
        VivoLog.d(TAG, "setMaxDeltaTimeSec");
        String sentense = null;
        if (null == mContextRef) {
            sentense = "null == mContextWeakReference";
            VivoLog.d(TAG, sentense);
            return;
        }
        Context context = mContextRef.get();
        if (null == context) {
            sentense = "null == context";
            VivoLog.d(TAG, sentense);
            return;
        }
        int fps = VivoUtils.getRefreshRate(context);
        // Each clamp is a bit under four frame intervals, for example 4 * 8.3 ms, about 32 ms, at
        // 120. Any value not listed leaves the previous clamp in place.
        switch (fps) {
            case 60:
                maxDeltaTimeSec = 64. / 1000;
                break;
            case 72:
                maxDeltaTimeSec = 52. / 1000;
                break;
            case 90:
                maxDeltaTimeSec = 41. / 1000;
                break;
            case 120:
                maxDeltaTimeSec = 32. / 1000;
                break;
            case 144:
                maxDeltaTimeSec = 26. / 1000;
                break;
            case 30:
                maxDeltaTimeSec = 125. / 1000;
                break;
            default:
                break;
        }

        sentense = "MAX_DELTA_TIME_SEC=" + maxDeltaTimeSec;
        VivoLog.d(TAG, sentense);
    }


    /**
     * @return Whether the speed is within the rest speed threshold <em>and</em> either the
     * distance to the end position is within the rest displacement threshold or the tension is zero.
     */
    public boolean isAtRest() {
        String sentense = null;
        sentense = "SpeedThreshold =" + (Math.abs(mCurrentState.velocity) <= mRestSpeedThreshold) + " , DistanceThreshold =" + (distanceFromTarget(mCurrentState) <= this.mRestDisplacementThreshold);
        VivoLog.d(TAG, sentense);
        sentense = "mCurrentState.velocity =" + Math.abs(mCurrentState.velocity) + " , mCurrentDistance =" + distanceFromTarget(mCurrentState);
        VivoLog.d(TAG, sentense);

        // With tension 0 there is no pull toward the end, so speed alone decides rest.
        return Math.abs(mCurrentState.velocity) <= mRestSpeedThreshold &&
                (distanceFromTarget(mCurrentState) <= this.mRestDisplacementThreshold
                        || mSpringConfig.tension == 0);
    }

    /**
     * @return The remaining distance this spring has left to scroll before it hits the endPosition.
     */
    public double getDistanceFromTarget() {
        return distanceFromTarget(mCurrentState);
    }

    /**
     * @return Whether or not this Spring ever reached equilibrium in between two different
     * frames.
     */
    public boolean wasAtRest() {
        return mWasAtRest;
    }

    /**
     * @return The current value of this Spring.
     */
    public double getCurrentPosition() {
        return mCurrentState.position;
    }

    /**
     * @return The spring in reboundSpring itself.
     */
    public ReboundSpring getSpring() {
        return this;
    }

    /**
     * @return The current springConfig motion force velocity of the spring bound to this reboundSpring.
     */
    public double getVelocity() {
        return mCurrentState.velocity;
    }

    public double getLastPosition() {
        return mLastPosition;
    }

    public double getEndPosition() {
        return mEndPosition;
    }

    public ReboundSpring setEndPosition(double endValue) {
        // No-op when the end is unchanged and the spring already rests. Otherwise mLastPosition
        // becomes the start point that isOvershooting compares against.
        if (mEndPosition == endValue && isAtRest()) {
            return this;
        }
        mLastPosition = getCurrentPosition();
        mEndPosition = endValue;
        return this;
    }

    public double getRestSpeedThreshold() {
        return mRestSpeedThreshold;
    }

    public ReboundSpring setRestSpeedThreshold(double restSpeedThreshold) {
        mRestSpeedThreshold = restSpeedThreshold;
        return this;
    }

    public double getRestDisplacementThreshold() {
        return mRestDisplacementThreshold;
    }

    public ReboundSpring setRestDisplacementThreshold(double displacementFromRestThreshold) {
        mRestDisplacementThreshold = displacementFromRestThreshold;
        return this;
    }

    /**
     * @param snapOnRest Whether or not the spring should snap to the end position when it comes to rest.
     */
    public void setSnapOnRest(boolean snapOnRest) {
        mSnapOnRest = snapOnRest;
    }

    public boolean isOvershooting() {
        // True only when the spring has crossed the end from the side mLastPosition was on. It is
        // always false when tension <= 0 or mLastPosition equals the end.
        return mSpringConfig.tension > 0 &&
                ((mLastPosition < mEndPosition && getCurrentPosition() > mEndPosition) ||
                        (mLastPosition > mEndPosition && getCurrentPosition() < mEndPosition));
    }

    public void advance(double time) {
        boolean isAtRest = isAtRest();

        // Skipped only when at rest now and after the previous call as well. The first call at
        // rest still runs, so snapping below can happen.
        if (isAtRest && wasAtRest()) {
            return;
        }

        double timeAccumulator = time;

        // Clamp the amount of elapsed time to prevent the spring ODE from diverging.
        if (time > maxDeltaTimeSec) {
            timeAccumulator = maxDeltaTimeSec;
        }

        // Example: 16.5 ms with nothing accumulated gives 16 substeps and leaves 0.5 ms. At 60 Hz,
        // a 200 ms gap is clamped to 64 ms, which gives 64 substeps.
        mTimeAccumulator += timeAccumulator;

        double tension = mSpringConfig.tension;
        double friction = mSpringConfig.friction;

        double position = mCurrentState.position;
        double velocity = mCurrentState.velocity;
        double tempPosition = mTemporaryState.position;
        double tempVelocity = mTemporaryState.velocity;
        double aVelocity, aAcceleration;
        double bVelocity, bAcceleration;
        double cVelocity, cAcceleration;

        while (mTimeAccumulator >= SUB_STEP_SEC) {
            mTimeAccumulator -= SUB_STEP_SEC;

            // Saves the state before the final substep so interpolate can blend between the last
            // two substeps.
            if (mTimeAccumulator < SUB_STEP_SEC) {
                mPreviousState.position = position;
                mPreviousState.velocity = velocity;
            }

            // Perform an RK4 integration to provide better detection of the acceleration curve via
            // sampling of Euler integrals at 4 intervals feeding each derivative into the calculation
            // of the next and taking a weighted sum of the 4 derivatives as the final output.
            aVelocity = velocity;
            aAcceleration =
                    (tension * (mEndPosition - tempPosition)) - friction * velocity;

            tempPosition = position + aVelocity * SUB_STEP_SEC * 0.5;
            tempVelocity = velocity + aAcceleration * SUB_STEP_SEC * 0.5;
            bVelocity = tempVelocity;
            bAcceleration =
                    (tension * (mEndPosition - tempPosition)) - friction * tempVelocity;

            tempPosition = position + bVelocity * SUB_STEP_SEC * 0.5;
            tempVelocity = velocity + bAcceleration * SUB_STEP_SEC * 0.5;
            cVelocity = tempVelocity;
            cAcceleration =
                    (tension * (mEndPosition - tempPosition)) - friction * tempVelocity;

            tempPosition = position + cVelocity * SUB_STEP_SEC;
            tempVelocity = velocity + cAcceleration * SUB_STEP_SEC;
            position +=
                    (aVelocity + 2 * (bVelocity + cVelocity) + tempVelocity) * (1.0 / 6.0) * SUB_STEP_SEC;
            velocity +=
                    (aAcceleration + 2 * (bAcceleration + cAcceleration) +
                            ((tension * (mEndPosition - tempPosition)) - friction * tempVelocity)) *
                            (1.0 / 6.0) * SUB_STEP_SEC;
        }

        // Stage values are kept so the next advance starts its first stage from them.
        mTemporaryState.position = tempPosition;
        mTemporaryState.velocity = tempVelocity;

        mCurrentState.position = position;
        mCurrentState.velocity = velocity;

        if (mTimeAccumulator > 0) {
            // alpha = leftover / 1 ms and is below 1. For example, 0.5 ms left gives alpha 0.5,
            // the midpoint between the previous and current substep.
            interpolate(mTimeAccumulator / SUB_STEP_SEC);
        }

        // End the spring immediately if it is overshooting and overshoot clamping is enabled.
        // Also make sure that if the spring was considered within a resting threshold that it's now
        // snapped to its end value.
        if (isAtRest() ||
                (mOvershootClampingEnabled && isOvershooting())) {

            // Don't call setCurrentPosition because that forces end values to be reset too.
            if (mSnapOnRest && tension > 0) {
                // Snaps exactly onto the end.
                mLastPosition = mEndPosition;
                mCurrentState.position = mEndPosition;
            } else {
                // Without snapping, or with tension 0, the end moves to where the spring stopped.
                mLastPosition = mCurrentState.position;
                mEndPosition = mCurrentState.position;
            }
            setVelocity(0);
            isAtRest = true;
        }
        // Leaves mWasAtRest equal to this call's rest result, so the next call can tell rest
        // persisted.
        if (mWasAtRest) {
            mWasAtRest = false;
        }
        if (isAtRest) {
            mWasAtRest = true;
        }
    }

    private double distanceFromTarget(State spring) {
        return Math.abs(mEndPosition - spring.position);
    }

    private void interpolate(double alpha) {
        // alpha weights the latest substep and 1 - alpha the one before it.
        mCurrentState.position = mCurrentState.position * alpha + mPreviousState.position * (1 - alpha);
        mCurrentState.velocity = mCurrentState.velocity * alpha + mPreviousState.velocity * (1 - alpha);
    }

    public boolean isAtPosition(double position) {
        // Uses the rest displacement threshold as the tolerance.
        return Math.abs(getCurrentPosition() - position) <= getRestDisplacementThreshold();
    }


    public boolean isAnimating() {
        // Also true when the spring rests but the last advance did not end at rest, as after
        // setEndPosition.
        return !isAtRest() || !wasAtRest();
    }

    public ReboundSpring setVelocity(double velocity) {
        if (velocity == mCurrentState.velocity) {
            return this;
        }
        mCurrentState.velocity = velocity;
        return this;
    }

    /**
     * Position and velocity of the spring at one moment.
     */
    private static class State {
        public double position;
        public double velocity;
    }

    public ReboundSpring setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        // The reference is stored as is. Editing the config's public fields later changes this
        // spring's motion.
        mSpringConfig = springConfig;
        return this;
    }

    public boolean isOvershootClampingEnabled() {
        return mOvershootClampingEnabled;
    }

    public ReboundSpring setOvershootClampingEnabled(boolean enabled) {
        mOvershootClampingEnabled = enabled;
        return this;
    }

    public String getName() {
        return mName;
    }

    public SpringConfig getSpringConfig() {
        return mSpringConfig;
    }

}
