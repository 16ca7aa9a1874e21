/*
 * Typed get and set helpers over MMKV stores opened by ID in multi-process mode. Every call first
 * goes through getMMKV, which asks the application to retry MMKV initialization when it has not
 * succeeded yet. If no store is available, setters do nothing and getters return the caller's
 * default. The constants name one store ID and two keys for light and night values.
 */
package com.vivo.launchercopilot.utils;

import com.tencent.mmkv.MMKV;
import com.vivo.launchercopilot.LauncherCopilotApplication;

public class MMKVUtils {
    private static final String TAG = "MMKVUtils";

    // MMKV存储ID
    public static final String WIDGET_BLURS = "widget_blurs";

    // 各个数据存储Key
    public static final String KEY_WIDGET_BLURS_LIGHT = "key_widget_blur_light";
    public static final String KEY_WIDGET_BLURS_NIGHT = "key_widget_blur_night";

    /**
     * Returns null when the application object is missing or initialization still fails after the
     * retry, so callers must check for null as the helpers below do.
     */
    public static MMKV getMMKV(String mmkvName) {
        if (LauncherCopilotApplication.getApplication() == null) {
            return null;
        }
        if (!LauncherCopilotApplication.getApplication().isMMKVInit()) {
            LauncherCopilotApplication.getApplication().retryInitMMKV();
        }
        if (LauncherCopilotApplication.getApplication().isMMKVInit()) {
            // MULTI_PROCESS_MODE lets other processes of the app open the same store.
            return MMKV.mmkvWithID(mmkvName, MMKV.MULTI_PROCESS_MODE);
        }
        Logit.d(TAG, "getMMKV: current mmkv not init");
        return null;
    }

    public static void setString(String mmkvName, String key, String value) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            mmkv.putString(key, value);
        }
    }

    /**
     * The default comes back both for a missing key and for an unavailable store, so callers
     * cannot tell the two apart.
     */
    public static String getString(String mmkvName, String key, String defaultValue) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            return mmkv.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void setInt(String mmkvName, String key, int value) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            mmkv.putInt(key, value);
        }
    }

    public static int getInt(String mmkvName, String key, int defaultValue) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            return mmkv.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void setLong(String mmkvName, String key, long value) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            mmkv.putLong(key, value);
        }
    }

    public static long getLong(String mmkvName, String key, long defaultValue) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            return mmkv.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static void clearAllData(String mmkvName) {
        MMKV mmkv = getMMKV(mmkvName);
        if (mmkv != null) {
            mmkv.clearAll();
        }
    }
}
