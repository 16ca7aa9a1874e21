package com.torviria.core.utils;

import android.graphics.Color;

/**
 * Colour measures used to pick readable colours against a background.
 */
public class VColorUtils {

    /**
     * Gray level 0 (black) to 255 (white) of a colour, by the luma weights of ITU-R BT.601.
     */
    public static float getColorGray(int color) {
        // Weights sum to 1: white gives 255, pure red 255 × 0.299 ≈ 76.2; alpha is ignored.
        return Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
    }
}
