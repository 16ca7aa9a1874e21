/*
 * Declares the integer type codes for default toolbar icons and an IntDef annotation that lets
 * lint check arguments against them. It also provides static lookups that turn a type code into a
 * resource ID by delegating to VToolbarDefaultIconUtils, with one overload falling back to a
 * caller-supplied default when the lookup yields 0.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @title VToolBar默认图标类型
 */
public interface VToolBarDefaultIcon {

    /**
     * SOURCE retention means the annotation is checked by lint only and does not exist at runtime.
     */
    @IntDef({
            ICON_NULL,
            ICON_SAVE,
            ICON_EDIT,
            ICON_MENU,
            ICON_SHARE,
            ICON_MORE,
            ICON_TIMER,
            ICON_UNLOCK,
            ICON_CONTACT,
            ICON_LIST,
            ICON_SORT,
            ICON_SCAN,
            ICON_DELETE,
            ICON_PREVIOUS,
            ICON_NEXT,
            ICON_SETTINGS,
            ICON_VIDEO,
            ICON_SEARCH,
            ICON_COMPLETE,
            ICON_ADD,
            ICON_OPTION,
            ICON_MESSAGE,
            ICON_EMAIL,
            ICON_CHOOSE,
            ICON_VOICE,
            ICON_ADJUST_FONT,
            ICON_ALL_VIEW,
            ICON_BILL,
            ICON_CAMERA,
            ICON_CONVERT_DOC,
            ICON_DELIVERY,
            ICON_DETAILS,
            ICON_EXPORT,
            ICON_FILTER,
            ICON_FUN_DESC,
            ICON_GAME_DATA,
            ICON_HELP,
            ICON_HISTORY,
            ICON_HOME,
            ICON_LABEL,
            ICON_LIKE,
            ICON_LISTEN_OFF,
            ICON_LISTEN_ON,
            ICON_MUSIC_RECOGNIZER,
            ICON_PALACE_GRID,
            ICON_PICTURE,
            ICON_PROJECTION_SCREEN,
            ICON_SCAN_CARD,
            ICON_SCHEDULE,
            ICON_SHOP_CART,
            ICON_TRAFFIC_SWITCH,
            ICON_EDIT_MERG_OS,
            ICON_ADD_MERG_OS,
            ICON_BACK_MERG_OS,
            ICON_RING_BELL,
            ICON_WINDOW_SCALE_SMALL,
            ICON_WINDOW_SCALE_BIG,
            ICON_CLOSE_X,
            ICON_COLUMNS,
            ICON_VIDEO_CONVERT,
            ICON_VOICE_ON,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ICON_TYPE {
    }

    /**
     * 0 is the "no icon" code.
     */
    int ICON_NULL = 0;
    //menu
    int ICON_EDIT = 3857;
    /**
     * The codes are compile-time constants, so callers inline them when compiled. Changing a value
     * breaks already-built callers, and every code must stay unique.
     */
    int ICON_SAVE = 3856;
    int ICON_MENU = 3858;
    int ICON_BACK = 3859;
    int ICON_SHARE = 3860;
    int ICON_MORE = 3861;
    int ICON_TIMER = 3862;
    int ICON_UNLOCK = 3863;
    int ICON_CONTACT = 3864;
    int ICON_LIST = 3865;
    int ICON_SORT = 3866;
    int ICON_SCAN = 3867;
    int ICON_DELETE = 3868;
    int ICON_PREVIOUS = 3869;
    int ICON_NEXT = 3870;
    int ICON_SETTINGS = 3871;
    int ICON_VIDEO = 3872;
    int ICON_SEARCH = 3873;
    int ICON_COMPLETE = 3875;
    int ICON_MESSAGE = 3876;
    int ICON_OPTION = 3877;
    int ICON_CHOOSE = 3878;
    int ICON_EMAIL = 3879;
    int ICON_VOICE = 3880;
    int ICON_ADJUST_FONT = 3881;
    int ICON_ALL_VIEW = 3882;
    int ICON_BILL = 3883;
    int ICON_CAMERA = 3884;
    int ICON_CONVERT_DOC = 3885;
    int ICON_DELIVERY = 3886;
    int ICON_DETAILS = 3887;
    int ICON_EXPORT = 3888;
    int ICON_FILTER = 3889;
    int ICON_FUN_DESC = 3890;
    int ICON_GAME_DATA = 3891;
    int ICON_HELP = 3892;
    int ICON_HISTORY = 3893;
    int ICON_HOME = 3894;
    int ICON_LABEL = 3895;
    int ICON_LIKE = 3896;
    int ICON_LISTEN_OFF = 3897;
    int ICON_LISTEN_ON = 3898;

    /**
     * The codes continue consecutively from 3899 to 3910.
     */
    int ICON_MUSIC_RECOGNIZER = 3899;
    int ICON_PALACE_GRID = 3900;
    int ICON_PICTURE = 3901;
    int ICON_PROJECTION_SCREEN = 3902;
    int ICON_SCAN_CARD = 3903;
    int ICON_SCHEDULE = 3904;
    int ICON_SHOP_CART = 3905;
    int ICON_TRAFFIC_SWITCH = 3906;
    int ICON_EDIT_MERG_OS = 3907;
    int ICON_ADD_MERG_OS = 3908;
    int ICON_BACK_MERG_OS = 3909;
    int ICON_RING_BELL = 3910;

    int ICON_WINDOW_SCALE_SMALL = 3911;
    int ICON_WINDOW_SCALE_BIG = 3912;
    int ICON_CLOSE_X = 3913;
    /**
     * 3874 is declared here but fills the gap between ICON_SEARCH (3873) and ICON_COMPLETE (3875).
     */
    int ICON_ADD = 3874;
    /**
     * Codes jump to 3920–3922, and ICON_VIDEO_CONVERT and ICON_VOICE_ON are listed out of numeric
     * order.
     */
    int ICON_COLUMNS = 3920;
    int ICON_VIDEO_CONVERT = 3922;
    int ICON_VOICE_ON = 3921;


    /**
     * Returns whatever the static lookup gives, including 0.
     */
    static int getInternalResource(int type, Context context, float scaleRatio) {
        return getInternalResourceStatic(type, context, scaleRatio);
    }


    /**
     * A result of 0 is replaced with def; for example, a lookup returning 0 with def R.drawable.x
     * yields R.drawable.x. Any nonzero result is kept.
     */
    static int getInternalResource(int type, Context context, float scaleRatio, int def) {
        int resource = getInternalResourceStatic(type, context, scaleRatio);
        if (resource == 0) {
            resource = def;
        }
        return resource;
    }


    /**
     * Static interface methods are called as VToolBarDefaultIcon.method and are not inherited by
     * implementing classes.
     */
    static int getInternalResourceStatic(int type, Context context, float scaleRatio) {
        return VToolbarDefaultIconUtils.getInternalResourceStatic(type, context, scaleRatio);
    }
}
