/*
 * Wraps systrace sections so that any name can be passed: a null name becomes empty, and a long
 * one is shortened before Trace.beginSection sees it.
 */
package com.vivo.fastrenderengine.utils;

import android.os.Trace;

/**
 * systrace 打点工具类
 */
public class TraceUtils {
    /**
     * Trace section names longer than this make Trace.beginSection throw.
     */
    private static final int MAX_SECTION_NAME_LEN = 127;

    private TraceUtils() {
    }

    public static void traceBegin(String name) {
        if (name == null) {
            name = "";
        }
        // Keeps the first 127 chars, e.g. a 200-char name is cut to 127 chars instead of throwing.
        if (name.length() > MAX_SECTION_NAME_LEN) {
            name = name.substring(0, MAX_SECTION_NAME_LEN);
        }
        Trace.beginSection(name);
    }

    public static void traceEnd() {
        Trace.endSection();
    }
}
