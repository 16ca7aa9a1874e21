/*
 * Hands out one shared executor of two threads, built under the class lock on first use and built
 * again after it has been shut down. Building it also sets the DetectManager flag, and destroy
 * shuts it down so that the next call makes a fresh pool.
 */
package com.evmerel.widget.common.util.thread;

import com.evmerel.widget.common.util.detector.DetectManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small shared pool for the widget's parallel work; made on first use, ended by destroy.
 */
public final class WidgetThreadPool {
    private static ThreadPoolExecutor sExecutor;

    private WidgetThreadPool() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null || sExecutor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            // Core and maximum are both 2 and the queue is unbounded, so extra tasks wait in line
            // instead of starting threads; allowCoreThreadTimeOut lets idle threads end after 30
            // seconds.
            sExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    r -> new Thread(r, "widget_pool_" + count.incrementAndGet()));
            sExecutor.allowCoreThreadTimeOut(true);
            DetectManager.sHasInitThreadPool = true;
        }
        return sExecutor;
    }

    public static synchronized void destroy() {
        if (sExecutor != null) {
            sExecutor.shutdown();
            sExecutor = null;
        }
    }
}
