/*
 * Forwards to android.util.Log with every tag rewritten to carry a fixed prefix and the engine's
 * version code, which groups all engine output under one tag prefix; each method returns Log's
 * result.
 */
package com.vivo.fastrenderengine.utils;

import android.util.Log;

public class LogUtils {
    private LogUtils() {
    }

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    private static final String TAG_PREFIX = "_V_";

    /**
     * For tag "GLUtils" and a version code of 5, the result is "_V_FRE_5_GLUtils";
     * RenderUtils.getVersionCode() is called on every log call.
     */
    private static String vTag(String tag) {
        return TAG_PREFIX + "FRE_" + RenderUtils.getVersionCode() + "_" + tag;
    }

    public static int v(String tag, String msg) {
        return Log.v(vTag(tag), msg);
    }

    public static int d(String tag, String msg) {
        return Log.d(vTag(tag), msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(vTag(tag), msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(vTag(tag), msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(vTag(tag), msg);
    }

    public static int e(String tag, String msg, Throwable t) {
        return Log.e(vTag(tag), msg, t);
    }
}
