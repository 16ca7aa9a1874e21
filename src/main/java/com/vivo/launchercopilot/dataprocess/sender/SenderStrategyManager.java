/*
 * Singleton registry mapping an integer sender type to a DataSender; the constructor registers one
 * RequestSender under key 1, and that same instance serves every caller.
 */
package com.vivo.launchercopilot.dataprocess.sender;

import java.util.HashMap;

/**
 * <p>Description: send strategy
 */
public class SenderStrategyManager {
    private static volatile SenderStrategyManager sInstance;

    private HashMap<Integer, DataSender> mSenderMap;

    private SenderStrategyManager() {
        mSenderMap = new HashMap<>();
        mSenderMap.put(1, new RequestSender());
    }

    public static SenderStrategyManager getInstance() {
        if (sInstance == null) {
            synchronized (SenderStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new SenderStrategyManager();
                }
            }
        }
        return sInstance;
    }

    public DataSender getSender(int sendProcessorType) {
        // Any type other than 1 yields null, so callers must check the result before sending.
        return mSenderMap.get(sendProcessorType);
    }
}
