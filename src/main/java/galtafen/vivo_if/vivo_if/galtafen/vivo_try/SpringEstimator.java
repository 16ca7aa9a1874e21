/*
 * Estimates how long a one-dimensional damped spring takes to settle, and evaluates its motion
 * over time. start clamps tension and friction from a SpringConfig into stiffness and damping and
 * stores start, target and thresholds. createSolution then picks a closed form by comparing
 * damping squared with four times stiffness times mass, and the chosen Solution runs estimate in
 * its constructor to store a settle time in seconds. The getters read that solution and shift its
 * displacement back by target to give absolute positions. estimate reads deltaTimeSec and both
 * thresholds from the outer object, so start sets them before it builds the solution.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

import android.content.Context;
import android.os.SystemClock;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

public class SpringEstimator {
    public static final String TAG = "SpringEstimateUtils";
    /**
     * Multiplied by deltaTime in defaultThreshold, so the default position threshold is 1 × 0.75 =
     * 0.75.
     */
    public static final float DELTA_TIME_FACTOR = 0.75f;
    public static final float UNIT_VALUE = 1f;
    /**
     * setPositionThreshold derives the velocity threshold as this multiple of the position
     * threshold, e.g. 0.75 gives 46.875.
     */
    public static final double VELOCITY_SCALE = 62.5;

    /**
     * Null until start runs; the position, velocity and acceleration getters return 0 while it is
     * null, but estimateDurationMs and getDurationMs dereference it directly.
     */
    public Solution solution;

    public float deltaTime = UNIT_VALUE;
    /**
     * The constructor replaces these with the default threshold and its scaled velocity threshold.
     */
    public float positionThreshold = Float.MIN_VALUE;
    public float velocityThreshold = Float.MIN_VALUE;
    public float target = 0f;
    public float start = 0f;
    /**
     * Milliseconds from SystemClock.elapsedRealtime; the getters use it when passed a negative
     * time.
     */
    public long startTime = 0;
    public float initialVelocity = 0;
    public float damping = 15f;
    public float stiffness = 800f;
    public float mass = 1f;

    /**
     * Divisor for the sample spacing in Solution.solve and interpolate; keeps its current value
     * when the refresh rate is unknown or the context is gone.
     */
    public float deltaTimeSec = 16f;

    /**
     * Context Weak Reference.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * Holds the context only weakly, so updateDeltaTime may later find it cleared and leave
     * deltaTimeSec unchanged.
     */
    public SpringEstimator(Context context) {
        contextRef = new WeakReference<>(context);
        setPositionThreshold(defaultThreshold());
    }

    /**
     * Both bounds are strict, e.g. value 1.75 with refValue 1 and range 0.75 is out of range.
     */
    private boolean isInRange(float value, float refValue, float range) {
        return value > refValue - range && value < refValue + range;
    }

    // Unknown refresh rates keep the current value.
    private float resolveDeltaTimeSec(Context context) {
        float deltaTimeSec;
        // Keyed on the value VivoUtils.getRefreshRate returns for the context. For example, 120 maps to 8
        // and 60 maps to 16.
        switch (VivoUtils.getRefreshRate(context)) {
            case 144:
                deltaTimeSec = 7.0f;
                break;
            case 120:
                deltaTimeSec = 8.0f;
                break;
            case 90:
                deltaTimeSec = 11.0f;
                break;
            case 72:
                deltaTimeSec = 14.0f;
                break;
            case 60:
                deltaTimeSec = 16.0f;
                break;
            case 30:
                deltaTimeSec = 33.0f;
                break;
            default:
                deltaTimeSec = this.deltaTimeSec;
                break;
        }
        return deltaTimeSec;
    }

    /**
     * Static accessor that the inner Solution methods call to read the outer sampling divisor.
     */
    public static float getDeltaTimeSec(SpringEstimator springEstimator) {
        return springEstimator.deltaTimeSec;
    }


    /**
     * Called first in start so that the sampling divisor follows the current refresh rate before
     * any estimate runs; a null reference or a collected context returns early and keeps the
     * previous deltaTimeSec.
     */
    private void updateDeltaTime() {
        VivoLog.d(TAG, "setMaxDeltaTimeSec");
        if (null == contextRef) {
            VivoLog.d(TAG, "null == mContextWeakReference");
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            VivoLog.d(TAG, "null == context");
            return;
        }
        deltaTimeSec = resolveDeltaTimeSec(context);
        VivoLog.d(TAG, "DELTA_TIME_SEC=" + deltaTimeSec);
    }

    private boolean isNearZero(float value, float range) {
        return isInRange(value, 0f, range);
    }

    /**
     * Runs estimate again on the existing solution, overwriting its stored result, then converts
     * it; start must have been called first.
     */
    public float estimateDurationMs() {
        solution.estimate();
        return getDurationMs();
    }

    /**
     * Returns solution.findTime, which evaluates the displacement from target at the time where
     * that closed form's derivative is zero, or 0 before any start.
     */
    public float getCurrentVelocity() {
        return solution != null ? solution.findTime() : 0f;
    }

    public float getTarget() {
        return target;
    }

    /**
     * A negative time means now, measured in seconds since startTime, e.g. 250 ms elapsed gives
     * 0.25. Each solution's velocity method returns the second time derivative of displacement.
     */
    public float getVelocityAt(float time) {
        if (time < 0) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000d);
        }
        return solution !=null ? solution.velocity(time) : 0f;
    }

    /**
     * Adds target back because every solution models displacement, start minus target.
     */
    public float getPositionAt(float time) {
        if (time < 0) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000d);
        }
        return solution != null ? solution.position(time) + target : 0f;
    }

    /**
     * Each solution's acceleration method returns the first time derivative of displacement, which
     * is the slope the Newton steps divide by.
     */
    public float getAccelerationAt(float time) {
        if (time < 0) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000d);
        }
        return solution != null ? solution.acceleration(time) : 0f;
    }

    /**
     * Tests the caller-supplied value and velocity, not the solution's state; both comparisons are
     * strict.
     */
    public boolean isAtRest(float value, float velocity) {
        return Math.abs(velocity) < velocityThreshold && Math.abs(value - target) < positionThreshold;
    }

    /**
     * Stiffness is clamped to [1, 999] and damping to [1, 99], e.g. tension 1200 becomes 999.
     * Thresholds are set before createSolution because each Solution constructor calls estimate,
     * which reads them. startTime is taken only after the solution exists, so the negative-time
     * getters measure from when it was ready.
     */
    public void start(final float startPosition, final float target, final int initialVelocity, SpringConfig config, final float positionThreshold, final float velocityThreshold) {
        updateDeltaTime();
        mass = UNIT_VALUE;
        stiffness = Math.min(Math.max(1f, (float) config.tension), 999f);
        damping = Math.min(Math.max(1f, (float) config.friction), 99f);
        solution = null;
        this.start = startPosition;
        this.target = target;
        this.initialVelocity = initialVelocity;
        startTime = 0;
        setThresholds(positionThreshold, velocityThreshold);
        solution = createSolution(this.start - this.target, this.initialVelocity);
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Passes the estimator's current thresholds, so a value set earlier with setPositionThreshold
     * carries over.
     */
    public void start(int currentValue, int targetValue, int velocity, SpringConfig config) {
        start(currentValue, targetValue, velocity, config, positionThreshold, velocityThreshold);
    }

    public void start(int currentValue, int targetValue, SpringConfig config){
        start(currentValue, targetValue, 0,config, positionThreshold, velocityThreshold);
    }

    /**
     * The sign of damping² − 4·stiffness·mass picks the form. With stiffness 800 and damping 15,
     * 225 < 3200 gives Underdamped with alpha −7.5 and omega sqrt(2975)/2 ≈ 27.27. The critical
     * branch needs exact float equality, e.g. stiffness 100 and damping 20 give 400 == 400 and a
     * root of −10.
     */
    public Solution createSolution(float deltaPosition, float initialVelocity) {
        Solution solutionVar;
        float k = stiffness;
        float r = damping;
        float m = mass;
        float l = 4 * k * m;
        float delta = r * r - l;
        int c = Float.compare(r * r, l);
        VivoLog.d(TAG, "compare=" + c);
        if (c == 0) {
            float rr = -r / (2 * m);
            // The derivative at t = 0 is c2 + rr·c1, so this c2 makes it equal initialVelocity.
            float c2 = initialVelocity - (rr) * deltaPosition;
            solutionVar = new CriticallyDamped(deltaPosition, c2, rr);
        } else if (c > 0) {
            float rr1 = (float) ((-r - Math.sqrt(delta)) / (2 * m));
            float rr2 = (float) ((-r + Math.sqrt(delta)) / (2 * m));
            // Solves c1 + c2 = deltaPosition and rr1·c1 + rr2·c2 = initialVelocity, with rr1 < rr2
            // < 0.
            float c2 = (initialVelocity - rr1 * deltaPosition) / (rr2 - rr1);
            float c1 = (deltaPosition - c2);
            solutionVar = new Overdamped(c1, c2, rr1, rr2);
        } else {
            float wd = (float) (Math.sqrt((double) l - r * r) / (2 * m));
            float alpha = -r / (2 * m);
            float c1 = deltaPosition;
            // Makes alpha·c1 + wd·c2, the derivative at t = 0, equal initialVelocity.
            float c2 = (initialVelocity - alpha * deltaPosition) / wd;
            solutionVar = new Underdamped(c1, c2, wd, alpha);
        }
        return solutionVar;
    }


    /**
     * A result of −1 marks a hit on an iteration cap and maps to a fixed 500 ms; otherwise seconds
     * become milliseconds, e.g. 0.42 gives 420.
     */
    public float getDurationMs() {
        float result = solution.getResult();
        if (Float.compare(result, -1f) == 0) {
            return 500f;
        }
        return result * 1000f;
    }

    /**
     * Compares the absolute position with target, and compares the derivative with zero, both
     * within positionThreshold; velocityThreshold is not used here.
     */
    public boolean isSettled(float time) {
        if (time < 0) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000d);
        }
        return isInRange(getPositionAt(time), target, positionThreshold)
                && isNearZero(getAccelerationAt(time), positionThreshold);
    }

    /**
     * Displacement is e^(alpha·t)·(c1·cos ωt + c2·sin ωt), where alpha is negative.
     */
    private class Underdamped extends Solution {
        public float c1;
        public float c2;
        public float omega;
        public float alpha;

        public Underdamped(float c1, float c2, float omega, float alpha) {
            this.c1 = c1;
            this.c2 = c2;
            this.omega = omega;
            this.alpha = alpha;
            estimate();
        }

        /**
         * Finds the half period after which the slope at a zero crossing has dropped to
         * velocityThreshold, then searches that window for the threshold crossing.
         */
        @Override
        public final void estimate() {
            VivoLog.d(TAG, "Solution3 doEstimateDuration");
            // zxi is the damping ratio, and wd works out equal to omega for the same stiffness,
            // damping and mass. Tn is half an oscillation period.
            float zxi = (float) Math.sqrt(damping * damping / (4 * mass * stiffness));
            float w0 = (float) Math.sqrt(stiffness / mass);
            float wd = w0 * (float) Math.sqrt(1 - zxi * zxi);
            float Tn = (float) Math.PI / wd;
            // NaN only arises when c1 and c2 are both zero (0/0), meaning no displacement and no
            // speed, so the duration is 0; c1 = 0 alone gives ±infinity, and atan of that is ±π/2.
            float beta = (float) Math.atan(c2 / c1);
            if (Float.isNaN(beta)) {
                result = 0f;
                return;
            }
            // % and / bind left to right, so this is ((π/2 + beta) mod π) / omega: a zero crossing
            // of the displacement in the first half period.
            float tx0 = ((float) Math.acos(0.0) + beta) % (float) Math.PI / omega;
            float accelerationVar = acceleration(tx0);
            // π/2 + atan(wd/(zxi·w0)) solves tan(phase) = alpha/omega, so ti is a time where the
            // derivative is zero, a peak of the displacement.
            float ti = ((float) Math.acos(0.0) + (float) Math.atan(wd / (zxi * w0)) + beta) % (float) Math.PI / wd;
            int count = 0;
            float ty0 = 0f;
            VivoLog.d(TAG, "tx0=" + tx0 + " , ti" + "=" + ti);
            // Advances the crossing tx0, the peak ti and the window start ty0 together by half
            // periods. It stops after at most 999 steps.
            while (!(Math.abs(accelerationVar) <= velocityThreshold)) {
                if (count >= 999) {
                    break;
                }
                tx0 = tx0 + Tn;
                accelerationVar = acceleration(tx0);
                ty0 = ty0 + Tn;
                ti = ti + Tn;
                count++;
            }
            if (count >= 999) {
                result = -1f;
            } else if (ty0 <= ti && ti < tx0 || ty0 == tx0) {
                result = solve(ti, ti + Tn);
                VivoLog.d(TAG, "res=" + result);
            } else if (ty0 < tx0 && tx0 < ti) {
                result = solve(Math.max(0f, ti - Tn), ti);
            } else {
                result = -1f;
            }
        }

        /**
         * Uses the same peak formula as estimate, without stepping forward, and returns the
         * displacement there.
         */
        @Override
        public float findTime() {
            float zxi = (float) Math.sqrt(damping * damping / (4 * mass * stiffness));
            float w0 = (float) Math.sqrt(stiffness / mass);
            float wd = (float) (w0 * Math.sqrt(1 - zxi * zxi));
            float beta = (float) Math.atan(c2 / c1);
            float ti = (float) ((Math.acos(0.0) + (float) Math.atan(wd / (zxi * w0)) + beta) % Math.PI / wd);
            return position(ti);
        }

        @Override
        public float position(float time) {
            // Math.pow(Math.E, x) is e^x, the decay envelope.
            float exp = (float) Math.pow(Math.E, alpha * time);
            float cosTerm = c1 * (float) Math.cos(omega * time);
            float res = (c2 * (float) Math.sin(omega * time) + cosTerm) * exp;
            position = res;
            return res;
        }

        @Override
        public float getResult() {
            return result;
        }

        /**
         * Product rule: the envelope's derivative times the oscillation, plus the envelope times
         * the oscillation's derivative.
         */
        @Override
        public float acceleration(float time) {
            float exp = (float) Math.pow(Math.E, alpha * time);
            float cos = (float) Math.cos(omega * time);
            float sin = (float) Math.sin(omega * time);
            float resVivo = (c1 * cos + c2 * sin) * (alpha * exp)
                    + (c2 * omega * cos - omega * c1 * sin) * exp;
            acceleration = resVivo;
            return resVivo;
        }

        /**
         * Second derivative: alpha²·e·f + 2·alpha·e·f′ + e·f″, where crossTerm is alpha·e·f′ and
         * is added twice.
         */
        @Override
        public float velocity(float time) {
            float exp = (float) Math.pow(Math.E, alpha * time);
            float cos = (float) Math.cos(omega * time);
            float sin = (float) Math.sin(omega * time);
            float c1Omega = c1 * omega;
            float crossTerm = (c2 * omega * cos - c1Omega * sin) * (alpha * exp);
            velocity = crossTerm + ((c1 * cos + c2 * sin) * (alpha * alpha * exp)
                    + ((-c2 * omega * omega * sin - c1Omega * omega * cos) * exp + crossTerm));
            return velocity;
        }
    }

    /**
     * Displacement is (c1 + c2·t)·e^(r·t), with r negative.
     */
    private class CriticallyDamped extends Solution {
        public float c1;
        public float c2;
        public float r;

        public CriticallyDamped(float c1, float c2, float r) {
            VivoLog.d(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.c1 = c1;
            this.c2 = c2;
            this.r = r;
            estimate();
        }

        @Override
        public float velocity(float time) {
            float exp = (float) Math.pow(Math.E, r * time);
            float vivoResult = c2 * 2 * r * exp + (time * c2 + c1) * (r * r) * exp;
            velocity = vivoResult;
            return vivoResult;
        }

        /**
         * Starts at the inflection point, bisects back toward 0 while the displacement is already
         * inside the threshold, then runs Newton steps outward to the threshold.
         */
        @Override
        public final void estimate() {
            float startPoint = 0;
            // The second derivative is zero at this time. For example, c1 = 1, c2 = 10 and r = −10
            // give −(1 − 2)/10 = 0.1.
            float endPoint = -(c1 + 2 * c2 / r) / c2;
            int count = 0;
            if (endPoint < 0 || Float.isInfinite(endPoint) || Float.isNaN(endPoint)) {
                endPoint = 0f;
            } else {
                // Halve the time while the position is still below the threshold.
                float x = position(endPoint);
                // isBelow with range 0 is a plain strict less-than. Halving stops once |x| reaches
                // the threshold; if the halving hits its cap, that point becomes the result.
                while (isBelow(Math.abs(x), positionThreshold, 0f)) {
                    count++;
                    if (count > 999) {
                        break;
                    }
                    endPoint = (endPoint + startPoint) / 2f;
                    x = position(endPoint);
                }
                if (count > 999) {
                    result = endPoint;
                    return;
                }
                count = 0;
            }

            // Newton iteration towards the threshold.
            while (true) {
                float x = position(endPoint);
                float a = acceleration(endPoint);
                if (!isAbove(Math.abs(x), positionThreshold, 0f)) {
                    break;
                }
                count++;
                if (count > 999) {
                    break;
                }
                // Newton step using the first derivative from acceleration; landing on a negative,
                // NaN or infinite time stores 0 instead.
                endPoint -= x / a;
                if (endPoint < 0 || Float.isNaN(endPoint) || Float.isInfinite(endPoint)) {
                    result = 0f;
                    return;
                }
            }
            // −1 means the cap was hit, and getDurationMs maps that to 500 ms.
            if (count > 999) {
                result = -1f;
            } else {
                result = endPoint;
            }
        }

        @Override
        public float findTime() {
            // Time where the derivative c2 + (c1 + c2·t)·r is zero; negative or infinite values,
            // e.g. c2 = 0 with c1 nonzero, clamp to 0.
            float ti = -((c1 + c2 / r) / c2);
            if (ti < 0.0D || Float.isInfinite(ti)) {
                ti = 0;
            }
            return position(ti);
        }

        @Override
        public float position(float time) {
            float res = (float) ((c1 + c2 * time) * Math.pow(Math.E, r * time));
            position = res;
            return res;
        }

        @Override
        public float getResult() {
            return result;
        }

        @Override
        public float acceleration(float time) {
            float exp = (float) Math.pow(Math.E, r * time);
            float resVivo = c2 * exp + (time * c2 + c1) * r * exp;
            acceleration = resVivo;
            return resVivo;
        }
    }

    /**
     * Both subtract range from refValue; callers pass 0, so these reduce to strict < and >
     * comparisons.
     */
    public boolean isBelow(float value, float refValue, float range) {
        return value < refValue - range;
    }

    public boolean isAbove(float value, float refValue, float range) {
        return value > refValue - range;
    }

    /**
     * Displacement is c1·e^(r1·t) + c2·e^(r2·t), with r1 < r2 < 0.
     */
    private class Overdamped extends Solution {
        public float c1;
        public float c2;
        public float r1;
        public float r2;

        public Overdamped(float c1, float c2, float r1, float r2) {
            VivoLog.d(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r1;
            this.r2 = r2;
            estimate();
        }

        @Override
        public float velocity(float time) {
            float vivoResult = c1 * r1 * r1 * (float) Math.pow(Math.E, r1 * time) + c2 * r2 * r2 * (float) Math.pow(Math.E, r2 * time);
            velocity = vivoResult;
            return vivoResult;
        }

        @Override
        public final void estimate() {
            VivoLog.d(TAG, "Solution2 doEstimateDuration");
            // Logs of the magnitudes solve c1·r1²·e^(r1·t) = −c2·r2²·e^(r2·t), the inflection
            // time. A zero coefficient gives log 0 = −infinity, and the check below resets that to
            // 0.
            float c1AbsHeight = (float) Math.log(Math.abs(c1 * r1 * r1));
            float c2AbsHeight = (float) Math.log(Math.abs(-c2 * r2 * r2));
            float startPoint = (c1AbsHeight - c2AbsHeight) / (r2 - r1);
            int count = 0;
            if (startPoint < 0 || Float.isInfinite(startPoint) || Float.isNaN(startPoint)) {
                startPoint = 0f;
            } else {
                // Halve the time while the position is still below the threshold.
                float endPoint = 0;
                float x = position(startPoint);
                // Same halving as the critically damped case, this time toward endPoint 0.
                while (isBelow(Math.abs(x), positionThreshold, 0f)) {
                    count++;
                    if (count > 999) {
                        break;
                    }
                    startPoint = (startPoint + endPoint) / 2f;
                    x = position(startPoint);
                }
                if (count > 999) {
                    result = startPoint;
                    return;
                }
                count = 0;
            }

            // Newton iteration towards the threshold.
            while (true) {
                float x = position(startPoint);
                float a = acceleration(startPoint);
                if (!isAbove(Math.abs(x), positionThreshold, 0f)) {
                    break;
                }
                count++;
                if (count > 999) {
                    break;
                }
                // Newton step on the first derivative; a negative, NaN or infinite time ends with
                // result 0.
                startPoint -= x / a;
                if (startPoint < 0 || Float.isNaN(startPoint) || Float.isInfinite(startPoint)) {
                    result = 0f;
                    return;
                }
            }
            if (count > 999) {
                result = -1f;
            } else {
                result = startPoint;
            }
        }

        @Override
        public float findTime() {
            // Solves c1·r1·e^(r1·t) = −c2·r2·e^(r2·t), where the derivative is zero; negative or
            // infinite times clamp to 0.
            float ti = ((float) Math.log(Math.abs(c1 * r1)) - (float) Math.log(Math.abs(-c2 * r2))) / (r2 - r1);
            if (ti < 0 || Float.isInfinite(ti)) {
                ti = 0f;
            }
            return position(ti);
        }

        @Override
        public float position(float time) {
            float res = c1 * (float) Math.pow(Math.E, r1 * time) + c2 * (float) Math.pow(Math.E, r2 * time);
            position = res;
            return res;
        }

        @Override
        public float getResult() {
            return result;
        }

        @Override
        public float acceleration(float time) {
            float resVivo = c1 * r1 * (float) Math.pow(Math.E, r1 * time) + c2 * r2 * (float) Math.pow(Math.E, r2 * time);
            acceleration = resVivo;
            return resVivo;
        }
    }

    /**
     * Subclasses store their most recent outputs in these fields. result holds the settle time in
     * seconds: 0 for degenerate input and −1 when an iteration cap is reached.
     */
    @SuppressWarnings("MethodCanBeStatic")
    private abstract class Solution {
        public float velocity = 0.0f;
        public float acceleration = 0.0f;
        public float result = 0.0f;
        public float position = 0.0f;
        /**
         * 17 samples cover 16 steps of (r − l)/deltaTimeSec, spanning exactly [l, r] when
         * deltaTimeSec is 16 and twice that width when it is 8.
         */
        public float[] samples = new float[17];

        public abstract float velocity(float time);

        public abstract void estimate();

        public abstract float findTime();

        public abstract float position(float time);

        public abstract float getResult();

        public abstract float acceleration(float time);

        // Linear interpolation of the crossing time within the sampled interval.
        private float interpolate(float positionTarget, float l, float r) {
            float valueVar = (r - l) / getDeltaTimeSec(SpringEstimator.this);
            VivoLog.d(TAG, "delta=" + valueVar);
            float accelerationVar = acceleration((l + r) / 2f);
            boolean positive = accelerationVar > 0;
            for (int i = 1; i < 17; i++) {
                float diff = samples[i] - samples[i - 1];
                if (positive && !(samples[i] < positionTarget)) {
                    if (diff != 0) {
                        return ((positionTarget - samples[i - 1]) / diff + (i - 1)) * valueVar + l;
                    }
                    return (i - 1) * valueVar + l;
                }
                // On the falling side, (samples[i] − target)/diff is nonnegative and measures how
                // far back from sample i the target lies.
                if (!positive && samples[i] <= positionTarget) {
                    if (diff != 0) {
                        return (i - (samples[i] - positionTarget) / diff) * valueVar + l;
                    }
                    return (i - 1) * valueVar + l;
                }
            }
            // No sample reaches the target, so it returns the interval end.
            return r;
        }

        // Finds the time in [l, r] at which the position reaches the threshold.
        public float solve(float l, float r) {
            float positionThresholdVar = positionThreshold;
            float valueVar = (r - l) / getDeltaTimeSec(SpringEstimator.this);
            float positionTarget = positionThresholdVar;
            for (int i = 0; i < 17; i++) {
                samples[i] = position(valueVar * i + l);
            }
            boolean hit = false;
            // A negative product means two neighbouring samples straddle +threshold or −threshold,
            // and the band edge crossed becomes the target. With no crossing, solve returns l.
            for (int i = 1; i < 17; i++) {
                if ((samples[i - 1] - positionThresholdVar) * (samples[i] - positionThresholdVar) < 0) {
                    positionTarget = positionThresholdVar;
                    hit = true;
                    break;
                }
                if ((samples[i - 1] + positionThresholdVar) * (samples[i] + positionThresholdVar) < 0) {
                    positionTarget = -positionThresholdVar;
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                return l;
            }
            float t;
            // Pulls r back to each interpolated time and resamples [l, t]. It keeps going while
            // |position(t)| is still inside the threshold and r moved back by at least 0.0625 s.
            do {
                t = interpolate(positionTarget, l, r);
                float previous = r;
                r = t;
                float positionAbs = Math.abs(position(t));
                if (!(positionAbs < positionThreshold) || !(previous - t >= 0.0625f)) {
                    break;
                }
                valueVar = (t - l) / getDeltaTimeSec(SpringEstimator.this);
                for (int i = 0; i < 17; i++) {
                    samples[i] = position(valueVar * i + l);
                }
            } while (true);
            float x = position(t);
            float a = acceleration(t);
            float count = 0f;
            // Newton refinement until |x| ≤ threshold; at 999 iterations count rises to 1000, so
            // clampResult returns −1.
            while (!(Math.abs(x) <= positionThreshold)) {
                if (count >= 999) {
                    count++;
                    break;
                }
                count++;
                t -= x / a;
                x = position(t);
                a = acceleration(t);
            }
            return clampResult(count, t);
        }

        /**
         * Maps an iteration count above 999 to the −1 sentinel that getDurationMs turns into 500
         * ms.
         */
        private float clampResult(float count, float res) {
            final float maxDuration = 999f;
            if (count > maxDuration) {
                return -1f;
            }
            return res;
        }
    }

    public float getStart() {
        return start;
    }

    /**
     * Returns the millisecond timestamp from start as a float.
     */
    public float getStartTime() {
        return startTime;
    }

    /**
     * Stores the absolute value and scales it by VELOCITY_SCALE, e.g. 0.5 gives a velocity
     * threshold of 31.25.
     */
    public SpringEstimator setPositionThreshold(float threshold) {
        positionThreshold = Math.abs(threshold);
        velocityThreshold = (float) (positionThreshold * VELOCITY_SCALE);
        return this;
    }

    /**
     * Only the position threshold passes through Math.abs; the velocity threshold is stored as
     * given.
     */
    public SpringEstimator setThresholds(final float positionThreshold, final float velocityThreshold) {
        this.positionThreshold = Math.abs(positionThreshold);
        this.velocityThreshold = velocityThreshold;
        return this;
    }

    public float defaultThreshold() {
        return deltaTime * DELTA_TIME_FACTOR;
    }
}
