package com.evmerel.widget.common.util;

import android.os.Trace;

/**
 * Marks sections of the widget's work in the system trace.
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void traceBegin(String sectionName) {
        Trace.beginSection(sectionName);
    }

    /**
     * Closes the latest section begun on this same thread.
     */
    public static void traceEnd() {
        Trace.endSection();
    }
}
