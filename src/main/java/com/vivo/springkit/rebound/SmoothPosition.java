/*
 * Smooths the spring position values for springs with no tension, limiting how far each output may
 * move from the last one and detecting when motion has settled. smooth passes a value through
 * unchanged when tension is positive or the jump exceeds the threshold. Otherwise the step may
 * only shrink by about one unit per call, and small steps feed a five-slot ring buffer whose
 * average sets isEnd. clear resets this state between runs.
 */
package com.vivo.springkit.rebound;

import com.vivo.springkit.utils.LogKit;

import java.util.ArrayList;

public class SmoothPosition {

    private static final int SMOOTH_THRESHOLD = 9;

    private double lastValue = 0;
    private int lastDelta = 0;
    private int equalCount = 0;
    /**
     * Static, so the second constructor changes the tag for every instance.
     */
    private static String TAG = "SmoothPosition";

    private ArrayList<Integer> lastFiveValuesAry;
    private int lastFiveIndex = 0;
    private float lastFiveSum = 0f;
    private boolean isEndByZero = false;

    private SpringConfig mSpringConfig;

    public SmoothPosition(SpringConfig springConfig) {
        mSpringConfig = springConfig;
    }

    public SmoothPosition(SpringConfig springConfig, String tag) {
        mSpringConfig = springConfig;
        TAG = tag;
    }

    public void setSpringConfig(SpringConfig mSpringConfig) {
        this.mSpringConfig = mSpringConfig;
    }

    public void clear() {
        isEndByZero = false;
        lastValue = 0;
        lastDelta = 0;
        equalCount = 0;
        if (lastFiveValuesAry != null) {
            lastFiveValuesAry.clear();
        }
        lastFiveIndex = 0;
        lastFiveSum = 0;
    }

    public double smooth(double currentValue) {
        if (mSpringConfig.tension > 0) {
            isEndByZero = false;
            return currentValue;
        }
        // Distance between the rounded positions, for example 10.4 after 7.6 gives 10 - 8 = 2.
        int delta = (int)(Math.abs(Math.round(currentValue) - Math.round(lastValue)));
        if (delta > SMOOTH_THRESHOLD) {
            isEndByZero = false;
            lastValue = currentValue;
            lastDelta = delta;
            return currentValue;
        }
        double sign = Math.signum(currentValue - lastValue);
        boolean good = false;
        // With lastDelta 5: a delta of 5 is accepted as is; a delta of 2 makes lastDelta 4 and the
        // output moves 4 from the last value toward the input; a delta of 4 decrements only on
        // every second such call, tracked by equalCount; a delta of 7 keeps the step at 5.
        if (delta <= lastDelta) {
            if (delta < lastDelta) {
                if (lastDelta - delta < 2) {
                    if (equalCount <= 0) {
                        equalCount++;
                    } else {
                        equalCount = 0;
                        lastDelta--;
                    }
                } else {
                    lastDelta--;
                }
            } else {
                LogKit.d(TAG, "good position");
                lastValue = currentValue;
                lastDelta = delta;
                delta = 0;
                good = true;
            }
        }
        if (!good) {
            currentValue = lastValue + (sign * lastDelta);
            LogKit.d(TAG, "bad position delta->=" + lastDelta);
            lastValue = currentValue;
        }
        avgValues(lastDelta);
        return currentValue;
    }

    /**
     * Only steps of 0 or 1 are recorded. Once five are held, each new one replaces the oldest
     * slot, and the flag is set when the average is below 0.5, that is, when at most two of the
     * five are 1.
     */
    private void avgValues(int delta) {
        if (delta > 1) {
            return;
        }
        if (lastFiveValuesAry == null) {
            lastFiveValuesAry = new ArrayList();
        }
        if (lastFiveValuesAry.size() < 5) {
            lastFiveSum += delta;
            lastFiveValuesAry.add(delta);
        } else {
            lastFiveSum = (lastFiveSum - lastFiveValuesAry.get(lastFiveIndex)) + delta;
            lastFiveValuesAry.set(lastFiveIndex, delta);
            lastFiveIndex = lastFiveIndex < 4 ? lastFiveIndex + 1 : 0;
            float avg = lastFiveSum / 5;
            LogKit.d("ReboundValues", ("lastFiveSum=" + lastFiveSum + " , lastFiveValuesAry=" + lastFiveValuesAry.toString() + ", avg=" + avg));
            if (avg < 0.5) {
                isEndByZero = true;
            }
        }
    }

    /**
     * Stays true until clear runs or smooth returns a value unchanged.
     */
    protected boolean isEnd() {
        return isEndByZero;
    }
}
