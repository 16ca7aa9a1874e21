package com.torviria.vbaseres.token;

import androidx.annotation.ColorRes;

import com.torviria.vbaseres.R;

/**
 * Colour tokens of icons, each with the colour resource that holds its value (day and night).
 */
public enum ColorType implements IToken {

    /**
     * Only the resource id is stored; the colour is read from resources when used, so day and
     * night values follow the configuration.
     */
    ICON_G2(R.color.torviria_g2_color_rom16_0),
    ICON_G5(R.color.torviria_g5_color_rom16_0),
    ICON_G6(R.color.torviria_g6_color_rom16_0),
    ;

    @ColorRes
    private final int colorRes;

    ColorType(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    @ColorRes
    public int getColorRes() {
        return colorRes;
    }
}
