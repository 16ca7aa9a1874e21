package com.vivo.springkit.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring on a unit mass: it accelerates by tension * (end - position) - friction *
 * velocity. advance() integrates it in fixed 1 ms steps (fourth-order Runge-Kutta), so the motion
 * does not depend on the frame rate. A spring made by a SpringSystem is stepped by the system's
 * looper; one made with {@code new Spring()} is stepped by whoever calls advance().
 */
public class Spring {
    /**
     * Shared by all springs; each new spring takes the next id, e.g. spring:0, then spring:1.
     */
    private static int ID = 0;
    /** The longest time one advance() may integrate; longer gaps (a stalled frame) are cut. */
    private static final double MAX_DELTA_TIME_SEC = 0.064;
    /**
     * One solver step is 1 ms, so a 16 ms frame runs about 16 RK4 steps.
     */
    private static final double SOLVER_TIMESTEP_SEC = 0.001;

    private static class PhysicsState {
        double position;
        double velocity;
    }

    private SpringConfig mSpringConfig;
    private boolean mOvershootClampingEnabled;
    private final String mId;
    private final PhysicsState mCurrentState = new PhysicsState();
    private final PhysicsState mPreviousState = new PhysicsState();
    private double mStartValue;
    private double mEndValue;
    /**
     * A new spring counts as at rest, so the first advance that moves it sends onSpringActivate.
     */
    private boolean mWasAtRest = true;
    /**
     * By default the spring is at rest once its speed is at most 0.005 per second and it is within
     * 0.005 of the end value.
     */
    private double mRestSpeedThreshold = 0.005;
    private double mDisplacementFromRestThreshold = 0.005;
    /**
     * Time left over below one solver step, carried into the next advance().
     */
    private double mTimeAccumulator = 0;
    private final CopyOnWriteArraySet<SpringListener> mListeners = new CopyOnWriteArraySet<>();
    private final BaseSpringSystem mSpringSystem;

    /**
     * A spring outside any system, stepped by its owner through advance().
     */
    public Spring() {
        this(null);
    }

    Spring(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
        mId = "spring:" + ID++;
        setSpringConfig(SpringConfig.defaultConfig);
    }

    /**
     * A spring without a system only drops its listeners; one in a system also stops being
     * stepped.
     */
    public void destroy() {
        mListeners.clear();
        if (mSpringSystem != null) {
            mSpringSystem.deregisterSpring(this);
        }
    }

    public String getId() {
        return mId;
    }

    public Spring setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        mSpringConfig = springConfig;
        return this;
    }

    public SpringConfig getSpringConfig() {
        return mSpringConfig;
    }

    /**
     * Puts the spring at value and, with setAtRest, ends its motion there.
     */
    public Spring setCurrentValue(double currentValue) {
        return setCurrentValue(currentValue, true);
    }

    public Spring setCurrentValue(double currentValue, boolean setAtRest) {
        mStartValue = currentValue;
        // mEndValue is left alone here, so without setAtRest the spring moves from the new value
        // back toward the old end value.
        mCurrentState.position = currentValue;
        if (mSpringSystem != null) {
            mSpringSystem.activateSpring(getId());
        }
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        if (setAtRest) {
            setAtRest();
        }
        return this;
    }

    public double getStartValue() {
        return mStartValue;
    }

    public double getCurrentValue() {
        return mCurrentState.position;
    }

    public double getCurrentDisplacementDistance() {
        return getDisplacementDistanceForState(mCurrentState);
    }

    private double getDisplacementDistanceForState(PhysicsState state) {
        return Math.abs(mEndValue - state.position);
    }

    public Spring setEndValue(double endValue) {
        // Returns early only when the spring is already resting at this end value; a moving spring
        // is notified again even for the same target.
        if (mEndValue == endValue && isAtRest()) {
            return this;
        }
        // The start is wherever the spring is now; isOvershooting measures the overshoot from this
        // side.
        mStartValue = getCurrentValue();
        mEndValue = endValue;
        if (mSpringSystem != null) {
            mSpringSystem.activateSpring(getId());
        }
        for (SpringListener listener : mListeners) {
            listener.onSpringEndStateChange(this);
        }
        return this;
    }

    public double getEndValue() {
        return mEndValue;
    }

    public Spring setVelocity(double velocity) {
        // An unchanged velocity returns without activating the spring.
        if (velocity == mCurrentState.velocity) {
            return this;
        }
        mCurrentState.velocity = velocity;
        if (mSpringSystem != null) {
            mSpringSystem.activateSpring(getId());
        }
        return this;
    }

    public double getVelocity() {
        return mCurrentState.velocity;
    }

    public Spring setRestSpeedThreshold(double restSpeedThreshold) {
        mRestSpeedThreshold = restSpeedThreshold;
        return this;
    }

    public double getRestSpeedThreshold() {
        return mRestSpeedThreshold;
    }

    public Spring setRestDisplacementThreshold(double displacementFromRestThreshold) {
        mDisplacementFromRestThreshold = displacementFromRestThreshold;
        return this;
    }

    public double getRestDisplacementThreshold() {
        return mDisplacementFromRestThreshold;
    }

    /**
     * With clamping, a spring that passes its end value stops there instead of swinging back.
     */
    public Spring setOvershootClampingEnabled(boolean overshootClampingEnabled) {
        mOvershootClampingEnabled = overshootClampingEnabled;
        return this;
    }

    public boolean isOvershootClampingEnabled() {
        return mOvershootClampingEnabled;
    }

    public boolean isOvershooting() {
        // Overshooting means past the end on the side away from the start; with start equal to
        // end, or with no tension, it is never true.
        return mSpringConfig.tension > 0
                && ((mStartValue < mEndValue && getCurrentValue() > mEndValue)
                || (mStartValue > mEndValue && getCurrentValue() < mEndValue));
    }

    /**
     * Integrates realDeltaTime seconds (at most MAX_DELTA_TIME_SEC) and tells the listeners:
     * activate on the first step out of rest, update on every step, at-rest when it settles.
     */
    public void advance(double realDeltaTime) {
        boolean isAtRest = isAtRest();
        // Already resting and already reported, so there is nothing to integrate or notify.
        if (isAtRest && mWasAtRest) {
            return;
        }

        double adjustedDeltaTime = realDeltaTime;
        // Caps a stalled frame: a 200 ms gap integrates only 64 ms, so the motion moves ahead by
        // at most 64 ms.
        if (realDeltaTime > MAX_DELTA_TIME_SEC) {
            adjustedDeltaTime = MAX_DELTA_TIME_SEC;
        }
        mTimeAccumulator += adjustedDeltaTime;

        double tension = mSpringConfig.tension;
        double friction = mSpringConfig.friction;

        double position = mCurrentState.position;
        double velocity = mCurrentState.velocity;
        double tempPosition, tempVelocity;

        double aVelocity, aAcceleration;
        double bVelocity, bAcceleration;
        double cVelocity, cAcceleration;
        double dVelocity, dAcceleration;
        double dxdt, dvdt;

        // Runs whole 1 ms steps only, e.g. 16.4 ms runs 16 steps and leaves about 0.4 ms in the
        // accumulator.
        while (mTimeAccumulator >= SOLVER_TIMESTEP_SEC) {
            mTimeAccumulator -= SOLVER_TIMESTEP_SEC;
            if (mTimeAccumulator < SOLVER_TIMESTEP_SEC) {
                // the last step of this advance: keep the state it starts from for interpolation
                mPreviousState.position = position;
                mPreviousState.velocity = velocity;
            }

            aVelocity = velocity;
            // RK4 samples the acceleration at the start (a), twice at the half step (b, c) and at
            // the full step (d).
            aAcceleration = (tension * (mEndValue - position)) - friction * velocity;

            tempPosition = position + aVelocity * SOLVER_TIMESTEP_SEC * 0.5;
            tempVelocity = velocity + aAcceleration * SOLVER_TIMESTEP_SEC * 0.5;
            bVelocity = tempVelocity;
            bAcceleration = (tension * (mEndValue - tempPosition)) - friction * tempVelocity;

            tempPosition = position + bVelocity * SOLVER_TIMESTEP_SEC * 0.5;
            tempVelocity = velocity + bAcceleration * SOLVER_TIMESTEP_SEC * 0.5;
            cVelocity = tempVelocity;
            cAcceleration = (tension * (mEndValue - tempPosition)) - friction * tempVelocity;

            tempPosition = position + cVelocity * SOLVER_TIMESTEP_SEC;
            tempVelocity = velocity + cAcceleration * SOLVER_TIMESTEP_SEC;
            dVelocity = tempVelocity;
            dAcceleration = (tension * (mEndValue - tempPosition)) - friction * tempVelocity;

            // A weighted 1:2:2:1 average of the four slopes.
            dxdt = 1.0 / 6.0 * (aVelocity + 2.0 * (bVelocity + cVelocity) + dVelocity);
            dvdt = 1.0 / 6.0 * (aAcceleration + 2.0 * (bAcceleration + cAcceleration) + dAcceleration);

            position += dxdt * SOLVER_TIMESTEP_SEC;
            velocity += dvdt * SOLVER_TIMESTEP_SEC;
        }

        mCurrentState.position = position;
        mCurrentState.velocity = velocity;

        if (mTimeAccumulator > 0) {
            // Blends the last two step states by the leftover fraction: 0.4 ms left gives 0.4 of
            // the new state plus 0.6 of the previous one.
            interpolate(mTimeAccumulator / SOLVER_TIMESTEP_SEC);
        }

        // With clamping, an overshoot counts as arrival, so the spring is placed on its end value
        // at once.
        if (isAtRest() || (mOvershootClampingEnabled && isOvershooting())) {
            if (tension > 0) {
                // Snaps exactly to the end, so the small offset still inside the threshold does
                // not remain.
                mStartValue = mEndValue;
                mCurrentState.position = mEndValue;
            } else {
                // without tension nothing pulls to the end value: the spring stops where it is
                mEndValue = mCurrentState.position;
                mStartValue = mEndValue;
            }
            setVelocity(0);
            isAtRest = true;
        }

        boolean notifyActivate = false;
        // mWasAtRest being true on entry marks the first step out of rest.
        if (mWasAtRest) {
            mWasAtRest = false;
            notifyActivate = true;
        }
        boolean notifyAtRest = false;
        if (isAtRest) {
            mWasAtRest = true;
            notifyAtRest = true;
        }
        // Each listener gets activate, update, then at-rest; a single step that both starts and
        // ends the motion sends all three.
        for (SpringListener listener : mListeners) {
            if (notifyActivate) {
                listener.onSpringActivate(this);
            }
            listener.onSpringUpdate(this);
            if (notifyAtRest) {
                listener.onSpringAtRest(this);
            }
        }
    }

    /**
     * Whether the system must keep stepping this spring.
     */
    public boolean systemShouldAdvance() {
        // True until the spring is at rest and has sent onSpringAtRest, which keeps it in the
        // active set for that last call.
        return !isAtRest() || !wasAtRest();
    }

    public boolean wasAtRest() {
        return mWasAtRest;
    }

    /**
     * At rest when slower than the speed threshold and, if something pulls it (tension), within
     * the displacement threshold of the end value.
     */
    public boolean isAtRest() {
        // With no tension nothing pulls toward the end value, so speed alone decides.
        return Math.abs(mCurrentState.velocity) <= mRestSpeedThreshold
                && (getDisplacementDistanceForState(mCurrentState) <= mDisplacementFromRestThreshold
                || mSpringConfig.tension == 0);
    }

    /**
     * Stops the spring where it is: that position becomes its end value.
     */
    public Spring setAtRest() {
        // The position stays put and the end value moves to it, so isAtRest holds at once and no
        // onSpringEndStateChange is sent.
        mEndValue = mCurrentState.position;
        mCurrentState.velocity = 0;
        return this;
    }

    private void interpolate(double alpha) {
        // An alpha of 1 keeps the newest state and 0 keeps the previous one.
        mCurrentState.position = mCurrentState.position * alpha + mPreviousState.position * (1 - alpha);
        mCurrentState.velocity = mCurrentState.velocity * alpha + mPreviousState.velocity * (1 - alpha);
    }

    public Spring addListener(SpringListener newListener) {
        if (newListener == null) {
            throw new IllegalArgumentException("newListener is required");
        }
        mListeners.add(newListener);
        return this;
    }

    public Spring removeListener(SpringListener listenerToRemove) {
        if (listenerToRemove == null) {
            throw new IllegalArgumentException("listenerToRemove is required");
        }
        mListeners.remove(listenerToRemove);
        return this;
    }

    public Spring removeAllListeners() {
        mListeners.clear();
        return this;
    }

    public boolean currentValueIsApproximately(double value) {
        // The tolerance is the rest displacement threshold, 0.005 by default.
        return Math.abs(getCurrentValue() - value) <= getRestDisplacementThreshold();
    }
}
