/*
 * Maps a progress value to an RGBA float color by linear blending across three fixed colors:
 * COLOR1 to COLOR2 over the first half, and COLOR2 to COLOR3 over the second half.
 */
package com.vivo.systemlighteffect.smear;

public class ColorGradient {
    private static final float[] COLOR1 = {0.576f, 0.694f, 1.0f, 1.0f};
    private static final float[] COLOR2 = {0.541f, 0.8f, 1.0f, 1.0f};
    private static final float[] COLOR3 = {1.0f, 0.655f, 0.549f, 1.0f};

    public static float[] getGradientColor(float progress) {
        float[] startColor;
        float[] endColor;
        float localProgress;
        // Example: progress 0.25 gives local ratio 0.5, so red = 0.576 + (0.541 − 0.576) * 0.5 =
        // 0.5585. Values outside 0–1 are not clamped and extrapolate.
        if (progress < 0.5f) {
            startColor = COLOR1;
            endColor = COLOR2;
            localProgress = progress / 0.5f;
        } else {
            startColor = COLOR2;
            endColor = COLOR3;
            localProgress = (progress - 0.5f) / 0.5f;
        }
        return mixColors(startColor, endColor, localProgress);
    }

    private static float[] mixColors(float[] color1, float[] color2, float ratio) {
        float[] result = new float[4];
        for (int i = 0; i < 4; i++) {
            // Alpha is 1.0 in all three colors, so the blended alpha is always 1.
            result[i] = color1[i] + (color2[i] - color1[i]) * ratio;
        }
        return result;
    }
}
