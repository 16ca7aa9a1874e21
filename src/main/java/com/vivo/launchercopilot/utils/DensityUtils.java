/*
 * Display helpers. dp2px turns dp into rounded pixels using the display density. setDefaultDisplay
 * overwrites the configuration's densityDpi based on the stable device density or the screen's
 * shorter side, pushes the result with updateConfiguration, and logs the values before and after.
 */
package com.vivo.launchercopilot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static final String TAG = "DensityUtils";

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the result: at density 2.75, 10 dp gives 27.5 +
        // 0.5 = 28.0, which becomes 28 px. The cast truncates toward zero, so negative inputs do
        // not round the same way.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void setDefaultDisplay(Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }
        int currentDensityDpi;
        int originDensityDpi;
        int currentWidthPixels;
        Configuration currentConfiguration = context.getResources().getConfiguration();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The density is captured before any change so the log can show both the old and new
        // values.
        originDensityDpi = currentConfiguration.densityDpi;
        // This branch is checked first and sets 480 whenever the stable density is 440, without
        // comparing against the current density.
        if (DisplayMetrics.DENSITY_DEVICE_STABLE == 440) {
            currentConfiguration.densityDpi = 480;
            context.getResources().updateConfiguration(currentConfiguration, displayMetrics);
        } else if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1440) {
                currentConfiguration.densityDpi = 640;
            } else if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1080) {
                currentConfiguration.densityDpi = 480;
            } else if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) == 1260) {
                currentConfiguration.densityDpi = 560;
            } else {
                currentConfiguration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            context.getResources().updateConfiguration(currentConfiguration, displayMetrics);
        }
        currentDensityDpi = currentConfiguration.densityDpi;
        currentWidthPixels = displayMetrics.widthPixels;
        if (Logit.sLogEnable) Logit.d(TAG, "setDefaultDisplay: originDensityDpi " + originDensityDpi
                + ",currentDensityDpi " + currentDensityDpi
                + ",widthPixels " + currentWidthPixels
                + ",deviceDefaultDensityDpi " + DisplayMetrics.DENSITY_DEVICE_STABLE);
    }
}
