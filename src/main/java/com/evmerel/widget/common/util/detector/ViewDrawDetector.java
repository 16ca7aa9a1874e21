package com.evmerel.widget.common.util.detector;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evmerel.widget.common.util.Logit;

/**
 * Times a view update from the moment it is attached until the view has drawn the given number of
 * times; an update slower than the limit is recorded as a fault.
 */
public class ViewDrawDetector implements ViewTreeObserver.OnDrawListener {
    private static final String TAG = "ViewDrawDetector";

    private final String mDetectTag;
    private final int mType;
    private final int mDrawCount;
    private int mDrawn;
    private long mBeginTime;
    private long mCostTime = -1;
    private boolean mCompleted;
    private View mView;
    private Runnable mOnComplete;

    public ViewDrawDetector(String detectTag, int type, int drawCount) {
        mDetectTag = detectTag;
        mType = type;
        // Counts below 1 become 1, so the first draw always ends the detection.
        mDrawCount = Math.max(1, drawCount);
    }

    /**
     * @param onComplete run once the draws were seen or the detection was forced to end; may be null
     */
    public void attachTo(View view, Runnable onComplete) {
        // No view: marked completed at once, onComplete is not run, nothing is recorded and the
        // cost stays -1.
        if (view == null) {
            mCompleted = true;
            return;
        }
        mView = view;
        mOnComplete = onComplete;
        mBeginTime = SystemClock.uptimeMillis();
        view.getViewTreeObserver().addOnDrawListener(this);
        // Requests a draw, so timing does not wait for some unrelated change to redraw the view.
        view.invalidate();
    }

    @Override
    public void onDraw() {
        // mDrawn is counted before the test: with drawCount 3 the first two draws return and the
        // third ends it. mCompleted turns away draws that come before the posted removal runs.
        if (mCompleted || ++mDrawn < mDrawCount) {
            return;
        }
        mCostTime = SystemClock.uptimeMillis() - mBeginTime;
        Logit.d(TAG, "onDraw " + mDetectTag + " type:" + mType + " cost:" + mCostTime + "ms");
        if (mCostTime > DetectorConstant.VIEW_DRAW_THRESHOLD_MS) {
            DetectManager manager = DetectManager.getInstance();
            if (manager.mFFPMCollectManager != null) {
                manager.mFFPMCollectManager.collectViewDrawSlow(mDetectTag, mCostTime, manager.mDetectParam);
            }
        }
        complete();
    }

    /** Ends a detection whose draw will not come, recording nothing. */
    public void forceComplete() {
        // The guard keeps onComplete from running a second time after onDraw has completed.
        if (!mCompleted) {
            Logit.d(TAG, "forceComplete " + mDetectTag);
            complete();
        }
    }

    private void complete() {
        // Set first, so draws between here and the posted removal are ignored.
        mCompleted = true;
        final View view = mView;
        // Dropped here so the detector holds no view once complete.
        mView = null;
        if (view != null) {
            // A draw listener may not be removed while the draw pass runs.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getViewTreeObserver().removeOnDrawListener(ViewDrawDetector.this);
                }
            });
        }
        if (mOnComplete != null) {
            mOnComplete.run();
            // Cleared after running so onComplete runs at most once.
            mOnComplete = null;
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
