package com.torviria.widget.selection;

/**
 * Check box drawable set for the 14.0 resources, one row per VCheckBox type id
 * (TYPE_ALL_NONE .. TYPE_ALL_NONE_DIALOG), each row in the order on, off, animate-on, animate-off.
 * The colour rows name the tinted paths in the order background, frame, tick, frame stroke (or
 * second tick), mask.
 */
public class CheckDrawableRes140 extends CheckDrawableRes135 {

    /**
     * This field hides the 13.5 field rather than overriding it. Code that reads
     * CheckDrawableRes135.drawableResArray still gets the 13.5 drawables; only getDrawableResArray
     * returns these.
     */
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

    // The colour rows are those of the 13.5 set.
    @Override
    public int[][] getDrawableResArray() {
        // Keep the seven rows in the same type order as the 13.5 set. The inherited colour arrays
        // are indexed by the same row and must line up with it.
        return drawableResArray;
    }
}
