/*
 * Process-wide access point for NuwaApi. Both the manager and its NuwaApiImpl are created lazily
 * under double-checked locking. The Context from the first from() call is kept, and later callers'
 * contexts are ignored.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;

import com.vivo.vipc.internal.consumer.nuwa.NuwaApiImpl;

public class NuwaApiManager {

    private Context mContext;
    private static volatile NuwaApiManager mInstance;
    /**
     * Volatile so a thread that skips the lock still sees a fully constructed implementation.
     */
    private volatile NuwaApi mApi;

    private NuwaApiManager(Context context) {
        this.mContext = context;
    }

    public static NuwaApiManager from(Context mContext) {
        if (mInstance == null){
            synchronized (NuwaApiManager.class){
                if (mInstance == null){
                    mInstance = new NuwaApiManager(mContext);
                }
            }
        }
        return mInstance;
    }

    public NuwaApi getNuwaApi() {
        if(mApi == null){
            synchronized (NuwaApiManager.class) {
                if (mApi == null) {
                    // Built with the context captured when the manager was first created, not any
                    // context passed later.
                    mApi = new NuwaApiImpl(mContext);
                }
            }
        }
        return mApi;
    }

}
