/*
 * Holds the table and column names, content URIs, preference keys and provider call method names
 * used to store suggestion switch states locally and to query two other apps' switch-state
 * providers. The local URIs are built from AUTHORITY plus a table name, so renaming a table also
 * changes its URI. At the end, a private set and the isCopilotContainsSuggest check classify
 * select preference names. A public map links no-suggest service names to preference names.
 */
package com.vivo.launchercopilot.data.provider;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;

public class SwitchStateConstants {

    /**
     * Constants of the local copilot database.
     */
    public static final class CopilotDatabase {
        public static final String DATABASE_NAME = "copilot.db";
        /**
         * SQLiteOpenHelper compares this number with the stored version and calls onUpgrade, not
         * onCreate, when it is raised on an existing database.
         */
        public static final int DATABASE_VERSION = 1;

        // Table Service Suggest field。
        public static final String TABLE_SERVICE_SUGGEST = "service_suggest";

        public static final String _ID = "_id";
        public static final String SERVICE_TYPE = "serviceType";
        public static final String SERVICE_SWITCH = "serviceSwitch";
        /**
         * DatabaseHelper uses the column name type as the source column in both tables.
         */
        public static final String SERVICE_OR_APP_SWITCH_SOURCE = "type";

        // Table App Suggest field。
        public static final String TABLE_APP_SUGGEST = "app_suggest";

        public static final String APP_PACKAGE_NAME = "appPackageName";
        public static final String APP_SWITCH = "appSwitch";

        // For CopilotProvider CallBack
        public static final String METHOD_QUERY_COPILOT_ALL_SERVICE_SUGGEST = "queryServiceSuggestStatusAll";
        public static final String METHOD_QUERY_COPILOT_ITEM_SERVICE_SUGGEST = "queryServiceSuggestStatusItem";
        public static final String METHOD_QUERY_COPILOT_ALL_APP_SUGGEST = "queryAppSuggestStatusAll";
        public static final String METHOD_QUERY_COPILOT_ITEM_APP_SUGGEST = "queryAppSuggestStatusItem";
        public static final String METHOD_COPILOT_NO_SUGGEST_APP = "noSuggestApp";
        public static final String METHOD_COPILOT_NO_SUGGEST_SERVICE = "noSuggestService";
        /**
         * Holds the same string keyNames as
         * VSuggestDatabase.METHOD_QUERY_V_SUGGEST_SWITCH_AUTH_KEY, but the two are separate
         * constants and do not change together.
         */
        public static final String METHOD_QUERY_COPILOT_DATA_KEY = "keyNames";

        // return data form databases provider。
        public static final String COPILOT_RETURN_DATA_JSON = "data";
        /**
         * Each entry in the returned data JSON has a key and a value. The AieDatabase and
         * VSuggestDatabase entry constants use these same two strings.
         */
        public static final String COPILOT_RETURN_DATA_JSON_KEY = "key";
        public static final String COPILOT_RETURN_DATA_JSON_VALUE = "value";

        // Content URI
        public static final String AUTHORITY = "com.vivo.launchercopilot.switchstateprovider";
        public static final Uri SERVICE_SUGGEST_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + TABLE_SERVICE_SUGGEST);
        public static final int SERVICE_SUGGEST_URI_CODE = 0;
        public static final Uri APP_SUGGEST_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + TABLE_APP_SUGGEST);
        public static final int APP_SUGGEST_URI_CODE = 1;

        //Local Data Constant
        public static final String SHARED_PreferenceFragmentCompat_KEY = "com.vivo.launchercopilot_preferences";
        public static final String SHARED_PREFERENCES_KEY = "com.vivo.launchercopilot_prefs";
        /**
         * Five of the _select keys are gathered into V_SUGGEST_SELECTS below.
         * express_select_active is not among them.
         */
        public static final String PREF_NAME_FLIGHT_SELECT = "flight_select";
        public static final String PREF_NAME_TRAIN_SELECT = "train_select";
        public static final String PREF_NAME_FILM_SELECT = "film_select";
        public static final String PREF_NAME_EXPRESS_SELECT = "express_select";
        public static final String PREF_NAME_SCHEDULE_SELECT = "schedule_select";
        public static final String PREF_NAME_EXPRESS_SELECT_ACTIVE = "express_select_active";
        public static final String PREF_NAME_COPILOT_SERVICE_SUGGEST = "copilot_service_suggest";
        public static final String PREF_NAME_COPILOT_SERVICE_SUGGEST_ACTIVE = "copilot_service_suggest_active";
        /**
         * take_taxi, metro_code and attendance are both keys and values in
         * NO_SUGGEST_SERVICE_LIST. personalized appears there only as a value.
         */
        public static final String PREF_NAME_TAKE_TAXI = "take_taxi";
        public static final String PREF_NAME_METRO_CODE = "metro_code";
        public static final String PREF_NAME_ATTENDANCE = "attendance";
        public static final String PREF_NAME_PERSONALIZED = "personalized";

        //service name
        public static final String KEY_FLIGHT_SERVICE = "pref_key_flight_service";
        public static final String KEY_TRAIN_SERVICE = "pref_key_train_service";
        public static final String KEY_MOVIE_SERVICE = "pref_key_movie_services";
        public static final String KEY_DELIVERY_SERVICE = "pref_key_delivery_services";
        public static final String KEY_SCHEDULE_SERVICE = "pref_key_schedule_services";
        public static final String KEY_TAKE_TAXI_SERVICE = "pref_key_take_taxi";
        public static final String KEY_METRO_CODE_RECOMMENDATIONS = "pref_key_metro_code_recommendations";
        public static final String KEY_ATTENDANCE_RECOMMENDATIONS = "pref_key_attendance_recommendations";
        public static final String KEY_PERSONALIZED_RECOMMENDATIONS = "pref_key_personalized_recommendations";
    }

    public static final class VSuggestDatabase {
        // For VSuggest
        public static final Uri V_SUGGEST_LISTEN_CONTENT_URI = Uri.parse("content://com.vivo" +
                ".assistant.switchstateprovider/switchstate/suggestion/");
        public static final Uri V_SUGGEST_LISTEN_FUNCATION_CONTENT_URI = Uri.parse("content://com.vivo" +
                ".assistant.switchstateprovider/switchstate/suggestion_funcation/");
        /**
         * Both deep links end with an empty from= parameter, so text appended to the URI string
         * becomes that parameter's value.
         */
        public static final Uri V_SUGGEST_AUTH_OPEN_URL = Uri.parse("assistant://vivo" +
                ".com/guide?to=permission&from=");
        public static final Uri V_SUGGEST_EXPRESS_AUTH_PAGE_URL = Uri.parse("assistant://vivo" +
                ".com/guide?to=expressbind&from=");
        /**
         * Despite its name, this is only an authority string. It equals the authority of the two
         * listen URIs above.
         */
        public static final String V_SUGGEST_SWITCH_CONTENT_URI = "com.vivo.assistant.switchstateprovider";

        public static final String V_SUGGEST_LISTEN_CONTENT_KEY = "status";
        public static final String V_SUGGEST_RETURN_DATA_JSON = "switchState";
        public static final String V_SUGGEST_RETURN_DATA_JSON_KEY = "key";
        public static final String V_SUGGEST_RETURN_DATA_JSON_VALUE = "value";
        public static final String V_SUGGEST_RETURN_DATA_EXPRESS_BIND_KEY = "express_binding";
        /**
         * These two strings are key names for the express binding and main switch entries,
         * distinct from the per-service keys.
         */
        public static final String V_SUGGEST_RETURN_DATA_MAIN_SWITCH_KEY = "ai_switch";
        public static final String METHOD_QUERY_V_SUGGEST_SERVICE = "querySuggestionAll";
        public static final String METHOD_QUERY_V_SUGGEST_FUNCATION_ITEM = "queryFuncationItems";
        public static final String METHOD_QUERY_V_SUGGEST_OPEN_SWITCH = "turnOnMainSwitch";
        public static final String METHOD_QUERY_V_SUGGEST_OPEN_SWITCH_ITEM = "updateSuggestionSwitch";
        public static final String METHOD_QUERY_V_SUGGEST_SWITCH_AUTH = "queryAuth";

        /**
         * Holds the same string keyNames as CopilotDatabase.METHOD_QUERY_COPILOT_DATA_KEY.
         */
        public static final String METHOD_QUERY_V_SUGGEST_SWITCH_AUTH_KEY = "keyNames";
        public static final String METHOD_QUERY_V_SUGGEST_AUTH_RETURN_KEY = "vivo.assistant.jovi.auth";
    }

    public static final class AieDatabase {
        /**
         * Unlike the URIs in the other two classes, these are plain strings, so a caller must
         * parse them into Uri objects itself.
         */
        public static final String AIE_SERVICE_SUGGEST_CONTENT_URI = "content://com.vivo.aiengine" +
                ".AppLearnSwitchProvider/switch/service_suggest";
        public static final String AIE_APP_SUGGEST_CONTENT_URI = "content://com.vivo.aiengine" +
                ".AppLearnSwitchProvider/switch/app_suggest";
        /**
         * Holds the same string status as VSuggestDatabase.V_SUGGEST_LISTEN_CONTENT_KEY.
         */
        public static final String SERVICE_OR_APP_SWITCH_VALUE = "status";

        public static final String AIE_SUGGEST_RETURN_DATA_JSON = "data";
        public static final String AIE_SUGGEST_RETURN_DATA_JSON_KEY = "key";
        public static final String AIE_SUGGEST_RETURN_DATA_JSON_VALUE = "value";

        /**
         * These strings equal the local METHOD_QUERY_COPILOT_ALL_SERVICE_SUGGEST and
         * METHOD_QUERY_COPILOT_ALL_APP_SUGGEST, so the local and external providers use the same
         * call names.
         */
        public static final String METHOD_QUERY_AIE_SERVICE_SUGGEST = "queryServiceSuggestStatusAll";
        public static final String METHOD_QUERY_AIE_APP_SUGGEST = "queryAppSuggestStatusAll";
    }

    /**
     * The static block fills this set once, when the class loads. It is private, and only
     * isCopilotContainsSuggest reads it.
     */
    private static final HashSet<String> V_SUGGEST_SELECTS = new HashSet<>();

    static {
        V_SUGGEST_SELECTS.add(CopilotDatabase.PREF_NAME_FLIGHT_SELECT);
        V_SUGGEST_SELECTS.add(CopilotDatabase.PREF_NAME_TRAIN_SELECT);
        V_SUGGEST_SELECTS.add(CopilotDatabase.PREF_NAME_EXPRESS_SELECT);
        V_SUGGEST_SELECTS.add(CopilotDatabase.PREF_NAME_FILM_SELECT);
        V_SUGGEST_SELECTS.add(CopilotDatabase.PREF_NAME_SCHEDULE_SELECT);
    }

    /**
     * Empty and null input return false before the set lookup. For example, flight_select returns
     * true, while express_select_active returns false because it was never added.
     */
    public static boolean isCopilotContainsSuggest(String select) {
        if (TextUtils.isEmpty(select)) {
            return false;
        }
        return V_SUGGEST_SELECTS.contains(select);
    }

    /**
     * Double-brace initialisation builds an anonymous HashMap subclass. clear_disk and ditch_alarm
     * both map to personalized, and the other three keys map to themselves. For example,
     * get("ditch_alarm") gives personalized, and an unlisted key gives null.
     */
    public static final HashMap<String, String> NO_SUGGEST_SERVICE_LIST = new HashMap<String, String>() {
        {
            put(CopilotDatabase.PREF_NAME_TAKE_TAXI, CopilotDatabase.PREF_NAME_TAKE_TAXI);
            put(CopilotDatabase.PREF_NAME_METRO_CODE, CopilotDatabase.PREF_NAME_METRO_CODE);
            put(CopilotDatabase.PREF_NAME_ATTENDANCE, CopilotDatabase.PREF_NAME_ATTENDANCE);
            put("clear_disk", CopilotDatabase.PREF_NAME_PERSONALIZED);
            put("ditch_alarm", CopilotDatabase.PREF_NAME_PERSONALIZED);
        }
    };
}
