package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Accessibility settings that change how the widgets draw text.
 */
public class VAccessibilityUtils {
    private static final String HIGH_TEXT_CONTRAST_ENABLED = "high_text_contrast_enabled";

    /**
     * Whether the user switched on high contrast text.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // No context: treated as off.
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0; only 1 counts as on.
        return Settings.Secure.getInt(context.getContentResolver(), HIGH_TEXT_CONTRAST_ENABLED, 0) == 1;
    }
}
