/*
 * Steps a spring by hand instead of on a frame loop. Each advance() call moves the spring forward
 * by the wall-clock time since the previous call, scaled by mDuration, and returns the new value.
 * The first advance() after creation, or after a run has finished, calls start(), which resets the
 * spring to the start position and velocity and records the time. When the value comes within
 * mValueThreshold of the final position, or the spring reports rest, end() stops the run, so the
 * next advance() starts over. The createAuto factories also attach a SpringListener and get the
 * spring from a SpringSystem; the other two build a Spring directly.
 */
package com.vivo.springkit.kit;

import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.SpringListener;
import com.vivo.springkit.rebound.SpringSystem;

public class SpringbackKit {

    private Spring mBoundSpring;
    private SpringSystem mSpringSystem;
    private SpringConfig mBoundConfig;
    private long mStartTime = 0;
    private float mFinalPosition;
    private float mStartPosition;
    /**
     * With the default of 0, a run ends only on an exact hit of the final position or on the
     * spring's own rest check.
     */
    private float mValueThreshold = Float.valueOf(0);
    private float mMinRange;
    private float mStartVelocity;
    /**
     * This is the divisor that turns elapsed milliseconds into the spring's step. At 500, the same
     * 48 ms call would pass 0.096, twice the default step.
     */
    private float mDuration = 1000.0f;

    /**
     * True between start() and end(); whenever it is false, advance() restarts the animation.
     */
    private boolean mIsRunningForStep = false;

    /**
     * No positions are set here, so the start and final positions stay 0 until their setters are
     * called.
     */
    SpringbackKit() {
       this.mBoundSpring = new Spring();
        this.mBoundConfig = new SpringConfig(100.0D, 17.0D);
        this.mBoundSpring.setSpringConfig(mBoundConfig);
        this.mIsRunningForStep = false;
    }

    SpringbackKit(float startPosition, float finalPosition) {
        this.mBoundSpring = new Spring();
        this.mBoundConfig = new SpringConfig(100.0D,17.0D);
        this.mBoundSpring.setSpringConfig(mBoundConfig);
        this.mBoundSpring.setCurrentValue((double)startPosition);
        this.mBoundSpring.setEndValue((double)finalPosition);
        this.mFinalPosition = finalPosition;
        this.mStartPosition = startPosition;
        this.mIsRunningForStep = false;
    }

    SpringbackKit(float startPosition, float finalPosition, float startVelocity, float friction, float tension, SpringListener listener) {
        this.mSpringSystem = SpringSystem.create();
        this.mBoundSpring = this.mSpringSystem.createSpring();
        this.mBoundConfig = new SpringConfig(100.0D, 17.0D);
            // Zero or negative friction keeps the default of 17, and zero or negative tension
            // keeps the default of 100.
            if(friction > 0.0F) {
                this.mBoundConfig.friction = (double)friction;
            }

            if(tension > 0.0F) {
                this.mBoundConfig.tension = (double)tension;
            }

        this.mBoundSpring.setSpringConfig(this.mBoundConfig);
        this.mBoundSpring.setCurrentValue((double)startPosition);
        this.mBoundSpring.setVelocity((double)startVelocity);
        this.mBoundSpring.setEndValue((double)finalPosition);
        this.mBoundSpring.addListener(listener);
        this.mFinalPosition = finalPosition;
        this.mStartPosition = startPosition;
        this.mStartVelocity = startVelocity;
    }

    public static SpringbackKit create() {
        return new SpringbackKit();
    }


    public static SpringbackKit create(float startPosition, float finalPosition) {
        return new SpringbackKit(startPosition, finalPosition);
    }

    public static SpringbackKit createAuto(float startPosition, float finalPosition, float startVelocity, float friction, float tension, SpringListener listener) {
        return new SpringbackKit(startPosition, finalPosition, startVelocity, friction, tension, listener);
    }

    public static SpringbackKit createAuto(float startPosition, float finalPosition, float startVelocity, SpringConfig config, SpringListener listener) {
        // The config's values go through the same positive check, so a config with zero tension
        // ends up using the default 100.
        return new SpringbackKit(startPosition, finalPosition, startVelocity,
                                 (float)config.friction,
                                 (float)config.tension,
                                 listener);
    }
    /**
     * Resets the spring the same way start() does, but records no time and does not mark the run
     * active. If no run is active, advance() still calls start() first.
     */
    public void restart() {
        this.mBoundSpring.setCurrentValue((double)this.mStartPosition);
        this.mBoundSpring.setVelocity((double)this.mStartVelocity);
        this.mBoundSpring.setEndValue((double)this.mFinalPosition);
    }

    public void setAtRest() {
        this.mBoundSpring.setAtRest();
        this.mIsRunningForStep = false;
    }

    public void destroy() {
        if(this.mBoundSpring != null) {
            this.mBoundSpring.destroy();
        }
        this.mIsRunningForStep = false;
    }

    /**
     * This records the time that the first later advance() measures from.
     */
    protected void start() {
        this.mBoundSpring.setCurrentValue((double)this.mStartPosition);
        this.mBoundSpring.setVelocity((double)this.mStartVelocity);
        this.mBoundSpring.setEndValue((double)this.mFinalPosition);
        this.mStartTime = System.currentTimeMillis();
        this.mIsRunningForStep = true;
    }

    public float advance() {
        if(this.mBoundSpring == null) {
            throw new IllegalArgumentException("spring is null,need create() first.");
        } else {
            // start() sets mStartTime to now, so the first step right after it is close to zero.
            if(!this.mIsRunningForStep) {
                start();
            }
            if(this.mStartTime <= 0L) {
                throw new IllegalArgumentException("start Time < 0.");
            }
            long endTime = System.currentTimeMillis();
            // The step is the time elapsed since the previous call (or start()) divided by mDuration.
            // With the default of 1000, a call 48 ms after that passes 0.048.
            this.mBoundSpring.advance((endTime - this.mStartTime) / this.mDuration);
            // Storing endTime makes each step cover only the time since the previous call, not the
            // time since the start.
            this.mStartTime = endTime;
            if (Math.abs(this.mBoundSpring.getCurrentValue() - this.mFinalPosition) <= this.mValueThreshold || this.mBoundSpring.isAtRest()) {
                end();
            }
            return (float)this.mBoundSpring.getCurrentValue();
        }
    }

    /**
     * Zeroing mStartTime and clearing the flag makes the next advance() restart from
     * mStartPosition.
     */
    protected void end() {
        this.mStartTime = 0L;
        this.mBoundSpring.setAtRest();
        this.mIsRunningForStep = false;
    }

    public boolean isRunning() {
        return this.mIsRunningForStep;
    }

    public void setDuration(float duration) {
        this.mDuration = duration;
    }

    public void setValueThreshold(float threshold) {
        this.mValueThreshold = threshold;
    }

    public void setStartVelocity(float startVelocity){
        this.mStartVelocity = startVelocity;
    }

    /**
     * start() and restart() read the position and velocity setters' values; these setters do not
     * move a spring that is already running.
     */
    public void setStartPosition(float startPosition){
        this.mStartPosition = startPosition;
    }

    public void setFinalPosition(float finalPosition){
        this.mFinalPosition = finalPosition;
    }

    /**
     * Applies the config straight to the spring and leaves mBoundConfig unchanged.
     */
    public void setSpringConfig(SpringConfig config) {
        this.mBoundSpring.setSpringConfig(config);
    }
}
