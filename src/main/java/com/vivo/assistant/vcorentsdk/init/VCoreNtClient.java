/*
 * Sets up the data bus with in-memory and mmkv storage, with in-memory as the default, and passes
 * the given IPC listener to Config only when it also implements the config listener interface.
 */
package com.vivo.assistant.vcorentsdk.init;

import android.content.Context;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;
import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.config.IVCoreNtConfigListener;
import com.vivo.vipc.databus.BusConfig;

public class VCoreNtClient {
    public static void init(Context context) {
        // Passing a null listener skips Config.init, because null never passes the instanceof
        // check below.
        init(context, null);
    }

    public static void init(Context context, final IBeeIpcListener beeIpcListener) {
        BusConfig.Builder busConfig = new BusConfig.Builder()
                .supportStorage("memory", "mmkv")
                .defaultStorage("memory");
        BusConfig.init(context.getApplicationContext(), busConfig);
        if (beeIpcListener instanceof IVCoreNtConfigListener) {
            Config.init((IVCoreNtConfigListener) beeIpcListener);
        }
    }
}
