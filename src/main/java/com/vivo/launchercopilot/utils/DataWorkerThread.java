/*
 * Gives data work its own background HandlerThread, launcher-copilot-data-thread, with the same
 * methods as CopilotViewWorkThread but a separate queue. Data tasks and view tasks therefore never
 * wait in the same queue. The static block starts the thread and creates the Handler when the
 * class loads. The stateless singleton forwards post, remove and priority calls to them, and
 * priority changes are run on the worker itself.
 */
package com.vivo.launchercopilot.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * 线程名称：launcher-copilot-data-thread
 */
public final class DataWorkerThread {
    private static final String TAG = "DataWorkerThread";
    private static volatile DataWorkerThread sDataWorkerThread;
    /**
     * The thread starts at background priority. loaderTaskEnd later moves it to foreground
     * priority and never back to this starting level.
     */
    private static final HandlerThread TASK_THREAD = new HandlerThread("launcher-copilot-data-thread", Process.THREAD_PRIORITY_BACKGROUND);
    private static final Handler TASK_HANDLER;

    private DataWorkerThread() {
    }

    static {
        // Starting the thread before getLooper matters because getLooper returns null for a thread
        // that has not started.
        TASK_THREAD.start();
        TASK_HANDLER = new Handler(TASK_THREAD.getLooper());
    }

    public static DataWorkerThread getInstance() {
        if (sDataWorkerThread == null) {
            synchronized (DataWorkerThread.class) {
                if (sDataWorkerThread == null) {
                    sDataWorkerThread = new DataWorkerThread();
                }
            }
        }
        return sDataWorkerThread;
    }

    public boolean post(Runnable r) {
        return TASK_HANDLER.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return TASK_HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * Use the same token with removeTask(Object) to cancel this Runnable together with any others
     * posted under it.
     */
    public boolean post(Runnable r, Object token, long delayMillis) {
        return TASK_HANDLER.postDelayed(r, token, delayMillis);
    }

    /**
     * The priority change has to run on the worker, because Process.setThreadPriority(int) affects
     * only the calling thread.
     */
    private void setPriority(final int priority) {
        runOnTaskThread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(priority);
                Logit.d(TAG, "setPriority priority:" + priority + ",realPriority:" + getPriority());
            }
        });
    }

    /**
     * Raises the thread to urgent-audio priority before a load. If called off the worker, the
     * raise runs only after tasks already queued.
     */
    public void loaderTaskPreStart(String caller) {
        int curPriority = getPriority();
        Logit.d(TAG, "loaderTaskPreStart caller:" + caller + ",priority:" + curPriority);
        if (curPriority != Process.THREAD_PRIORITY_URGENT_AUDIO) {
            setPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }
    }

    public void loaderTaskEnd() {
        if (getPriority() != Process.THREAD_PRIORITY_FOREGROUND) {
            setPriority(Process.THREAD_PRIORITY_FOREGROUND);
        }
    }

    public int getPriority() {
        return Process.getThreadPriority(TASK_THREAD.getThreadId());
    }

    public Looper getLooper() {
        return TASK_THREAD.getLooper();
    }

    public void removeTask(Runnable r) {
        TASK_HANDLER.removeCallbacks(r);
    }

    public void removeTask(Object token) {
        TASK_HANDLER.removeCallbacksAndMessages(token);
    }

    /**
     * Passing null as the token removes every pending callback and message.
     */
    public void clearTask() {
        TASK_HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the task immediately on the worker thread and posts it from any other thread. A null
     * task is skipped, and a failed post is not reported.
     */
    public void runOnTaskThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (TASK_THREAD.getThreadId() == Process.myTid()) {
            task.run();
        } else {
            TASK_HANDLER.post(task);
        }
    }

    public static boolean isThreadAlive() {
        return TASK_THREAD.isAlive();
    }
}
