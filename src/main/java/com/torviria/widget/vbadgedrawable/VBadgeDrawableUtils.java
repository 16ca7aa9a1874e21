/*
 * Picks the badge's background and text colors for a badge type id, choosing a blue or red
 * background and then the ROM-specific variant of it.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

class VBadgeDrawableUtils {

    /**
     * Returns {background, text} as an int[2], or null when curColorType matches none of the
     * listed xml ids.
     */
    public static int[] romMergeColor_BgTextColor(Context context,float currentRomVision,int curColorType) {
        int[] colorSet = null;
        if (curColorType == R.xml.torviria_vbadage_drawable_type_normal_rom13_5) {
            colorSet = new int[2];
            // The ROM check only swaps the background resource; the text color at index 1 is the
            // same resource in every branch.
            if (VRomVersionUtils.isOS4_0(currentRomVision)) {
                colorSet[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom13_5);
            } else {
                colorSet[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom15_0);
            }
            colorSet[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        } else if (curColorType == R.xml.torviria_vbadage_drawable_default_rom13_5
        || curColorType == R.xml.torviria_vbadage_drawable_type_important_rom13_5
        || curColorType == R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5
        || curColorType == R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5
        || curColorType == 0){
            colorSet = new int[2];
            if (VRomVersionUtils.isOS4_0(currentRomVision)) {
                colorSet[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
            } else {
                colorSet[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom15_0);
            }
            colorSet[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        return colorSet;
    }
}
