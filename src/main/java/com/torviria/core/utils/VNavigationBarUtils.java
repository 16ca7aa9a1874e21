/*
 * Reports whether a navigation bar is shown and how tall it is, and reads launcher taskbar values
 * from system settings, system properties and reflected framework calls. The gesture mode from
 * getGestureMode drives both isNavigationBarShowV2 and getNavigationBarHeightV2. Mode 0 uses the
 * framework's navigation_bar_height dimension, while modes 1 and 2 use an immersive height in dp.
 * The reflected hasNavigationBar answer and the immersive height are cached in static fields after
 * the first query and never refreshed.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class VNavigationBarUtils {

    private static final String TAG = "NavigationBarUtils";
    public static final String KEY_TASK_BAR_HEIGHT_FOR_OTHERS = "pref_task_bar_height";
    public static final String KEY_TASK_BAR_VISIBLE_FOR_OTHERS = "pref_task_bar_visible_for_others";
    public static final String KEY_TASK_BAR_SHOW_FOR_OTHERS = "pref_task_bar_show_for_others";
    /**
     * Null until the first isSupportNavigationBar call with a non-null context. After that it
     * holds the answer, including the answer from a failed query.
     */
    private static Boolean isSupportNavigationBar;
    private static Integer navigationBarImmersiveHeightDp;

    public static final String NAVIGATION_GESTURE = "navigation_gesture_on";

    public static final int NAVIGATION_GESTURE_OFF = 0;
    public static final int NAVIGATION_GESTURE_ON_THREE_SLICES = 1;
    public static final int NAVIGATION_GESTURE_ON_ONE_SLICES = 2;
    public static final int NAVIGATION_GESTURE_NOT_SUPPORT = -1;

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        return getNavigationBarHeightV2(activity);
    }

    /**
     * 判断页面是否存在导航栏
     */
    public static boolean isNavigationBarShow(Activity activity) {
        return isNavigationBarShowV2(activity);
    }

    /**
     * 判断手机是否有底部导航栏，数据依赖反射结果，结果只查询一次并缓存
     */
    public static boolean isSupportNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        if (isSupportNavigationBar != null) {
            return isSupportNavigationBar;
        }
        // ret stays null if either reflected call throws. The unboxed result is cached at the end,
        // so a failure is never retried.
        Object ret = null;
        String method = null;
        try {
            method = "getWindowManagerService";
            Object windowManagerService = VReflectionUtils.invokeStaticMethod("android.view.WindowManagerGlobal", method, new Class<?>[]{}, new Object[]{});
            // hasNavigationBar is asked about the default display of this context's window
            // manager.
            int displayId = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId();
            method = "hasNavigationBar";
            ret = VReflectionUtils.invokeMethod(windowManagerService, method, new Class<?>[]{int.class}, new Object[]{displayId});
        } catch (Exception e) {
            VLogUtils.e(TAG + "-isSupportNavigationBar Exception:" + "-" + e);
        }
        isSupportNavigationBar = VStringUtils.safeUnboxBoolean(ret, false);
        return isSupportNavigationBar;
    }

    /**
     * 是否显示虚拟按键
     */
    public static boolean isNavigationBarShowV2(Context context) {
        // True only for mode 0. Gesture modes give false, and so does -1, which comes from a null
        // context or an unreadable setting.
        return getGestureMode(context) == NAVIGATION_GESTURE_OFF;
    }

    /**
     * 获取虚拟按键高度
     */
    public static int getNavigationBarHeightV2(Context context) {
        int gestureMode = getGestureMode(context);
        int px = VResUtils.dp2Px(context, 1);
        int navigationBarHeight = 0;
        // Modes other than 0, 1 and 2, including -1, leave the height at 0 pixels.
        if (gestureMode == NAVIGATION_GESTURE_OFF) {
            String resName = "navigation_bar_height";
            int id = VResUtils.getIdentifier(context, resName, "dimen", "android");
            navigationBarHeight = VResUtils.getDimensionPixelSize(context, id);
        } else if (NAVIGATION_GESTURE_ON_THREE_SLICES == gestureMode) {
            navigationBarHeight = VResUtils.dp2Px(context, getNavigationBarImmersiveHeightBydp());
        } else if (NAVIGATION_GESTURE_ON_ONE_SLICES == gestureMode) {
            navigationBarHeight = VResUtils.dp2Px(context, getNavigationBarImmersiveHeightBydp());
        }
        StringBuffer sb = new StringBuffer();
        sb.append("gestureMode  = " + gestureMode + ";");
        VLogUtils.d(TAG, "getNavigationBarHeightV2: sb = " + sb);
        return navigationBarHeight;
    }


    public static int getNavigationBarImmersiveHeightBydp() {
        if (navigationBarImmersiveHeightDp != null) {
            return navigationBarImmersiveHeightDp;
        }
        // Set to 0 before the reflective feature query so the cache is filled on the unsupported
        // path too. When the feature is supported, the height comes from a system property with
        // default 18 dp.
        navigationBarImmersiveHeightDp = 0;
        boolean isSupportImmersive = VStringUtils.safeUnboxBoolean(VReflectionUtils.invokeStaticMethod("android.util.FtFeature", "isFeatureSupport", new Class<?>[]{String.class}, new Object[]{"vivo.software.immersive.v2"}), false);
        if (isSupportImmersive) {
            navigationBarImmersiveHeightDp = VSystemPropertiesUtils.get("persist.vivo.bottom.bar.portrait.size", 18);
        } else {
            navigationBarImmersiveHeightDp = 0;
        }
        return navigationBarImmersiveHeightDp;
    }

    /**
     * 读取手势导航开关状态
     *
     * @return 手势导航模式，context为空时返回-1
     */
    public static int getGestureMode(Context context) {
        if (context == null) {
            return -1;
        }
        int gestureOn;
        try {
            // Settings.Secure.getInt without a default throws when the key is missing. The
            // fallback calls getIntForUser reflectively with default -1 for user 0, and a failed
            // call also gives -1.
            gestureOn = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE);
        } catch (Exception e) {
            // 读取失败时反射调用getIntForUser
            gestureOn = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(android.provider.Settings.Secure.class.getName(), "getIntForUser", new Class<?>[]{ContentResolver.class, String.class, int.class, int.class}, new Object[]{context.getContentResolver(), NAVIGATION_GESTURE, -1, 0}), -1);
        }
        return gestureOn;
    }

    /**桌面任务栏兼容**/
    public static int getLauncherTaskbarHeight(Context context) {
        // Any failure, including a missing key, yields 0.
        try {
            return Settings.System.getInt(context.getContentResolver(), KEY_TASK_BAR_HEIGHT_FOR_OTHERS);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getLauncherTaskBarVisible(Context context) {
        try {
            // If the System read throws, the fallback reads the same key from Settings.Secure for
            // user 0 with default 0, so a missing value means not visible.
            return Settings.System.getInt(context.getContentResolver(), KEY_TASK_BAR_VISIBLE_FOR_OTHERS) == 1; // 1代表可见
        } catch (Throwable e) {
            int i = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(android.provider.Settings.Secure.class.getName(), "getIntForUser", new Class<?>[]{ContentResolver.class, String.class, int.class, int.class}, new Object[]{context.getContentResolver(), KEY_TASK_BAR_VISIBLE_FOR_OTHERS, 0, 0}), 0);
            return i == 1;
        }
    }

    public static boolean getLauncherTaskBarShow(Context context) {
        try {
            // Only a missing key is caught and reported as false; any other exception reaches the
            // caller.
            return Settings.System.getInt(context.getContentResolver(), KEY_TASK_BAR_SHOW_FOR_OTHERS) == 1; // 1代表显示
        } catch (Settings.SettingNotFoundException e) {
            return false; // 默认返回false
        }
    }
}
