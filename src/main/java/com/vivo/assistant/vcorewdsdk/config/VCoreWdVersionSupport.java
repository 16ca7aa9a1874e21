/*
 * Decides whether the packages chosen by a bit flag are new enough. The result starts from a ROM
 * version check made once at class load and is ANDed with a manifest meta-data check for each
 * chosen package. The packages are read through BusConfig's application context, not the context
 * VCoreWdConfig stores.
 */
package com.vivo.assistant.vcorewdsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.FtBuild;

import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;

class VCoreWdVersionSupport {
    private final static String TAG = "CoreWd_VCoreWdVersionSupport";
    private static final int VERSION_SUPPORT_4_0 = 1;
    private static final String ASSISTANT_META_KEY = "vivo.assistant.support.widget.code";
    private static final String AIE_META_KEY = "aiengine.appwidget.support.version";
    private static final String HIBOARD_META_KEY = "hiboard.apprecommend.widget.version";
    private static final String LAUNCHER_META_KEY = "launcher_support_suggest_widget";
    private static final String POWERSAVE_META_KEY = "powersave.support.suggest.version";
    /**
     * Computed once when the class loads, so a change in the ROM version is not seen until the
     * process restarts.
     */
    private static boolean isOS4_0 = isRomVersion();

    /**
     * Reads an integer meta-data value from the named package's manifest; a value of 1 or more
     * counts as supported. Bundle.getInt reads a missing key as 0. An uninstalled package or a
     * null meta-data bundle throws, and the exception is caught, so every failure case yields
     * false.
     */
    private static boolean queryVersionSupport(Context context, String packageName, String key) {
        boolean isWdOpen = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            int vision = appInfo.metaData.getInt(key);
            LogUtils.d(TAG, "queryVersionSupport value=" + vision);
            isWdOpen = vision < VERSION_SUPPORT_4_0 ? false : true;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryVersionSupport exception=" + e.getMessage());
        }
        return isWdOpen;
    }

    private static boolean isRomVersion() {
        if (FtBuild.getRomVersion() >= 14) {
            return true;
        }
        return false;
    }

    /**
     * Five bits choose packages: 1, 16, 256, 4096 and 16777216; any other bits are ignored. Every
     * chosen package must pass, so flag 17 gives isOS4_0 AND the first check AND the second, and
     * flag 0 gives isOS4_0 alone. Because &= does not short-circuit, each chosen package is
     * queried even after the result is already false.
     */
    protected static boolean isVersionSupportWd(int flag) {
        boolean isVersionSupportWd = isOS4_0;
        boolean isAssistant = ((flag & 1) == 1) ? true : false;
        boolean isAie = ((flag & 16) == 16) ? true : false;
        boolean isHiboard = ((flag & 256) == 256) ? true : false;
        boolean isLauncher2 = ((flag & 4096) == 4096) ? true : false;
        boolean isPowersave = ((flag &  16777216) == 16777216) ? true : false;
        if (isAssistant) {
            isVersionSupportWd &= queryVersionSupport(BusConfig.getApplicationContext(), "com.vivo.assistant", ASSISTANT_META_KEY);
        }
        if (isAie) {
            isVersionSupportWd &= queryVersionSupport(BusConfig.getApplicationContext(), "com.vivo.aiengine", AIE_META_KEY);
        }
        if (isHiboard) {
            isVersionSupportWd &= queryVersionSupport(BusConfig.getApplicationContext(), "com.vivo.hiboard", HIBOARD_META_KEY);
        }
        if (isLauncher2) {
            isVersionSupportWd &= queryVersionSupport(BusConfig.getApplicationContext(), "com.evmerel.launcher2", LAUNCHER_META_KEY);
        }
        if (isPowersave) {
            isVersionSupportWd &= queryVersionSupport(BusConfig.getApplicationContext(), "com.evmerel.SuperPowerSave", POWERSAVE_META_KEY);
        }
        LogUtils.d(TAG, "isAssistant:" + isAssistant
                + ",isAie:" + isAie
                + ",isHiboard:" + isHiboard
                + ",isLauncher2:" + isLauncher2
                + ",isPowersave:" + isPowersave
                + ",isOS4_0:" + isOS4_0
                + ",isVersionSupportWd:" + isVersionSupportWd);
        return isVersionSupportWd;
    }
}
