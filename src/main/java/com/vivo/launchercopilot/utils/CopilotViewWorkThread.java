/*
 * Runs work off the main thread on one background HandlerThread, copilot-view-thread, which starts
 * when the class loads. The class's static block starts that thread and binds a Handler to its
 * Looper. The singleton instance holds no fields, and every method forwards to the static thread
 * or handler. Callers post or cancel Runnables, and can wrap heavy loading in loaderTaskPreStart
 * and loaderTaskEnd, which raise and then lower the thread's priority by running
 * Process.setThreadPriority on the worker itself.
 */
package com.vivo.launchercopilot.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * 线程名称：copilot-view-thread
 */
public class CopilotViewWorkThread {
    private static final String TAG = "CopilotViewWorkThread";
    private static volatile CopilotViewWorkThread sCopilotViewWorkThread;
    /**
     * The thread starts at background priority. Within this class, loaderTaskEnd sets foreground
     * priority and never restores this starting level.
     */
    private static final HandlerThread TASK_THREAD = new HandlerThread("copilot-view-thread", Process.THREAD_PRIORITY_BACKGROUND);
    private static final Handler TASK_HANDLER;

    private CopilotViewWorkThread() {
    }

    static {
        // The thread must be started first because getLooper returns null for a thread that is not
        // alive. Once the thread is alive, getLooper waits until the Looper exists.
        TASK_THREAD.start();
        TASK_HANDLER = new Handler(TASK_THREAD.getLooper());
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The instance has no
     * state, so its only job is to give access to the static handler.
     */
    public static CopilotViewWorkThread getInstance() {
        if (sCopilotViewWorkThread == null) {
            synchronized (CopilotViewWorkThread.class) {
                if (sCopilotViewWorkThread == null) {
                    sCopilotViewWorkThread = new CopilotViewWorkThread();
                }
            }
        }
        return sCopilotViewWorkThread;
    }

    public boolean post(Runnable r) {
        return TASK_HANDLER.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return TASK_HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * The token lets removeTask(Object) later cancel this Runnable together with anything else
     * posted under the same token.
     */
    public boolean post(Runnable r, Object token, long delayMillis) {
        return TASK_HANDLER.postDelayed(r, token, delayMillis);
    }

    /**
     * Process.setThreadPriority(int) changes the priority of the calling thread, so the call is
     * routed through runOnTaskThread to reach the worker. When called from another thread, the
     * change waits behind tasks already queued.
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
     * The priority is read at once on the caller's thread, but the raise may apply later. Two
     * quick calls can both see the old value and queue the same change twice.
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
     * A null token matches every pending callback and message, so this empties the whole queue.
     */
    public void clearTask() {
        TASK_HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the task inline when already on the worker, so it does not queue behind the task
     * currently running. Otherwise it posts the task and drops the post result. A null task is
     * ignored.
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
