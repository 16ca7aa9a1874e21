package com.evmerel.widget.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.evmerel.widget.common.util.detector.DetectManager;

/**
 * Background thread of low priority for the detector's long tasks. Started on first use and marked
 * with the DetectManager so that its teardown destroys it.
 */
public final class HeavyWorkerThread {
    private static HeavyWorkerThread sInstance;

    private final HandlerThread mThread;
    private final Handler mHandler;

    private HeavyWorkerThread() {
        // Background priority lets the UI thread win the CPU over these tasks.
        mThread = new HandlerThread("widget_heavy_worker", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static synchronized HeavyWorkerThread getInstance() {
        if (sInstance == null) {
            sInstance = new HeavyWorkerThread();
            // Set only when a thread is made, so the DetectManager knows there is one to destroy.
            DetectManager.getInstance().setHasInitHeavy(true);
        }
        return sInstance;
    }

    public void runOnTaskThread(Runnable task) {
        mHandler.post(task);
    }

    /** Lets queued tasks finish, then ends the thread; the next getInstance starts a new one. */
    public void destroy() {
        synchronized (HeavyWorkerThread.class) {
            // Only the current instance is cleared; destroying an older one leaves a newer one in
            // place.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        // Messages already due still run; tasks posted after this are dropped without running.
        mThread.quitSafely();
    }
}
