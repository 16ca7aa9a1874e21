/*
 * Runs a one-shot watchdog: watch() starts a task on the scheduler's calculate executor that waits
 * on a lock, and reached() marks completion and wakes it. If the task wakes without the completion
 * flag, it calls CallBack.timeout(). If it is interrupted, it calls CallBack.error() instead.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

public class Timeout {
    private final String TAG = "AsyncCallImp";
    private boolean hasReached = false;
    private long timeoutNanos;
    private Object lock = new Object();
    public void reached() {
        synchronized (lock) {
            hasReached = true;
            lock.notify();
        }
    }
    public Timeout timeout(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        // The value goes straight to Object.wait, which counts milliseconds. Zero means wait until
        // reached() is called.
        this.timeoutNanos = timeout;
        return this;
    }
    public void watch(final CallBack callBack) {
        BusConfig.getScheduler().calculate().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // The wait ends on reached()'s notify, on the time limit, or spuriously.
                        // Only the hasReached flag decides which callback runs.
                        lock.wait(timeoutNanos);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "begin--- InterruptedException= " + e);
                        callBack.error(e);
                        return;
                    }
                }
                // Completion was signalled, so the timeout callback is skipped.
                if (hasReached) return;
                callBack.timeout();
            }
        });
    }

    public interface CallBack {
        void timeout();
        void error(Exception e);
    }
}
