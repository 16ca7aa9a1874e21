/*
 * Tracks one pending live-data fetch: it hands the first result to the caller's listener and can
 * arm a main-thread timeout that reports a failure instead. The listener is taken and cleared
 * under the object's lock, so the result reaches it at most once. startTimeout posts this object
 * to the main handler only while the listener is still set. If no result arrives in time, run
 * sends a local error result through the consumer. onGet removes the pending timeout once it has
 * delivered.
 */
package com.vivo.vipc.internal.livedata;

import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveData.GetListener;

import java.util.concurrent.atomic.AtomicLong;

public class LiveDataFetcher implements GetListener, Runnable{
    private final static String TAG = "LiveDataFetcher";

    /**
     * Shared across all fetchers; starts at 1, so every fetcher gets a distinct, positive fetchId.
     */
    static final AtomicLong IdGenrator = new AtomicLong(1);
    /**
     * 获取得超时从发出开始
     * 这里是5s
     */
    public static final long FETCH_TIMEOUT = 1000 * 5;

    /**
     * Copied into the timeout result in run so that result can be matched to this fetch.
     */
    final long fetchId;

    private int cmd;

    private String bizId;

    private volatile GetListener listener;

    private BaseLiveDataConsumer consumer;

    private final long fetchTimeout;

    /**
     * fetchTimeout is the delay in milliseconds passed to postDelayed; FETCH_TIMEOUT is one value
     * a caller can pass.
     */
    public LiveDataFetcher(BaseLiveDataConsumer consumer, String bizId, int cmd, long fetchTimeout, GetListener listener){
        this.cmd = cmd;
        this.bizId = bizId;
        this.listener = listener;
        this.fetchId = IdGenrator.getAndIncrement();
        this.consumer = consumer;
        this.fetchTimeout = fetchTimeout;
    }

    public void cancelTimeout(){
        DefaultTaskExecutor.getInstance().getMainThreadHandler().removeCallbacks(this);
    }

    public void onBegin() {
        LogUtils.i(TAG, "onBegin():" + "bizId=" + bizId + ",cmd=" + cmd);
    }



    @Override
    public void onGet(boolean success, LiveData liveData) {
        GetListener l;
        // Swapping the listener to null under the lock means a second result finds null and is
        // dropped.
        synchronized (this) {
            l = this.listener;
            this.listener = null;
        }
        if (l != null) {
            // A timeout is removed only if startTimeout actually posted one.
            if(startTimeout){
                cancelTimeout();
            }
            l.onGet(success, liveData);
        }
    }



    @Override
    public void run() {
        LogUtils.d(TAG, "timeout happen:" + "bizId=" + bizId + ",cmd=" + cmd);
        // Error code -6 with no data marks the timeout failure, sent locally rather than from the
        // producer.
        SimpleLiveData liveData = new SimpleLiveData(null, -6, "time out from producer!");
        liveData.fetchId = this.fetchId;
        liveData.cmd = this.cmd;
        consumer.sendFetchLiveDataByLocal(liveData);
    }

    private boolean startTimeout = false;

    public void startTimeout(){
        LogUtils.d(TAG, "startTimeout():" + "bizId=" + bizId + ",cmd=" + cmd);
        synchronized (this) {
            // A null listener means a result already arrived, so no timeout is posted.
            if (this.listener != null) {
                startTimeout = true;
                DefaultTaskExecutor.getInstance().getMainThreadHandler().postDelayed(this, fetchTimeout);
            }
        }
    }
}
