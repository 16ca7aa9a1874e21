/*
 * Reaches four methods of the widget base class named in the constructor through reflection, with
 * no compile-time link to that class. The lookups run once, in a lazily built singleton. Each
 * wrapper takes the widget as a plain Object, checks its Method for null, invokes it, and logs and
 * swallows any failure. isBBKAnimWidgetBase tests a view against that class. nameOf turns motion
 * and command codes into readable log names.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.os.Bundle;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

public final class BBKAnimWidgetBaseReflect {
    public static final String TAG = "BBKAnimWidgetBaseReflect";
    public static final String MOTION_KEY = "motion";
    public static final int MOTION_INIT = 0;
    public static final int MOTION_SCREEN_UNLOCK = 1;
    public static final int MOTION_SCROLL_STOP = 2;
    public static final int MOTION_SORT_STOP = 3;
    public static final int MOTION_WINDOW_RESUME = 4;
    public static final int MOTION_SCROLL_START = 6;
    public static final int MOTION_SORT_START = 7;
    public static final int MOTION_WINDOW_PAUSE = 8;
    public static final int MOTION_SCREEN_LOCK = 9;
    public static final int COMMAND_INIT_BUNDLE = 700;
    public static final int COMMAND_HOST_LOADING = 710;
    public static final int COMMAND_HOST_VISIBLE = 720;
    public static final int COMMAND_SKIP_DETECT = 730;
    public static final int COMMAND_DEBUG_DETECT = 740;
    public static final int COMMAND_FORCE_UPDATE = 1000;
    public static final String SKIP_DETECT_KEY = "skipDetect";
    public static final String DEBUG_DETECT_KEY = "debugDetect";
    public static final String HOST_DETECT_SUPPORT_KEY = "hostDetectSupport";
    public static final String HOST_VISIBLE_KEY = "hostVisible";
    public static final String LOG_ENABLE_KEY = "logEnable";
    public static final String HOST_DETECT_ID_KEY = "hostDetectId";
    public static final String START_BY_BOOSTER_KEY = "startByBooster";
    public static final String HOST_LOADING_KEY = "hostLoading";
    public static final String FORCE_ENABLE_DETECTOR_KEY = "forceEnableDetector";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile BBKAnimWidgetBaseReflect instance;
    /**
     * Each Method stays null if its lookup fails; because the lookups run in order inside one try,
     * a failure also leaves every later one null.
     */
    public Method onActiveMethod;
    public Method onInactiveMethod;
    public Method getDeepShortcutsDataMethod;
    public Method onCommandLauncherToWidgetMethod;
    public Class bbkClass;

    public BBKAnimWidgetBaseReflect() {
        try {
            // If the class is absent, forName throws, leaving bbkClass and all four methods null,
            // so every wrapper below returns early.
            bbkClass = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
            // getMethod finds only public methods, declared or inherited; onActive takes two ints
            // (motion, direction) and onInactive takes one.
            onActiveMethod = bbkClass.getMethod("onActive", int.class, int.class);
            onInactiveMethod = bbkClass.getMethod("onInactive", int.class);
            getDeepShortcutsDataMethod = bbkClass.getMethod("getWidgetDeepShortcutsData");
            onCommandLauncherToWidgetMethod = bbkClass.getMethod("onCommandLauncherToWidget", int.class, Bundle.class);

            // Each printed value is an '== null' test, so false here means that method was found.
            VivoLog.d(TAG, "init onActive success " + (onActiveMethod == null)
                    + ";onInactive success " + (onInactiveMethod == null)
                    + ";getWidgetDeepShortcutsData success "
                    + (getDeepShortcutsDataMethod == null)
                    + ";mOnCommandLauncherToWidgetMethod success "
                    + (onCommandLauncherToWidgetMethod == null));
        } catch (Exception e) {
            // A failed lookup is only logged; the object is still built, and getInstance returns
            // it later without retrying the lookup.
            VivoLog.d(TAG, "instance BBKAnimWidgetBaseReflect error", e);
        }
    }

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static BBKAnimWidgetBaseReflect getInstance() {
        if (instance == null) {
            synchronized (BBKAnimWidgetBaseReflect.class) {
                if (instance == null) {
                    instance = new BBKAnimWidgetBaseReflect();
                }
            }
        }
        return instance;
    }

    /**
     * Maps motion codes 0-9 (5 has no name) and command codes 700-740 and 1000 to names; any other
     * value, such as 5 or 20, comes back as its decimal string, e.g. "5".
     */
    public String nameOf(int motionId) {
        switch (motionId) {
            case BBKAnimWidgetBaseReflect.MOTION_INIT:
                return "MOTION_INIT";
            case BBKAnimWidgetBaseReflect.MOTION_SCREEN_UNLOCK:
                return "MOTION_SCREEN_UNLOCK";
            case BBKAnimWidgetBaseReflect.MOTION_SCROLL_STOP:
                return "MOTION_SCROLL_STOP";
            case BBKAnimWidgetBaseReflect.MOTION_SORT_STOP:
                return "MOTION_SORT_STOP";
            case BBKAnimWidgetBaseReflect.MOTION_WINDOW_RESUME:
                return "MOTION_WINDOW_RESUME";
            case BBKAnimWidgetBaseReflect.MOTION_SCROLL_START:
                return "MOTION_SCROLL_START";
            case BBKAnimWidgetBaseReflect.MOTION_SORT_START:
                return "MOTION_SORT_START";
            case BBKAnimWidgetBaseReflect.MOTION_WINDOW_PAUSE:
                return "MOTION_WINDOW_PAUSE";
            case BBKAnimWidgetBaseReflect.MOTION_SCREEN_LOCK:
                return "MOTION_SCREEN_LOCK";
            case COMMAND_INIT_BUNDLE:
                return "WIDGET_INIT_BUNDLE_COMMAND";
            case COMMAND_HOST_LOADING:
                return "HOST_LOADING_BUNDLE_COMMAND";
            case COMMAND_HOST_VISIBLE:
                return "WIDGET_HOST_VISIBLE_COMMAND";
            case COMMAND_SKIP_DETECT:
                return "WIDGET_SKIP_DETECT_COMMAND";
            case COMMAND_DEBUG_DETECT:
                return "WIDGET_DEBUG_DETECT_COMMAND";
            case COMMAND_FORCE_UPDATE:
                return "WIDGET_FORCE_UPDATE_COMMAND";
            default:
        }
        return "" + motionId;
    }

    /**
     * Returns the widget's deep-shortcut string, or null when the method was not found, the widget
     * is not of the base class (IllegalArgumentException), or the result is not a String
     * (ClassCastException).
     */
    public String getDeepShortcutsData(Object widget) {
        if (getDeepShortcutsDataMethod == null) {
            VivoLog.d(TAG, "getWidgetDeepShortcutsData method not found");
            return null;
        }

        try {
            // A null widget makes invoke throw NullPointerException, which the catch turns into a
            // null result.
            return (String) getDeepShortcutsDataMethod.invoke(widget);
        } catch (Exception e) {
            VivoLog.d(TAG, "getWidgetDeepShortcutsData error, " + widget, e);
            return null;
        }
    }

    /**
     * Tells the widget it became inactive for a motion code of the kind nameOf names; the ints are
     * boxed for invoke and unboxed again by reflection.
     */
    public void onInactive(Object widget, int motion) {
        if (onInactiveMethod == null) {
            VivoLog.d(TAG, "onInactive method not found");
            return;
        }

        try {
            onInactiveMethod.invoke(widget, motion);
        } catch (Exception e) {
            VivoLog.d(TAG, "onInactive error, " + widget, e);
        }
    }


    /**
     * Same pattern as onInactive, with a direction int passed as the second argument.
     */
    public void onActive(Object widget, int motion, int direction) {
        if (onActiveMethod == null) {
            VivoLog.d(TAG, "onActive method not found");
            return;
        }

        try {
            onActiveMethod.invoke(widget, motion, direction);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActive error, " + widget, e);
        }
    }

    /**
     * Forwards the command code and bundle to the widget exactly as given.
     */
    public void onCommandLauncherToWidget(Object widget, int commandCode, Bundle bundle) {
        if (onCommandLauncherToWidgetMethod == null) {
            VivoLog.d(TAG, "onCommandLauncherToWidget method not found");
            return;
        }

        try {
            onCommandLauncherToWidgetMethod.invoke(widget, commandCode, bundle);
        } catch (Exception e) {
            VivoLog.d(TAG, "onCommandLauncherToWidget error, " + widget, e);
        }
    }

    // 判断是一个view是否是BBKAnimWidgetBase类型.
    public boolean isBBKAnimWidgetBase(View view) {
        // Stays false when the class was not found, the view is null, or the check throws.
        boolean result = false;
        if (bbkClass == null) {
            VivoLog.d(TAG, "isBBKAnimWidgetBase, BBkAnimWidgetBase not found");
            return result;
        }
        try {
            if (view != null) {
               // isAssignableFrom is true for the base class itself and for any subclass, so
               // subclassed widgets also match.
               result = bbkClass.isAssignableFrom(view.getClass());
            }
        } catch (Exception e) {
            VivoLog.d(TAG, "isBBKAnimWidgetBase error", e);
        }
        return result;
    }

    /**
     * These codes fall outside the motion and command ranges; nameOf has no case for them, so they
     * log as "20" and "21".
     */
    public static class ExtraCodes {
        public static final int CODE_20 = 20;
        public static final int CODE_21 = 21;
    }
}
