package com.vivo.springkit.interpolator;

import android.view.animation.Interpolator;

import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.duration.SpringEstimateUtils;
import com.vivo.springkit.utils.LogKit;

/**
 * An interpolator driven either by an estimated spring curve or by a viscous fluid curve.
 */
public class VPInterpolator2 implements Interpolator {
    /**
     * The rest thresholds below are static, so setRestThreshold on any instance changes the
     * defaults that every later instance and setValue call picks up.
     */
    private static final String TAG = "VPInterpolator2";

    public static final int SPRING_MODE = 0;
    public static final int VISCOUSFLUID_MODE = 1;

    protected float mTimeScale;

    private float mCurrentVelocity = 0;

    private float mValue;
    private static float sRestDisplacementThreshold = 1f;
    private static float sRestThresholdVelocity = 10f;
    private Listener mListener;

    private final SpringConfig mSpringConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);
    private int mInterpolatorMode = SPRING_MODE;

    private final SpringEstimateUtils mSpringEstimateUtils = new SpringEstimateUtils(null);
    private static final float VISCOUS_FLUID_SCALE = 8f;

    /**
     * Scales viscousFluid so that input 1 maps to 1. Unscaled, viscousFluid(1) is about 0.99942
     * (scaled x = 8, 0.36788 + (1 - e^-7) * 0.63212).
     */
    private static final float VISCOUS_FLUID_NORMALIZE = 1f / viscousFluid(1f);

    /**
     * Whatever float rounding leaves after normalizing; added to positive outputs so the curve
     * still ends at 1.
     */
    private static final float VISCOUS_FLUID_OFFSET = 1f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1f);

    private static final double DEFAULT_TENSION = 90d;
    private static final double DEFAULT_FRICTION = 20d;

    /**
     * The input is scaled by 8. Below scaled 1 it follows x - (1 - e^-x), which reaches 1/e at x =
     * 1. Above that, an exponential approach runs from 1/e up toward 1, so the two pieces meet
     * without a jump.
     */
    private static float viscousFluid(float fx) {
        fx *= VISCOUS_FLUID_SCALE;
        if (fx < 1.0f) {
            fx -= (1.0f - (float) Math.exp(-fx));
        } else {
            float start = 0.36787944117f;   // 1/e == exp(-1)
            fx = 1.0f - (float) Math.exp(1.0f - fx);
            fx = start + fx * (1.0f - start);
        }
        return fx;
    }

    /**
     * Create a interpolator with SPRING_MODE
     * focus f(0)=0,f(1)=1,and mTimeScale is duration,SpringEstimateUtils use all default params
     */
    public VPInterpolator2() {
        // Default distance of 1000, in spring mode with the default tension and friction.
        this(1000);
    }

    public VPInterpolator2(float distance) {
        this(distance, SPRING_MODE, DEFAULT_TENSION, DEFAULT_FRICTION);
    }

    public VPInterpolator2(float distance, double tension, double friction) {
        // Falls back to the shared static rest thresholds.
        this(distance, SPRING_MODE, tension, friction, sRestDisplacementThreshold, sRestThresholdVelocity);
    }

    public VPInterpolator2(float distance, int interpolatorMode, double tension, double friction) {
        this(distance, interpolatorMode, tension, friction, sRestDisplacementThreshold, sRestThresholdVelocity);
    }

    /**
     * Create a interpolator with specified params
     *
     * @param distance distance to move
     * @param interpolatorMode SPRING_MODE or VISCOUSFLUID_MODE
     * @param tension  default 90
     * @param friction default 20
     * @param sRestDisplacementThreshold RestDisplacementThreshold of the x line
     * @param sRestThresholdVelocity     RestThresholdVelocity of the y line
     */
    public VPInterpolator2(float distance, int interpolatorMode, double tension, double friction,
                           float sRestDisplacementThreshold, float sRestThresholdVelocity) {
        // Both the spring estimator and mInterpolatorMode get interpolatorMode here.
        mInterpolatorMode = interpolatorMode;
        setValue(distance, interpolatorMode, tension, friction, sRestDisplacementThreshold, sRestThresholdVelocity);
    }

    /**
     * Uses the current tension and friction.
     *
     * @param distance distance to move
     */
    public void setValue(float distance,int mode) {
        // Reuses whatever tension and friction were last stored in mSpringConfig.
        LogKit.d(TAG,"setValue distance=" + distance + " , tension="+mSpringConfig.tension+", friction="+mSpringConfig.friction);
        setValue(distance,mode,mSpringConfig.tension,mSpringConfig.friction);
    }

    /**
     * Uses the current rest thresholds.
     *
     * @param distance distance to move
     */
    public void setValue(float distance,int mode,double tension,double friction) {

        setValue(distance,mode,tension,friction,sRestDisplacementThreshold,sRestThresholdVelocity);
    }

    public void setValue(float distance,int mode,float restDisplacementThreshold, float restThresholdVelocity) {

        setValue(distance,mode,mSpringConfig.tension,mSpringConfig.friction,restDisplacementThreshold,restThresholdVelocity);
    }


    public void setValue(float distance,  int interpolatorMode,double tension,double friction
        ,float restDisplacementThreshold, float restThresholdVelocity) {
        // Stored before estimating, because the estimator reads mSpringConfig.
        mSpringConfig.tension = tension;
        mSpringConfig.friction = friction;
        LogKit.d(TAG,"tension="+tension+" , friction="+friction);
        // Estimate the temporal parameter
        mSpringEstimateUtils.setParams(0, distance, interpolatorMode, mSpringConfig,restDisplacementThreshold, restThresholdVelocity);
        // The estimated duration plus 20 is kept in mTimeScale. Spring interpolation treats it as
        // milliseconds, so the curve has a short margin past the estimated settle time.
        mTimeScale =  mSpringEstimateUtils.getEstimatedDuration() +20;
    }

    public void setSpringConfig(double tension,double friction){
        mSpringConfig.tension = tension;
        mSpringConfig.friction = friction;
    }

    public void setSpringConfig(SpringConfig config){
        mSpringConfig.tension = config.tension;
        mSpringConfig.friction = config.friction;
    }

    public void setRestDisplacementThreshold(float restDisplacementThreshold) {
        setRestThreshold(restDisplacementThreshold, sRestThresholdVelocity);
    }

    public void setRestThresholdVelocity(float restThresholdVelocity) {
        setRestThreshold(sRestDisplacementThreshold, restThresholdVelocity);
    }

    public void setRestThreshold(float restDisplacementThreshold, float restThresholdVelocity) {
        // Written to the static fields, so every instance sees the new values.
        sRestDisplacementThreshold = restDisplacementThreshold;
        sRestThresholdVelocity = restThresholdVelocity;
        mSpringEstimateUtils.setValueThreshold(restDisplacementThreshold,
            restThresholdVelocity);
        // Re-estimates with the parameters already given to the estimator. Tension, friction and
        // distance are not changed.
        mTimeScale = mSpringEstimateUtils.redoEstimateDuration() +20;
    }

    /**
     * Dispatches by the current interpolator mode.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return value
     */
    @Override
    public float getInterpolation(float input) {
        if (mInterpolatorMode == SPRING_MODE) {
            return getSpringInterpolation(input);
        } else if(mInterpolatorMode == VISCOUSFLUID_MODE){
            return getViscousFluidInterpolation(input);
        }
        // An unknown mode falls back to linear interpolation.
        return input;
    }

    /**
     * mode=SPRING_MODE
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return value
     */
    public float getSpringInterpolation(float input) {
        // Input 1 always returns exactly 1 and notifies the listener, so the animation ends on the
        // target even if the estimate has not settled.
        if (Float.compare(input, 1.0f) == 0) {
            if(mListener != null) {
                mListener.endScroll();
            }
            return 1.0f;
        }
        // Converts progress to seconds. For example, mTimeScale 520 and input 0.5 give 0.26 s.
        float time = mTimeScale * input / 1000;
        float x = mSpringEstimateUtils.getX(time);
        // Once the spring is at equilibrium, endScroll fires on every later call, not just once.
        if (mSpringEstimateUtils.isAtEquilibrium(time)) {
            LogKit.d(TAG,"equilibrium at" + time);
            if(mListener != null) {
                mListener.endScroll();
            }
        }

        float xFirstExtremum = Math.abs(mSpringEstimateUtils.getFirstExtremumX());
        float xEnd = mSpringEstimateUtils.getEndPosition() -
            mSpringEstimateUtils.getStartPosition();

        // Used as the divisor when start and end coincide, so the division never happens by a zero
        // distance.
        float xEstimate = xEnd + xFirstExtremum;
        // With no net displacement, x is shifted by the span (end plus first overshoot), so output
        // stays finite around 1.
        if (Math.abs(xEnd) < 0.00001f) {
            return (x + xEstimate) / xEstimate;
        }
        // Normal case: displacement as a fraction of the total distance. Overshoot gives values
        // above 1.
        mValue = (x / xEnd);
        LogKit.d(TAG,"getInterpolation mValue=" + mValue);
        return mValue;
    }

    /**
     * mode=VISCOUSFLUID_MODE
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return value
     */
    public float getViscousFluidInterpolation(float input) {
        // Unlike spring mode, input 1 still goes through the curve. The output is then normalize *
        // f(1) + offset, which is 1.
        if (Float.compare(input, 1.0f) == 0) {
            if(mListener != null) {
                mListener.endScroll();
            }
        }
        float interpolated = VISCOUS_FLUID_NORMALIZE *
            viscousFluid(input);
        // Zero input stays at 0 without the offset, so f(0) = 0 exactly.
        if (interpolated > 0) {
            return interpolated + VISCOUS_FLUID_OFFSET;
        }
        return interpolated;
    }

    /**
     * @see #SPRING_MODE
     * @see #VISCOUSFLUID_MODE
     */
    public void setInterpolatorMode(int mode) {
        mInterpolatorMode = mode;
    }

    /**
     * @return mode SPRING_MODE or VISCOUSFLUID_MODE
     * @see #SPRING_MODE
     * @see #VISCOUSFLUID_MODE
     */
    public int getInterpolatorMode() {
        return mInterpolatorMode;
    }

    public final float getValueThreshold() {
        return sRestDisplacementThreshold;
    }

    public final float getVelocityThreshold() {
        return sRestThresholdVelocity;
    }

    public float getCurValue() {
        return mValue;
    }

    public float getDuration(){
        return mTimeScale;
    }

    public float getSpringEstimateVelocity() {
        float velocity = 0;
        // Only spring mode has an estimated velocity; other modes report 0.
        if (mInterpolatorMode == SPRING_MODE) {
            velocity = mSpringEstimateUtils.getCurrentVelocity();
        }
        return velocity;
    }

    public interface Listener {
        /**
         * Called when the interpolation reaches its end.
         */
        void endScroll();
    }

    /**
     * set the interpolatorListener.
     * @param listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * @return listener for mInterpolator
     */
    public Listener getListener() {
        return mListener;
    }

    /**
     *    remove the listener when it is not needed anymore
     */
    public void removeListener() {
        mListener = null;
    }

}
