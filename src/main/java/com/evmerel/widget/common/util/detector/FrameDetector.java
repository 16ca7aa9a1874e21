/*
 * A process-wide singleton that posts itself to the Choreographer for every frame while running.
 * beginDetect resets the counters and posts the first callback. doFrame measures the gap since the
 * previous frame and posts again. endDetect, for the running tag, stops the watch, takes the time
 * from first to last frame and reports through DetectManager's FFPMCollectManager when enough
 * frames dropped. resetState stops without reporting. Choreographer.getInstance returns the
 * calling thread's instance, so removeFrameCallback only finds the posted callback when called on
 * the same looper thread.
 */
package com.evmerel.widget.common.util.detector;

import android.view.Choreographer;

import com.evmerel.widget.common.util.Logit;

/**
 * Watches the frames of one animation on the UI thread, from beginDetect to endDetect with the
 * same tag, and counts the frames it dropped; too many dropped frames are recorded as a fault.
 */
public class FrameDetector implements Choreographer.FrameCallback {
    private static final String TAG = "FrameDetector";
    /**
     * One frame at 60 frames per second, in nanoseconds.
     */
    private static final long DEFAULT_FRAME_NANOS = 16_666_667L;

    private static final class Instance {
        static final FrameDetector sInstance = new FrameDetector();
    }

    public static FrameDetector getInstance() {
        return Instance.sInstance;
    }

    private String mEventTag;
    private boolean mRunning;
    private long mFirstFrameNanos;
    private long mLastFrameNanos;
    private int mFrames;
    private int mDroppedFrames;

    private FrameDetector() {
    }

    public void beginDetect(String eventTag) {
        // A begin while running drops the old animation without reporting it.
        if (mRunning) {
            Logit.d(TAG, "beginDetect " + eventTag + " replaces " + mEventTag);
            Choreographer.getInstance().removeFrameCallback(this);
        }
        mEventTag = eventTag;
        mRunning = true;
        mFirstFrameNanos = 0;
        mLastFrameNanos = 0;
        mFrames = 0;
        mDroppedFrames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        // The first frame only stamps the start time, so drops are counted from the second frame
        // on.
        if (mLastFrameNanos == 0) {
            mFirstFrameNanos = frameTimeNanos;
        } else {
            long interval = frameTimeNanos - mLastFrameNanos;
            // A gap counts as late above 1.5 frames, about 25 ms. The drop count is the whole
            // frames in the gap minus one: 70 ms gives 4 - 1 = 3 dropped, while 30 ms is late but
            // gives 1 - 1 = 0.
            if (interval > DEFAULT_FRAME_NANOS * DetectorConstant.FRAME_LATE_FACTOR) {
                mDroppedFrames += (int) (interval / DEFAULT_FRAME_NANOS) - 1;
            }
        }
        mLastFrameNanos = frameTimeNanos;
        mFrames++;
        // A frame callback runs once, so it is posted again for each frame.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** An end with another tag belongs to another animation and is ignored. */
    public void endDetect(String eventTag, boolean debug) {
        if (!mRunning || mEventTag == null || !mEventTag.equals(eventTag)) {
            return;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        mRunning = false;
        // This is 0 when fewer than two frames were seen.
        long costMs = (mLastFrameNanos - mFirstFrameNanos) / 1_000_000L;
        if (debug) {
            Logit.w(TAG, "endDetect " + eventTag + " frames:" + mFrames + " dropped:" + mDroppedFrames + " cost:" + costMs + "ms");
        }
        // Six or more dropped frames are reported, the limit included.
        if (mDroppedFrames >= DetectorConstant.FRAME_DROP_THRESHOLD) {
            DetectManager manager = DetectManager.getInstance();
            if (manager.mFFPMCollectManager != null) {
                manager.mFFPMCollectManager.collectFrameDrop(eventTag, mDroppedFrames, costMs, manager.mDetectParam);
            }
        }
    }

    /** Drops the frames watched so far, as when the host goes out of sight. */
    public void resetState(String msg) {
        if (mRunning) {
            Logit.d(TAG, "resetState " + msg + " drops " + mEventTag);
            Choreographer.getInstance().removeFrameCallback(this);
        }
        // The counters are kept, so getDroppedFrames still returns the last count until the next
        // beginDetect.
        mRunning = false;
        mEventTag = null;
    }

    public int getDroppedFrames() {
        return mDroppedFrames;
    }
}
