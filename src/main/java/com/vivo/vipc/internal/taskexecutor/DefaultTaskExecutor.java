/*
 * Lazy process-wide singleton offering three places to run work: one HandlerThread that runs
 * posted tasks one at a time in the order they were posted, a cached pool of daemon threads for
 * concurrent work, and a Handler on the main looper. Callers pick the queue by choosing the
 * method, and the three share no state.
 */
package com.vivo.vipc.internal.taskexecutor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * VIPC内部的线程：一个按提交顺序执行的后台线程（数据库Action等），一个并发的后台线程池，以及主线程。
 */
public class DefaultTaskExecutor {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DefaultTaskExecutor sInstance;

    private final Handler mBackgroundHandler;
    private final ExecutorService mBackgroundPool;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private DefaultTaskExecutor() {
        HandlerThread thread = new HandlerThread("vipc_background");
        thread.start();
        mBackgroundHandler = new Handler(thread.getLooper());
        // Numbers pool threads in creation order: the first is vipc_pool_1 and the second
        // vipc_pool_2.
        final AtomicInteger count = new AtomicInteger(0);
        mBackgroundPool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "vipc_pool_" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive when only pool work remains.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static DefaultTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (DefaultTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new DefaultTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public void executeOnBackgroundThread(Runnable runnable) {
        mBackgroundHandler.post(runnable);
    }

    public void executeBackgroundPool(Runnable runnable) {
        mBackgroundPool.execute(runnable);
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public void postToMainThread(Runnable runnable) {
        mMainThreadHandler.post(runnable);
    }
}
