/*
 * Wraps android.util.Log and puts PREFIX in front of every tag. Each message goes through
 * String.valueOf, so a null message logs as "null". Unlike Logit there is no enable switch, so
 * debug lines are always passed to Log.
 */
package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * The widget SDK's logger; every tag is grouped under the SDK's prefix.
 */
public final class VivoLog {
    private static final String PREFIX = "VivoWidget.";

    private VivoLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
