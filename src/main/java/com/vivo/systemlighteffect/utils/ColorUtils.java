/*
 * Static colour helpers on packed ARGB ints: a gamma-based brightness change and a luminance-based
 * saturation change that processColor chains, a batch form of that chain, an HSV-and-multiply
 * alternative, alpha replacement, float conversion and hex formatting. Every adjustment keeps the
 * input alpha except getColorWithAlpha, which replaces it.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Color;

import com.vivo.fastrenderengine.utils.LogUtils;

public class ColorUtils {
    private static final String TAG = "ColorUtils";
    /**
     * Turns brightness into the gamma exponent 1/(1 + brightness*0.0062); brightness 0 gives gamma
     * 1 and leaves the colour unchanged.
     */
    private static final float BRIGHTNESS_PARAM = 0.0062f;
    // 亮度权重系数
    private static final float[] LUMINANCE_WEIGHTING = {0.299f, 0.587f, 0.114f};


    /**
     * int color 转 float array
     */
    public static float[] intColorToFloatArray(int color) {
        // Color.valueOf yields sRGB components in 0..1; the array is in RGBA order, with alpha
        // last.
        Color color_ = Color.valueOf(color);
        float alpha = color_.alpha();
        return new float[]{color_.red(), color_.green(), color_.blue(), alpha};
    }

    /**
     * 调整颜色饱和度
     *
     * @param color      原始颜色
     * @param saturation 饱和度参数（1.0为原始值）
     */
    public static int processSaturation(int color, float saturation) {
        // 1. 获取透明度、RGB分量
        int alpha = Color.alpha(color);
        // Saturation turns each channel c into L + s*(c - L), a blend between the colour and the
        // grey of equal luminance L. An s of 0 gives that grey, 1 gives the input, and values
        // above 1 push channels apart until clamped. Pure red at s 0.5 gives L 0.299, red 0.6495
        // (166), and green and blue 0.1495 (38).
        int origR = Color.red(color);
        int origG = Color.green(color);
        int origB = Color.blue(color);

        // 2. 转换到0-1范围，计算当前亮度
        float nr = (float) origR / 255.0f;
        float ng = (float) origG / 255.0f;
        float nb = (float) origB / 255.0f;

        // 计算原始亮度
        float origLuminance = nr * LUMINANCE_WEIGHTING[0] +
                ng * LUMINANCE_WEIGHTING[1] +
                nb * LUMINANCE_WEIGHTING[2];

        // 3. 计算中间灰度值（我们称之为镜像色）
        float u = origLuminance * (1.0f - saturation);

        // 4. 计算调整后的像素值
        float nrr = nr * saturation + u;
        float ngg = ng * saturation + u;
        float nbb = nb * saturation + u;

        // 5. 确保范围在0-1之间
        nrr = Math.max(0.0f, Math.min(1.0f, nrr));
        // Clamping only matters for s outside 0..1; inside that range the blend of two values in
        // 0..1 stays in range.
        ngg = Math.max(0.0f, Math.min(1.0f, ngg));
        nbb = Math.max(0.0f, Math.min(1.0f, nbb));

        // 6. 将浮点值转回整数（0-255）
        int redInt = Math.round(nrr * 255.0f);
        int greenInt = Math.round(ngg * 255.0f);
        int blueInt = Math.round(nbb * 255.0f);
        LogUtils.d(TAG, "processSaturation: " + colorToHex(Color.argb(alpha, redInt, greenInt, blueInt)));
        // 7. 应用alpha并返回
        return Color.argb(alpha, redInt, greenInt, blueInt);
    }

    public static String colorToHex(int color) {
        // %08X prints the int as eight unsigned hex digits in ARGB order, so opaque blue is
        // #FF0000FF.
        return String.format("#%08X", (color));
    }

    /**
     * 调整颜色亮度
     *
     * @param color      原始颜色
     * @param brightness 亮度参数（0为原始值）
     * @return 调整后的颜色
     */
    public static int processBrightness(int color, float brightness) {
        // 1. 获取透明度、RGB分量
        int alpha = Color.alpha(color);
        // Brightness raises each normalised channel to the gamma above: positive brightness lowers
        // gamma and lightens mid-tones, and negative brightness darkens them. Brightness 100 gives
        // gamma about 0.617, which turns a channel of 0.5 into about 0.652 (166).
        int origR = Color.red(color);
        int origG = Color.green(color);
        int origB = Color.blue(color);

        // 2. 分别处理每个通道
        // 将0-255范围转换到0-1范围
        float nr = (float) origR / 255.0f;
        float ng = (float) origG / 255.0f;
        float nb = (float) origB / 255.0f;

        // 3. 应用Gamma调整
        float gamma = 1.0f / (1.0f + brightness * BRIGHTNESS_PARAM);



        // 4. 应用幂变换
        nr = (float) Math.pow(nr, gamma);
        // Under any positive gamma, 0 and 1 map to themselves, so black and white stay fixed and
        // only intermediate values shift.
        ng = (float) Math.pow(ng, gamma);
        nb = (float) Math.pow(nb, gamma);

        // 5. 确保范围在0-1之间
        nr = Math.max(0.0f, Math.min(1.0f, nr));
        ng = Math.max(0.0f, Math.min(1.0f, ng));
        nb = Math.max(0.0f, Math.min(1.0f, nb));

        // 6. 将浮点值转回整数（0-255）
        int redInt = Math.round(nr * 255.0f);
        int greenInt = Math.round(ng * 255.0f);
        int blueInt = Math.round(nb * 255.0f);
        LogUtils.d(TAG, "processBrightness: " + colorToHex(Color.argb(alpha, redInt, greenInt, blueInt)));
        // 7. 组合回ARGB颜色值
        return Color.argb(alpha, redInt, greenInt, blueInt);
    }

    /**
     * 同时调整颜色的亮度和饱和度
     *
     * @param color      原始颜色
     * @param saturation 饱和度参数
     * @param brightness 亮度参数
     * @return 调整后的颜色
     */
    public static int processColor(int color, float saturation, float brightness) {
        // Order matters: saturation uses the luminance of the colour after brightening.
        int brightColor = processBrightness(color, brightness);
        return processSaturation(brightColor, saturation);
    }

    /**
     * 同时调整多个颜色的亮度和饱和度
     *
     * @param colors     原始颜色数组
     * @param saturation 饱和度参数
     * @param brightness 亮度参数
     * @return 调整后的颜色数组
     */
    public static int[] processColors(int[] colors, float saturation, float brightness) {
        // Null gives null and an empty array gives an empty one; results go into a new array, and
        // the input is not written.
        if (colors == null) return null;
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = processColor(colors[i], saturation, brightness);
        }
        return result;
    }

    /**
     * 调整颜色的亮度和饱和度
     *
     * @param color      原始颜色
     * @param brightness 亮度系数 (0.0 到 2.0, 1.0 表示不变)
     * @param saturation 饱和度系数 (0.0 到 2.0, 1.0 表示不变)
     * @return 调整后的颜色
     */
    public static int adjustColor(int color, float brightness, float saturation) {
        // 限制输入范围在合理区间内
        brightness = clamp(brightness, 0.0f, 2.0f);
        // Unlike processColor, this scales the HSV saturation and multiplies RGB linearly for
        // brightness, after both factors are clamped to 0..2.
        saturation = clamp(saturation, 0.0f, 2.0f);

        // 将颜色转换为HSV
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // 调整饱和度
        hsv[1] = clamp(hsv[1] * saturation, 0.0f, 1.0f);

        // 将HSV转回色
        int hsvColor = Color.HSVToColor(hsv);

        // 提取RGB分量并调整亮度
        int red = Color.red(hsvColor);
        // HSVToColor returns an opaque colour, so the alpha is read again from the original input
        // and reapplied at the end.
        int green = Color.green(hsvColor);
        int blue = Color.blue(hsvColor);

        // 调整亮度 (适用于RGB分量)
        red = adjustBrightness(red, brightness);
        // Products are truncated, not rounded, then capped at 255: at brightness 1.5, 101 becomes
        // 151 and 200 becomes 255.
        green = adjustBrightness(green, brightness);
        blue = adjustBrightness(blue, brightness);

        // 保留原始透明度
        int alpha = Color.alpha(color);

        // 返回调整后的颜色
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 调整单个颜色分量的亮度
     */
    private static int adjustBrightness(int colorValue, float brightnessFactor) {
        // 线性变换亮度
        int newValue = (int) (colorValue * brightnessFactor);

        // 确保值在有效范围内
        return clamp(newValue, 0, 255);
    }

    /**
     * 限制float值在指定范围内
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) return min;
        return Math.min(value, max);
    }

    /**
     * 限制int值在指定范围内
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) return min;
        return Math.min(value, max);
    }

    /**
     * 为颜色应用透明度
     *
     * @param color 原始颜色
     * @param alpha 透明度 (0.0 到 1.0, 0 表示完全透明, 1 表示完全不透明)
     * @return 应用透明度后的颜色
     */
    public static int getColorWithAlpha(int color, float alpha) {
        // 计算新的alpha值 (0-255)
        int alphaInt = Math.round(255 * alpha);

        // 提取RGB分量
        int red = Color.red(color);
        // RGB is kept, and the alpha computed above replaces the input alpha rather than scaling
        // it: 0.5 gives round(127.5) = 128, whatever alpha the input had.
        int green = Color.green(color);
        int blue = Color.blue(color);

        // 返回带新透明度的颜色
        return Color.argb(alphaInt, red, green, blue);
    }
}
