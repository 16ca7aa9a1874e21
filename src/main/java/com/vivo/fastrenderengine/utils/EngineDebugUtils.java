/*
 * Exposes debug switches backed by system properties. The master switch and the animation callback
 * log flag are read once, when the class loads. The draw switches are re-read on each call, but
 * only while the master switch is on. With the master switch off, every draw check returns true,
 * so everything is drawn, and the debug text and callback log checks return false.
 */
package com.vivo.fastrenderengine.utils;

import android.os.SystemProperties;

/**
 * 调试开关工具类
 *
 */
public class EngineDebugUtils {
    /**
     * Stays false if reading the property throws, because the static block swallows every
     * exception.
     */
    protected static boolean sEnableDebug = false;

    private static boolean sEnableAnimationCallbackLog = false;

    static {
        try {
            sEnableDebug = SystemProperties.getBoolean("persist.debug.systemeffect.enable", false);
            sEnableAnimationCallbackLog = SystemProperties.getBoolean("persist.debug.systemeffect.animationCallbackLog", false);
        } catch (Exception ignored) {
        }
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static boolean isSupportDrawRect() {
        if (!sEnableDebug) {
            return true;
        }
        // Read on each call, so changing the property takes effect at once while debugging is
        // enabled.
        return SystemProperties.getBoolean("persist.debug.systemeffect.drawrect", true);
    }

    public static boolean isSupportDrawRoundRect() {
        if (!sEnableDebug) {
            return true;
        }
        return SystemProperties.getBoolean("persist.debug.systemeffect.drawroundrect", true);
    }

    public static boolean isSupportDrawPath() {
        if (!sEnableDebug) {
            return true;
        }
        return SystemProperties.getBoolean("persist.debug.systemeffect.drawpath", true);
    }

    public static boolean isSupportDrawBlurNode() {
        if (!sEnableDebug) {
            return true;
        }
        return SystemProperties.getBoolean("persist.debug.systemeffect.blurnode", true);
    }

    public static boolean isEnableDrawDebugText() {
        if (!sEnableDebug) {
            return false;
        }
        return SystemProperties.getBoolean("persist.debug.systemeffect.debugtext", false);
    }

    public static boolean isEnableAnimationCallbackLog() {
        if (!sEnableDebug) {
            return false;
        }
        // Cached when the class loads, unlike the draw switches, so a later change to its property
        // is not seen by this process.
        return sEnableAnimationCallbackLog;
    }
}
