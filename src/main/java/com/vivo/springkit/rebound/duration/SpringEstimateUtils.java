/*
 * Models a mass-spring-damper moving from a start position to an end position and estimates how
 * long it takes to settle there. setParams loads stiffness and damping from a SpringConfig, stores
 * the positions and thresholds, and then calls solve(). solve() uses the characteristic equation
 * to pick the critically, over- or under-damped closed form and builds one Solution object. That
 * object's constructor at once searches, mostly by Newton steps, for the time at which
 * |displacement| falls to the value threshold. The inner Solution classes are non-static: they
 * read the outer thresholds, damping, stiffness and mass, and they write mCurrentVelocity.
 * Afterwards getX, getDX and getDDX evaluate the curve at a given time or at the time elapsed
 * since setParams, and getEstimatedDuration reports the search result in milliseconds.
 */
package com.vivo.springkit.rebound.duration;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.VivoUtils;
import com.vivo.springkit.utils.converter.ReboundValueConversion;

import java.lang.ref.WeakReference;

/**
 * Simple class for non-rounded estimating SpringAnimation duration & sampling and other util functions.
 */
public class SpringEstimateUtils {

    private static final String TAG = "SpringEstimateUtils";

    /**
     * Scales mMinVisibleChange into the default value threshold, so the constructor starts from 1
     * × 0.75 = 0.75.
     */
    private static final float THRESHOLD_MULTIPLIER = 0.75f;

    /**
     * Written by whichever Solution last ran doEstimateDuration; it holds the velocity at the
     * point where that search started.
     */
    private float mCurrentVelocity;

    private float mMinVisibleChange = 1f;

    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;

    /**
     * Critically damped case, in which both characteristic roots equal mR, so displacement is (c1
     * + c2·t)·e^(r·t).
     */
    private class Solution1 extends Solution {
        float mC1;
        float mC2;
        float mR;

        /**
         * The duration search runs inside the constructor, so the outer thresholds must already be
         * set when solve() creates this object.
         */
        Solution1(float c1, float c2, float r) {
            super();
            LogKit.d(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.mC1 = c1;
            this.mC2 = c2;
            this.mR = r;
            doEstimateDuration();
        }

        /**
         * x(t)=(c1+c2*t)*e^(r*t)
         * @param t
         * @return xt
         */
        @Override
        public float getX(float t) {
            // Every evaluation also caches its result in mXt; getDX and getDDX do the same with
            // mDX and mDDX.
            mXt = (float) ((mC1 + mC2 * t) * Math.pow(Math.E, mR * t));
            return mXt;
        }

        /**
         * x'(t)=(c2+r(c1+c2*t))*e^(r*t)
         * @param t
         * @return dxt
         */
        @Override
        public float getDX(float t) {
            float rt = (float) Math.pow(Math.E, mR * t);
            mDX = mR * (mC1 + t * mC2) * rt + mC2 * rt;
            return mDX;
        }

        /**
         * x(t)=(c1+c2*t)*e^(r*t) 的二阶导
         * @param t
         * @return ddxt
         */
        @Override
        public float getDDX(float t) {
            float rt = (float) Math.pow(Math.E, mR * t);
            mDDX = mR * mR * (mC1 + t * mC2) * rt + mC2 * 2 * mR * rt;
            return mDDX;
        }

        /**
         * estimateDuration
         */
        @Override
        public final void doEstimateDuration() { // 临界阻尼
            // 令 x''(t)=0，求 t=st：-(c2 * 2 / r + c1) / c2
            // 分母为0时为 nan/inf，此时从 t=0 开始迭代
            float st = -(mC2 * 2 / mR + mC1) / mC2;

            // Worked example: with mass 1, stiffness 100, damping 20, deltaX 100 and velocity 0,
            // solve() gives r = −10, c1 = 100 and c2 = 1000, so st = −(2000/−10 + 100)/1000 = 0.1
            // s and x(0.1) = 200·e^−1 ≈ 73.6.
            int n = 0;
            //判断t值
            if (st < 0f || Float.isInfinite(st) || Float.isNaN(st)) {
                st = 0f;
            } else {
                // Newton needs a start point where |x| is still above the threshold, so an
                // inflection point already inside the band is halved toward 0 until |x| rises
                // above it.
                float x = getX(st);
                int halveCount = 0;
                while (almostLessThan(Math.abs(x), mValueThreshold, 0f)) {
                    halveCount++;
                    if (halveCount > MAX_ITERATOR_COUNT) {
                        // After 999 halvings the remaining st is accepted as the duration.
                        mDuration = st;
                        return;
                    }
                    //缩小范围
                    st = (st + 0f) / 2;
                    x = getX(st);
                }
            }

            // When st was negative, infinite or NaN (for instance c2 = 0 gives a zero
            // denominator), the search starts from t = 0 instead.
            float x = getX(st);
            float v = getDX(st);

            mCurrentVelocity = v;
            LogKit.d(TAG, "Solution1 curVelocity=" + mCurrentVelocity);

            //牛顿迭代法 t= t - x/v
            while (almostGreaterThan(Math.abs(x), mValueThreshold, 0f)) {
                n++;
                if (n > MAX_ITERATOR_COUNT) {
                    break;
                }
                // Newton step t ← t − x/x′ toward the time where x reaches zero; the loop stops as
                // soon as |x| is no longer above the threshold.
                st -= x / v;
                //越界
                if (st < 0 || Float.isNaN(st) || Float.isInfinite(st)) {
                    // A step that lands before 0 or becomes non-finite reports a duration of 0.
                    mDuration = 0;
                    return;
                }
                x = getX(st);
                v = getDX(st);
            }
            if (n > MAX_ITERATOR_COUNT) {
                // −1 equals ITERATE_ERROR, which getEstimatedDuration turns into 500 ms.
                mDuration = -1;
            } else {
                mDuration = st;
            }
            return;
        }

        /**
         * 配合 doEstimateDuration
         * @return 单位s
         */
        @Override
        public float estimateDuration() {
            return mDuration;
        }

        /**
         * 求一阶导为0时的t,带入x(t)，算出第一个极值点的x。
         * @return deltaX
         */
        @Override
        public float getFirstExtremumX() {
            // Setting x′(t) = c2 + r(c1 + c2·t) = 0 gives this time; a negative or infinite result
            // falls back to t = 0, so the start displacement is returned.
            float tn = -(mC2 / mR + mC1) / mC2;
            if (tn < 0 || Float.isInfinite(tn)) {
                tn = 0;
            }
            return getX(tn);
        }
    }

    /**
     * Overdamped case with two distinct real roots mR1 and mR2.
     */
    private class Solution2 extends Solution {
        float mC1;
        float mC2;
        float mR1;
        float mR2;

        Solution2(float c1, float c2, float r1, float r2) {
            super();
            LogKit.d(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.mC1 = c1;
            this.mC2 = c2;
            this.mR1 = r1;
            this.mR2 = r2;
            doEstimateDuration();
        }

        /**
         * f(t)=c1*e^(r1*t)+c2*e^(r2*t)
         * @param t
         * @return x(t)
         */
        @Override
        public float getX(float t) {
            mXt = mC1 * (float) Math.pow(Math.E, mR1 * t) + mC2
                    * (float) Math.pow(Math.E, mR2 * t);
            return mXt;
        }

        /**
         * f'(t)=c1*r1*e^(r1*t)+c2*r2*e^(r2*t)
         * @param t
         * @return dx(t)
         */
        @Override
        public float getDX(float t) {
            mDX = mC1 * mR1 * (float) Math.pow(Math.E, mR1 * t)
                    + mC2 * mR2 * (float) Math.pow(Math.E, mR2 * t);
            return mDX;
        }

        /**
         * f''(t)=c1*r1*r1*e^(r1*t)+c2*r2*r2*e^(r2*t)
         * @param t
         * @return ddx(t)
         */
        @Override
        public float getDDX(float t) {
            mDDX = mC1 * mR1 * mR1 * (float) Math.pow(Math.E, mR1 * t) + mC2
                    * mR2 * mR2 * (float) Math.pow(Math.E, mR2 * t);
            return mDDX;
        }

        /**
         * estimateDuration
         */
        @Override
        public final void doEstimateDuration() {
            LogKit.d(TAG, "Solution2 doEstimateDuration");
            // f''(t)=c1*r1^2*e^(r1*t)+c2*r2^2*e^(r2*t)，令 f''(t)=0，两边取对数求出其中的 t：
            // t = (ln|c1*r1^2| - ln|(-c2)*r2^2|) / (r2 - r1)
            float t = ((float) Math.log(Math.abs(mC1 * mR1 * mR1))
                    - (float) Math.log(Math.abs(-mC2 * mR2 * mR2))) / (mR2 - mR1);
            // Example: mass 1, stiffness 16, damping 10 give r1 = −8 and r2 = −2; with deltaX 100
            // this yields c1 ≈ −33.3 and c2 ≈ 133.3, so t = ln(2133/533)/6 ≈ 0.231 s and x ≈ 78.7,
            // which is above 0.75, so no halving takes place. The absolute values inside the logs
            // keep them defined whatever the signs.
            int n = 0;
            //判断t值
            if (t < 0 || Float.isInfinite(t) || Float.isNaN(t)) {
                t = 0f;
            } else {
                // Same halving as in the critical case: the Newton start must lie where |x| is
                // still above the threshold.
                float x = getX(t);
                int halveCount = 0;
                while (almostLessThan(Math.abs(x), mValueThreshold, 0f)) {
                    halveCount++;
                    if (halveCount > MAX_ITERATOR_COUNT) {
                        mDuration = t;
                        return;
                    }
                    // 缩小范围
                    t = (t + 0f) / 2;
                    x = getX(t);
                }
            }

            // f(t)=c1*e^(r1*t)+c2*e^(r2*t)
            float x = getX(t);
            float v = getDX(t);
            mCurrentVelocity = v;
            LogKit.d(TAG, "Solution2 curVelocity=" + mCurrentVelocity);

            //牛顿迭代法 t= t - x/v
            while (almostGreaterThan(Math.abs(x), mValueThreshold, 0f)) {
                n++;
                if (n > MAX_ITERATOR_COUNT) {
                    break;
                }
                // Newton step; negative or non-finite steps give a duration of 0, and more than
                // 999 steps give −1.
                t -= x / v;
                //越界
                if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                    mDuration = 0;
                    return;
                }
                x = getX(t);
                v = getDX(t);
            }
            if (n > MAX_ITERATOR_COUNT) {
                mDuration = -1;
            } else {
                mDuration = t;
            }
            return;
        }

        /**
         * estimateDuration
         * @return 单位s
         */
        @Override
        public float estimateDuration() {
            return mDuration;
        }

        /**
         * 理论上解应该唯一。因为
         * x(t)=c1*e^(r1*t)+c2*e^(r2*t)
         * x’(t)=c1*r1*e^(r1*t)+c2*r2*e^(r2*t)
         * x’’(t)=c1*r1^2*e^(r1*t)+c2*r2^2*e^(r2*t)
         * 两倍拟合线图像分析发现 x’(t) = 0时只有一个解。
         * 所以
         *      求c1*r1*e^(r1*t)+c2*r2*e^(r2*t) = 0时的t可得x(t)的极值点
         * @return deltaX
         */
        @Override
        public float getFirstExtremumX() {
            // From c1·r1·e^(r1·t) + c2·r2·e^(r2·t) = 0 after taking logs; negative or infinite
            // times fall back to 0.
            float tn = ((float) Math.log(Math.abs(mC1 * mR1))
                    - (float) Math.log(Math.abs(-mC2 * mR2))) / (mR2 - mR1);
            if (tn < 0 || Float.isInfinite(tn)) {
                tn = 0;
            }
            return getX(tn);
        }
    }

    /**
     * Underdamped case: x = e^(m0_5D·t)·(a·cos(mS_D·t) + b·sin(mS_D·t)), where m0_5D is the
     * negative decay rate and mS_D the damped angular frequency.
     */
    private class Solution3 extends Solution {
        float mAcos;
        float mAsin;
        float mS_D;
        float m0_5D;

        Solution3(float a, float b,  float s_d, float _p0_5d) {
            super();
            this.mAcos = a;
            this.mAsin = b;
            this.mS_D = s_d;
            this.m0_5D = _p0_5d;
            doEstimateDuration();
        }

        /**
         * f(t)=e^(_p0_5d*t)(acos(s_d*t)+bsin(s_d*t))
         *
         * @param t
         * @return x(t)
         */
        @Override
        public float getX(float t) {
            mXt = (float) Math.pow(Math.E, m0_5D * t)
                    * (mAcos * (float) Math.cos(mS_D * t) + mAsin * (float) Math.sin(mS_D * t));
            return mXt;
        }

        /**
         * f'(t)=e^(_p0_5d*t)*_p0_5d*(acos(s_d*t)+bsin(s_d*t)) + e^(_p0_5d*t) *(b*s_d*cos(s_d*t)-a*s_d*sin(s_d*t))
         *
         * @param t
         * @return dx(t)
         */
        @Override
        public float getDX(float t) {
            float rt = (float) Math.pow(Math.E, m0_5D * t);
            float sdtcos = (float) Math.cos(mS_D * t);
            float sdtsin = (float) Math.sin(mS_D * t);
            mDX =  m0_5D * rt * (mAcos * sdtcos + mAsin * sdtsin)
                    + rt * (mAsin * mS_D * sdtcos - mAcos * mS_D * sdtsin);
            return mDX;
        }

        /**
         * f(t)=e^(_p0_5d*t)(acos(s_d*t)+bsin(s_d*t)) 的二阶导
         * @param t
         * @return ddx(t)
         */
        @Override
        public float getDDX(float t) {
            float rt = (float) Math.pow(Math.E, m0_5D * t);
            float sdtcos = (float) Math.cos(mS_D * t);
            float sdtsin = (float) Math.sin(mS_D * t);

            mDDX =  m0_5D * rt * (mAsin * mS_D * sdtcos - mAcos * mS_D * sdtsin)
                    + rt * (-mAsin * mS_D * mS_D * sdtsin - mAcos * mS_D * mS_D * sdtcos)
                    + m0_5D * m0_5D * rt * (mAcos * sdtcos + mAsin * sdtsin)
                    + m0_5D * rt * (mAsin * mS_D * sdtcos - mAcos *mS_D * sdtsin);
            return mDDX;
        }

        /**
         * estimateDuration
         */
        @Override
        public final void doEstimateDuration() {
            LogKit.d(TAG, "Solution3 doEstimateDuration");
            // Damping ratio c / (2·√(m·k)); below 1 in this branch, so √(1 − q_²) is real.
            float q_ = (float) Math.sqrt(mDamping * mDamping / (4 * mMass * mStiffness));
            // Undamped natural angular frequency √(k/m).
            float w0_ = (float) Math.sqrt(mStiffness / mMass);
            float s_d = (float) Math.sqrt(1 - q_ * q_) * w0_;
            // Half a damped period; zero crossings of x, and its extrema, are this far apart.
            float deltaT = MATH_PI / s_d;
            // Sum of the half periods stepped over, n·deltaT.
            float Tx = 0;
            // Phase of a·cos + b·sin. NaN arises when b/a is 0/0, for example with no start
            // displacement and no start velocity, and the duration is then 0.
            float tan = (float) Math.atan(mAsin / mAcos);

            if (Float.isNaN(tan)) {
                mDuration = 0;
                return;
            }

            // The oscillating factor is zero where s_d·t − phase = π/2; since atan lies in (−π/2,
            // π/2), the sum is in (0, π) and this is the first zero crossing of x.
            float Ttn = ((float)(Math.acos(0d)) + tan) % MATH_PI / mS_D;

            float v = getDX(Ttn);
            mCurrentVelocity = v;
            LogKit.d(TAG, "Solution3 curVelocity=" + mCurrentVelocity);
            // Time of an extremum of x, where x′ = 0; q_·w0_ equals −m0_5D, and % π keeps the
            // angle within one half period.
            float Tn = ((float) Math.acos(0d) + (float) Math.atan(s_d / (q_ * w0_)) + tan) % MATH_PI / s_d;
            int n = 0;
            // Steps zero crossing by zero crossing until the speed at the crossing is within the
            // velocity threshold, at most 999 times; all three times move together.
            while(!(Math.abs(v) <= mVelocityThreshold) && (n < MAX_ITERATOR_COUNT)) {
                Ttn += deltaT;
                v = getDX(Ttn);
                Tx += deltaT;
                Tn += deltaT;
                n ++;
            }
            if (n >= MAX_ITERATOR_COUNT) {
                mDuration = -1;
                return;
            } else {
                // If the extremum Tn lies between Tx and the crossing, or Tx equals Ttn, the
                // threshold crossing is searched in the half period after Tn; if the crossing lies
                // before Tn, the search uses the half period ending at Tn, clamped at 0.
                if ((Tx <= Tn && Tn < Ttn) || Tx == Ttn) {
                    //             最后tt轮 ->  tt轮
                    float res = doIterate(Tn, Tn + deltaT);
                    LogKit.d(TAG, "res=" + res);
                    mDuration = res;
                    return;
                } else if (Tx < Ttn && Ttn < Tn) {
                    //             最后T轮  ->   tt轮
                    float res = doIterate(Math.max(0, Tn - deltaT), Tn);
                    mDuration = res;
                    return;
                }
            }
            // Reached only when neither ordering of Tx, Tn and Ttn holds, for example Ttn equal to
            // Tn.
            mDuration = -1;
            return;
        }

        /**
         * 配合 doEstimateDuration
         * @return 单位s
         */
        @Override
        public float estimateDuration() {
            return mDuration;
        }

        /**
         * 求一阶导为0时的t,带入x(t)，算出第一个极值点的x。
         * @return deltaX
         */
        @Override
        public float getFirstExtremumX() {
            // Recomputes the damped frequency from the current outer parameters and evaluates x at
            // the first extremum time, by the same formula as Tn.
            float q_ = (float) Math.sqrt(mDamping * mDamping / (4 * mMass * mStiffness));
            float w0_ = (float) Math.sqrt(mStiffness / mMass);
            float w_d = (float) (w0_ * Math.sqrt(1 - q_ * q_));
            float tan = (float) Math.atan(mAsin / mAcos);
            float t1 = (float) ((Math.acos(0d) + (float) (Math.atan(w_d/(q_*w0_))) + tan) % Math.PI / w_d);
            return getX(t1);
        }
    }

    /**
     * Shared base class; each subclass supplies the closed-form x, x′, x″, and doIterate uses them
     * to locate a threshold crossing within a time window.
     */
    private abstract class Solution {
        /**
         * Seconds; 0 signals an out-of-range search and −1 signals non-convergence.
         */
        protected float mDuration = 0f;
        protected float mXt = 0f, mDX = 0f, mDDX = 0f;
        /**
         * Sample buffer of MAX_T + 1 = 17 points. doIterate fills it and getStartTForX reads it,
         * so it must hold samples of the same window that getStartTForX is given.
         */
        private float[] mXDist = new float[MAX_T + 1];

        public abstract float getX(float t);
        public abstract float getDX(float t);
        public abstract float getDDX(float t);
        public abstract float getFirstExtremumX();

        /**
         * 求解duration。
         */
        public abstract void doEstimateDuration();

        /**
         * 获取duration。
         * @return
         */
        public abstract float estimateDuration();

        /**
         * 1、将时间均匀划分为 16段
         * 2、检测是否有 所在点 的 xt 和 valueThreshold 交点存在
         * 3、找到这个交点对应的时间
         * 4、牛顿迭代算出需要运行的时间。若超过最大迭代次数，说明无法收敛。所以限制了迭代范围
         * @param startT
         * @param endT
         */
        public float doIterate(float startT, float endT) {
            // With a window of 0.16 s, the samples are 0.01 s apart.
            float delta = (endT - startT) / MAX_T;
            float yDelta = mValueThreshold;
            // 划分时间
            for (int i = 0; i < MAX_T + 1; i++) {
                mXDist[i] = getX(i * delta + startT);
            }

            // 转换y值
            boolean isIntersect = false;
            // Looks for the first pair of neighbouring samples that straddle +threshold or
            // −threshold, which is a sign change of x ∓ threshold.
            for (int i = 1; i < MAX_T + 1; i++) {
                if ((mXDist[i - 1] - mValueThreshold) * (mXDist[i] - mValueThreshold) < 0) {
                    yDelta = mValueThreshold;
                    isIntersect = true;
                    break;
                } else if ((mXDist[i - 1] + mValueThreshold) * (mXDist[i] + mValueThreshold) < 0) {
                    yDelta = -mValueThreshold;
                    isIntersect = true;
                    break;
                }
            }

            // No straddling pair: the curve stays on one side of the band in this window, so the
            // window start is returned.
            if (!isIntersect) {
                return startT;
            }

            float lastT = endT;
            float t = getStartTForX(yDelta, startT, endT);

            // 已经比较精细了就不要分割了，大规模查找costs time
            while (Math.abs(getX(t)) < mValueThreshold && (lastT - t >= 0.0625f)) {
                // While the interpolated point already lies inside the band, the window is
                // narrowed to [startT, t] and re-sampled to find an earlier crossing; the refining
                // stops once the window shrinks by less than 0.0625 s.
                float delta1 = (t - startT) / MAX_T;
                for (int i = 0; i < MAX_T + 1; i++) {
                    mXDist[i] = getX(i * delta1 + startT);
                }
                lastT = t;
                t = getStartTForX(yDelta, startT, t);
            }

            int n = 0;
            // 牛顿迭代法 tn+1 = tn - x(tn)/x'(tn)。小范围再算。
            float x = getX(t);
            float v = getDX(t);

            // Final Newton polish; n ends at 1000 only when the 999-step cap is hit, and
            // getIterate maps that case to ITERATE_ERROR.
            while (!(Math.abs(x) <= mValueThreshold)) {
                if (n >= MAX_ITERATOR_COUNT) {
                    n++;
                    break;
                }
                t -= x / v;
                x = getX(t);
                v = getDX(t);
                n++;
            }

            return getIterate(n, t);
        }

        /**
         * Converts an iteration count above MAX_ITERATOR_COUNT into −1; otherwise it returns t
         * unchanged.
         */
        private float getIterate(int n, float t) {
            if (n > MAX_ITERATOR_COUNT) {
                return ITERATE_ERROR;
            }
            return t;
        }

        /**
         * 取子范围的思路:
         * 1、将 时间 范围均匀划分为若干段。
         * 2、判断xt在 每段时间区间中，是否有 点xt= yDelta。
         * 3、插值求出该点对应的时间
         *
         * @param yDelta x(t) 时间 区间的某个点。这个点作为判断依据。
         * @param startT 起点时间
         * @param endT 终点时间
         * @return
         */
        private float getStartTForX(float yDelta, float startT, float endT) {
            float delta = (endT - startT) / MAX_T;
            LogKit.d(TAG, "delta=" + delta);
            // The slope at the window midpoint decides whether the first sample at or above yDelta
            // (rising) or at or below it (falling) is the one sought.
            boolean isInc = getDX((startT + endT)/2) > 0;
            for (int i = 1; i < MAX_T + 1; i++) {
                float index;
                if (isInc) {
                    if (mXDist[i] < yDelta) {
                        continue;
                    }
                    if (mXDist[i] - mXDist[i - 1] != 0) {
                        // Example: samples 0.25 then 1.25 with yDelta 0.75 give index i − 1 + 0.5,
                        // halfway between the two.
                        index = (i - 1) + (yDelta - mXDist[i-1])/(mXDist[i]-mXDist[i-1]);
                    } else {
                        index = i-1;
                    }
                } else {
                    if (mXDist[i] > yDelta) {
                        continue;
                    }
                    if (mXDist[i] - mXDist[i -1] != 0) {
                        // Example: samples 1.25 then 0.25 with yDelta 0.75 give index i −
                        // (−0.5)/(−1) = i − 0.5; equal neighbours fall back to i − 1.
                        index =  (i) - (mXDist[i]-yDelta)/(mXDist[i]-mXDist[i-1]);
                    } else {
                        index = i - 1;
                    }
                }
                return (startT + delta * (index));
            }
            // No sample reaches yDelta, so the window end is returned.
            return endT;
        }
    }

    /**
     * Caps the halving, Newton and half-period loops in every Solution.
     */
    private static final int MAX_ITERATOR_COUNT = 999;
    private static final float MATH_PI = (float) Math.PI;
    /**
     * Default velocity threshold per unit of value threshold: 0.75 × 62.5 = 46.875.
     */
    private static final double VELOCITY_THRESHOLD_MULTIPLIER  = 62.5;
    private static final float ITERATE_ERROR  = -1.0f;

    //采样分段数
    private static final int MAX_T = 16;

    /**
     * Used as FLOAT_2 × 2 = 4 in the discriminant terms 4·m·k.
     */
    private static final float FLOAT_2 = 2.0f;


    /**
     * Displacements in the Solution classes are relative to this end position; getX adds it back.
     */
    protected float mEndPosition;
    protected float mStartPosition;
    /**
     * elapsedRealtime milliseconds, taken when setParams finishes; negative times passed to getX
     * and the other evaluators are measured from here.
     */
    protected long mStartTime;
    protected float mStartVelocity;
    private Solution mSolution;

    /**
     * Set in the constructor and again by each setParams before solve() runs.
     */
    protected float mValueThreshold = Float.MIN_VALUE, mVelocityThreshold = Float.MIN_VALUE;

    //抗力 f = (-de/ds) * v --》 m * a = -c1*y-c2*v  --》 阻尼抗力
    public float mDamping = 15f;
    // y=-(k/m * s)
    public float mStiffness = 800f;
    // 质量
    public float mMass = 1f;
    /**
     * Frame interval in milliseconds chosen from the display refresh rate.
     */
    private float mDeltaTimeSec = 16f;
    private int mFrameRate = 60;
    /**
     * Weakly held so this object does not keep the Context alive; once it is cleared, the
     * refresh-rate lookup is skipped.
     */
    private WeakReference<Context> mContextWeakReference = null;

    /**
     * Starts with a value threshold of 0.75 and a velocity threshold of 46.875.
     */
    public SpringEstimateUtils(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
        setValueThreshold(getValueThreshold());
    }

    /**
     * Start velocity 0; keeps the current thresholds.
     */
    public void setParams(int initPos, int finalPos, SpringConfig springConfig) {
        setParams(initPos, finalPos, 0, springConfig, mValueThreshold, mVelocityThreshold); // 默认初速度为0
    }

    public void setParams(int initPos, int finalPos, int initVelocity,
            SpringConfig springConfig) {
        setParams(initPos, finalPos, initVelocity, springConfig, mValueThreshold, mVelocityThreshold);
    }

    /**
     * Order matters: mass, spring constants and thresholds must be in place before solve(),
     * because the Solution constructor estimates the duration at once. The velocity is taken as an
     * int.
     */
    public void setParams(float initPos, float finalPos, int initVelocity,
                          SpringConfig springConfig, float valueThreshold, float velocityThreshold) {
        setMaxDeltaTimeSec();
        mMass = 1;
        resolveSpringConfig(springConfig);
        mSolution = null;
        mStartPosition = initPos;
        mEndPosition = finalPos;
        mStartVelocity = initVelocity;
        mStartTime = 0;
        setValueThreshold(valueThreshold, velocityThreshold);
        // Passes the displacement start − end, so the solution tends toward 0 rather than toward
        // the end position.
        mSolution = solve(mStartPosition - mEndPosition, mStartVelocity);
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only changes the constants; the current mSolution keeps its roots until setParams or solve
     * runs again.
     */
    public void updateSpringConfig(float stiffness, float damping) {
        mStiffness = Math.min(Math.max(1f, stiffness), 999f);
        mDamping = Math.min(Math.max(1f, damping), 99f);
    }

    private void resolveSpringConfig(SpringConfig springConfig) {
        double friction;
        double tension;
        // flag 为 0 时直接使用 friction/tension，否则由 damping/stiffness 换算
        if (springConfig.flag == 0) {
            friction = springConfig.friction;
            tension = springConfig.tension;
        } else {
            double damping = springConfig.damping;
            double stiffness = springConfig.stiffness;
            friction = ReboundValueConversion.frictionFromDampingRatio(damping, stiffness);
            tension = ReboundValueConversion.tensionFromStiffness(stiffness);
        }

        // Clamped to [1, 999] for stiffness and [1, 99] for damping, so a tension of 1500 becomes
        // 999.
        mStiffness = Math.min(Math.max(1f, (float) tension), 999f);
        // 传递阻尼，弹性抗力。
        mDamping = Math.min(Math.max(1f, (float) friction), 99f);
    }

    private boolean almostZero(float value, float valueThreshold) {
        return almostEqual(value, 0, valueThreshold);
    }

    /**
     * Solve the differential function of spring model
     * 高中数学，求阻尼系统微分方程的解。
     * ma=-k1*x-k2*x’
     * ma+k2*x’+k1*x=0（1）
     * （1）式对应的特征方程。
     * pm^2+k2*p*m+k1=0
     *
     * @param deltaX displacement   初始时刻，（x0-x1）的位移。
     * @param velocity velocity of displacement   初始时刻所在点的速度。
     * @return
     */
    public Solution solve(float deltaX, float velocity) {
        LogKit.d(TAG, "solve : s=" + deltaX + " , velocity=" + velocity);
        // 判断此时为哪种情况  h = b * b - 4ac
        float q = mDamping;
        float p = mMass;
        float r = mStiffness;
        // Discriminant of m·p² + c·p + k = 0; it is used only in the overdamped branch.
        float h = q * q - 4 * p  * r;
        // Chooses the case by comparing c² with 4·m·k: with defaults 15² = 225 < 3200, so the
        // motion is underdamped. Equality has to be exact for the critical branch.
        int compare = Float.compare(q * q, FLOAT_2 * 2 * p * r);
        LogKit.d(TAG, "compare=" + compare);
        if (compare == 0) {
            float r1 = -q / (2 * p );
            // 求c1,c2
            float c1 = deltaX;
            // From x(0) = c1 = deltaX and x′(0) = c2 + r·c1 = velocity.
            float c2 = velocity - r1 * deltaX;
            return new Solution1(c1, c2, r1);
        } else if (compare > 0) {//过阻尼
            float r1 = (float) ((-q - Math.sqrt(h)) / (2 * p));
            float r2 = (float) ((-q + Math.sqrt(h)) / (2 * p));

            // Solves c1 + c2 = deltaX and c1·r1 + c2·r2 = velocity.
            float c2 = (velocity - r1 * deltaX) / (r2 - r1);
            float c1 = deltaX - c2;
            return new Solution2(c1, c2, r1, r2);
        } else {// 小阻尼
            // Defaults give s_d = √(3200 − 225)/2 ≈ 27.3 rad/s and a decay rate of −7.5; b follows
            // from x′(0) = −7.5·a + b·s_d = velocity.
            float s_d = (float) (Math.sqrt((double) (FLOAT_2 * 2 * p * r) - q * q) / (2 * p));
            float _p0_5d = -q / (2 * p);

            // 求a,b
            float a = deltaX;
            float b = (velocity - _p0_5d * deltaX) / s_d;
            return new Solution3(a, b, s_d, _p0_5d);
        }
    }

    /**
     * Get the position of the view according to the spring model and call back.
     *
     * @param timeSec ground time, in seconds, recommended to use -1, enabling the class to
     *                calculate automatically.
     * @return The position of the view according to the spring model
     */
    public float getX(float timeSec) {
        // A negative time means "now", converted to seconds since mStartTime.
        if (timeSec < 0) {
            timeSec = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        // Returns 0 before any setParams; otherwise it returns the absolute position, end plus
        // displacement.
        return mSolution == null ? 0 : mEndPosition + mSolution.getX(timeSec);
    }

    /**
     * This method enables to get the velocity at a certain time under the effect of the spring model.
     *
     * @param timeSec ground time, in seconds, recommended to use -1, enabling the class to
     *                calculate automatically.
     * @return Velocity at a certain time under the effect of the spring model.
     */
    public float getDX(float timeSec) {
        if (timeSec < 0) {
            timeSec = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        // Velocity only, with no offset; 0 if nothing has been solved yet.
        return mSolution == null ? 0 : mSolution.getDX(timeSec);
    }

    /**
     * This method enables to get the acceleration at a certain time under the effect of the spring model.
     *
     * @param timeSec ground time, in seconds, recommended to use -1, enabling the class to
     *                calculate automatically.
     * @return The acceleration at a certain time under the effect of the spring model.
     */
    public float getDDX(float timeSec) {
        if (timeSec < 0) {
            timeSec = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        return mSolution == null ? 0 : mSolution.getDDX(timeSec);
    }

    /**
     * Widens the millisecond timestamp to float.
     */
    public float getStartTime() {
        return mStartTime;
    }

    public boolean isAtEquilibrium(float timeSec) {
        if (timeSec < 0) {
            timeSec = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        // getX already includes mEndPosition, so the position is compared against the end; both
        // tests use open bands.
        return almostEqual(getX(timeSec), mEndPosition, mValueThreshold)
                && almostZero(getDX(timeSec), mVelocityThreshold);
    }

    public boolean isAtEquilibrium(float deltaX, float velocity) {
        // The first argument is treated as a position and compared against mEndPosition.
        return Math.abs(velocity) < mVelocityThreshold && Math.abs(deltaX - mEndPosition) < mValueThreshold;
    }

    /**
     * True only strictly inside (b − c, b + c).
     */
    private boolean almostEqual(float a, float b, float c) {
        return a > b - c && a < b + c;
    }

    /**
     * Called here with c = 0, so it reduces to a > b.
     */
    public boolean almostGreaterThan(float a, float b, float c) {
        return a > b - c;
    }

    public boolean almostLessThan(float a, float b, float c) {
        return a < b - c;
    }

    public float getValueThreshold() {
        return mMinVisibleChange * THRESHOLD_MULTIPLIER;
    }

    /**
     * Stores the absolute value and derives the velocity threshold as 62.5 times it.
     */
    public SpringEstimateUtils setValueThreshold(float valueThreshold) {
        mValueThreshold = Math.abs(valueThreshold);
        mVelocityThreshold = (float) (mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER);
        return this;
    }

    /**
     * The velocity threshold is stored exactly as passed, without taking its absolute value.
     */
    public SpringEstimateUtils setValueThreshold(float valueThreshold, float velocityThreshold) {
        mValueThreshold = Math.abs(valueThreshold);
        mVelocityThreshold = velocityThreshold;
        return this;
    }

    /**
     * @return estimateDuration ms
     */
    public float redoEstimateDuration() {
        // Needs a prior setParams; Solution1 and Solution2 reuse their stored coefficients, while
        // Solution3 also re-reads the outer damping, stiffness and mass.
        mSolution.doEstimateDuration();
        return getEstimatedDuration();
    }

    /**
     * 无法收敛时取 500ms
     * @return estimateDuration ms
     */
    public float getEstimatedDuration() {
        // Seconds to milliseconds, for example 0.42 s becomes 420 ms; the −1 sentinel becomes a
        // fixed 500 ms. mSolution is dereferenced without a null check.
        float duration = mSolution.estimateDuration();
        if (Float.compare(duration, ITERATE_ERROR) == 0) {
            duration = 500f;
        } else {
            duration *= 1000;
        }
        return duration;
    }

    public float getFirstExtremumX() {
        // 0 when no solution exists yet.
        if (mSolution != null) {
            return mSolution.getFirstExtremumX();
        }
        return 0f;
    }

    private void setMaxDeltaTimeSec() {
        LogKit.d(TAG, "setMaxDeltaTimeSec");
        if (null == mContextWeakReference) {
            LogKit.d(TAG, "null == mContextWeakReference");
            return;
        }
        Context context = mContextWeakReference.get();
        if (null == context) {
            LogKit.d(TAG, "null == context");
            return;
        }
        // Unlisted rates keep the previous interval, but mFrameRate still takes the new value.
        mFrameRate = VivoUtils.getRefreshRate(context);
        switch (mFrameRate) {
            case 120:
                mDeltaTimeSec = 8f; // 每个刷新间隔为 8.33ms,取8ms.
                break;
            case 30:
                mDeltaTimeSec = 33f; // 30hz时，每次的间隔为33ms.
                break;
            case 60:
                mDeltaTimeSec = 16f; // 60hz时，每次的间隔为16ms.
                break;
            case 72:
                mDeltaTimeSec = 14f;
                break;
            case 90:
                mDeltaTimeSec = 11f;
                break;
            case 144:
                mDeltaTimeSec = 7f;
                break;
            default:
        }
        LogKit.d(TAG, "DELTA_TIME_SEC="+ mDeltaTimeSec);
    }

    /**
     * 更新后的帧率。
     * @return
     */
    public int getFrameRate() {
        // Queries the refresh rate again on every call, so the value tracks display changes.
        setMaxDeltaTimeSec();
        return mFrameRate;
    }

    public float getEndPosition() {
        return mEndPosition;
    }

    public float getStartPosition() {
        return mStartPosition;
    }

    /**
     * Velocity at the start point of the last duration search, not the current velocity of the
     * animation.
     */
    public float getCurrentVelocity() {
        return mCurrentVelocity;
    }
}
