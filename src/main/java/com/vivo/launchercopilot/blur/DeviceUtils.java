/*
 * Static helpers for device shape checks: a foldable type read through reflection, the real
 * display size in pixels, whether a foldable currently shows a near-square screen, and whether the
 * product name contains a fixed code.
 */
package com.vivo.launchercopilot.blur;

import android.content.Context;
import android.os.FtBuild;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.launchercopilot.utils.Logit;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private static final String DEVICE_FOLDABLE = "foldable";
    private static final float FOLD_RATIO = 1.8f;

    /**
     * 判断当前设备是否为 “折叠屏” 设备
     *
     * @return 当前设备是否为 “折叠屏” 设备 {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isDeviceTypeFold() {
        Object deviceType = ReflectUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType");
        // A null result from the reflective call reads as not foldable.
        if (deviceType == null) {
            return false;
        }
        Logit.d(TAG, "isFoldable = deviceType:" + deviceType);
        return DEVICE_FOLDABLE.equals(deviceType.toString());
    }

    public static int getRealWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display including system decorations, not just the app
        // window.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getRealWindowHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isDeviceFoldAndScreenAsPad(Context context) {
        if (!isDeviceTypeFold()) {
            return false;
        }
        float realScreenHeight = getRealWindowHeight(context);
        float realScreenWidth = getRealWindowWidth(context);
        Logit.d(TAG, "isDeviceFoldAndScreenAsPad realScreenHeight is " + realScreenHeight
                + " realScreenWidth is " + realScreenWidth);
        // Divides the longer side by the shorter so orientation does not matter. Example:
        // 2200x1900 gives about 1.16, below 1.8, so true; 2400x1080 gives about 2.22, so false.
        return (realScreenHeight > realScreenWidth ? realScreenHeight / realScreenWidth :
                realScreenWidth / realScreenHeight) < FOLD_RATIO;
    }

    public static boolean isPD2419() {
        String projectName = FtBuild.getProductName();
        return projectName != null && projectName.contains("PD2419");
    }
}
