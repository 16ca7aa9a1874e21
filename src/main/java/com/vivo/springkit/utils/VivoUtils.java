package com.vivo.springkit.utils;

import android.content.Context;
import android.os.SystemProperties;
import android.view.Display;
import android.view.WindowManager;

/**
 * Reads the tuning values that can be set as system properties, and the display's refresh rate.
 */
public class VivoUtils {
    private static final String TAG = "VivoUtils";

    /**
     * The float set under the key, or the default when it is unset or not a number.
     */
    public static float getPropertyFloat(String key, float defaultValue) {
        String value = SystemProperties.get(key, "");
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            // trim() lets padded values parse. Float.parseFloat also accepts "NaN" and "Infinity",
            // and those are returned as they are.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            LogKit.e(TAG, "bad float for " + key + ": " + value);
            return defaultValue;
        }
    }

    /**
     * The refresh rate of the default display, rounded to whole frames per second (60 if unknown).
     */
    public static int getRefreshRate(Context context) {
        WindowManager wm = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        // A non-positive rate counts as unknown, like a missing display.
        if (display == null || display.getRefreshRate() <= 0) {
            return 60;
        }
        // Example: 59.94 Hz rounds to 60, 90.0 to 90.
        return Math.round(display.getRefreshRate());
    }
}
