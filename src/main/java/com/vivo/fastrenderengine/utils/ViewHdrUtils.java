/*
 * Gates hidden HDR hints on Paint and Shader objects behind a cached device-capability check.
 * isSupportHdr runs checkIsSupportHDR once, using an application context fetched through
 * ActivityThread, and combines that result with an effect flag that callers can set. The two
 * setHdrInfo overloads call the hidden setHdrInfo(boolean, float) methods only when that combined
 * check passes. The reflected Method objects and the capability result are cached in static fields
 * shared by all callers.
 */
package com.vivo.fastrenderengine.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.display.DisplayManager;

import java.lang.reflect.Method;

public class ViewHdrUtils {

    private static final String TAG = "ViewHdrUtils";

    /**
     * Cached after the first successful ActivityThread reflection; later calls return it without
     * reflecting again.
     */
    private static Context sApplicationContext;
    /**
     * Stays false unless the DisplayManager query succeeded and returned true.
     */
    private static boolean sSupportHdr;
    private static boolean sChecked;
    /**
     * Boxed so that null can mean not yet decided; isSupportEffectHdr turns null into true.
     */
    private static Boolean sSupportEffectHdr;

    public static final int HDR_ALL = 0;
    public static final int HDR_BACKGROUND = 1;
    public static final int HDR_FOREGROUND = 2;
    public static final int HDR_CONTENT = 3;

    /**
     * Looked up on first use and reused for later calls.
     */
    private static Method sSetPaintHdrInfo;
    private static Method sSetShaderHdrInfo;


    public static void checkIsSupportHDR(Context context) {
        if (!sChecked) {
            // Set before the query runs, so a failing or throwing query is never retried and
            // sSupportHdr keeps its false default for the rest of the process.
            sChecked = true;
            try {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Any reflective failure, such as the method being absent on this platform, lands
                // in the catch below.
                Method method = DisplayManager.class.getDeclaredMethod("isUltraHdrUiSupport");
                sSupportHdr = (Boolean) method.invoke(dm);
                LogUtils.d(TAG, "checkIsSupportHDR:" + sSupportHdr);
            } catch (Exception e) {
                LogUtils.d(TAG, "checkIsSupportHDR: false");
            }
        }
    }

    public static void setHdrInfo(Paint p, boolean hasHdrContent, float debugLuminance) {
        if (isSupportHdr()) {
            try {
                // If getDeclaredMethod throws, the field stays null and the next call tries the
                // lookup again.
                if (sSetPaintHdrInfo == null) {
                    sSetPaintHdrInfo = Paint.class.getDeclaredMethod("setHdrInfo", boolean.class, float.class);
                    sSetPaintHdrInfo.setAccessible(true);
                }
                // Errors from lookup or invocation are logged and swallowed, so callers never see
                // an exception and the Paint is left unchanged.
                sSetPaintHdrInfo.invoke(p, hasHdrContent, debugLuminance);
            } catch (Exception e) {
                LogUtils.e(TAG, "sSetPaintHdrInfo error");
            }
        }
    }

    public static void setHdrInfo(Shader s, boolean hasHdrContent, float debugLuminance) {
        if (isSupportHdr()) {
            try {
                if (sSetShaderHdrInfo == null) {
                    sSetShaderHdrInfo = Shader.class.getDeclaredMethod("setHdrInfo", boolean.class, float.class);
                    sSetShaderHdrInfo.setAccessible(true);
                }
                sSetShaderHdrInfo.invoke(s, hasHdrContent, debugLuminance);
            } catch (Exception e) {
                LogUtils.e(TAG, "sSetShaderHdrInfo error");
            }
        }
    }


    /**
     * Returns true only when both the display capability and the effect flag are true.
     */
    public static boolean isSupportHdr() {
        // Without a context the check is skipped and sChecked stays false, so a later call can try
        // again once a context is available.
        if (!sChecked) {
            Context context = getApplicationContext();
            if (context != null) {
                checkIsSupportHDR(context);
            }
        }
        return sSupportHdr && isSupportEffectHdr();
    }

    public static boolean isSupportEffectHdr() {
        if (sSupportEffectHdr == null) {
            // Defaults to enabled until setSupportEffectHdr says otherwise.
            sSupportEffectHdr = true;
        }
        return sSupportEffectHdr;
    }

    /**
     * Lets callers turn HDR hints off even on a capable display, because isSupportHdr reads this
     * flag on every call.
     */
    public static void setSupportEffectHdr(boolean support) {
        sSupportEffectHdr = support;
    }

    /**
     * Returns null when reflection fails or no application exists yet; nothing is cached in that
     * case, so the next call retries.
     */
    public static Context getApplicationContext() {
        if (sApplicationContext != null) {
            return sApplicationContext;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            Application application = (Application) method.invoke(null);
            if (application != null) {
                sApplicationContext = application.getApplicationContext();
                LogUtils.d(TAG, "Successfully get ApplicationContext via reflection");
                return sApplicationContext;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Failed to get ApplicationContext via reflection: " + e.getMessage());
        }
        LogUtils.w(TAG, "ApplicationContext is not available");
        return null;
    }
}
