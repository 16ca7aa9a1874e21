/*
 * Supplies the radio-button drawable set through the DrawableRes interface: one row of four
 * drawable resource ids plus six tables of boolean flags, each a single row of two values. Every
 * getter hands back the static array itself, not a copy, so all instances share the same data and
 * a write a caller makes to a returned array is seen everywhere.
 */
package com.torviria.widget.selection;

public class RadioDrawableRes135 implements DrawableRes {

    /**
     * Only row 0 exists, and each flag table below also has exactly one row, so the first index
     * stays in step across all seven arrays.
     */
    public static final int[][] drawableResArray = new int[][]{
            {
                    R.drawable.torviria_vradiobutton_on_normal_light_13_5,
                    R.drawable.torviria_vradiobutton_off_normal_light_13_5,
                    R.drawable.torviria_vradiobutton_light_anim_on_13_5,
                    R.drawable.torviria_vradiobutton_light_anim_off_13_5
            }
    };

    public static final boolean[][] onColor = new boolean[][]{
            {true, false}
    };

    public static final boolean[][] offColor = new boolean[][]{
            {false, true}
    };

    public static final boolean[][] animOnPathColor = new boolean[][]{
            {false, true}
    };

    public static final boolean[][] animOnTargetColor = new boolean[][]{
            {true, true}
    };

    public static final boolean[][] animOffPathColor = new boolean[][]{
            {true, false}
    };

    public static final boolean[][] animOffTargetColor = new boolean[][]{
            {true, true}
    };


    @Override
    public int[][] getDrawableResArray() {
        return drawableResArray;
    }

    @Override
    public boolean[][] getOnColorArray() {
        return onColor;
    }

    @Override
    public boolean[][] getOffColorArray() {
        return offColor;
    }

    @Override
    public boolean[][] getAnimOnPathColorArray() {
        return animOnPathColor;
    }

    @Override
    public boolean[][] getAnimOffPathColorArray() {
        return animOffPathColor;
    }

    @Override
    public boolean[][] getAnimOnTargetColorArray() {
        return animOnTargetColor;
    }

    @Override
    public boolean[][] getAnimOffTargetColorArray() {
        return animOffTargetColor;
    }
}
