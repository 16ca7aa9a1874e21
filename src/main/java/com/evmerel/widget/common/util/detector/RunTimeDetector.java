package com.evmerel.widget.common.util.detector;

import android.os.SystemClock;

import com.evmerel.widget.common.util.Logit;

/**
 * Times one piece of work between beginDetect and endDetect with the same tag; work that takes
 * longer than the limit is recorded as a fault.
 */
public class RunTimeDetector {
    private static final String TAG = "RunTimeDetector";

    private String mDetectTag;
    private int mType;
    private long mBeginTime;
    /**
     * -1 until an endDetect with the matching tag has measured.
     */
    private long mCostTime = -1;
    private boolean mCompleted;

    /**
     * A new begin replaces any running detection, ended or not; the replaced one is never
     * recorded.
     */
    public void beginDetect(String detectTag, int type) {
        mDetectTag = detectTag;
        mType = type;
        mBeginTime = SystemClock.uptimeMillis();
        mCompleted = false;
    }

    /** An end with another tag belongs to other work and is ignored. */
    public void endDetect(String detectTag, boolean debug) {
        // mCompleted keeps a second end from recording twice; a null tag means no begin yet.
        if (mCompleted || mDetectTag == null || !mDetectTag.equals(detectTag)) {
            return;
        }
        // uptimeMillis stops during deep sleep, so sleep time is not counted.
        mCostTime = SystemClock.uptimeMillis() - mBeginTime;
        mCompleted = true;
        if (debug) {
            Logit.w(TAG, "endDetect " + detectTag + " type:" + mType + " cost:" + mCostTime + "ms");
        }
        // Strictly longer than the limit; a cost equal to it is not a fault.
        if (mCostTime > DetectorConstant.RUN_TIME_THRESHOLD_MS) {
            Logit.w(TAG, "endDetect slow " + detectTag + " cost:" + mCostTime + "ms");
            DetectManager manager = DetectManager.getInstance();
            if (manager.mFFPMCollectManager != null) {
                manager.mFFPMCollectManager.collectRunTimeSlow(detectTag, mCostTime, manager.mDetectParam);
            }
        }
    }

    public String getDetectTag() {
        return mDetectTag;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public boolean isCompleted() {
        return mCompleted;
    }
}
