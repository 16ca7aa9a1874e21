/*
 * Builds one shared table of toolbar icon entries, each keyed by an icon code and holding a color
 * type, a symbol type and a drawable resource, and lets callers find an entry again by its
 * drawable id. The single instance is created lazily by get(), and its private constructor fills
 * the table through the inherited putSymbolIconInfos. getSymbolIconInfo then reads that inherited
 * defaultIconMaps by scanning its values rather than by looking up a key. Callers must obtain the
 * instance through get() before looking anything up, since the constructor is the only place
 * entries are added here.
 */
package com.torviria.widget.toolbar;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * VToolbarIcon
 */
public class VToolbarSymbolIconUtils extends VToolbarSymbolBaseUtils {
    /**
     * Holds the lazily created singleton. It is volatile so that a thread passing the
     * unsynchronized null check in get() cannot see a reference to an object whose constructor has
     * not finished filling the icon table.
     */
    private static volatile VToolbarSymbolIconUtils instance;

    /**
     * Returns the one shared instance using double-checked locking: a lock-free read on the common
     * path, and a lock only while the instance is still null.
     */
    public static VToolbarSymbolIconUtils get() {
        // First check without the lock, so calls after initialization never pay for
        // synchronization.
        if (instance == null) {
            synchronized (VToolbarSymbolIconUtils.class) {
                // Second check inside the lock, needed because two threads can both see null at
                // the first check; without it the second thread would build another instance and
                // replace the first.
                if (instance == null) {
                    instance = new VToolbarSymbolIconUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Private so get() is the only way to create an instance, which means this registration runs
     * once per class loading. It makes 51 putSymbolIconInfos calls, all with ColorType.ICON_G2 and
     * SymbolType.VTOOLBAR_ICON_SLIDE. The calls differ only in icon code, drawable and whether a
     * trailing true is passed.
     */
    private VToolbarSymbolIconUtils() {
        putSymbolIconInfos(ICON_CODE_EDIT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        // Uses the five-argument overload with a trailing true; entries such as EDIT, MENU and
        // SHARE use the four-argument form instead. Keep the form of each entry as it is when
        // adding or changing icons.
        putSymbolIconInfos(ICON_CODE_BACK, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_toolbar_icon_back_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_ADD, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_add_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SAVE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_save_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_MENU, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putSymbolIconInfos(ICON_CODE_SHARE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putSymbolIconInfos(ICON_CODE_MORE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_more_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_TIMER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putSymbolIconInfos(ICON_CODE_UNLOCK, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CONTACT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_contact_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIST, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putSymbolIconInfos(ICON_CODE_SORT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_sort_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DELETE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delete_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PREVIOUS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_previous_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_NEXT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_next_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SETTINGS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_settings_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_VIDEO, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_video_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SEARCH, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putSymbolIconInfos(ICON_CODE_COMPLETE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putSymbolIconInfos(ICON_CODE_MESSAGE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putSymbolIconInfos(ICON_CODE_OPTION, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_option_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CHOOSE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putSymbolIconInfos(ICON_CODE_EMAIL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putSymbolIconInfos(ICON_CODE_VOICE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_voice_rom13_5, true);

        // Second group of registrations, with the same color type and symbol type as the first
        // group.
        putSymbolIconInfos(ICON_CODE_ADJUST_FONT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CAMERA, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_camera_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CONVERT_DOC, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DELIVERY, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DETAILS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_details_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_EXPORT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_export_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FILTER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_filter_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FUN_DESC, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_GAME_DATA, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_HELP, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putSymbolIconInfos(ICON_CODE_HISTORY, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putSymbolIconInfos(ICON_CODE_HOME, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_home_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LABEL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_label_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIKE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_like_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LISTEN_OFF, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putSymbolIconInfos(ICON_CODE_LISTEN_ON, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putSymbolIconInfos(ICON_CODE_MUSIC_RECOGNIZER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PALACE_GRID, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PICTURE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_picture_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PROJECTION_SCREEN, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN_CARD, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCHEDULE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SHOP_CART, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_TRAFFIC_SWITCH, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_RING_BELL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5, true);

        // Registered last and on its own, in the four-argument form.
        putSymbolIconInfos(ICON_CODE_CLOSE_X, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);
    }

    /**
     * Reverse lookup from a drawable resource id to its registered entry. Because the table is
     * keyed by icon code, this scans every value and compares each one's getIconResId() with
     * resId, so the cost grows with the number of entries.
     */
    public VToolbarSymbolIconInfo getSymbolIconInfo(int resId) {
        // Stays null when no entry matches, so an id that was never registered (or an empty table)
        // makes the method return null; callers must check for that.
        VToolbarSymbolIconInfo iconInfo = null;
        // Iterates over the values of the inherited defaultIconMaps; the icon-code keys are not
        // used by this search.
        for (VToolbarSymbolIconInfo info : defaultIconMaps.values()) {
            // Plain int comparison. For example, passing
            // R.drawable.torviria_vtoolbar_icon_search_rom13_5 matches the entry registered under
            // ICON_CODE_SEARCH.
            if (resId == info.getIconResId()) {
                iconInfo = info;
                // Stops at the first match. If two entries ever shared a drawable id, the one met
                // first in the map's iteration order would be returned.
                break;
            }
        }
        // Returns the matching entry object itself, or null when nothing matched.
        return iconInfo;
    }
}
