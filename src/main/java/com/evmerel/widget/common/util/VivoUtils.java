/*
 * Static helpers for the widget code: a reflective method lookup that climbs the class hierarchy,
 * a system property with a fallback, a refresh rate cached after its first good read, and a walk
 * up the view tree to the enclosing AppWidgetHostView. Only the refresh rate keeps state, in a
 * static field shared by all callers.
 */
package com.evmerel.widget.common.util;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.SystemProperties;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Helpers of the widget SDK: reflected method lookup,
 * system properties, the display's refresh rate, and the launcher's host view of a widget view.
 */
public final class VivoUtils {
    private static final String TAG = "VivoUtils";
    /**
     * Stays 0 until a positive rate has been read; volatile so a value written on one thread is
     * seen on the others.
     */
    private static volatile int sRefreshRate;

    private VivoUtils() {
    }

    /** The method with that signature declared by the class or a super class, or null. */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        // Climbs until getSuperclass gives null; getDeclaredMethod also finds private methods,
        // which setAccessible then opens for invoke.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the super class
            } catch (Exception e) {
                // Any other failure ends the search at once instead of trying the super classes.
                VivoLog.d(TAG, "find method " + name + " error", e);
                return null;
            }
        }
        return null;
    }

    /** The system property, or the default when it is unset. */
    public static String getSystemProperty(String key, String defaultValue) {
        // An empty default lets one check cover both an unset key and a key set to an empty value.
        String value = SystemProperties.get(key, "");
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** The refresh rate of the display in whole frames per second, read once (60 if unknown). */
    public static int getRefreshRate(Context context) {
        if (sRefreshRate > 0) {
            return sRefreshRate;
        }
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display == null || display.getRefreshRate() <= 0) {
            // This fallback is not cached, so a later call reads the display again.
            return 60;
        }
        // Rounded to whole frames, so a display reporting 59.94 Hz gives 60.
        sRefreshRate = Math.round(display.getRefreshRate());
        return sRefreshRate;
    }

    /** The nearest AppWidgetHostView holding the view (the launcher's), or null. */
    public static AppWidgetHostView getLauncherAppWidgetHostView(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof AppWidgetHostView) {
                return (AppWidgetHostView) current;
            }
            ViewParent parent = current.getParent();
            // The root's parent is not a View, which ends the walk with null.
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
