/*
 * Blends two ARGB colors by raising each color channel to the power 2.2, interpolating there, and
 * converting back with the power 1/2.2; alpha is blended directly without conversion.
 */
package com.vivo.springkit.evaluator;

import android.animation.TypeEvaluator;

/**
 * Modify the implementation of ArgbEvaluator to match the linear relationship in brightness
 *
 */
public class ArgbEvaluator implements TypeEvaluator {

    private static final android.animation.ArgbEvaluator INSTANCE = new android.animation.ArgbEvaluator();

    public static android.animation.ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer ARGB colors; the casts fail for any other type.
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255.0f, 2.2);
        float startB = (float) Math.pow(((startInt) & 0xff) / 255.0f, 2.2);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255.0f, 2.2);
        float endB = (float) Math.pow(((endInt) & 0xff) / 255.0f, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // Halfway from 0xFF000000 to 0xFFFFFFFF, each channel is linear 0.5, and 0.5^(1/2.2)*255
        // rounds to 186. The result is 0xFFBABABA, brighter than a per-byte midpoint near 0x80.
        int result = Math.round(a * 255) << 24 |
                Math.round((float) Math.pow(r, 1.0 / 2.2) * 255) << 16 |
                Math.round((float) Math.pow(g, 1.0 / 2.2) * 255) << 8 |
                Math.round((float) Math.pow(b, 1.0 / 2.2) * 255);
        return result;
    }
}
