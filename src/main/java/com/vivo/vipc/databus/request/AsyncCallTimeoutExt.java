/*
 * Adds a timeout to an AsyncCall. onSubscribe starts a Timeout watcher, then subscribes the inner
 * call with a wrapper that signals the watcher on any response and forwards it. If the watcher
 * reports a timeout or an error, the inner call is unsubscribed and the caller's subscriber gets
 * error -6 or -3 instead. Exceptions thrown by the subscriber are logged and never propagated.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 异步调用 装饰者
 */
public class AsyncCallTimeoutExt {

    private static final String TAG = "AsyncCallTimeoutExt";
    private AsyncCall mAsyncCall;

    AsyncCallTimeoutExt(AsyncCall asyncCall) {
        BusUtil.checkNull(asyncCall, "asyncCall is null");
        this.mAsyncCall = asyncCall;
    }

    /**
     * 设置超时时间，and 调用asyncCall
     * @param timeout
     * @param subscriber
     */
    public void onSubscribe(long timeout, Subscriber subscriber) {
        // Zero is accepted; only negative values are rejected.
        if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
        final Timeout timeoutTask = new Timeout();
        timeoutTask.timeout(timeout);
        LogUtils.d(TAG, "client onSubscribe--- subscriber= " + subscriber);
        // The watcher is set up before the inner subscribe because the inner call can respond
        // synchronously, for example with AsyncCallImp's -1 error when no provider exists.
        timeoutTask.watch(new Timeout.CallBack() {
            @Override
            public void error(Exception e) {
                // Unsubscribing first, which for AsyncCallImp unregisters the CallProxy observer,
                // stops further server notifications from being observed after this error.
                AsyncCallTimeoutExt.this.unSubscribe();
                if (subscriber != null) {
                    try {
                        subscriber.onResponse(Response.obtainError(-3, "unknow error :" + e));
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, "client handle response onError exception: " +throwable.getMessage());
                    }
                }
            }

            @Override
            public void timeout() {
                AsyncCallTimeoutExt.this.unSubscribe();
                if (subscriber != null) {
                    try {
                        subscriber.onResponse(Response.obtainError(-6, "request timeout"));
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, "client handle response timeout exception: " + throwable.getMessage());
                    }
                }
            }
        });
        mAsyncCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // Error responses from the inner call also count as a reply here.
                timeoutTask.reached();
                if (subscriber != null) {
                    try {
                        subscriber.onResponse(response);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "client handle response onSubscribe exception: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注销监听
     */
    public void unSubscribe() {
        mAsyncCall.unSubscribe();
    }
}
