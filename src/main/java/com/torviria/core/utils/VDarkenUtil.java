/*
 * Decides whether icons should be dimmed by reading two system settings and lets callers observe
 * them. Dimming applies only when the night mode setting, whose key depends on the overseas check,
 * and the secure dimming setting both read exactly 1. Observers added through either register
 * method are removed by the single unregister call.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;

/**
 * Reads and observes the system settings for dimming icons in dark mode.
 */
public class VDarkenUtil {
    public static final String DOMESTIC_DARKEN_MODE_KEY = "vivo_nightmode_used";
    public static final String OVERSEA_DARKEN_MODE_KEY = "vos_nightmode_state";
    public static final String DIMMING_ICON_AT_DARKUI_MODE_KEY = "dimming_icon_at_darkui_mode";

    /**
     * Only DEFAULT_ON counts as enabled; any other stored value, or a default used for a missing
     * key, reads as off.
     */
    private static final int DEFAULT_OFF = 0;
    private static final int DEFAULT_ON = 1;

    private static int getFirstAndroidVersion() {
        // Falls back to the running SDK level when the property is unset.
        return android.os.SystemProperties.getInt("ro.product.first_api_level", android.os.Build.VERSION.SDK_INT);
    }

    /* 判断当前状态是否需要明暗调节 */
    public static boolean needsDarkenEffect(Context context) {
        boolean isOpenInvertedMode = getInvertedModeActivated(context);
        boolean isDimmingIconEnabled = getDimmingIconActivated(context);
        return isOpenInvertedMode && isDimmingIconEnabled;
    }

    public static boolean getDimmingIconActivated(Context context) {
        // Reads the Secure table; an unset key takes the default of 0, so dimming stays off until
        // the setting is written. A null context throws here, unlike in getInvertedModeActivated.
        final int dimmingIconOn = Settings.Secure.getInt(context.getContentResolver(),
                DIMMING_ICON_AT_DARKUI_MODE_KEY, getDimmingIconDefaultValue());
        return dimmingIconOn == DEFAULT_ON;
    }

    public static boolean getInvertedModeActivated(Context context) {
        if (context == null) {
            return false;
        }
        int nightMode;
        try {
            // 海外版本使用 vos_nightmode_state，国内版本使用 vivo_nightmode_used
            if (VReflectionUtils.isOverSeas()) {
                nightMode = Settings.System.getInt(context.getContentResolver(), OVERSEA_DARKEN_MODE_KEY, DEFAULT_OFF);
            } else {
                // An unset domestic key reads as -2, which is not 1, so it also counts as off.
                nightMode = Settings.System.getInt(context.getContentResolver(), DOMESTIC_DARKEN_MODE_KEY, -2);
            }
            return (nightMode == DEFAULT_ON);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VDarkenUtil", "getWindowBgDrawableGray" + e.getMessage());
            }
            // Any failure while reading the setting or running the overseas check reports night
            // mode as off instead of propagating.
            return false;
        }
    }

    public static void registerDimmingIconContentObserver(Context context, ContentObserver contentObserver) {
        Uri contentUri = Settings.Secure.getUriFor(DIMMING_ICON_AT_DARKUI_MODE_KEY);
        // notifyForDescendants is false, so only this exact setting's URI triggers the observer.
        context.getContentResolver().registerContentObserver(contentUri, false, contentObserver);
    }

    public static void registerNightModeContentObserver(Context context, ContentObserver contentObserver) {
        Uri uri;
        // Picks the same key as getInvertedModeActivated, so the observer fires for the setting
        // that method reads.
        if (VReflectionUtils.isOverSeas()) {
            uri = Settings.System.getUriFor(OVERSEA_DARKEN_MODE_KEY);
        } else {
            uri = Settings.System.getUriFor(DOMESTIC_DARKEN_MODE_KEY);
        }
        context.getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    public static void unregisterDarkenContentObserver(Context context, ContentObserver contentObserver) {
        // Removes the observer from every URI it was registered on, so one call undoes both
        // register methods.
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    private static int getDimmingIconDefaultValue() {
        // 默认关闭
        return DEFAULT_OFF;
    }
}
