package com.vivo.systemlighteffect.utils;

/**
 * 系统光效，负责颜色空间转换，rgb和hsv转换计算
 */
public class RgbHsvConvertUtils {
    private static final String TAG = "RgbHsvConvertUtils";

    /**
     * 将 RGBA 颜色空间的颜色值转换为 HSVA 颜色空间的颜色值
     *
     * @param red   红色通道的值，范围为0到255之间
     * @param green 绿色通道的值，范围为0到255之间
     * @param blue  蓝色通道的值，范围为0到255之间
     * @param alpha alpha 通道的值，范围为0到255之间
     * @return HSVA数组，其中H、S、V、A分别范围为0到360、0到1、0到1和0到1
     */
    public static float[] rgbToHsv(int red, int green, int blue, int alpha) {
        // Channels are divided by 255 before comparing, so max and min below fall in 0..1 and
        // become V directly; the alpha is scaled the same way.
        float r = (float)red / 255;
        float g = (float)green / 255;
        float b = (float)blue / 255;
        float a = (float)alpha / 255;

        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);
        float delta = max - min;

        float h2 = 0;
        if (delta != 0) {
            if (max == r) {
                // Java % keeps the sign of the dividend, so a magenta-ish colour with b > g gives
                // a negative hue here, which the wrap below moves into 0..360.
                h2 = ((g - b) / delta) % 6 * 60;
            } else if (max == g) {
                h2 = ((b - r) / delta + 2) * 60;
            } else if (max == b) {
                h2 = ((r - g) / delta + 4) * 60;
            }
        }
        // Example: r=1, g=0, b=0.5 gives (0-0.5)/1 % 6 * 60 = -30, wrapped to 330.
        if (h2 < 0) {
            h2 = h2 + 360;
        }

        // Black (max 0) would divide by zero, so its saturation is pinned to 0.
        float s2 = (max == 0) ? 0 : (delta / max);

        return new float[]{h2, s2, max, a};
    }

    /**
     * 将 HSVA 颜色空间的颜色值转换为 RGBA 颜色空间的颜色值
     *
     * @param h 色相，范围为 0 到 360
     * @param s 饱和度，范围为 0 到 1
     * @param v 明度，范围为 0 到 1
     * @param a alpha 值，原样返回
     * @return RGBA 数组，其中 R、G、B 范围为 0 到 1，A 为传入的 alpha 值
     */
    public static float[] hsvToRgb(float h, float s, float v, float a) {
        float c = v * s;
        // x is the secondary component that rises and falls across each 60-degree sector; at h=30
        // it is c * 0.5.
        float x = c * (1 - Math.abs((h / 60) % 2 - 1));
        float m = v - c;
        float r = 0;
        float g = 0;
        float b = 0;

        if (h >= 0 && h < 60) {
            r = c;
            g = x;
        } else if (h >= 60 && h < 120) {
            r = x;
            g = c;
        } else if (h >= 120 && h < 180) {
            g = c;
            b = x;
        } else if (h >= 180 && h < 240) {
            g = x;
            b = c;
        } else if (h >= 240 && h < 300) {
            r = x;
            b = c;
        } else if (h >= 300 && h <= 360) {
            r = c;
            b = x;
        }

        // Adding m lifts all channels from the 0..c range up to the requested brightness, so grey
        // (s=0) gives r=g=b=v.
        r = r + m;
        g = g + m;
        b = b + m;

        return new float[]{r, g, b, a};
    }

}
