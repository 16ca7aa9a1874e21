/*
 * Sends log lines to android.util.Log with every tag prefixed, and can also wrap a debug log in a
 * named system trace section so the log call shows up in trace captures.
 */
package com.vivo.springkit.utils;

import android.os.Trace;
import android.util.Log;

/**
 * Log helper of the spring kit: every tag is written under the kit's prefix.
 */
public class LogKit {
    private static final String PREFIX = "SpringKit_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Version and motion logs of the water slide.
     */
    public static void vd(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    /**
     * Logs the message and marks it in the system trace, so a frame of a scroll can be found.
     */
    public static void markTraceAndLog(String tag, String msg) {
        String section = tag + ": " + msg;
        // Trace section names longer than 127 characters make Trace.beginSection throw, so a
        // 130-character tag plus message is cut to its first 127.
        if (section.length() > 127) {
            section = section.substring(0, 127);
        }
        Trace.beginSection(section);
        try {
            Log.d(PREFIX + tag, msg);
        } finally {
            Trace.endSection();
        }
    }
}
