package com.vivo.fastrenderengine.utils;

import android.os.SystemProperties;

/**
 * 渲染引擎调试开关
 */
public class RenderEngineDebugUtils {
    /**
     * Light blur of the offscreen renderer; a debug property turns it off, so the blur passes
     * become pass-through shaders. Read once when the class loads.
     */
    public static boolean sEnableLightBlur = true;

    static {
        // SystemProperties is a hidden platform class. Where it is missing, an Error is thrown, so
        // Throwable is caught and the default true is kept.
        try {
            sEnableLightBlur = SystemProperties.getBoolean("persist.debug.renderengine.lightblur", true);
        } catch (Throwable ignored) {
        }
    }

    private RenderEngineDebugUtils() {
    }
}
