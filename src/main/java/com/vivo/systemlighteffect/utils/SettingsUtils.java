/*
 * Reads and writes values in Android's Settings.Global table through the context's
 * ContentResolver. Every call is skipped when the context is null, so reads fall back to the
 * caller's default and writes do nothing. The key constants name debug knobs: VibrancyUtils reads
 * AMBIENT_DEBUG_KEY and the vibrance blur, saturation, mask, opacity and fusion keys, and uses
 * them in place of its preset material values when debug mode is on.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 系统光效，负责slep的系统settings的相关设置，提供给外部根据key去执行操作setting的值
 */
public class SettingsUtils {
    /**
     * Debug switch. VibrancyUtils treats an int value of 1 as debug mode and then takes its
     * material parameters from the vibrance keys below instead of its presets.
     */
    public static final String AMBIENT_DEBUG_KEY = "ambient_debug_key";
    public static final String AMBIENT_DEBUG_CIRCLE_D_KEY = "ambient_debug_circle_d_key"; // d scale
    public static final String AMBIENT_DEBUG_SQUARE_D_RADIUS_KEY = "ambient_debug_square_d_radius_key";  // d radius scale
    public static final String AMBIENT_DEBUG_ANIMATION_KEY = "ambient_debug_animation_duration_radius_key";  // animation duration scale
    public static final String AMBIENT_DEBUG_VIBRANCE_BLUR_KEY = "ambient_debug_vibrance_blur_radius_key"; //vibrance blur scale
    public static final String AMBIENT_DEBUG_VIBRANCE_SATURATION_KEY = "ambient_debug_vibrance_saturation_key"; //vibrance saturation
    /**
     * Each mask has separate R, G and B int keys. VibrancyUtils packs the three into one color
     * with Color.rgb, which takes each value as a 0 to 255 channel.
     */
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK1_R_KEY = "ambient_debug_vibrance_mask1_r_key"; //vibrance mask1 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK1_G_KEY = "ambient_debug_vibrance_mask1_g_key"; //vibrance mask1 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK1_B_KEY = "ambient_debug_vibrance_mask1_b_key"; //vibrance mask1 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK2_R_KEY = "ambient_debug_vibrance_mask2_r_key"; //vibrance mask2 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK2_G_KEY = "ambient_debug_vibrance_mask2_g_key"; //vibrance mask2 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK2_B_KEY = "ambient_debug_vibrance_mask2_b_key"; //vibrance mask2 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK3_R_KEY = "ambient_debug_vibrance_mask3_r_key"; //vibrance mask3 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK3_G_KEY = "ambient_debug_vibrance_mask3_g_key"; //vibrance mask3 color
    public static final String AMBIENT_DEBUG_VIBRANCE_MASK3_B_KEY = "ambient_debug_vibrance_mask3_b_key"; //vibrance mask3 color
    /**
     * Opacity keys are read as floats and fusion keys as ints. Each one is paired with the mask of
     * the same number in the material call.
     */
    public static final String AMBIENT_DEBUG_VIBRANCE_OPACITY1_KEY = "ambient_debug_vibrance_opacity1_key"; //vibrance opacity1
    public static final String AMBIENT_DEBUG_VIBRANCE_OPACITY2_KEY = "ambient_debug_vibrance_opacity2_key"; //vibrance opacity2
    public static final String AMBIENT_DEBUG_VIBRANCE_OPACITY3_KEY = "ambient_debug_vibrance_opacity3_key"; //vibrance opacity3
    public static final String AMBIENT_DEBUG_VIBRANCE_FUSION1_KEY = "ambient_debug_vibrance_fusion1_key"; //vibrance fusion1
    public static final String AMBIENT_DEBUG_VIBRANCE_FUSION2_KEY = "ambient_debug_vibrance_fusion2_key"; //vibrance fusion2
    public static final String AMBIENT_DEBUG_VIBRANCE_FUSION3_KEY = "ambient_debug_vibrance_fusion3_key"; //vibrance fusion3
    public static final String AMBIENT_DEBUG_VIBRANCE_OPACITYFINAL_KEY = "ambient_debug_vibrance_opacity_final_key"; //vibrance opacity final
    public static final String AMBIENT_DEBUG_VIBRANCE_FUSIONFINAL_KEY = "ambient_debug_vibrance_fusion_final_key"; //vibrance fusion final

    public static final String AMBIENT_DEBUG_HDR_KEY = "ambient_debug_hdr_key"; //ambient hdr
    public static final String AMBIENT_DEBUG_RADIUS_KEY = "ambient_debug_radius_key"; //ambient radius

    public static final String AMBIENT_DEBUG_REACT_WIDTH_D_RADIUS_KEY = "ambient_debug_react_width_d_radius_key";  // reactWidth d radius scale
    public static final String AMBIENT_DEBUG_REACT_HEIGHT_D_RADIUS_KEY = "ambient_debug_react_height_d_radius_key";  // reactHeight d radius scale

    /**
     * Writing Settings.Global needs a system-level permission on Android. No exception from the
     * write is caught here, so any failure reaches the caller.
     */
    public static void putSettings(Context context, String settingsKey, String value) {
        if (context != null) {
            Settings.Global.putString(context.getContentResolver(), settingsKey, value);
        }
    }

    public static void putSettings(Context context, String settingsKey, int value) {
        if (context != null) {
            Settings.Global.putInt(context.getContentResolver(), settingsKey, value);
        }
    }

    /**
     * Floats are stored as their text form. getFloat reads them back, but getInt on the same key
     * falls back to its default for a value such as 0.5.
     */
    public static void putSettings(Context context, String settingsKey, float value) {
        if (context != null) {
            Settings.Global.putFloat(context.getContentResolver(), settingsKey, value);
        }
    }

    /**
     * The platform getInt returns defaultValue both when the key is missing and when the stored
     * text is not an integer.
     */
    public static int getInt(Context context, String settingsKey, int defaultValue) {
        int targetValue = defaultValue;
        if (context != null) {
            targetValue = Settings.Global.getInt(context.getContentResolver(), settingsKey, defaultValue);
        }
        return targetValue;
    }

    /**
     * Settings.Global.getString takes no default and yields null for an absent key, so the null
     * check substitutes defaultValue. A stored empty string is returned as is.
     */
    public static String getString(Context context, String settingsKey, String defaultValue) {
        String targetValue = defaultValue;
        if (context != null) {
            targetValue = Settings.Global.getString(context.getContentResolver(), settingsKey);
            if (targetValue == null) {
                targetValue = defaultValue;
            }
        }
        return targetValue;
    }

    /**
     * This has the same fallback as getInt: a missing key or non-numeric text gives defaultValue.
     */
    public static float getFloat(Context context, String settingsKey, float defaultValue) {
        float targetValue = defaultValue;
        if (context != null) {
            targetValue = Settings.Global.getFloat(context.getContentResolver(), settingsKey, defaultValue);
        }
        return targetValue;
    }
}
