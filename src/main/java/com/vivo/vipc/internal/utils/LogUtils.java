/*
 * Adds a process prefix and a switchable debug channel for sensitive text on top of the inherited
 * log methods.
 */
package com.vivo.vipc.internal.utils;

/**
 * VIPC的日志入口：d/i/w/e等由assistant SDK的LogUtils提供，这里只加上VIPC自己用的两个方法。
 */
public class LogUtils extends com.vivo.assistant.vcorentsdk.utils.LogUtils {
    private static volatile String sAuthorityPrefix = "";

    /**
     * 是否输出含个人可识别信息（包名、路径、内容）的日志，默认关闭。
     */
    public static volatile boolean sLogPiiEnable = false;

    /**
     * 记录VipcProvider所在应用的包名，pii日志带上它以区分是哪个进程写的。
     */
    public static void initAuthorityPrefix(String authorityPrefix) {
        // Null becomes the empty string, so pii output never shows the word null as its prefix.
        sAuthorityPrefix = authorityPrefix == null ? "" : authorityPrefix;
    }

    /**
     * 含包名、路径等个人可识别信息的日志，只在{@link #sLogPiiEnable}打开时输出。
     */
    public static void pii(String tag, String msg) {
        if (!sLogPiiEnable) {
            return;
        }
        // The result is one debug-level line of the form "[prefix] msg", written through the
        // inherited d().
        d(tag, "[" + sAuthorityPrefix + "] " + msg);
    }
}
