/*
 * Wraps VLog so every message goes out under the tag "ResponsiveDebug", and drops all output while
 * the static debuggable flag is false. The flag starts true and changes only through init.
 * Message-only methods prefix the calling class and method read from the current stack trace. The
 * tag-taking methods append the given tag to the fixed one instead.
 */
package com.torviria.widget.responsive;

import vivo.util.VLog;

/**
 * 日志类
 */
public class VLogUtils {
    private static final String TAG = "ResponsiveDebug";
    /**
     * Static and shared by every method, so one init call switches logging for the whole process.
     */
    private static boolean debuggable = true;

    private VLogUtils() {
    }

    public static void init(boolean b) {
        debuggable = b;
    }

    public static void i(String msg) {
        if (debuggable) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Element 3 is taken as the caller's frame, past the stack-walk frames and this
            // method's own. Calling these methods through another helper would make the label name
            // that helper instead.
            StackTraceElement stackTraceElement = stackTraceElements[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            msg = className + "#" + methodName + "--> " + msg;
            VLog.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debuggable) {
            // The tag becomes "ResponsiveDebug/<tag>"; for example, the tag "Grid" gives
            // "ResponsiveDebug/Grid". No stack trace is captured, so these forms skip that cost.
            VLog.i(TAG + "/" + tag, msg);
        }
    }

    public static void d(String msg) {
        if (debuggable) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            msg = className + "#" + methodName + "--> " + msg;
            VLog.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debuggable) {
            VLog.d(TAG + "/" + tag, msg);
        }
    }

    public static void e(String msg) {
        if (debuggable) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            msg = className + "#" + methodName + "--> " + msg;
            VLog.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debuggable) {
            VLog.e(TAG + "/" + tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (debuggable) {
            // The exception is passed to VLog together with the message.
            VLog.e(TAG + "/" + tag, msg, e);
        }
    }

    /**
     * Verbose and warning levels exist only in this message-only form with the caller prefix.
     */
    public static void v(String msg) {
        if (debuggable) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            msg = className + "#" + methodName + "--> " + msg;
            VLog.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debuggable) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            msg = className + "#" + methodName + "--> " + msg;
            VLog.w(TAG, msg);
        }
    }
}
