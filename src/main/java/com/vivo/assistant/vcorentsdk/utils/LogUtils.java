/*
 * Thin static wrapper over VLog for debug, warn, info, error, verbose and wtf logging. The
 * overloads without a tag log under the fixed tag "vcorentsdk", and the others pass the caller's
 * tag through unchanged.
 */
package com.vivo.assistant.vcorentsdk.utils;

import vivo.util.VLog;

public class LogUtils {
    /**
     * Default tag, used only by the one-argument d, w, i and e methods.
     */
    private static String TAG = "vcorentsdk";

    public static void d(String msg) {
        VLog.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        VLog.d(tag, msg, e);
    }

    public static void w(String msg) {
        VLog.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(tag, msg);
    }

    public static void w(String tag, Throwable e) {
        VLog.w(tag, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        VLog.w(tag, msg, e);
    }

    public static void i(String msg) {
        VLog.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        VLog.i(tag, msg, e);
    }

    public static void e(String msg) {
        VLog.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        VLog.e(tag, msg, e);
    }

    /**
     * Returns an empty string for a null exception, so callers can concatenate the result without
     * a null check; otherwise VLog formats the full stack trace.
     */
    public static String getStackTraceString(Exception e) {
        if (e == null) {
            return "";
        }
        return VLog.getStackTraceString(e);
    }

    public static void wtf(String tag, String msg) {
        VLog.wtf(tag, msg);
    }

    public static void wtf(String tag, String msg, Throwable e) {
        VLog.wtf(tag, msg, e);
    }

    public static void v(String tag, String msg) {
        VLog.v(tag, msg);
    }
}
