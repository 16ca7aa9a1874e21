/*
 * Provides helpers for screen rotation, layout direction and the side a split-screen window is
 * docked to. getCurrentDockedSide makes two hidden-API reads: the app's window bounds from the
 * configuration, through getWindowConfigurationBounds, and the default display's logical size from
 * its DisplayInfo. It then passes both rectangles to getDockSide, which turns the gaps between
 * their edges into a side code. The reflected field and method used for the window bounds are
 * cached in static fields after the first lookup.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 屏幕显示方面的工具方法
 */
public class VDisplayUtils {
    private static final String TAG = "VDisplayUtils";
    /**
     * Cached handle to Configuration's hidden windowConfiguration field, looked up once.
     */
    public static Field windowConfigurationField;
    /**
     * Cached getBounds method, resolved from the runtime class of the first windowConfiguration
     * object seen.
     */
    private static Method getWindowBounds;

    /**
     * 判断当前屏幕方向是否为竖屏
     *
     * @param context
     * @return
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        int rotation = getScreenRotation(context);
        // Upright and upside-down both count as portrait; 90 and 270 do not.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * 获取屏幕方向
     *
     * @param context
     * @return 0 Surface.ROTATION_0 竖屏
     * 1 Surface.ROTATION_90 横屏
     * 2 Surface.ROTATION_180 倒竖屏
     * 3 Surface.ROTATION_270 左横屏
     */
    public static int getScreenRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * 是否是rtl从右到左
     *
     * @param context
     * @return
     */
    public static boolean isRtl(Context context) {
        if (context == null) {
            // A null context answers left-to-right instead of throwing.
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }


    /**
     * 是否是rtl从右到左
     *
     * @return
     */
    public static boolean isRtl() {
        // Uses only the default locale, so the answer can differ from a context whose
        // configuration sets its own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    //判断分屏停靠方向：1左，3右，2上，4下，-1未知
    @SuppressWarnings("deprecation")
    public static int getCurrentDockedSide(Context context) {
        int dockSide = -1;
        try {
            final Configuration config = context.getResources().getConfiguration();
            // Null bounds mean the hidden API was unavailable; returning early keeps dockSide at
            // -1.
            Rect appBounds = getWindowConfigurationBounds(config);

            if (appBounds == null) {
                return dockSide;
            }
            //主显示屏
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);

            Field displayInfoField;
            displayInfoField = display.getClass().getDeclaredField("mDisplayInfo");
            displayInfoField.setAccessible(true);
            Object displayInfo = displayInfoField.get(display);
            Class displayInfoClass = Class.forName("android.view.DisplayInfo");

            // Logical width and height build the display rectangle, anchored at 0,0, that the app
            // bounds are compared against.
            Field logicalWidth = displayInfoClass.getDeclaredField("logicalWidth");
            logicalWidth.setAccessible(true);
            Field logicalHeight = displayInfoClass.getDeclaredField("logicalHeight");
            logicalHeight.setAccessible(true);

            int w = logicalWidth.getInt(displayInfo);
            int h = logicalHeight.getInt(displayInfo);
            Rect displayBounds = new Rect(0, 0, w, h);
            dockSide = getDockSide(appBounds, displayBounds);
            // Any reflection failure before this point leaves dockSide at -1.
            VLogUtils.d(TAG, "getCurrentDockedSide displayBounds = " + displayBounds + " ,mAppBounds = " + appBounds + " ,dockSide = " +
                    dockSide + ",logicalWidth:" + w + ",logicalHeight:" + h);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getCurrentDockedSide ERROR:" + e.getMessage());
        }

        return dockSide;
    }

    private static Rect getWindowConfigurationBounds(Configuration config) {
        Rect appBounds = null;
        try {

            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(config);
            if (getWindowBounds == null) {
                // Looked up on the runtime class, then reused for every later configuration.
                getWindowBounds = windowConfiguration.getClass().getMethod("getBounds");
            }

            appBounds = (Rect) getWindowBounds.invoke(windowConfiguration);
            VLogUtils.d(TAG, "getWindowBounds success");
        } catch (Exception e) {
            // Any failure, including a missing field or method, is only logged at debug level, and
            // the method returns null.
            VLogUtils.d(TAG, "getWindowBounds error");
        }
        return appBounds;
    }

    /**
     * Each gap compares the app edge with the display edge, e.g. an app 0..540 on a display
     * 0..1080 gives dockLeft 0 and dockRight 540, so the result is 1 under this comparison.
     */
    private static int getDockSide(Rect appBounds, Rect displayBounds) {
        int dockLeft = appBounds.left - displayBounds.left;
        int dockRight = displayBounds.right - appBounds.right;
        int dockTop = appBounds.top - displayBounds.top;
        int dockBottom = displayBounds.bottom - appBounds.bottom;
        // Horizontal gaps are compared first, and the vertical gaps decide only when those are
        // equal, as for a full-width app; e.g. app 0..1080 by 0..1200 on a 1080 by 2400 display
        // gives dockTop 0 and dockBottom 1200, so 2.
        if (dockLeft < dockRight) {
            // Docked to the left side of the display.
            return 1;
        } else if (dockLeft > dockRight) {
            // Docked to the right side of the display.
            return 3;
        } else if (dockTop < dockBottom) {
            // Docked to the top side of the display.
            return 2;
        } else if (dockTop > dockBottom) {
            // Docked to the bottom side of the display.
            return 4;
        }

        // Reached when both pairs of gaps are equal, such as an app filling the whole display.
        return -1;
    }

    /**
     * 将尺寸按固定比例放大
     *
     * @param context 上下文
     * @param dimens  转换前的尺寸
     * @return 转换后的尺寸
     */
    public static int changeDimensByDensity(Context context, int dimens) {
        // The context is not used; the factor is a fixed 1.1.
        float scaleRatio = 1.1f;
        // Floors the scaled value: 15 gives 16.5 and then 16, 20 gives 22, and -15 gives -17
        // because floor rounds toward negative infinity.
        return (int) Math.floor(dimens * scaleRatio);
    }

}
