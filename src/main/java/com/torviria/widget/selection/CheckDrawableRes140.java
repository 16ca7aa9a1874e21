package com.torviria.widget.selection;

/**
 * Check box drawable set for the 14.0 resources, one row per VCheckBox type id
 * (TYPE_ALL_NONE .. TYPE_ALL_NONE_DIALOG), each row in the order on, off, animate-on, animate-off.
 * The colour rows name the tinted paths in the order background, frame, tick, frame stroke (or
 * second tick), mask.
 */
public class CheckDrawableRes140 implements DrawableRes {

    public static final int[][] drawableResArray = new int[][]{
            {R.drawable.torviria_vcheckbox_on_normal_light_14_0, R.drawable.torviria_vcheckbox_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_anim_on_light_14_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_on_normal_light_14_0, R.drawable.torviria_vcheckbox_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_anim_on_light_14_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_part_on_normal_light_14_0, R.drawable.torviria_vcheckbox_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_anim_on_light_14_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_picture_on_normal_light_14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_picture_on_normal_light_14_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_picture_part_on_normal_light_14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_14_0},
            {R.drawable.torviria_vcheckbox_dialog_on_normal_light_14_0, R.drawable.torviria_vcheckbox_dialog_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_14_0}
    };

    // Checked and half-checked drawables: filled background with the tick; unchecked: the frame.
    private static final boolean[] ON = {true, false, true, true, true};
    private static final boolean[] OFF = {false, true, false, true, true};
    private static final boolean[] ANIM_PATH = {true, true, true, true, true};
    private static final boolean[] ANIM_TARGET = {true, true, true, false, false};

    public static final boolean[][] onColor = {ON, ON, ON, ON, ON, ON, ON};
    public static final boolean[][] offColor = {OFF, ON, OFF, OFF, ON, OFF, OFF};
    public static final boolean[][] animOnPathColor = {ANIM_PATH, ANIM_PATH, ANIM_PATH, ANIM_PATH, ANIM_PATH, ANIM_PATH, ANIM_PATH};
    public static final boolean[][] animOnTargetColor = {ANIM_TARGET, ANIM_TARGET, ANIM_TARGET, ANIM_TARGET, ANIM_TARGET, ANIM_TARGET, ANIM_TARGET};
    public static final boolean[][] animOffPathColor = animOnPathColor;
    public static final boolean[][] animOffTargetColor = animOnTargetColor;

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
