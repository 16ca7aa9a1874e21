/*
 * Applies, clears and offsets a vibrancy material on a View by calling view methods by name
 * through ReflectUtils.invokeMethodAll, catching and logging any exception. Setting an effect is a
 * fixed sequence of three calls. It first enables the effect for a material position, then pushes
 * blur, saturation and three mask layers through setMaterialCustomized, then sets an optimization
 * level. The material values come either from Settings.Global debug keys read through
 * SettingsUtils, or from presets picked by light type, customized type and the calling app's
 * package. getMaterialPositionByOrder turns the MATERIAL_TYPE order constants into position values
 * for these calls.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;

public class VibrancyUtils {
    private static final String TAG = "VibrancyUtils";
    /**
     * Compared with the app's own package name to choose the SystemUI-specific ambient presets.
     */
    private static final String SYSTEMUI_PACKAGE_NAME = "com.android.systemui";
    private static final String SYSTEMUI_PLUG_PACKAGE_NAME = "com.vivo.systemuiplugin";

    /**
     * vibrancy effect物料类型，通过getMaterialPositionByOrder映射到MaterialPositionType
     */
    public static final int MATERIAL_TYPE_NOT_INIT = -1;
    public static final int MATERIAL_TYPE_WINDOW = 0;
    public static final int MATERIAL_TYPE_CONTENT = 1;
    public static final int MATERIAL_TYPE_WINDOW_OR_CONTENT = 2;
    public static final int MATERIAL_TYPE_WINDOW_AND_CONTENT = 3;
    public static final int MATERIAL_TYPE_WINDOW_NO_DELAY = 4;

    /**
     * vibrancy effect用来设置效果生效的物料 window content
     * @VibrancyEffect for set vibrancy corresponding material, such as window or content
     */
    public static class MaterialPositionType {
        /**
         * These values are passed through unchanged as the last argument of each reflective call.
         */
        public static final int MATERIAL_POSITION_TYPE_NONE = -1;
        public static final int MATERIAL_POSITION_TYPE_CONTENT = 0;
        public static final int MATERIAL_POSITION_TYPE_FOREGROUND = 1;
        public static final int MATERIAL_POSITION_TYPE_BACKGROUND = 2;
        public static final int MATERIAL_POSITION_TYPE_AFTER_BACKGROUND = 3;
        public static final int MATERIAL_POSITION_TYPE_AFTER_FOREGROUND = 4;
    }

    /**
     * vibrancy effect用来设置光源的种类
     * @VibrancyEffect for set materialLightType
     */
    public static class MaterialLightType {
        /**
         * Only these three values select a preset. Outside debug mode, any other light type skips
         * setMaterialCustomized, while the enable and level calls still run.
         */
        public static final int MATERIAL_LIGHT_TYPE_AMBIENT = 1;
        public static final int MATERIAL_LIGHT_TYPE_BORDER = 2;
        public static final int MATERIAL_LIGHT_TYPE_OUTGROW = 3;
    }

    /**
     * vibrancy effect用来设置SystemUI定制化效果
     * @VibrancyEffect for set materialCustomizedType
     */
    public static final int MATERIAL_CUSTOMIZED_DEFAULT = -1;
    public static class SystemUIMaterialCustomizedType {
        /**
         * Consulted only for ambient light in the two SystemUI packages. Type 11 has its own
         * preset, 12 and 21 share a dark preset, and 22 falls into the default SystemUI preset
         * together with MATERIAL_CUSTOMIZED_DEFAULT.
         */
        public static final int SYSTEMUI_MATERIAL_TYPE_11 = 11;
        public static final int SYSTEMUI_MATERIAL_TYPE_12 = 12;
        public static final int SYSTEMUI_MATERIAL_TYPE_21 = 21;
        public static final int SYSTEMUI_MATERIAL_TYPE_22 = 22;
    }

    /**
     * vibrancy effect设置效果的入口
     * @VibrancyEffect for set vibrancy entry
     */
    public static void setVibrancyEffect(View view, int vibrancyEffect, int materialPositionType, int materialLightType, int materialCustomizedType) {
        // When DebugUtils.getVibrancyState() is false, nothing is called on the view at all.
        if (!DebugUtils.getVibrancyState()) return;
        try {
            // Enabling runs before the material and level calls. If any step throws, the steps
            // before it stay applied and the later ones are skipped.
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffect", 301, 1, vibrancyEffect, materialPositionType);
            Context context = view.getContext();
            // Debug mode takes precedence over every light type. With the key at 1, every material
            // value comes from settings, and missing keys fall back to the defaults written here.
            // For example, mask 1 defaults to white at opacity 0 and mask 2 to gray 200 at opacity
            // 1.
            int debugKey = SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_KEY, 0);
            if (debugKey == 1) {
                LogUtils.d(TAG, "setVibrancyEffect debug mode");
                // The argument order is blur, then saturation, then color, opacity and fusion for
                // each of the three masks, then final opacity and final fusion, with the position
                // last.
                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                        SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_BLUR_KEY, 0.5f), SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_SATURATION_KEY, 100),
                        Color.rgb(SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK1_R_KEY, 255), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK1_G_KEY, 255),
                                SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK1_B_KEY, 255)), SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_OPACITY1_KEY, 0f), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_FUSION1_KEY, 10),
                        Color.rgb(SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK2_R_KEY, 200), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK2_G_KEY, 200),
                                SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK2_B_KEY, 200)), SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_OPACITY2_KEY, 1f), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_FUSION2_KEY, 6),
                        Color.rgb(SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK3_R_KEY, 0), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK3_G_KEY, 0), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_MASK3_B_KEY, 0)),
                        SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_OPACITY3_KEY, 0f), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_FUSION3_KEY, 0),
                        SettingsUtils.getFloat(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_OPACITYFINAL_KEY, 1f), SettingsUtils.getInt(context, SettingsUtils.AMBIENT_DEBUG_VIBRANCE_FUSIONFINAL_KEY, 0), materialPositionType);
            } else if (materialLightType == MaterialLightType.MATERIAL_LIGHT_TYPE_AMBIENT) {
                // A null context skips the package test and takes the general ambient preset
                // below.
                if (context != null && (SYSTEMUI_PACKAGE_NAME.equals(context.getApplicationInfo().packageName)
                        || SYSTEMUI_PLUG_PACKAGE_NAME.equals(context.getApplicationInfo().packageName))) {
                    if (materialCustomizedType == SystemUIMaterialCustomizedType.SYSTEMUI_MATERIAL_TYPE_11) {
                        ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                0.5f, 55f,
                                Color.rgb(255, 255, 255), 0.0f, 10,   //灯带 值
                                Color.rgb(120, 120, 120), 1f, 6,  //前景 值
                                Color.rgb(0, 0, 0), 0f, 0,         //后景 值
                                1f, 0, materialPositionType);
                    } else if (materialCustomizedType == SystemUIMaterialCustomizedType.SYSTEMUI_MATERIAL_TYPE_21
                            || materialCustomizedType == SystemUIMaterialCustomizedType.SYSTEMUI_MATERIAL_TYPE_12) {
                        // Compared with 11, this preset has lower blur and saturation, near-black
                        // first and second masks at opacity 0.1, and fusion 11 on the second mask.
                        ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                0.2f, 40f,
                                Color.rgb(10, 10, 10), 0.1f, 6,   //灯带 值
                                Color.rgb(10, 10, 10), 0.1f, 11,  //前景 值
                                Color.rgb(0, 0, 0), 0f, 0,         //后景 值
                                1f, 0, materialPositionType);
                    } else {
                        // Used for MATERIAL_CUSTOMIZED_DEFAULT, 22 and any other value. It matches
                        // the 11 preset except for saturation 50 instead of 55.
                        ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                0.5f, 50f,
                                Color.rgb(255, 255, 255), 0.0f, 10,
                                Color.rgb(120, 120, 120), 1f, 6,
                                Color.rgb(0, 0, 0), 0f, 0,
                                1f, 0, materialPositionType);
                    }
                } else {
                    // Ambient preset for every other app: saturation 60 and a lighter second mask,
                    // gray 200 instead of 120.
                    ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                            0.5f, 60f,
                            Color.rgb(255, 255, 255), 0.0f, 10,
                            Color.rgb(200, 200, 200), 1f, 6,
                            Color.rgb(0, 0, 0), 0f, 0,
                            1f, 0, materialPositionType);
                }
            } else if (materialLightType == MaterialLightType.MATERIAL_LIGHT_TYPE_BORDER) {
                // Border preset: blur 0.2, a white first mask at opacity 0.1 and a white second
                // mask.
                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                        0.2f, 55f,
                        Color.rgb(255, 255, 255), 0.1f, 10,
                        Color.rgb(255, 255, 255), 1f, 6,
                        Color.rgb(0, 0, 0), 0f, 0,
                        1f, 0, materialPositionType);
            } else if (materialLightType == MaterialLightType.MATERIAL_LIGHT_TYPE_OUTGROW) {
                // The outgrow preset has the highest saturation of the presets, 90.
                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                        0.2f, 90f,
                        Color.rgb(255, 255, 255), 0.0f, 10,
                        Color.rgb(150, 150, 150), 1f, 6,
                        Color.rgb(0, 0, 0), 0f, 0,
                        1f, 0, materialPositionType);
            }
            // This runs on every path that gets past the enable call, including when no
            // setMaterialCustomized call was made.
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffectOptLevel", 4, materialPositionType);
            LogUtils.d(TAG, "setVibrancyEffect and setVibrancyEffectOptLevel success contentType = " + vibrancyEffect
                    + "; materialPositionType = " + materialPositionType + "; lightType = " + materialLightType + "; view = " + view);
        } catch (Exception e) {
            // No Exception from the reflective calls or the settings reads escapes to the caller.
            LogUtils.e(TAG, "setVibrancyEffectOptLevel error = " + e);
        }
    }

    public static void setVibrancyEffect(View view, int vibrancyEffect, int materialPositionType, int materialLightType) {
        // Without a customized type, SystemUI ambient views get the default SystemUI preset.
        setVibrancyEffect(view, vibrancyEffect, materialPositionType, materialLightType, MATERIAL_CUSTOMIZED_DEFAULT);
    }

    /**
     * vibrancy effect，清除效果
     * @VibrancyEffect for clear effect
     */
    public static void clearVibrancyEffect(View view, int materialPositionType, int materialLightType) {
        // Gated by the same vibrancy state as setVibrancyEffect. materialLightType is used only in
        // the log line.
        if (!DebugUtils.getVibrancyState()) return;
        try {
            // The effect is cleared before the material for the same position. If the first call
            // throws, clearMaterial is not reached.
            ReflectUtils.invokeMethodAll(view, "clearVibrancyEffect", materialPositionType);
            ReflectUtils.invokeMethodAll(view, "clearMaterial", materialPositionType);
            LogUtils.d(TAG, "clearVibrancyEffect success materialPositionType = "
                    + materialPositionType + "; lightType = " + materialLightType + "; view info " + view);
        } catch (Exception e) {
            LogUtils.e(TAG, "clearVibrancyEffect error = " + e);
        }
    }

    /**
     * vibrancy effect，设置offset，灯带视图范围和实际范围不一致时，适配用
     * @VibrancyEffect for set offset
     * @param left 灯带范围左侧偏移量
     * @param top 灯带范围顶部偏移量
     * @param right 灯带范围右侧偏移量
     * @param bottom 灯带范围底部偏移量
     */
    public static void setVibrancyOffset(View view, int left, int top, int right, int bottom, int materialPositionType) {
        // Unlike set and clear, this is not gated by DebugUtils.getVibrancyState(), so offsets
        // reach the view even when that state is false.
        try {
            LogUtils.d(TAG, "setVibrancyEffectOffset; offsetLeft = " + left + "; offsetTop = " + top + "; offsetRight = " + right
                    + "; offsetBottom = " + bottom + "; materialPositionType = " + materialPositionType + "; view info " + view);
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffectOffset", left, top, right, bottom, materialPositionType);
        } catch (Exception e) {
            LogUtils.e(TAG, "setVibrancyOffset error = " + e);
        }
    }

    /**
     * vibrancy effect，设置offset，灯带视图范围和实际范围不一致时，适配用
     * @VibrancyEffect for set offset
     * @param offsetValue 统一偏移量
     */
    public static void setVibrancyOffset(View view, int offsetValue, int materialPositionType) {
        // Example: offsetValue 8 sends left -8, top -8, right 8, bottom 8. Only the left and top
        // values are negated.
        setVibrancyOffset(view, -offsetValue, -offsetValue, offsetValue, offsetValue, materialPositionType);
    }

    /**
     * 通过order映射对应的MaterialPositionType
     * @param order 物料类型
     * @return 对应的MaterialPositionType，未匹配时为MATERIAL_POSITION_TYPE_CONTENT
     */
    public static int getMaterialPositionByOrder(int order) {
        // Starting at the content position means NOT_INIT, WINDOW_NO_DELAY and any unknown order
        // all keep it.
        int materialPosition = VibrancyUtils.MaterialPositionType.MATERIAL_POSITION_TYPE_CONTENT;
        switch (order) {
            case VibrancyUtils.MATERIAL_TYPE_WINDOW:
                materialPosition = VibrancyUtils.MaterialPositionType.MATERIAL_POSITION_TYPE_BACKGROUND;
                break;
            case VibrancyUtils.MATERIAL_TYPE_CONTENT:
                materialPosition = VibrancyUtils.MaterialPositionType.MATERIAL_POSITION_TYPE_AFTER_BACKGROUND;
                break;
            case VibrancyUtils.MATERIAL_TYPE_WINDOW_OR_CONTENT:
                materialPosition = VibrancyUtils.MaterialPositionType.MATERIAL_POSITION_TYPE_FOREGROUND;
                break;
            case VibrancyUtils.MATERIAL_TYPE_WINDOW_AND_CONTENT:
                materialPosition = VibrancyUtils.MaterialPositionType.MATERIAL_POSITION_TYPE_AFTER_FOREGROUND;
                break;
            default:
                break;
        }
        return materialPosition;
    }
}
