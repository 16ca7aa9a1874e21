/*
 * Lazily created singleton holding a general task pool plus two shared static executors, and a
 * wrapper that runs a CallableImpl on a pool thread and posts its result back. The pool starts
 * with one core thread, grows to twice the processor count only after its 40-slot queue fills, and
 * past that drops tasks with a log line. CallableWrapper runs call(), then hands onEnd the result,
 * or null after an exception, through a live Activity when one is referenced, else through the
 * given Handler.
 */
package com.vivo.launchercopilot.blur;

import android.app.Activity;
import android.os.Handler;

import com.vivo.launchercopilot.utils.Logit;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {
    private static final String TAG = "ThreadPoolUtil";
    private ThreadPoolExecutor mExecutor;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * One thread and a SynchronousQueue with no capacity: a task submitted while another runs is
     * rejected and dropped by InnerDiscardPolicy, so extras are discarded rather than queued.
     */
    private static final ExecutorService UPDATE_CALENDAR_EXECUTOR =
            new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new InnerDiscardPolicy() );

    private ThreadPoolUtil() {
        int poolCount = Runtime.getRuntime().availableProcessors() * 2;
        // ThreadPoolExecutor adds threads past the one core thread only when the queue is full.
        // With 8 processors: task 1 runs, tasks 2 to 41 queue, tasks 42 to 56 start threads up to
        // 16, and task 57 is dropped.
        mExecutor = new ThreadPoolExecutor(1, poolCount, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(40), new InnerDiscardPolicy());
    }

    static class InnerDiscardPolicy extends ThreadPoolExecutor.DiscardPolicy {

        /**
         * The rejected task is neither run nor queued; only a debug line is logged.
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            Logit.d(TAG, "More than one update task, only keep the first" );
        }
    }

    public static ThreadPoolUtil getInstance() {
        // Double-checked locking; it depends on mInstance being volatile so other threads see a
        // fully built instance.
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }
        }
        return mInstance;
    }

    public ExecutorService getSingleThreadExecutor(){
        return EXECUTOR;
    }

    public ExecutorService getUpdateCalendarExecutor() {
        return UPDATE_CALENDAR_EXECUTOR;
    }

    /**
     * Runs on the general pool exactly like execute(CallableImpl, Handler), without its log line
     * when no executor exists.
     */
    public void updateCalendarExecute(CallableImpl callable, Handler mHandler) {
        if (mExecutor == null) {
            return;
        }
        CallableWrapper runnable = new CallableWrapper(callable, mHandler);
        mExecutor.execute(runnable);
    }


    public void execute(Runnable runnable) {
        if (mExecutor == null) {
            return;
        }
        mExecutor.execute(runnable);
    }

    public void execute(CallableImpl callable, Handler mHandler) {
        if (mExecutor == null) {
            Logit.e(TAG, "Executor is not initialized.");
            return;
        }
        CallableWrapper runnable = new CallableWrapper(callable, mHandler);
        mExecutor.execute(runnable);
    }

    public static class CallableWrapper implements Runnable {
        private CallableImpl mCallable;
        private Handler mHandler;
        private WeakReference<Activity> mWeakReference;

        public CallableWrapper(CallableImpl callable, Handler handler) {
            mCallable = callable;
            mHandler = handler;
        }

        public void run() {
            Object result = null;
            if (mCallable != null) {
                try {
                    // An exception from call() is logged and onEnd still runs with null, so onEnd
                    // must accept a null result.
                    result = mCallable.call();
                } catch (Exception e) {
                    Logit.e(TAG, "CallableWrapper Exception： " + e.toString());
                }
            }
            final Object finalResult = result;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallable != null) {
                        mCallable.onEnd(finalResult);
                    }
                }
            });
        }

        private void post(Runnable run) {
            // A live Activity takes precedence via runOnUiThread; otherwise the Handler's thread
            // runs it, and with neither, onEnd is never called.
            Activity activity = (mWeakReference == null ? null : mWeakReference.get());
            if (activity != null) {
                activity.runOnUiThread(run);
            } else {
                if (mHandler != null) {
                    mHandler.post(run);
                }
            }
        }
    }

    private static volatile ThreadPoolUtil mInstance = null;

    /**
     * call runs on a pool thread and onEnd on the thread chosen by CallableWrapper.post, receiving
     * call's return value.
     */
    public static abstract class CallableImpl<T> {
        public abstract T call();
        public abstract void onEnd(T result);
    }
}
