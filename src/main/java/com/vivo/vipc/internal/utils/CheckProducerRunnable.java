/*
 * Polls on a worker Handler for whether a producer package's provider is installed, posting itself
 * again after growing delays until the provider appears, the attempts run out or the check is
 * stopped. Callers build it with from and start it with startCheck, and the result goes back as a
 * message to that same handler.
 */
package com.vivo.vipc.internal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.manager.AbstractManager;

/**
 * 在管理器的工作线程上检测生产者（其VipcProvider）是否已安装：存在时发出
 * {@link AbstractManager#PRODUCER_EXISTENT}；不存在时按指数退避重试，checkCount次都不存在后发出
 * {@link AbstractManager#PRODUCER_NONEXISTENT}。checkCount小于0时一直重试。
 */
public final class CheckProducerRunnable implements Runnable {
    private static final String TAG = "CheckProducerRunnable";
    private static final int TYPE_CHECK = 1002;

    private Context mContext;
    private String mProducerPkgName;
    private Handler mWorkHandler;
    private ExponentialBackoff mBackoff;
    private int mCheckCount;
    private int mChecked;
    private boolean mRunning;

    private CheckProducerRunnable() {
    }

    public static CheckProducerRunnable from(Context context, String producerPkgName, Handler workHandler,
                                             long firstCheckIntervalTime, int checkCount) {
        CheckProducerRunnable runnable = new CheckProducerRunnable();
        runnable.mContext = context;
        runnable.mProducerPkgName = producerPkgName;
        runnable.mWorkHandler = workHandler;
        runnable.mBackoff = new ExponentialBackoff(firstCheckIntervalTime,
                ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS);
        runnable.mCheckCount = checkCount;
        return runnable;
    }

    /**
     * A second call while a check is running is ignored, so no parallel chain of posts starts;
     * otherwise the count and the backoff restart.
     */
    public synchronized void startCheck() {
        if (mRunning || mWorkHandler == null) {
            return;
        }
        mRunning = true;
        mChecked = 0;
        mBackoff.reset();
        mWorkHandler.post(this);
    }

    public synchronized void stopCheck() {
        mRunning = false;
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(this);
        }
    }

    public synchronized void recycle() {
        stopCheck();
        mContext = null;
        mWorkHandler = null;
    }

    @Override
    public void run() {
        Handler handler;
        // Takes the handler and bumps the counter under the lock, then releases it so the provider
        // lookup does not block stopCheck or startCheck on other threads.
        synchronized (this) {
            if (!mRunning || mWorkHandler == null) {
                return;
            }
            handler = mWorkHandler;
            mChecked++;
        }
        boolean exist = VipcDbConstants.checkProducerExist(mContext, mProducerPkgName);
        LogUtils.d(TAG, "run: producer=" + mProducerPkgName + ", exist=" + exist + ", checked=" + mChecked);
        if (exist) {
            // Stopping first clears mRunning and removes any queued copy of this runnable before
            // the result is sent.
            stopCheck();
            SomeArgs args = SomeArgs.obtain();
            args.argi1 = TYPE_CHECK;
            args.arg1 = mProducerPkgName;
            Message.obtain(handler, AbstractManager.PRODUCER_EXISTENT, args).sendToTarget();
            return;
        }
        synchronized (this) {
            // With mCheckCount 3 the third failed run ends the check; with 0 the first failed run
            // does, since mChecked is already 1; a negative count never ends it here.
            if (mCheckCount >= 0 && mChecked >= mCheckCount) {
                mRunning = false;
                SomeArgs args = SomeArgs.obtain();
                args.argi1 = TYPE_CHECK;
                args.argi2 = AbstractManager.INVALID_TASK_ID;
                args.argi3 = AbstractManager.INVALID_OPERATION_RESULT;
                args.arg1 = mProducerPkgName;
                Message.obtain(handler, AbstractManager.PRODUCER_NONEXISTENT, args).sendToTarget();
                return;
            }
            // The delay is read before the failure is recorded, so the wait after this run is the
            // one the backoff held before this run.
            long delay = mBackoff.getCurrentDelay();
            mBackoff.notifyFailed();
            handler.postDelayed(this, delay);
        }
    }

    @Override
    public String toString() {
        return "CheckProducerRunnable{" + mProducerPkgName + ", checked=" + mChecked + "/" + mCheckCount + '}';
    }
}
