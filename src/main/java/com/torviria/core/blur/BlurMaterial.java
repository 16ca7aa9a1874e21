package com.torviria.core.blur;

/**
 * Material ids grouped by range: light greyscale 1..4, dark greyscale 51..54, light widget
 * 201..215 and dark widget 251..265. A dark id is its light id plus 50.
 */
public class BlurMaterial {
    // 普通灰阶材质
    /**
     * 亮色fg1 材质
     */
    public static final int COMMON_MATERIAL_LIGHT_1 = 1;
    /**
     * 亮色fg2 材质
     */
    public static final int COMMON_MATERIAL_LIGHT_2 = 2;
    /**
     * 亮色fg3 材质
     */
    public static final int COMMON_MATERIAL_LIGHT_3 = 3;
    /**
     * 亮色fg4 材质
     */
    public static final int COMMON_MATERIAL_LIGHT_4 = 4;

    /**
     * 暗色fg1 材质
     */
    public static final int COMMON_MATERIAL_DARK_1 = 51;
    /**
     * 暗色fg2 材质
     */
    public static final int COMMON_MATERIAL_DARK_2 = 52;
    /**
     * 暗色fg3 材质
     */
    public static final int COMMON_MATERIAL_DARK_3 = 53;
    /**
     * 暗色fg4 材质
     */
    public static final int COMMON_MATERIAL_DARK_4 = 54;

    // 普通材质
    /**
     * 亮色普通材质1 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_1 = 201;
    /**
     * 亮色普通材质2 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_2 = 202;
    /**
     * 亮色普通材质3 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_3 = 203;
    /**
     * 亮色普通材质4 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_4 = 204;
    /**
     * 亮色普通材质5 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_5 = 205;
    /**
     * 亮色普通材质6 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_6 = 206;
    /**
     * 亮色普通材质7 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_7 = 207;
    /**
     * 亮色普通材质8 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_8 = 208;
    /**
     * 亮色普通材质9 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_9 = 209;
    /**
     * 亮色普通材质10 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_10 = 210;
    /**
     * 亮色普通材质11 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_11 = 211;
    /**
     * 亮色普通材质12 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_12 = 212;
    /**
     * 亮色普通材质13 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_13 = 213;
    /**
     * 亮色普通材质14 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_14 = 214;
    /**
     * 亮色普通材质15 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_LIGHT_15 = 215;

    /**
     * 暗色普通材质1 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_1 = 251;
    /**
     * 暗色普通材质2 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_2 = 252;
    /**
     * 暗色普通材质3 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_3 = 253;
    /**
     * 暗色普通材质4 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_4 = 254;
    /**
     * 暗色普通材质5 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_5 = 255;
    /**
     * 暗色普通材质6 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_6 = 256;
    /**
     * 暗色普通材质7 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_7 = 257;
    /**
     * 暗色普通材质8 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_8 = 258;
    /**
     * 暗色普通材质9 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_9 = 259;
    /**
     * 暗色普通材质10 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_10 = 260;
    /**
     * 暗色普通材质11 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_11 = 261;
    /**
     * 暗色普通材质12 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_12 = 262;
    /**
     * 暗色普通材质13 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_13 = 263;
    /**
     * 暗色普通材质14 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_14 = 264;
    /**
     * 暗色普通材质15 材质
     */
    public static final int COMMON_WIDGET_MATERIAL_DARK_15 = 265;
}
