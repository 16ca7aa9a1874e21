/*
 * Immutable holder of one color resource id; its package-private constructor lets only package
 * code, such as the factory, create it.
 */
package com.torviria.vbaseres.token;

public class ColorToken implements IToken{

    private final int colorRes;

    ColorToken(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
