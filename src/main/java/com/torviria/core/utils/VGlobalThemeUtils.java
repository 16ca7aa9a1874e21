/*
 * Decides whether the solid-color global theme applies and resolves the resource ids of its
 * colors. Support is declared once per process, either through setAdaptedGlobalTheme or through a
 * boolean in the app's manifest meta-data read on first use. getApplyGlobalTheme needs that
 * declaration, the Resources-level enabled flag for activity contexts, and the system setting
 * theme_style equal to whole. isApplyGlobalTheme keeps that answer in static fields and re-reads
 * it only when isFastCheck reports more than 100 ms since its last refresh.
 * isApplyGlobalThemeDirect reads it every time, and both return false overseas or in night mode.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 纯色主题工具类
 *
 */
public class VGlobalThemeUtils {
    private static final String TAG = "VGlobalThemeUtils";
    /**
     * Cache of resolved ids keyed by name, type and package joined together; only ids above 0 are
     * stored, so names that fail to resolve are looked up again on every call.
     */
    private static final HashMap<String, Integer> vivoIdMaps = new HashMap<>();

    /**
     * Declared support; once isGlobalThemeInit is true this value is returned as it stands.
     */
    private static boolean isAdaptedGlobalTheme = false;//是否声明支持纯色
    public static void setAdaptedGlobalTheme(boolean isAdaptedGlobalTheme) {
        // Setting the flag also marks it initialized, so the manifest is not consulted afterwards.
        VGlobalThemeUtils.isAdaptedGlobalTheme = isAdaptedGlobalTheme;
        isGlobalThemeInit = true;
    }
    private static boolean isGlobalThemeInit = false;//标识是否初始化

    /**
     * Key read from Settings.System; its value must equal THEME_STYLE_WHOLE for the theme to count
     * as on.
     */
    public final static String THEME_STYLE = "theme_style";//设置的纯色主题
    public final static String THEME_STYLE_WHOLE = "whole";//开启纯色主题
    public final static String GLOBAL_THEME_SECONDARY_1 = "text_menu_color";
    @Deprecated
    public final static String GLOBAL_THEME_SECONDARY_2 = "vigour_fast_scroll_thumb_light";

    @Deprecated
    public final static String GLOBAL_THEME_SECONDARY_3 = "vigour_alert_dialog_btn_del";
    @Deprecated
    public final static String GLOBAL_THEME_SECONDARY_4 = "vigour_tmbsel_text_color_dark";
    public final static String GLOBAL_THEME_SECONDARY_5 = "vigour_title_horizontal_line_color_light";// 标题线
    public final static String GLOBAL_THEME_SECONDARY_6 = "vigour_tmbsel_text_color_light";// 热点颜色
    public final static String GLOBAL_THEME_SECONDARY_7 = "vigour_searchview_search_line";// 搜索框线条
    @Deprecated
    public final static String GLOBAL_THEME_SECONDARY_8 = "vigour_divider_horizontal_light";// 底部bar线
    public final static String GLOBAL_THEME_SECONDARY_9 = "vivo_window_statusbar_bg_color";// 状态栏

    public final static String GLOBAL_THEME_PRIMARY_3 = "title_btn_text_defualt_normal_light";// 文本强调色

    /**
     * 判断是否声明支持纯色
     *
     * @param context
     * @return
     */
    public static boolean isAdaptedGlobalTheme(Context context) {
        if(isGlobalThemeInit){
            return isAdaptedGlobalTheme;
        }
        // Marked initialized before reading, so a failed read is not retried and the flag keeps
        // its false default.
        isGlobalThemeInit = true;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object isAdapted = metaData.get("torviria.version.globaltheme");
                if (isAdapted != null) {
                    // 仅支持置为true
                    boolean adapted = (boolean) isAdapted;
                    // Only true is taken; a false value in the manifest keeps whatever the flag
                    // already holds.
                    if (adapted) {
                        isAdaptedGlobalTheme = adapted;
                    }
                }
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "isAdaptedGlobalTheme error = ", e);
        }
        VLogUtils.i("init isAdaptedGlobalTheme : " + isAdaptedGlobalTheme + " , : vcore_6.1.0.1");
        return isAdaptedGlobalTheme;
    }


    // 检查点击间隔
    private static final long MIN_CLICK_DELAY = 100;
    /**
     * Shared by every caller of isFastCheck, so a call from anywhere moves the same window.
     */
    private static long lastClickTime = 0;
    public static boolean isFastCheck() {
        boolean isFast = false;
        long currentTime = System.currentTimeMillis();
        // abs makes a backwards clock jump count as a long gap rather than a fast repeat. After a
        // refresh at 1000 ms, a call at 1050 is fast and keeps the timestamp, while a call at 1150
        // is not and sets it to 1150.
        long timesDelta = Math.abs((currentTime - lastClickTime));
        if (timesDelta > MIN_CLICK_DELAY) {
            lastClickTime = currentTime;
        } else {
            isFast = true;
        }
        return isFast;
    }


    /**
     * Reflective handle to a Resources method, looked up once and then reused.
     */
    private static Method sGlobalThemeEnabled = null;
    /**
     * Null until the first computation; after that only the time check triggers refreshes.
     */
    private static Boolean applyGlobalThemeInit = null;
    private static boolean isApplyGlobalTheme = false;

    /**
     * @param context
     * @return
     */
    public static boolean isApplyGlobalTheme(Context context) {
        // 不支持海外
        if (VReflectionUtils.isOverSeas() || VThemeIconUtils.isNightMode(context)) {
            return false;
        }
        if (applyGlobalThemeInit == null) {
            isApplyGlobalTheme = getApplyGlobalTheme(context);
            applyGlobalThemeInit = true;
        }
        //使用间隔检查的方法判断是否需要获取新的状态
        if (!isFastCheck()) {
            // Refreshes only when more than 100 ms have passed since the last refresh; inside that
            // window the stored answer is returned. On the first call lastClickTime is 0, so this
            // refresh runs right after the initial one.
            isApplyGlobalTheme = getApplyGlobalTheme(context);
        }
        return isApplyGlobalTheme;
    }

    /**
     * @param context
     * @return
     */
    public static boolean isApplyGlobalThemeDirect(Context context) {
        // 不支持海外
        if (VReflectionUtils.isOverSeas() || VThemeIconUtils.isNightMode(context)) {
            return false;
        }
        // Skips the cache and the timer, reading the settings on every call.
        return getApplyGlobalTheme(context);
    }

    /**
     * 判断是否开启纯色主题
     *
     * @param context
     * @return
     */
    private static boolean getApplyGlobalTheme(Context context) {
        if (!isAdaptedGlobalTheme(context)) {
            return false;
        }

        // The log line itself calls the activity lookup and the reflective check, on top of the
        // test below.
        VLogUtils.d(TAG, "isApplyGlobalTheme getActivityFromContext = " + VViewUtils.getActivityFromContext(context) + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // The per-Resources flag is consulted only when the context resolves to an activity; other
        // contexts go straight to the system setting.
        if (VViewUtils.getActivityFromContext(context) != null && !checkGlobalThemeEnabled(context)) {
            return false;
        }

        String systemThemeStyle;
        if (VXSpaceUtils.isPrivacyFileManager(context)) {
            // For the privacy file manager the setting is read for the main user id instead of the
            // calling user.
            systemThemeStyle = Settings.System.getStringForUser(context.getContentResolver(), THEME_STYLE, VXSpaceUtils.MAIN_USER_ID);
        } else {
            systemThemeStyle = Settings.System.getString(context.getContentResolver(), THEME_STYLE);
        }
        // Comparing from the constant's side makes a missing setting, read as null, count as off.
        if (THEME_STYLE_WHOLE.equals(systemThemeStyle)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前上下文是否开启纯色
     *
     * @param context
     * @return
     */
    private static boolean checkGlobalThemeEnabled(Context context) {
        try {
            Resources resources = context.getResources();
            if (sGlobalThemeEnabled == null) {
                sGlobalThemeEnabled = Resources.class.getDeclaredMethod("getGlobalThemeEnabled");
                sGlobalThemeEnabled.setAccessible(true);
            }
            boolean ret = (boolean) sGlobalThemeEnabled.invoke(resources);
            VLogUtils.d(TAG, "checkGlobalThemeEnabled sGlobalThemeEnabled = " + ret);
            return ret;
        } catch (Exception e) {
        }
        // Any reflection failure counts as enabled, leaving the decision to the other checks.
        return true;
    }

    /**
     * 获取纯色id
     *
     * @param context
     * @param globalColorName
     * @param type
     * @param packageName
     * @return
     */
    public static int getGlobalIdentifier(Context context, String globalColorName, String type, String packageName) {
        int colorId = 0;
        if (context != null && !TextUtils.isEmpty(globalColorName)) {
            // A null type or package is appended as the text null, so it still forms a distinct
            // key.
            StringBuilder mapKey = new StringBuilder(globalColorName);
            mapKey.append(type);
            mapKey.append(packageName);
            if (vivoIdMaps.containsKey(mapKey.toString())) {
                colorId = vivoIdMaps.get(mapKey.toString());
            } else {
                // getIdentifier returns 0 for an unknown name; that 0 is returned but not cached.
                colorId = context.getResources().getIdentifier(globalColorName, type, packageName);
                if (colorId > 0) {
                    vivoIdMaps.put(mapKey.toString(), colorId);
                }
            }
            mapKey.setLength(0);
        }
        // 0 also results for a null context or an empty name.
        return colorId;
    }


    /**
     * Returns the themed id only when the theme is on and the name resolves; otherwise defValue.
     */
    public static int getGlobalIdentifier(Context context, int defValue, boolean isGlobalTheme, String globalColorName, String type, String packageName) {
        if (isGlobalTheme) {
            int colorId = getGlobalIdentifier(context, globalColorName, type, packageName);
            return colorId > 0 ? colorId : defValue;
        }
        return defValue;
    }

    public static int getGlobalIdentifier(Context context, int defValue, boolean isGlobalTheme, String globalColorName) {
        if (isGlobalTheme) {
            // Fixes the type to color and the package to a constant name, so only the color name
            // varies.
            int colorId = getGlobalIdentifier(context, globalColorName, "color", "vivo");
            return colorId > 0 ? colorId : defValue;
        }
        return defValue;
    }
}
