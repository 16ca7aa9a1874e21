/*
 * Reads the device's global animator duration scale from Settings.Global through the given
 * ContentResolver, returning 1.0 when the setting is absent.
 */
package com.torviria.widget.components.progressindicator;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 系统动画时长获取器
 */
public class AnimatorDurationScaleProvider {

    private static float defaultSystemAnimatorDurationScale = 1.0F;

    public AnimatorDurationScaleProvider() {
    }

    public float getSystemAnimatorDurationScale(ContentResolver contentResolver) {
        // animator_duration_scale is the global setting behind the developer option for animator
        // duration; 0 turns animations off.
        return Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0F);
    }

    public static void setDefaultSystemAnimatorDurationScale(float setDefaultSystemAnimatorDurationScale) {
        defaultSystemAnimatorDurationScale = setDefaultSystemAnimatorDurationScale;
    }

}
