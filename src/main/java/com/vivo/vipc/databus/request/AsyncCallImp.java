/*
 * Runs one Request as an asynchronous call. onSubscribe builds a CallProxy for the subscriber and
 * rejects the call with error -1 and status 1 when the server's provider is absent and the server
 * package is not whitelisted. Otherwise it registers the proxy's observer before acting.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 异步调用实现
 */
public class AsyncCallImp implements AsyncCall{
    private static final String TAG = "AsyncCallImp";
    private Request mRequest;
    private CallProxy mProxy;

    AsyncCallImp(Request request) {
        this.mRequest = request;
    }

    @Override
    public void onSubscribe(Subscriber subscriber) {
        LogUtils.d(TAG, "client onSubscribe subscriber=" + subscriber + ", mRequest=" + mRequest);
        mProxy= new CallProxy(subscriber, mRequest);
        if (!mProxy.isProviderExist() && !mProxy.isWhiteList()) {
            mProxy.onCallErrorResponse(-1, "client can't not find target VipcProvider for " + mProxy.mServerAuthority);
            mProxy.onCallStatus(1);
            return;
        }
        // Registering first means a reply notified right after the send is not missed.
        mProxy.register();
        // Action 2 only listens for server notifications; every other action sends the request
        // now.
        if (mRequest.getAction() == 2) {
            LogUtils.d(TAG, "client onSubscribe start listening!!!");
            mProxy.onCallStatus(2);
        } else {
            mProxy.execute();
        }
    }

    public Request request(){
        return mRequest;
    }

    @Override
    public void unSubscribe() {
        if(mProxy != null)mProxy.unRegister();
    }
}
