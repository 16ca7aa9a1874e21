/*
 * Runs a fling on a rebound Spring with zero tension, so only friction slows the value as it moves
 * toward an end value of mMaxRange, or mMinRange when the start position is already at or past
 * mMaxRange. Callers step it with advance(), which feeds the wall-clock time since the previous
 * step to the spring and returns the new value. start() and end() bracket each run through
 * mIsRunningForStep and mStartTime. The range setters retarget the spring's end value at once,
 * using the stored start position.
 */
package com.vivo.springkit.kit;

import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.SpringListener;
import com.vivo.springkit.rebound.SpringSystem;

public class FlingKit {

    private SpringConfig mFlingConfig;
    private float mMaxRange = Float.MAX_VALUE;
    private float mMinRange = 0f;
    private Spring mFlingSpring;
    private long mStartTime = 0;

    private double mVelocityThreshold = 0;
    private float mDuration = 1000f;
    private float mStartPosition;
    private float mStartVelocity;
    private boolean mIsRunningForStep = false;

    private SpringSystem mSpringSystem;

    /**
     * Leaves mIsRunningForStep false, so the first advance() calls start(), which stamps
     * mStartTime and resets the spring to the stored start state.
     */
    FlingKit(float location, float velocity, float maxRange) {
        // Tension 0 with friction 2.5 gives the spring no pull toward its end value, so it behaves
        // as pure friction decay.
        mFlingConfig = new SpringConfig(0d, 2.5d);
        mFlingSpring = new Spring();
        mFlingSpring.setSpringConfig(mFlingConfig);
        mFlingSpring.setCurrentValue(location);
        mFlingSpring.setVelocity(velocity);
        // mMinRange is still 0 here, so a start of 500 with a maxRange of 300 targets 0, while a
        // start of 100 targets 300.
        mFlingSpring.setEndValue(location >= maxRange ? mMinRange : maxRange);
        mMaxRange = maxRange;
        mStartPosition = location;
        mStartVelocity = velocity;
        mIsRunningForStep = false;
    }

    FlingKit(float location, float velocity, float maxRange, float friction, SpringListener listener) {
        mSpringSystem = SpringSystem.create();
        mFlingSpring = mSpringSystem.createSpring();
        mFlingConfig = new SpringConfig(0d, 2.5d);
        // A zero or negative friction keeps the default of 2.5.
        if (friction > 0)
            mFlingConfig.friction = friction;
        mFlingSpring.setSpringConfig(mFlingConfig);
        mFlingSpring.setCurrentValue(location);
        mFlingSpring.setVelocity(velocity);
        mFlingSpring.setEndValue(location >= maxRange ? mMinRange : maxRange);
        mFlingSpring.addListener(listener);
        mMaxRange = maxRange;
        mStartPosition = location;
        mStartVelocity = velocity;
        mIsRunningForStep = true;
    }

    public static FlingKit create(float location, float velocity, float maxRange) {
        return new FlingKit(location, velocity, maxRange);
    }

    public static FlingKit createAuto(float location, float velocity, float maxRange, float friction, SpringListener listener) {
        return new FlingKit(location, velocity, maxRange, friction, listener);
    }

    public static FlingKit createAuto(float location, float velocity, float maxRange, SpringConfig config, SpringListener listener) {
        // Only the config's friction is used; its tension is dropped and the spring keeps tension
        // 0.
        return new FlingKit(location, velocity, maxRange, (float) config.friction, listener);
    }

    public void restart(){
        mFlingSpring.setCurrentValue(mStartPosition);
        mFlingSpring.setVelocity(mStartVelocity);
        mFlingSpring.setEndValue(mStartPosition >= mMaxRange ? mMinRange : mMaxRange);
    }

    public void setAtRest(){
        mFlingSpring.setAtRest();
        mIsRunningForStep = false;
    }

    public void destroy() {
        if (mFlingSpring != null) {
            mFlingSpring.destroy();
        }
        mIsRunningForStep = false;
    }

    protected void start() {
        mFlingSpring.setCurrentValue(mStartPosition);
        mFlingSpring.setVelocity(mStartVelocity);
        mFlingSpring.setEndValue(mStartPosition >= mMaxRange ? mMinRange : mMaxRange);
        mStartTime = System.currentTimeMillis();
        mIsRunningForStep = true;
    }

    /**
     * A new run needs a non-zero start velocity, and each call steps the spring once.
     */
    public float advance() {
        if (mFlingSpring == null) {
            throw new IllegalArgumentException("spring is null,need create() first.");
        }

        if (mStartVelocity == 0) {
            throw new IllegalArgumentException("start velocity must != 0.");
        }

        if (!mIsRunningForStep) {
            start();
        }

        if (mStartTime <= 0) {
            throw new IllegalArgumentException("start Time < 0.");
        }
        // Wall-clock milliseconds since the previous advance (or start) scaled by mDuration. For
        // example, 250 ms with the default 1000 advances by 0.25.
        long now = System.currentTimeMillis();
        long offset = now - mStartTime;
        mStartTime = now;
        mFlingSpring.advance((float) offset / mDuration);
        // With the default threshold of 0, the run ends only when the spring rests or its speed is
        // exactly 0. end() clears mStartTime, so the next advance() starts over from
        // mStartPosition.
        if (Math.abs(mFlingSpring.getVelocity()) <= mVelocityThreshold || mFlingSpring.isAtRest()) {
            end();
        }
        // The value is returned even on the step that ended the run.
        return (float) mFlingSpring.getCurrentValue();
    }

    protected void end() {
        mStartTime = 0;
        mFlingSpring.setAtRest();
        mIsRunningForStep = false;
    }

    public boolean isRunning() {
        return mIsRunningForStep;
    }

    //default 1000ms
    public void setDuration(float duration) {
        mDuration = duration;
    }

    //default 0.
    public void setVelocityThreshold(double threshold){
        mVelocityThreshold = threshold;
    }

    public void setFriction(double friction){
        if(friction <= 0 ){
            throw new IllegalArgumentException("Friction must > 0.");
        }
        mFlingConfig.friction = friction;
        mFlingSpring.setSpringConfig(mFlingConfig);
    }

    /**
     * The spring takes this config's tension as well. mFlingConfig keeps only its friction, so a
     * later setFriction reapplies mFlingConfig's own tension.
     */
    public void setSpringConfig(SpringConfig config){
        mFlingConfig.friction = config.friction;
        mFlingSpring.setSpringConfig(config);
    }

    public void setMinWidthRange(float minRange) {
        // The end value switches to the new minimum only when the start position is at or past
        // mMaxRange.
        mFlingSpring.setEndValue(mStartPosition >= mMaxRange ? minRange : mMaxRange);
        mMinRange = minRange;
    }

    public void setMaxWidthRange(float maxRange) {
        // The comparison uses the new maxRange, so raising it above the start position makes the
        // spring target it again.
        mFlingSpring.setEndValue(mStartPosition >= maxRange ? mMinRange : maxRange);
        mMaxRange = maxRange;
    }

    public void setStartVelocity(float velocity) {
        mStartVelocity = velocity;
        mFlingSpring.setVelocity(velocity);
    }

    public double getVelocity(){
        if(mFlingSpring != null){
            return mFlingSpring.getVelocity();
        }
        // Returns -127 as the marker for having no spring.
        return -127;
    }
}
