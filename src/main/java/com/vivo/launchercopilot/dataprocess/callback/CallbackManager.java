/*
 * Process-wide registry mapping an int type to one Callback, created lazily with double-checked
 * locking; the ConcurrentHashMap lets any thread add, fetch or clear entries without further
 * locking.
 */
package com.vivo.launchercopilot.dataprocess.callback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Description: callbacks by type; a newer callback of the same type replaces the older one.
 */
public class CallbackManager {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile CallbackManager sInstance;

    private final ConcurrentHashMap<Integer, Callback> mCallbackMap = new ConcurrentHashMap<>();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (CallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new CallbackManager();
                }
            }
        }
        return sInstance;
    }

    public void addCallback(int type, Callback callback) {
        // ConcurrentHashMap rejects null values, so a null callback removes the entry for that
        // type instead of storing it.
        if (callback == null) {
            mCallbackMap.remove(type);
        } else {
            mCallbackMap.put(type, callback);
        }
    }

    public Callback getCallback(int type) {
        // Returns null when nothing is registered for the type.
        return mCallbackMap.get(type);
    }

    public void clearAllCallbacks() {
        mCallbackMap.clear();
    }
}
