/*
 * Runs a one-time setup of three config sources (version support, Jovi state, business switch)
 * using the bus application context. It then answers whether the feature is enabled by requiring
 * all three checks to pass.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.Context;

import com.vivo.vipc.databus.BusConfig;

public class Config {
    static volatile boolean hasInited;

    public synchronized static void init(IVCoreNtConfigListener listener) {
        if (hasInited) {
            return;
        }
        initVersionConfig(BusConfig.getApplicationContext(), listener);
        initJoviConfig(BusConfig.getApplicationContext(), listener);
        initSwitchConfig(BusConfig.getApplicationContext(), listener);
        // hasInited is set only after all three steps return, so if one throws, a later init call
        // retries every step.
        hasInited = true;
    }

    private static void initVersionConfig(Context context, IVCoreNtConfigListener listener) {
        JoviVersionSupport.init(context, listener);
    }

    private static void initJoviConfig(Context context, IVCoreNtConfigListener listener) {
        JoviStateHelper.queryAndObserverJoviState(context, listener);
    }

    private static void initSwitchConfig(Context context, IVCoreNtConfigListener listener) {
        VCoreNtSwitchSupport.init(context, listener);
    }

    /**
     * The checks short-circuit in order, so the Jovi state and the switch are read only when the
     * version check passes.
     */
    public static boolean isVCoreNtEnabled(int pkgId) {
        return JoviVersionSupport.isSupport2_0()
                && JoviStateHelper.isJoviStateOn()
                && VCoreNtSwitchSupport.isVCoreNtSwitchOn();
    }

}
