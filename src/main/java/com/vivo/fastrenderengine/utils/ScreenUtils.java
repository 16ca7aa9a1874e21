package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * Screen states of the colour-ball templates: phone screen, foldable unfolded (inner),
     * foldable folded (outer), flip outer screen.
     */
    public static final int SCREEN_STATE_CURRENT = 0;
    public static final int SCREEN_STATE_FULL = 1;
    public static final int SCREEN_STATE_FOLD = 2;
    public static final int SCREEN_STATE_GLANCE = 3;

    /**
     * Inner screens of foldables are at least this wide in their smallest width.
     */
    private static final int INNER_SCREEN_MIN_SMALLEST_WIDTH_DP = 600;
    /**
     * Long side over short side from which a screen counts as long (1080x2400 is 2.22).
     */
    private static final float LONG_SCREEN_RATIO = 2.0f;

    private ScreenUtils() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for non-negative values: 1.5dp at density
        // 3 is 4.5px, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isPadDevice() {
        return DeviceUtils.DEVICE_TYPE_TABLET.equals(DeviceUtils.getInstance().getDeviceType());
    }

    public static boolean isFlipDevice() {
        return DeviceUtils.DEVICE_TYPE_FLIP.equals(DeviceUtils.getInstance().getDeviceType());
    }

    public static boolean isFoldableDevice() {
        return DeviceUtils.DEVICE_TYPE_FOLDABLE.equals(DeviceUtils.getInstance().getDeviceType());
    }

    /**
     * A foldable shows its inner screen when the smallest width reaches tablet size.
     */
    public static boolean isInnerScreenByFoldable(Configuration configuration) {
        // A null configuration counts as the outer screen.
        return isFoldableDevice() && configuration != null
                && configuration.smallestScreenWidthDp >= INNER_SCREEN_MIN_SMALLEST_WIDTH_DP;
    }

    /**
     * The display the context draws on; contexts without a display use the default display.
     */
    public static Display getCurrentDisplay(Context context) {
        Display display = null;
        try {
            // A context not tied to a display, such as an application context, throws here.
            display = context.getDisplay();
        } catch (UnsupportedOperationException e) {
            LogUtils.d(TAG, "getCurrentDisplay: no display for context, use default");
        }
        if (display == null) {
            // The result is still null when no DisplayManager is available.
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            if (displayManager != null) {
                display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            }
        }
        return display;
    }

    /**
     * Real size in pixels of the display the context draws on, system bars included.
     */
    public static Point getCurrentDisplaySize(Context context) {
        Point point = new Point();
        Display display = getCurrentDisplay(context);
        if (display != null) {
            // getRealSize includes system bars; the metrics fallback may not.
            display.getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * Real size in pixels of the default display.
     */
    public static Point getRealScreenPoint(Context context) {
        Point point = new Point();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // This is always the default display, even when the context draws on another one;
        // getCurrentDisplaySize follows the context.
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * Density in dpi of the default display before any user display-size change.
     */
    public static int getDefaultDisplayDensity() {
        // A static value, so no context is needed; it ignores the user's display-size setting.
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    public static boolean isCarVirtualScreen(Context context) {
        if (context == null) {
            return false;
        }
        Display display = getCurrentDisplay(context);
        // The default display never counts; it takes both a secondary display and car UI mode.
        if (display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY) {
            return false;
        }
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_CAR;
    }

    public static boolean isLongScreenRatio(Context context) {
        Point size = getCurrentDisplaySize(context);
        // Min and max make the result independent of orientation. A zero side returns false
        // instead of dividing by zero. 1080x1920 gives 1.78, which is not long.
        int shortSide = Math.min(size.x, size.y);
        int longSide = Math.max(size.x, size.y);
        return shortSide > 0 && (float) longSide / shortSide >= LONG_SCREEN_RATIO;
    }

    /**
     * Which colour-ball template the current screen uses.
     */
    public static int getScreenState(Context context) {
        // A foldable is decided by configuration width alone. A flip counts as glance only on a
        // non-default display. All other devices, tablets included, return CURRENT.
        if (isFoldableDevice()) {
            return isInnerScreenByFoldable(context.getResources().getConfiguration())
                    ? SCREEN_STATE_FULL : SCREEN_STATE_FOLD;
        }
        if (isFlipDevice()) {
            Display display = getCurrentDisplay(context);
            if (display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                return SCREEN_STATE_GLANCE;
            }
        }
        return SCREEN_STATE_CURRENT;
    }
}
