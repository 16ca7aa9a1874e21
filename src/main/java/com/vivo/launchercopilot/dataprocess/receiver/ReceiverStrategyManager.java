/*
 * Singleton that routes each response action string to the DataReceiver that handles it. The
 * constructor registers one RefreshReceiver under key 10 and one PassiveReceiver under key 11, so
 * those two instances are shared by every response. getReceiver turns an action into one of those
 * keys with a fixed switch and looks the key up.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import android.text.TextUtils;

import java.util.HashMap;

public class ReceiverStrategyManager {
    private static volatile ReceiverStrategyManager sInstance;

    /**
     * Filled only in the constructor; later calls only read it.
     */
    private HashMap<Integer, DataReceiver> mReceiverHashMap = new HashMap<>();

    private ReceiverStrategyManager() {
        mReceiverHashMap.put(10, new RefreshReceiver());
        mReceiverHashMap.put(11, new PassiveReceiver());
    }

    public static ReceiverStrategyManager getInstance() {
        if (sInstance == null) {
            synchronized (ReceiverStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new ReceiverStrategyManager();
                }
            }
        }
        return sInstance;
    }

    public DataReceiver getReceiver(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // map the response action to a receiver type; unknown actions yield no receiver
        int receiverType = -1;
        switch (action) {
            case "content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST":
            case "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_BATCH_UNINSTALL":
            case "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_LOSE_INTEREST":
            case "content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST":
                receiverType = 10;
                break;
            case "content://com.vivo.aiengine.decision/DecisionNotify/APP_SUGGEST_UPDATE_NOTIFY":
                receiverType = 11;
                break;
        }
        // An unmatched action leaves the key at -1, which has no entry, so get returns null and
        // ResponseListener logs and drops the response.
        return mReceiverHashMap.get(receiverType);
    }
}
