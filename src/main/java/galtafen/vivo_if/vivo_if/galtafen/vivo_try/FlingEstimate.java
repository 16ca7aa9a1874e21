/*
 * Models a fling whose speed decays exponentially, v = v0·e^(−friction·t), to work out how long
 * and how far it travels before slowing to a threshold speed. A start overload stores the speed's
 * magnitude and its direction sign, the friction and the threshold. getDuration computes and
 * stores the time, and getDistance() reads that stored time, so getDuration must be called first.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

import com.evmerel.widget.common.util.VivoLog;

public class FlingEstimate {

    public static final String TAG = "FlingEstimateUtils";

    public static int sThreshold = 25;

    public static int sSampleCount = 5;

    public float mFriction = 2.2f;

    public float mDistance;
    public float mDuration;
    public float mEndVelocity = Float.MIN_VALUE;
    public float mStartVelocity = Float.MIN_VALUE;
    public float mStart = 0;

    public float mSign;

    public void setVelocity(float velocity) {
        start(0, velocity, sThreshold, mFriction);
    }

    public void start(float velocity, float friction) {
        start(0,velocity, sThreshold, friction);
    }

    public void start(float start, float velocity, float threshold, float friction) {
        mEndVelocity = threshold;
        mStartVelocity = Math.abs(velocity);
        mFriction = friction;
        mSign = Math.signum(velocity);
        mStart = start;
    }

    public float getDuration() {
        if (mStartVelocity == 0) {
            VivoLog.e(TAG, "StartVelocity shouldn't be 0");
            return 0;
        }
        if (mFriction == 0) {
            VivoLog.e(TAG, "Friction shouldn't be 0");
            return 0;
        }

        // Solves threshold = v0·e^(−friction·t) for t in seconds. For example, v0 2500, threshold
        // 25 and friction 2.2 give ln(0.01)/2.2 ≈ −2.093, so 2093 ms is returned.
        float time = (float) (Math.log(mEndVelocity/mStartVelocity) / (mFriction));
        mDuration =  Math.abs(time);
        return mDuration * 1000;
    }

    /**
     * fr is elapsed time in seconds. With the numbers above, (2500/2.2)·(1−0.01) ≈ 1125 before the
     * sign restores the direction.
     */
    public float getDistance(float fr) {
        //v = v0 * e^(-t*friction)
        //s = (v0/friction)*(1-e^(-t*friction))
        return mSign * (float) ((Math.exp((-mFriction) * fr) - 1) * (mStartVelocity / (-mFriction)));
    }

    public float getDistance() {
        if (mStartVelocity == 0) {
            VivoLog.e(TAG, "StartVelocity shouldn't be 0");
            return 0;
        }
        if (mFriction == 0) {
            VivoLog.e(TAG, "Friction shouldn't be 0");
            return 0;
        }
        mDistance = getDistance(mDuration);
        return mDistance;
    }

}
