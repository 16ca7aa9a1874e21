/*
 * Static checks for whether ambient light and vibrancy are available, the first read from a system
 * setting and the second from a platform feature query.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.FtFeature;

import com.vivo.fastrenderengine.utils.LogUtils;

public class AmbientLightUtils {

    /**
     * 是否支持环境光
     */
    public static boolean isSupportAmbientLight(Context context) {
        if (context == null) {
            return false;
        }

        // A missing setting defaults to 0, so only an explicit value of 1 counts as supported.
        return Settings.System.getInt(context.getContentResolver(), "realtime_blur_state", 0) == 1;
    }

    /**
     * 是否支持Vibrancy
     */
    public static boolean isSupportVibrancy() {
        boolean supported = FtFeature.isFeatureSupport("vivo.software.spacesystem");
        if (supported) {
            String level = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "level", "1");
            LogUtils.d("AmbientLightUtils", "isSupportVibrancy: level = " + level);
            // The level defaults to "1" when the attribute is absent; any other level reports
            // false.
            if (level.equals("1")) {
                return true;
            }
        }
        return false;
    }
}
