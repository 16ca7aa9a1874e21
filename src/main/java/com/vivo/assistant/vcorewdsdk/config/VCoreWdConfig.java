/*
 * Static entry point of the SDK. initCoreWD stores the application context and listener, registers
 * the VCoreWdServer endpoint for client packages, and starts the switch config; releaseCoreWd
 * undoes these steps. hasInited gates both directions, so a repeated init does nothing except
 * replace sContext, and a repeated release does nothing. The two query methods return false until
 * init has finished.
 */
package com.vivo.assistant.vcorewdsdk.config;

import android.content.Context;

import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.api.IVCoreWdListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class VCoreWdConfig {
    private static final String TAG = "CoreWd_VCoreWdConfig";
    private static AtomicBoolean hasInited = new AtomicBoolean(false);
    private static Context sContext;

    private static IVCoreWdListener sListener;

    /**
     * sContext is assigned before the inited check, so even a repeated call replaces it. hasInited
     * is set only after both setup steps, so the unsynchronized query methods keep returning false
     * until setup is complete.
     */
    public synchronized static void initCoreWD(Context context, IVCoreWdListener listener) {
        LogUtils.d(TAG, "initCoreWD:" + hasInited.get());
        sContext = context.getApplicationContext();
        if (hasInited.get()) {
            LogUtils.w(TAG, "sdk hasn't been initialized");
            return;
        }
        sListener = listener;
        // The host package, whose literal name equals Constants.JOVI_PACKAGE, skips server
        // registration; only other packages register an endpoint.
        if (!context.getPackageName().equals("com.vivo.assistant")) {
            initClientServer(sContext);
        }
        initSwitchConfig(sContext);
        hasInited.set(true);
    }

    public synchronized static void releaseCoreWd(Context context) {
        LogUtils.d(TAG, "unInitCoreWd:" + hasInited.get());
        if (!hasInited.get()) {
            LogUtils.w(TAG, "unInitCoreWd pls init first");
            return;
        }
        // The server is unregistered and the switch config torn down before the listener and
        // context are cleared.
        unInitServer(context);
        unInitSwitchConfig(context);
        sListener = null;
        sContext = null;
        hasInited.set(false);
    }

    public static boolean isVCoreWdEnable(int flag) {
        if (!hasInited.get()) {
            LogUtils.w(TAG, "isVCoreWdEnable pls init first");
            return false;
        }
        // Short-circuits, so the switch state is not queried when the version check fails.
        return VCoreWdVersionSupport.isVersionSupportWd(flag) && VCoreWdSwitchSupport.getInstance(sContext).isSwitchEnable(flag);
    }

    public static boolean isVCoreWdSwitchSupport(int flag) {
        if (!hasInited.get()) {
            LogUtils.w(TAG, "isVCoreWdEnable pls init first");
            return false;
        }
        return VCoreWdSwitchSupport.getInstance(sContext).isSwitchEnable(flag);
    }

    /**
     * VCoreWdServer.process reads this on every message; after releaseCoreWd it is null, and
     * process then accepts messages without delivering them.
     */
    protected static IVCoreWdListener getListener() {
        return sListener;
    }

    private static void initSwitchConfig(Context context) {
        VCoreWdSwitchSupport.getInstance(context).initSwitch();
    }

    private static void unInitSwitchConfig(Context context) {
        VCoreWdSwitchSupport.getInstance(context).unInitSwitch();
    }

    private static void initClientServer(Context context) {
        VCoreWdServer.getInstance(context).registerServer();
    }

    private static void unInitServer(Context context) {
        VCoreWdServer.getInstance(context).unRegisterServer();
    }


}
