/*
 * A process-wide lazily created thread pool is offered as the data bus Scheduler; calculate() and
 * io() return the same executor. Work overflowing the queue runs on the submitting thread instead
 * of being dropped, and exceptions from that run are only logged.
 */
package com.vivo.vipc.databus.utils;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 默认线程调度器默认实现
 */
public class Schedulers implements Scheduler {
    private static final String TAG = "Schedulers";

    private ThreadPoolExecutor pool;
    private static volatile Schedulers mInstance;

    private Schedulers() {
        // Core size equals the CPU count and the maximum is four times that; with 8 CPUs, 8 core
        // and 32 maximum. Threads beyond the core are only added once the 100-slot queue is full.
        pool = new ThreadPoolExecutor(cpuCount(), cpuCount() * 4, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100), threadFactory("vipc Schedulers", false),
                new SchedulersCallerRunsPolicy());
        // Lets even core threads end after 60 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
    }

    private static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Double-checked lazy initialisation; mInstance is volatile so other threads see a fully built
     * instance.
     */
    public static Schedulers getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (Schedulers.class) {
            if (mInstance != null) {
                return mInstance;
            }

            mInstance = new Schedulers();
        }
        return mInstance;
    }

    private static class SchedulersCallerRunsPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            try {
                // 交由调用者线程执行
                super.rejectedExecution(r, e);
            } catch (Throwable th) {
                // Exceptions thrown by the task itself while running on the caller are caught
                // here, so they do not reach the submitter.
                LogUtils.e(TAG, "rejectedExecution exception=" + th.getMessage());
            }
        }
    }

    private ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                // Every thread gets the same name, and daemon status comes from the argument,
                // false in the constructor.
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    @Override
    public ExecutorService calculate() {
        return pool;
    }

    @Override
    public ExecutorService io() {
        return pool;
    }
}
