/*
 * Static lookups return colour resource IDs from the list-item and click-drawable widget libraries
 * for preference titles, subtitles, summaries, backgrounds and category headings, plus one pixel
 * margin. Nothing is cached, and the margin is converted from dp to pixels on each call, so it
 * follows the device check at that moment.
 */
package androidx.preference;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

public class PreferenceResUtils {
    public static int getTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    public static int getSubTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }

    public static int getSummaryThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_summary_color_rom13_0;
    }

    public static int getBackgroundThemeColorResID() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5;
    }

    /**
     * This method and getCategoryTitleThemeColorResID return the same heading title colour.
     */
    public static int getCategoryTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    public static int getCategoryTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    public static int getTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    /**
     * Switches to the rom14_0 title colour at 14.0 or above; 13.5, for example, still gets
     * rom13_0.
     */
    public static int getTitleColorResID(float romVersion) {
        if (romVersion >= 14.0f) {
            return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom14_0;
        }
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    public static int getSubTitleColorResID(boolean isVos60) {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }

    /**
     * Returns 30 dp on a tablet and 24 dp otherwise, already in pixels, so callers must not
     * convert it again.
     */
    public static int getListStartAndEndMargin() {
        return VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 30.0f : 24.0f);
    }
}
