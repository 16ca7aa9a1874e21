package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * The detector's logger. Debug lines show when the widget turns debug on, when the host asks for
 * logs, or when the "WidgetDetector" tag is loggable; warnings and errors always show. Tags carry
 * the base package once initDetector has named it.
 */
public final class Logit {
    private static final String LOG_TAG = "WidgetDetector";

    public static volatile boolean sDebugOn;
    public static volatile boolean sHostLogEnable;
    public static volatile boolean sLogEnable;
    private static volatile String sBasePackage = "";

    private Logit() {
    }

    /**
     * Must be called again after sDebugOn or sHostLogEnable changes, since d reads only the cached
     * sLogEnable.
     */
    public static void checkLogEnable() {
        sLogEnable = sDebugOn || sHostLogEnable || Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static void setBasePackage(String basePackage) {
        sBasePackage = basePackage == null ? "" : basePackage;
    }

    private static String tag(String tag) {
        // For example, tag "Foo" with base package "a.b" gives "WidgetDetector.a.b.Foo", and
        // "WidgetDetector.Foo" while none is set.
        return sBasePackage.isEmpty() ? LOG_TAG + "." + tag : LOG_TAG + "." + sBasePackage + "." + tag;
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
