/*
 * Runs posted tasks one after another, in posting order, on a single background-priority
 * HandlerThread that starts when the class loads.
 */
package com.vivo.launchercopilot.datareport;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * 线程名称：launcher-copilot-vcode-thread，事件上报在此线程依次执行
 */
public final class VCodeWorkerThread {
    private static final HandlerThread TASK_THREAD = new HandlerThread("launcher-copilot-vcode-thread", Process.THREAD_PRIORITY_BACKGROUND);
    private static final Handler TASK_HANDLER;

    static {
        TASK_THREAD.start();
        TASK_HANDLER = new Handler(TASK_THREAD.getLooper());
    }

    private VCodeWorkerThread() {
    }

    /**
     * Returns false when the runnable could not be queued, for example after the looper has quit.
     */
    public static boolean post(Runnable r) {
        return TASK_HANDLER.post(r);
    }
}
