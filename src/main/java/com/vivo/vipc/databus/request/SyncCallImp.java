/*
 * Makes an AsyncCall blocking: await() subscribes to the call and waits on a private lock until a
 * Response arrives or the timeout passes. The subscriber callback and the waiting thread share
 * mResponse and mWaiting under that lock. A result that arrives before the wait begins is returned
 * at once, and a missing result becomes a TIME_OUT error Response, so await() never returns null.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

public class SyncCallImp implements SyncCall {
    private final static String TAG = "AsyncCallImp";
    /**
     * Milliseconds, as used by Object.wait: the no-argument await() waits up to 10 * 1000 = 10000
     * ms.
     */
    private final static long DEFAULT_TIME_OUT = 10 * 1000;
    private AsyncCall mRealCall;
    private volatile boolean mWaiting = false;
    private volatile Response mResponse;
    private Object mLock;

    SyncCallImp(AsyncCall call) {
        mRealCall = call;
        mLock = new Object();
    }

    @Override
    public Response await() {
        return await(DEFAULT_TIME_OUT);
    }

    @Override
    public Response await(long timeout) {
        // Blocking is refused on the UI thread through BusUtil.checkThread.
        BusUtil.checkThread("client can not call SyncCall#await() in UiThread");
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        final Subscriber syncSubscribe = new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // The response is always saved. notify() is sent only when a thread is already
                // waiting, so a fast reply is picked up by the mResponse check below instead.
                synchronized (mLock) {
                    mResponse = response;
                    if (!mWaiting)
                        return;
                    mLock.notify();
                }
            }
        };
        mRealCall.onSubscribe(syncSubscribe);
        synchronized (mLock) {
            // Covers a response delivered during onSubscribe, before this thread took the lock.
            if (mResponse != null)
                return mResponse;
            LogUtils.d(TAG, "client lock awaiting " + timeout);
            try {
                mWaiting = true;
                // Object.wait(0) waits with no time limit, so await(0) blocks until a response or
                // an interrupt.
                mLock.wait(timeout);
            } catch (InterruptedException e) {
                String exception = "client lock InterruptedException " + e.getMessage();
                LogUtils.e(TAG, exception);
                // An interrupt becomes an UNKNOW_ERROR (-3) Response and cancels the subscription,
                // so a later reply is not delivered to this subscriber.
                mResponse = Response.obtainError(Response.Code.UNKNOW_ERROR, exception);
                mRealCall.unSubscribe();
            } finally {
                mWaiting = false;
                // If the wait ran out, or woke without a response, the result becomes a TIME_OUT
                // (-6) error.
                if (mResponse == null) {
                    LogUtils.e(TAG, "client request time out");
                    mResponse = Response.obtainError(Response.Code.TIME_OUT, "client request time out");
                }
            }
        }
        LogUtils.d(TAG, "client await return");
        return mResponse;
    }
}
