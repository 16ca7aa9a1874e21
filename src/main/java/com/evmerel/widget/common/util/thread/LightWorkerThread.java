package com.evmerel.widget.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.evmerel.widget.common.util.detector.DetectManager;

/**
 * Background thread for the detector's short tasks (receiver registration, memory notices).
 * Started on first use and marked with the DetectManager so that its teardown destroys it.
 */
public final class LightWorkerThread {
    private static LightWorkerThread sInstance;

    private final HandlerThread mThread;
    private final Handler mHandler;

    private LightWorkerThread() {
        // Default priority, unlike the heavy worker, so these short tasks are not held back.
        mThread = new HandlerThread("widget_light_worker");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static synchronized LightWorkerThread getInstance() {
        if (sInstance == null) {
            sInstance = new LightWorkerThread();
            // Marked only when a new thread starts, for the DetectManager's teardown.
            DetectManager.getInstance().setHasInitLight(true);
        }
        return sInstance;
    }

    /**
     * Bound to this thread's looper; once destroy has run, posts to it are dropped.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void runOnTaskThread(Runnable task) {
        mHandler.post(task);
    }

    /** Lets queued tasks finish, then ends the thread; the next getInstance starts a new one. */
    public void destroy() {
        synchronized (LightWorkerThread.class) {
            // Clears the static only for the current instance, so a newer thread survives an old
            // destroy.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mThread.quitSafely();
    }
}
