/*
 * Holds a table of toolbar default icons and answers lookups against it; each entry pairs an icon
 * type with a ROM version and a drawable id. The constructor fills the table with fixed entries.
 * getDefaultIconInfos first calls ensureMergOs, which on its first run may add three entries for
 * the caller's ROM version, and then scans every entry for the best version match. The one-time
 * flag and the table are reached through the instance returned by get().
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;

public class VToolbarDefaultIconUtils extends VToolbarDefaultIconBaseUtils implements VToolBarDefaultIcon {
    /**
     * Volatile so the double-checked locking in get() never hands another thread a reference to a
     * half-constructed object.
     */
    private static volatile VToolbarDefaultIconUtils instance;
    /**
     * Set by the first ensureMergOs call, before its version check, and never cleared. After that
     * no call adds replacement icons, so if the first lookup uses a version above 13.5, later
     * lookups at 13.5 or below get none.
     */
    private boolean hasAddMergOsIcon = false;
    /**
     * Registers the built-in entries: three icon types at version 14 and the rest at 13.5. One
     * drawable can appear under two types, e.g. the edit drawable under both 3907 and 3857, so a
     * lookup by that drawable id can match either entry.
     */
    protected VToolbarDefaultIconUtils() {
        putDefaultIconInfos(3907, 14, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3909, 14, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3908, 14, R.drawable.torviria_vtoolbar_icon_add_rom13_5);

        putDefaultIconInfos(3857, 14, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3859, 14, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3874, 14, R.drawable.torviria_vtoolbar_icon_add_rom13_5);
        putDefaultIconInfos(3856, 13.5f, R.drawable.torviria_vtoolbar_icon_save_rom13_5);
        putDefaultIconInfos(3858, 13.5f, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putDefaultIconInfos(3860, 13.5f, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putDefaultIconInfos(3861, 13.5f, R.drawable.torviria_vtoolbar_icon_more_rom13_5);
        putDefaultIconInfos(3862, 13.5f, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putDefaultIconInfos(3863, 13.5f, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5);
        putDefaultIconInfos(3864, 13.5f, R.drawable.torviria_vtoolbar_icon_contact_rom13_5);
        putDefaultIconInfos(3865, 13.5f, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putDefaultIconInfos(3866, 13.5f, R.drawable.torviria_vtoolbar_icon_sort_rom13_5);
        putDefaultIconInfos(3867, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_rom13_5);
        putDefaultIconInfos(3868, 13.5f, R.drawable.torviria_vtoolbar_icon_delete_rom13_5);
        putDefaultIconInfos(3869, 13.5f, R.drawable.torviria_vtoolbar_icon_previous_rom13_5);
        putDefaultIconInfos(3870, 13.5f, R.drawable.torviria_vtoolbar_icon_next_rom13_5);
        putDefaultIconInfos(3871, 13.5f, R.drawable.torviria_vtoolbar_icon_settings_rom13_5);
        putDefaultIconInfos(3872, 13.5f, R.drawable.torviria_vtoolbar_icon_video_rom13_5);
        putDefaultIconInfos(3873, 13.5f, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putDefaultIconInfos(3875, 13.5f, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putDefaultIconInfos(3876, 13.5f, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putDefaultIconInfos(3877, 13.5f, R.drawable.torviria_vtoolbar_icon_option_rom13_5);
        putDefaultIconInfos(3878, 13.5f, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putDefaultIconInfos(3879, 13.5f, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putDefaultIconInfos(3880, 13.5f, R.drawable.torviria_vtoolbar_icon_voice_rom13_5);
        putDefaultIconInfos(3881, 13.5f, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5);
        putDefaultIconInfos(3884, 13.5f, R.drawable.torviria_vtoolbar_icon_camera_rom13_5);
        putDefaultIconInfos(3885, 13.5f, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5);
        putDefaultIconInfos(3886, 13.5f, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5);
        putDefaultIconInfos(3887, 13.5f, R.drawable.torviria_vtoolbar_icon_details_rom13_5);
        putDefaultIconInfos(3888, 13.5f, R.drawable.torviria_vtoolbar_icon_export_rom13_5);
        putDefaultIconInfos(3889, 13.5f, R.drawable.torviria_vtoolbar_icon_filter_rom13_5);
        putDefaultIconInfos(3890, 13.5f, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5);
        putDefaultIconInfos(3891, 13.5f, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5);
        putDefaultIconInfos(3892, 13.5f, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putDefaultIconInfos(3893, 13.5f, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putDefaultIconInfos(3894, 13.5f, R.drawable.torviria_vtoolbar_icon_home_rom13_5);
        putDefaultIconInfos(3895, 13.5f, R.drawable.torviria_vtoolbar_icon_label_rom13_5);
        putDefaultIconInfos(3896, 13.5f, R.drawable.torviria_vtoolbar_icon_like_rom13_5);
        putDefaultIconInfos(3897, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putDefaultIconInfos(3898, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putDefaultIconInfos(3899, 13.5f, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5);
        putDefaultIconInfos(3900, 13.5f, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5);
        putDefaultIconInfos(3901, 13.5f, R.drawable.torviria_vtoolbar_icon_picture_rom13_5);
        putDefaultIconInfos(3902, 13.5f, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5);
        putDefaultIconInfos(3903, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5);
        putDefaultIconInfos(3904, 13.5f, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5);
        putDefaultIconInfos(3905, 13.5f, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5);
        putDefaultIconInfos(3906, 13.5f, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5);
        putDefaultIconInfos(3910, 13.5f, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5);
        putDefaultIconInfos(3913, 13.5f, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);

        // 没有对应图标的类型以0代替，否则会匹配到其他版本的图标
        putDefaultIconInfos(3882, 13.5f, 0);
        putDefaultIconInfos(3883, 13.5f, 0);
        putDefaultIconInfos(3920, 13.5f, 0);
        putDefaultIconInfos(3921, 13.5f, 0);
        putDefaultIconInfos(3922, 13.5f, 0);
        putDefaultIconInfos(3911, 13.5f, 0);
        putDefaultIconInfos(3912, 13.5f, 0);

    }


    /**
     * Lazily creates the instance with double-checked locking. The unsynchronized first check
     * keeps later calls lock-free, and the second check inside the lock stops two racing threads
     * from each creating one.
     */
    public static VToolbarDefaultIconUtils get() {
        if (instance == null) {
            synchronized (VToolbarDefaultIconUtils.class) {
                if (instance == null) {
                    instance = new VToolbarDefaultIconUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @param iconType 图标类型或者图标id
     */
    public int getDefaultIconInfos(int iconType, Context context, float openSourceRomVersion) {
        // Must run before the scan so any replacement entries for this version are already in the
        // table.
        ensureMergOs(context, openSourceRomVersion);
        VToolbarDefaultIconInfo resInfo = null;
        VToolbarDefaultIconInfo resInfoFind = null;

        // An entry matches when the argument equals either its icon type or its drawable id, so
        // callers may pass a drawable id instead of a type.
        for (VToolbarDefaultIconInfo defaultIcons : defaultIconMaps.values()) {
            if (iconType == defaultIcons.getIconType() || iconType == defaultIcons.getIconResId()) {
                // An exact version match wins at once and ends the scan.
                if (defaultIcons.getRomversion() == openSourceRomVersion) {
                    resInfo = defaultIcons;
                    break;
                } else {
                    // Otherwise the match with the highest version is kept. Because of >=, a later
                    // entry with an equal version replaces an earlier one, so ties follow the
                    // map's iteration order. Example: type 3909 requested at version 16 has no
                    // exact entry, so the version 14 back drawable is returned.
                    if (resInfoFind == null || defaultIcons.getRomversion() >= resInfoFind.getRomversion()) {
                        resInfoFind = defaultIcons;
                    }
                }
            }
        }

        if (resInfo != null) {
            return resInfo.getIconResId();
        } else if (resInfoFind != null) {
            return resInfoFind.getIconResId();
        }
        // 0 means no entry matched the type or the id.
        return 0;
    }

    /**
     * 检查融合性能版替换图标
     */
    private synchronized void ensureMergOs(Context context, float openSourceRomVersion) {
        if (get().hasAddMergOsIcon) {
            return;
        }
        get().hasAddMergOsIcon = true;
        // Versions above 13.5 keep only the built-in entries, so their lookups fall to the highest
        // registered version.
        if (openSourceRomVersion > 13.5f) {
            return;
        }
        int defaultIdEdit = R.drawable.torviria_vtoolbar_icon_edit_rom13_5;
        int defaultIdBack = R.drawable.torviria_toolbar_icon_back_rom13_5;
        int defaultIdAdd = R.drawable.torviria_vtoolbar_icon_add_rom13_5;

        // 系统融合性能版的图标可以用替换图标
        int edit = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_create_center_internet_light", "drawable", "vivo");
        int back = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_back_center_internet_light", "drawable", "vivo");
        int add = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_new_center_internet_light", "drawable", "vivo");
        boolean isValidEdit = VResUtils.isAvailableResId(edit);
        boolean isValidBack = VResUtils.isAvailableResId(back);
        boolean isValidAdd = VResUtils.isAvailableResId(add);
        // Unavailable ids fall back to the bundled drawables. The three entries are then
        // registered under the caller's exact version, e.g. 13, so getDefaultIconInfos(3907, ctx,
        // 13) stops at the new entry instead of the version 14 one.
        edit = !isValidEdit ? defaultIdEdit : edit;
        back = !isValidBack ? defaultIdBack : back;
        add = !isValidAdd ? defaultIdAdd : add;
        get().putDefaultIconInfos(3907, openSourceRomVersion, edit);
        get().putDefaultIconInfos(3909, openSourceRomVersion, back);
        get().putDefaultIconInfos(3908, openSourceRomVersion, add);
    }
}
