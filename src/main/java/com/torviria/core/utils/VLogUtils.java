/*
 * Wraps VLog with two independent switches and a shared tag prefix. Verbose and debug calls log
 * only while sIsDebugOn is true, which is set from a system property; info, warn, error and wtf
 * calls log while sVivoLogOn is true, which init sets. Every call that passes its switch first
 * runs logAllAarVersion, which prints each listed module's LOG_TAG field once per process, and
 * only when debug is on. Tagged overloads log under "TorviRia/<tag>", while message-only overloads
 * log under "TorviRia" and prefix the caller's class and method, read from the stack.
 */
package com.torviria.core.utils;

import vivo.util.VLog;

/**
 * VLog封装方法<br>
 * 默认使用VLog。<br>
 * 提供类名、方法名等前缀的打印<br>
 * 提供发布版本时关闭log打印的开关<br>
 * 提供统一的debug收集log开关,打印前的aar版本log
 */
@SuppressWarnings("PMD.AvoidStringBufferField")
public class VLogUtils {
    private static final String TAG = "TorviRia";
    /**
     * Starts true and only init changes it. It gates i, w, e and wtf, never v or d.
     */
    private static boolean sVivoLogOn = true;
    /**
     * v and d logging only happen when the system property com.torviria.debug equals 1. The
     * property is read once at class load.
     */
    public static boolean sIsDebugOn =VSystemPropertiesUtils.get("com.torviria.debug",0) == 1;

    private static boolean isAarVersionLogged;//标记是否打印aar版本

    private static void logAllAarVersion() {
        // Reached from every enabled log call, including i, w and e while debug is off. In that
        // case it returns without setting the flag, so a later call made after sIsDebugOn becomes
        // true still prints the versions.
        if (isAarVersionLogged || !sIsDebugOn) {
            return;
        }
        // Set before the lookups so the list prints once even if some lookups fail. Each failure
        // is caught in logAarVersion and does not stop the rest.
        isAarVersionLogged = true;
        //core
        logAarVersion("com.torviria.core.BuildConfig");
        logAarVersion("com.torviria.widget.responsive.BuildConfig");
        logAarVersion("com.torviria.widget.button.BuildConfig");
        logAarVersion("com.torviria.widget.selection.BuildConfig");
        logAarVersion("com.torviria.widget.vclickdrawable.BuildConfig");
        logAarVersion("com.torviria.widget.components.BuildConfig");
        logAarVersion("com.torviria.widget.edittext.BuildConfig");
        logAarVersion("com.torviria.widget.edittextlayout.BuildConfig");
        logAarVersion("com.torviria.widget.drawable.BuildConfig");
        logAarVersion("com.torviria.widget.navigation.BuildConfig");
        logAarVersion("com.torviria.widget.sidenavigation.BuildConfig");
        logAarVersion("com.torviria.widget.vlinearmenu.BuildConfig");
        logAarVersion("androidx.preference.BuildConfig");
        logAarVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
        logAarVersion("com.torviria.widget.components.indexbar.BuildConfig");
        logAarVersion("com.torviria.widget.listitem.BuildConfig");
        logAarVersion("com.torviria.widget.pageindicator.BuildConfig");
        logAarVersion("com.torviria.widget.recyclerview.BuildConfig");
        logAarVersion("com.torviria.widget.scrollbar.BuildConfig");
        logAarVersion("com.torviria.widget.vgearseekbar.BuildConfig");
        logAarVersion("com.torviria.widget.recommend.BuildConfig");
        logAarVersion("com.torviria.widget.sideslip.BuildConfig");
        logAarVersion("com.torviria.widget.timepicker.BuildConfig");
        logAarVersion("com.torviria.widget.tipscard.BuildConfig");
        logAarVersion("com.torviria.widget.launchersplash.BuildConfig");
        logAarVersion("com.torviria.widget.about.BuildConfig");
        logAarVersion("com.torviria.widget.blank.BuildConfig");
        logAarVersion("com.vivo.privacycompliance.BuildConfig");
        logAarVersion("com.torviria.widget.address.BuildConfig");
        logAarVersion("com.torviria.widget.dialog.BuildConfig");
        logAarVersion("com.torviria.widget.popup.BuildConfig");
        logAarVersion("com.torviria.widget.sheet.BuildConfig");
        logAarVersion("com.torviria.widget.snackbar.BuildConfig");
        logAarVersion("com.torviria.widget.spinner.BuildConfig");
        logAarVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
        logAarVersion("com.vivo.widget.hover.BuildConfig");
        logAarVersion("com.torviria.widget.guide.BuildConfig");
        logAarVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
        logAarVersion("com.torviria.widget.vholdinglayout.BuildConfig");
        logAarVersion("com.torviria.widget.search.BuildConfig");
        logAarVersion("com.torviria.widget.tabs.BuildConfig");
        logAarVersion("com.torviria.widget.toolbar.BuildConfig");
    }

    @SuppressWarnings("PMD.AvoidCatchingNPE")
    private static void logAarVersion(String className) {
        try {
            // Reads the static LOG_TAG field by class name through VReflectionUtils. Output goes
            // straight to VLog rather than through this class, so it never re-enters
            // logAllAarVersion; any exception, such as a class absent from the app, becomes one
            // error line.
            VLog.d("TorviRiaWidget", "aar version: " + VReflectionUtils.getStaticFieldValue(className, "LOG_TAG"));
        } catch (Exception e) {
            VLog.e("TorviRiaWidget", "error = " + e);
        }
    }

    /**
     * Passing false silences i, w, e and wtf; v and d stay governed by sIsDebugOn alone.
     */
    public static void init(boolean vivoLog) {
        sVivoLogOn = vivoLog;
    }

    public static void v(String msg) {
        if (sIsDebugOn) {
            logAllAarVersion();
            // Frame index 3 is fixed, so it names the caller only when v is called directly. An
            // extra wrapper method in between would make the logged class and method the
            // wrapper's.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // log打印传参的第一个参数为 "类名#方法名--> msg"
            String tag = "" + stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            // Output reads like "pkg.Foo#bar--> msg" under the fixed TorviRia tag.
            VLog.v(TAG, tag + msg);
        }
    }

    /**
     * The tag is prefixed as "TorviRia/<tag>" so all library logs share one filterable prefix.
     */
    public static void v(String tag, String msg) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.v(TAG + "/" + tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.v(TAG + "/" + tag, msg, tr);
        }
    }

    public static void d(String msg) {
        if (sIsDebugOn) {
            logAllAarVersion();
            // Uses the same fixed frame index as v(String), so the same direct-call rule applies.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // log打印传参的第一个参数为 "类名#方法名--> msg"
            String tag = "" + stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.d(TAG, tag + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.d(TAG + "/" + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.d(TAG + "/" + tag, msg, tr);
        }
    }

    /**
     * Gated by sVivoLogOn rather than the debug property, so it logs whenever init has not been
     * called with false, whatever the property says.
     */
    public static void i(String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // log打印传参的第一个参数为 "类名#方法名--> msg"
            String tag = "" + stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.i(TAG, tag + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.i(TAG + "/" + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.i(TAG + "/" + tag, msg, tr);
        }
    }

    public static void s(String tag, String msg) {
    }

    public static void w(String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // log打印传参的第一个参数为 "类名#方法名--> msg"
            String tag = "" + stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.w(TAG, tag + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.w(TAG + "/" + tag, msg);
        }
    }

    public static void e(String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // log打印传参的第一个参数为 "类名#方法名--> msg"
            String tag = "" + stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.e(TAG, tag + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e(TAG + "/" + tag, msg);
        }
    }

    /**
     * Java picks this overload for Exception arguments and the Throwable one otherwise. Both pass
     * the same tag, message and stack to VLog.e.
     */
    public static void e(String tag, String msg, Exception exception) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e(TAG + "/" + tag, msg, exception);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e(TAG + "/" + tag, msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.wtf(TAG + "/" + tag, msg);
        }
    }

    /**
     * As in the other tagged overloads, the tag becomes "TorviRia/<tag>", and the call is skipped
     * when sVivoLogOn is false.
     */
    public static void wtf(String tag, String what, Throwable tr) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.wtf(TAG + "/" + tag, what, tr);
        }
    }

}
