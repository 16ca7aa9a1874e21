/*
 * Collects shared constants in one holder: string keys and IDs, business type names, notification
 * keys, fixed positions, flags and letter-spacing values. A static block fills four public lists
 * once when the class loads. One list holds supported business keys, and one each holds train,
 * flight and world-cup notification keys that other code can test membership against. The block
 * reads notification constants declared further down. That works because they are compile-time
 * constants, which Java inlines, so the lists never receive null or zero in their place.
 */
package com.vivo.launchercopilot.utils;

import java.util.ArrayList;
import java.util.List;

public class SuperXConstants {
    /**
     * As a static final primitive with a literal value it is inlined into callers at compile time,
     * so code built against an older value keeps that value until rebuilt; the same holds for
     * every literal constant here.
     */
    public static final long COMPATIBLE_VERSION = 10100010;
    /**
     * Holds the same string as PACKAGE_NAME_SCENES further down, but the two are separate
     * constants, so changing one does not change the other.
     */
    public static final String SUPER_X_SERVER = "com.vivo.assistant";
    public static final String SUPERX_SCHEMA = "superXDoubleTimezoneClock";
    public static final String SUPER_X_SERVER_SCHEMA = "superXJovi";
    // MMKV
    public static final String DOUBLETIMEZONECLOCK_SUPER_X_CONFIG_MMKV_ID = "doubletimezoneclock_superx_config_mmkv_id";
    public static final String DOUBLETIMEZONECLOCK_SUPER_X_MMKV_ID = "doubletimezoneclock_superx_mmkv_id";

    /**
     * Its value follows the doubletimezoneclock pattern of the IDs around it, with a _back suffix.
     */
    public static final String NIGHTPEARL_SUPER_X_MMKV_ID_BACK = "doubletimezoneclock_superx_mmkv_id_back";

    public static final String DOUBLETIMEZONECLOCK_SUPER_X_MMKV_ID_NO_ACTIVE = "doubletimezoneclock_superx_mmkv_id_no_active";

    public static final String DOUBLETIMEZONECLOCK_SUPER_X_IS_CHANGED = "doubletimezoneclock_superx_is_changed";

    /**
     * Bundle lookups match keys exactly and case-sensitively, so sender and receiver must use
     * these strings unchanged; "mAppWidgetId" and "mappwidgetid" would be different keys.
     */
    public static final String REMOTE_VIEW_BUNDLE_PARAM_IS_ALLOW_SUPERX_DISPLAY = "isAllowSuperXDisplay";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_COLOR_TYPE = "colorType";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_WIDGETID = "mAppWidgetId";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_CLOCK_PAGE_TYPE = "clockPageShowType";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_CLOCK_PAGE_SHOW_DEFAULT_TYPE = "clockPageShowDefaultType";

    /**
     * These three data keys differ only in their middle part, so they must not be swapped between
     * the code that writes a bundle and the code that reads it.
     */
    public static final String REMOTE_VIEW_BUNDLE_PARAM_CLOCK_DATA = "superx_clock_Data";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_SCENES_DATA = "superx_scenes_Data";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_SCENES_CLOCK_DATA = "superx_scenes_clock_Data";

    public static final String REMOTE_VIEW_BUNDLE_PARAM_SINGLE_DATE = "single_date";

    // superx data notify key
    public static final String KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION = "superx_desktopscreen_notification";

    /**
     * The stored value's format is decided by the code that reads and writes it, not by this key.
     */
    public static final String SCENES_ORDER_KEY = "mmkv_key_superx_order";

    public static final int TICKET_SOURCE_MANUAL = 2; // 手动添加

    //公共生活服务 FLIGHT TRAIN
    public static final String BUSINESS_KEY_FLIGHT = "FLIGHT";
    /**
     * Business keys are upper-case words except the world-cup key, which is a dotted name; all
     * seven supported ones go into sSUPPORT_BUSINESS_KEY_LIST below, while BUSINESS_KEY_UNKNOWN
     * does not.
     */
    public static final String BUSINESS_KEY_TRAIN = "TRAIN";
    public static final String BUSINESS_KEY_EXPRESS = "EXPRESS";
    public static final String BUSINESS_KEY_MEETING = "MEETING";
    public static final String BUSINESS_KEY_FILM = "FILM";
    // 网约车
    public static final String BUSINESS_KEY_TAXI = "TAXI";
    // 体育赛事
    public static final String BUSINESS_KEY_WORLD_CUP = "com.vivo.assistant.worldcup.business";
    // 未知
    public static final String BUSINESS_KEY_UNKNOWN = "UNKNOWN";

    /**
     * These are final references to mutable ArrayLists: final blocks reassignment but not add or
     * remove calls, and any runtime change is seen by every user of the class.
     */
    public static final List<String> sSUPPORT_BUSINESS_KEY_LIST = new ArrayList<String>();
    public static final List<String> S_SUPPORT_TRAIN_NOTIFICATION_LIST = new ArrayList<String>();
    public static final List<String> S_SUPPORT_FLIGHT_NOTIFICATION_LIST = new ArrayList<String>();
    /**
     * Holds Integer values because the world-cup notification keys are ints; contains(1) works
     * through autoboxing.
     */
    public static final List<Integer> S_SUPPORT_WORLD_CUP_NOTIFICATION_LIST = new ArrayList<>();
    /**
     * A no-break space (U+00A0), which keeps neighbouring words on one line where an ordinary
     * space would allow a break.
     */
    public static final String BLANK_SPACE = "\u00A0";
    static {
        //init list
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_TRAIN);
        // ArrayList keeps insertion order, so the list reads TRAIN, FILM, FLIGHT, MEETING,
        // EXPRESS, TAXI and the world-cup key, not declaration order.
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_FILM);
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_FLIGHT);
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_MEETING);
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_EXPRESS);
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_TAXI);
        sSUPPORT_BUSINESS_KEY_LIST.add(BUSINESS_KEY_WORLD_CUP);

        // init train notification
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_DEPARTURE_SUPERX_NOTIFICATION);
        // Six train keys are added; TRAIN_CANCEL and TRAIN_DELAY are declared below but not put in
        // this list, so membership checks on it return false for them.
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_ARRIVAL_STATION_SUPERX_NOTIFICATION);
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_CHECK_TICKET_SUPERX_NOTIFICATION);
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_RUNNING_SUPERX_NOTIFICATION);
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_STOP_SUPERX_NOTIFICATION);
        S_SUPPORT_TRAIN_NOTIFICATION_LIST.add(SuperXConstants.TRAIN_PURCHASE_TRIGGER_SUPERX_NOTIFICATION);

        // init flight notification
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_DEPARTURE_SUPERX_NOTIFICATION);
        // Nine flight keys are added; FLIGHT_CHANGE and FLIGHT_PURCHASE_TRIGGER are not in this
        // list.
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_ARRIVAL_STATION_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_BOARDING_GATE_CHANGE_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_CHECK_IN_OVERDUE_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_BAGGAGE_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_CANCEL_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_DELAY_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_BOARDING_START_SUPERX_NOTIFICATION);
        S_SUPPORT_FLIGHT_NOTIFICATION_LIST.add(SuperXConstants.FLIGHT_TAKE_OFF_SUPERX_NOTIFICATION);

        // init world cup notification
        S_SUPPORT_WORLD_CUP_NOTIFICATION_LIST.add(SuperXConstants.WORLD_CUP_BEFORE_THE_GAME_OFF_SUPERX_NOTIFICATION);
        // Adds 1 and 2, the two world-cup int keys.
        S_SUPPORT_WORLD_CUP_NOTIFICATION_LIST.add(SuperXConstants.WORLD_CUP_IN_THE_GAME_OFF_SUPERX_NOTIFICATION);
    }

    //notification key
    public static final String TRAIN_DEPARTURE_SUPERX_NOTIFICATION = "train_departure_superx_notification";

    public static final String TRAIN_ARRIVAL_STATION_SUPERX_NOTIFICATION = "train_arrival_station_superx_notification";

    public static final String FLIGHT_DEPARTURE_SUPERX_NOTIFICATION = "flight_departure_superx_notification";

    public static final String FLIGHT_ARRIVAL_STATION_SUPERX_NOTIFICATION = "flight_arrival_station_superx_notification";

    /**
     * The "" + prefix still forms a constant expression, so this stays a compile-time constant and
     * can be read by the static block above.
     */
    public static final String FLIGHT_BOARDING_GATE_CHANGE_SUPERX_NOTIFICATION = "" +
            "flight_boarding_gate_change_superx_notification";

    public static final String FLIGHT_CHECK_IN_OVERDUE_SUPERX_NOTIFICATION = "flight_check_in_overdue_superx_notification";

    public static final String FLIGHT_BAGGAGE_SUPERX_NOTIFICATION = "flight_baggage_superx_notification";

    public static final String TRAIN_CHECK_TICKET_SUPERX_NOTIFICATION = "train_check_ticket_superx_notification";

    public static final String FLIGHT_CANCEL_SUPERX_NOTIFICATION = "flight_cancel_superx_notification";

    public static final String TRAIN_CANCEL_SUPERX_NOTIFICATION = "train_cancel_superx_notification";

    public static final String FLIGHT_DELAY_SUPERX_NOTIFICATION = "flight_delay_superx_notification";

    public static final String TRAIN_DELAY_SUPERX_NOTIFICATION = "train_delay_superx_notification";

    public static final String FLIGHT_BOARDING_START_SUPERX_NOTIFICATION = "flight_boarding_start_superx_notification";

    public static final String FLIGHT_TAKE_OFF_SUPERX_NOTIFICATION = "flight_take_off_superx_notification";

    public static final String TRAIN_RUNNING_SUPERX_NOTIFICATION = "train_running_superx_notification";

    public static final String TRAIN_STOP_SUPERX_NOTIFICATION = "train_stop_superx_notification";

    public static final String FLIGHT_CHANGE_SUPERX_NOTIFICATION = "flight_change_superx_notification";

    public static final String TRAIN_PURCHASE_TRIGGER_SUPERX_NOTIFICATION = "" +
            "train_purchase_trigger_superx_notification";

    public static final String FLIGHT_PURCHASE_TRIGGER_SUPERX_NOTIFICATION = "flight_purchase_trigger_superx_notification";

    // 世界杯比赛提醒
    public static final int WORLD_CUP_BEFORE_THE_GAME_OFF_SUPERX_NOTIFICATION = 1;
    public static final int WORLD_CUP_IN_THE_GAME_OFF_SUPERX_NOTIFICATION = 2;


    //包名 Package Name
    public static final String PACKAGE_NAME_SCENES = "com.vivo.assistant";

    /**
     * This flag and the update-delay flag below are compile-time booleans, so branches on them are
     * fixed at build time and javac may drop the branch that cannot run.
     */
    public static final boolean IS_SIMPLE_MODE = false;

    public static final boolean DOUBLETIMEZONECLOCK_SUPER_X_IS_UPDATE_DELAY = true;


    // 在工建桌面部件上投送的位置
    public static final int SUPERX_DOUBLE_CLOCK_POSITION = 2;
    /**
     * The double clock sits at 2 and the simple clock at 1; the values must stay different for the
     * two clocks to be told apart.
     */
    public static final int SUPERX_SIMPLE_CLOCK_POSITION = 1;


    // used in superXSimpleClock
    public static final float SUPERX_SIMPLE_CLOCK_TIME_LETTER_SPACE = -0.015f;
    /**
     * Spacing values come in pairs, a default and a LAUNCHER_B variant, and the caller picks one;
     * the NEX week and date pairs use A and B suffixes instead.
     */
    public static final float SUPERX_SIMPLE_CLOCK_TIME_LETTER_SPACE_LAUNCHER_B = -0.03f;

    // used in superXSimpleClock
    public static final float SUPERX_SIMPLE_CLOCK_DATE_LETTER_SPACE = -0.045f;
    public static final float SUPERX_SIMPLE_CLOCK_DATE_LETTER_SPACE_LAUNCHER_B = -0.05f;


    // used in superXSimpleClock
    public static final float SUPERX_SIMPLE_CLOCK_WEEK_LETTER_SPACE = 0.25f;
    public static final float SUPERX_SIMPLE_CLOCK_WEEK_LETTER_SPACE_LAUNCHER_B = 0.1f;


    public static final float SUPERX_SIMPLE_NEX_CLOCK_WEEK_LETTER_SPACE_LAUNCHER_A = 0.039f;
    public static final float SUPERX_SIMPLE_NEX_CLOCK_WEEK_LETTER_SPACE_LAUNCHER_B = 0.027f;

    public static final float SUPERX_SIMPLE_NEX_CLOCK_DATE_LETTER_SPACE_LAUNCHER_A = 0.1f;
    /**
     * Both NEX date values are 0.1f, so launcher A and B get the same date spacing.
     */
    public static final float SUPERX_SIMPLE_NEX_CLOCK_DATE_LETTER_SPACE_LAUNCHER_B = 0.1f;

    /**
     * Among double-clock values only time and week have a LAUNCHER_B form; date, temperature and
     * city have a single value each.
     */
    public static final float SUPERX_DOUBLE_CLOCK_DATE_LETTER_SPACE = -0.06f;
    public static final float SUPERX_DOUBLE_CLOCK_TIME_LETTER_SPACE = -0.025f;
    public static final float SUPERX_DOUBLE_CLOCK_TIME_LETTER_SPACE_LAUNCHER_B = -0.03f;
    public static final float SUPERX_DOUBLE_CLOCK_WEEK_LETTER_SPACE = 0.05f;
    public static final float SUPERX_DOUBLE_CLOCK_WEEK_LETTER_SPACE_LAUNCHER_B = 0.08f;
    public static final float SUPERX_DOUBLE_CLOCK_TEMPERATURE_LETTER_SPACE = 0.06f;
    public static final float SUPERX_DOUBLE_CLOCK_CITY_SPACE = -0.06f;

    public static final float SUPERX_TOMORROW_LETTER_SPACE = -0.021f;
    public static final float SUPERX_TIME_LETTER_SPACE = -0.035f;
    /**
     * Same value as SUPERX_TIME_LETTER_SPACE, so both launcher variants use -0.035f.
     */
    public static final float SUPERX_TIME_LETTER_SPACE_LAUNCHER_B = -0.035f;
    public static final float SUPERX_AM_LETTER_SPACE = 0.04f;
    public static final float SUPERX_POPING_NUMBER_LETTER_SPACE = -0.05f;

    // for boarding gate super X
    public static final float SUPERX_BOARDING_GATE_NUMBER_LETTER_SPACE = -0.025f;


    // for Super X train
    public static final float SUPERX_TRAIN_SEAT_SPACE = 0;
    /**
     * Declared float although the value is 0; the int literal widens to 0.0f.
     */
    public static final float SUPERX_TRAIN_SEAT_SPACE_LAUNCHER_B = 0.02f;

}
