/*
 * Shared string and int constants for the launcher copilot code: settings keys and their values,
 * package names, intent actions, bundle and JSON keys, callback and command codes, state codes,
 * and content URI strings. The class holds no logic or mutable state, and other code reads these
 * fields directly. Changing a value here changes what every sender and receiver that uses the
 * constant writes and expects. Many groups are plain int codes told apart only by value, so a new
 * member of a group needs a value that group does not already use.
 */
package com.vivo.launchercopilot.utils;

import android.content.ComponentName;

/**
 * Every field is public static final, so string and int values are compile-time constants that get
 * inlined into the code that reads them; after a change, rebuild everything that uses them.
 */
public class CopilotConstants {
    public static final String HIBOARD_CARD_BLUR_STYLE = "hiboard_card_blur_style";//模糊值
    /**
     * The available and not-available states are the strings "1" and "0", not ints, so compare
     * them with equals against a String value, never numerically.
     */
    public static final String VALUE_SETTINGS_COPILOT_AVAILABLE = "1";//系统设置可用状态
    public static final String VALUE_SETTINGS_COPILOT_NOT_AVAILABLE = "0";//系统设置不可用状态
    /**
     * The switch state travels as the words "open" and "close"; a comparison must match these
     * exact lowercase strings.
     */
    public static final String VALUE_COPILOT_CLIENT_SWITCH_ENABLE = "open";//启动页总开关与二级开关都为开启状态
    public static final String VALUE_COPILOT_CLIENT_SWITCH_DISABLE = "close";//启动页总开关与二级开关都为关闭状态
    public static final String VALUE_CLICK_SOURCE_SUPERX = "superx";//用户点击比息建议的来源
    public static final String VALUE_CLICK_SOURCE_RECOMMEND = "recommend";//用户点击双层建议的来源
    public static final String META_DATA_COPILOT_CLIENT_NEW_SETTINGS = "support_launcher_icon";//启动页支持新设置的标签
    public static final String META_DATA_AIE_WIDGET_SUPPORT_VERSION = "aiengine.appwidget.support.version";//桌面插件支持接入AIE的标签
    public static final String SHORTCUT_SERVICE_TYPE_NATIVE = "native";//hiboard 卡片信息类型，native
    public static final String SHORTCUT_SERVICE_TYPE_WXSDK = "wxsdk";//hiboard 卡片信息类型，微信sdk
    public static final String COPILOT_CLIENT_PACKAGE_NAME = "com.vivo.ai.copilot";
    public static final String LAUNCHER_COPILOT_PACKAGE_NAME = "com.vivo.launchercopilot";
    public static final String HIBOARD_PACKAGE_NAME = "com.vivo.hiboard";//hiboard 包名
    public static final String AIE_PACKAGE_NAME ="com.vivo.aiengine";//aie 包名
    public static final String LAUNCHER_PACKAGE_NAME="com.evmerel.launcher2";
    public static final String KEY_SETTINGS_COPILOT_AVAILABLE = "launcher_copilot_available";//系统设置可用状态key
    /**
     * REQUEST_KEY names the field and the REQUEST_* strings below are its possible values; each
     * value differs, so a receiver can branch on exact string matches.
     */
    public static final String REQUEST_KEY = "request_business_key";//webview 全局请求key
    public static final String REQUEST_COPILOT_KEY = "ai_widget_rd";//webview copilot 请求值
    public static final String REQUEST_LOAD = "request_load";//webview 全量数据
    public static final String REQUEST_DISLIKE = "request_dislike";//webview 不感兴趣
    public static final String REQUEST_UNINSTALL = "request_uninstall";//webview 卸载
    public static final String REQUEST_NORMAL = "request_normal";//webview 普通跳转
    /******* 意图跳转常量定义 **********/
    public static final String JUMP_COPILOT_ACTION = "com.vivo.ai.copilot.widget.LAUNCHER";//跳转 copilot 启动页
    public static final String JUMP_AIE_ACTION = "com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY";//跳转 aie 启动页
    public static final String JUMP_SOURCE = "com.vivo.launchercopilot";
    public static final String BUNDLE_KEY_RESPONSE_ID = "responseId";
    public static final String BUNDLE_KEY_RESPONSE_PKG = "responsePkg";
    public static final String BUNDLE_KEY_RESPONSE_TIME = "responseTime";
    public static final String BUNDLE_KEY_ACTION = "action";
    /*****意图跳转常量定义end********/

    /******** 回调常量定义 ***********/
    public static final int CALLBACK_ID_INVALID = -1;//回调常量定义
    /**
     * Callback ids are small positive ints, with CALLBACK_ID_INVALID at -1 kept outside that range
     * as the "no callback" marker; a new id must avoid 10, 11, 12 and 20.
     */
    public static final int CALLBACK_ID_LIST_RESPONSE = 10; //回调常量 list 响应
    public static final int CALLBACK_ID_PASSIVE_REFRESH = 11; //回调常量 list 刷新
    public static final int CALLBACK_ID_SWITCH_CHANGE = 12; //回调常量 switch 开关变化
    public static final int CALLBACK_ID_LIST_REQUEST_RESULT = 20; //回调常量 请求 list 返回
    /******** 回调常量定义 end **************/

    /******* json 请求 常量定义 *****************/
    public static final String ICON_COLOR_CHANGE = "ICON_COLOR_CHANGED";//跨进行推送颜色变化
    /**
     * These JSON and bundle keys are only names; each sender and receiver must use the same
     * string, so renaming one value breaks the exchange on both sides.
     */
    public static final String ICON_UPDATE_ID_TO_HOST = "icon_update_id_to_host";
    public static final String ICON_UPDATE_LIST_TO_HOST = "icon_update_list_to_host";
    public static final String RESPONSE_ID_FROM_HOST = "response_id_from_host";//response id
    public static final String RESPONSE_ID_TO_HOST = "response_id_to_host";//response id
    public static final String UPDATE_ICON_TAG = "copilotUpdateIcon";//服务更新角标
    public static final String COPILOT_UPDATE_ADD_LIST = "copilot_update_add_list";
    public static final String COPILOT_UPDATE_DELETE_LIST = "copilot_update_delete_list";
    public static final String COPILOT_UPDATE_RECOMMEND_LIST = "copilot_update_recommend_list";
    public static final String REMOTE_VIEW_BUNDLE_PARAM_SIMPLE_COLOR_CHANGE = "simple_color_change";
    public static final String REMOTE_VIEW_BUNDLE_PARAM_COPILOT_STATE = "copilot_state";
    public static final String REMOTE_VIEW_BUNDLE_PARAM_UPDATE_COPILOT_RADIUS_CHANGE = "update_copilot_radius";
    public static final String WIDGET_BLUR_VALUES = "widgetBlurValues";
    public static final String LAUNCHER_FOLDER_BLUR_STYLE = "launcher_folder_blur_style";
    public static final String LAUNCHER_BLUR_USE_G2 = "launcher_blur_use_g2";
    public static final String KEY_FLOATING_WINDOW_SHOW_INFO = "floating_window_show_info";
    /******* json 请求 常量定义 end *****************/

    public static final int ATTACH_TO_HIBOARD = 91;
    /**
     * The attach and detach codes 91 and 92 and the scene animation codes 40 and 41 are separate
     * ints, so a handler can switch on them without clashes.
     */
    public static final int DETTACH_FROM_HIBOARD = 92;
    public static final int SCENE_ANIM_START = 40;
    public static final int SCENE_ANIM_END = 41;

    /**
     * This is a three-state code where -1 means not yet checked, distinct from 0 and 1, so a
     * cached result can tell "unknown" apart from "not installed".
     */
    public static final int PACKAGE_INSTALL_STATE_NOT_INIT = -1;
    public static final int PACKAGE_NOT_INSTALL = 0;
    public static final int PACKAGE_INSTALLED = 1;
    public static final String COPILOT_WIDGET_CLICK_ID = "widget_id";
    public static final String COPILOT_WIDGET_CLICK_DESCRIPTION = "description";
    public static final String COPILOT_WIDGET_CLICK_REC_ID = "rec_id";
    public static final String COPILOT_WIDGET_CLICK_SOURCE = "source";//点击的来源
    public static final String COPILOT_WIDGET_CLICK_AREA = "area";
    public static final String COPILOT_WIDGET_CLICK_FAIL_REASON = "copilot_widget_click_fail_reason";
    /**
     * The int command codes run from 600 to 609, skipping 604, and each is unique. The string
     * constant next to them is a key, not a command code.
     */
    public static final int COPILOT_WIDGET_UPDATE_DATA_ID = 600;
    public static final String COPILOT_WIDGET_UPDATE_DATA_WIDGET_ID = "copilot_update_widget_id";
    public static final int COPILOT_WIDGET_REQUEST = 601;
    public static final int COPILOT_WIDGET_CLICK_FEEDBACK = 602;
    public static final int COPILOT_WIDGET_CLEAR_MODEL = 603;
    public static final int COPILOT_WIDGET_ORDER_READY_COMMAND = 605;
    public static final int COPILOT_WIDGET_ICON_UPDATE_COMMAND = 606;
    public static final int COPILOT_WIDGET_CANCEL_ANIM_COMMAND = 607;
    public static final int COPILOT_WIDGET_CLEAR_STATE = 608;
    public static final int COPILOT_WIDGET_REQUEST_FOR_NEW_DATA = 609;
    public static final String COPILOT_WIDGET_ICON_CLICK_INFO = "copilotWidgetIconClickInfo";

    //switch state
    public static final int SWITCH_STATE_INVALID = -1;
    /**
     * The switch state uses -1 for unknown and 0 or 1 for off or on. The *_KEY values below are a
     * separate set of identifiers and are not states.
     */
    public static final int SWITCH_STATE_DISABLE = 0;
    public static final int SWITCH_STATE_ENABLE = 1;
    /**
     * The three int keys 16 (0x10), 0x10000 and 0x100000 are each a single distinct bit. They can
     * be OR-ed into one mask, for example 16 | 65536 = 65552, and each one tested with a bitwise
     * AND. Every int key is paired with a string key of the same meaning.
     */
    public static final int SWITCH_STATE_KEY_AIE = 16;
    public static final String SWITCH_STATE_KEY_STRING_AIE = "aiengine";
    public static final int SWITCH_STATE_KEY_ASSISTANT = 0x100000;//1048576
    public static final String SWITCH_STATE_KEY_STRING_ASSISTANT = "assistantSwitch";
    public static final int SWITCH_STATE_KEY_ASSISTANT_AUTH = 0x10000;//65536
    public static final String SWITCH_STATE_KEY_STRING_ASSISTANT_AUTH = "assistantAuth";

    public static final String BASE_COPILOT_CLIENT_PACKAGE_NAME = "com.vivo.ai.base.copilot";
    public static final String KEY_AIE_MAIN_SWITCH = "vivo_aie_privacy_switch";
    public static final String KEY_COPILOT_PRIVACY_STATUS = "copilot_settings_privacy_status";
    public static final String KEY_COPILOT_ACCOUNT_STATUS = "copilot_account_status";
    public static final String KEY_COPILOT_CLIENT_MAIN_SWITCH = "copilot_float_service_setting";
    /**
     * Account states rise from 0 to 3 in the order not logged in, logged in but not applied, under
     * review, and logged in and reviewed.
     */
    public static final int STATE_ACCOUNT_NOT_LOGIN = 0;
    public static final int STATE_ACCOUNT_LOGIN_BUT_NOT_APPLY = 1;
    public static final int STATE_ACCOUNT_REVIEWING = 2;
    public static final int STATE_ACCOUNT_LOGIN_AND_REVIEWED = 3;

    public static final int BUSINESS_ID_LAUNCHER_COPILOT = 1;
    /**
     * Return code 0 means normal and negative codes mean failure: the -100s cover parameter and
     * business-id problems, and -200 is a separate not-initialised case.
     */
    public static final int REQUEST_RETURN_CODE_NORMAL = 0;
    public static final int REQUEST_RETURN_CODE_PARAM_INVALID = -100;
    public static final int REQUEST_RETURN_CODE_BUSINESS_ID_INVALID = -101;
    public static final int REQUEST_RETURN_CODE_VIPC_NOT_INIT = -200;

    /**
     * These are content URI strings with the same authority, stored as String rather than Uri;
     * only the last path segment differs between them.
     */
    public static final String ACTION_ID_GET_MIX_LIST = "content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST";

    public static final String ACTION_ID_GET_COPILOT_LIST = "content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST";
    public static final String ACTION_ID_PASSIVE_REFRESH = "content://com.vivo.aiengine.decision/DecisionNotify/APP_SUGGEST_UPDATE_NOTIFY";
    public static final String ACTION_ID_UNINSTALL = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_BATCH_UNINSTALL";
    public static final String ACTION_ID_ITEM_CLICK = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_CLICK";
    public static final String ACTION_ID_ITEM_DISLIKE = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_LOSE_INTEREST";

    public static final int VALUE_COPILOT_WIDGET_CLICK_AREA_ICON = 1;
    public static final int VALUE_COPILOT_WIDGET_CLICK_AREA_TEXT = 2;
    /**
     * These values use the flattened "package/class" form that ComponentName.unflattenFromString
     * accepts. The _OS5 variant and its action below point at a different activity.
     */
    public static final String ACTIVITY_COPILOT_WIDGET_SETTING_PATH = "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpActivity";
    public static final String ACTIVITY_COPILOT_WIDGET_SETTING_PATH_OS5 = "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity";
    public static final String ACTION_JUMP_COPILOT_WIDGET_SETTING = "com.vivo.launchercopilot.widget.setting.jump";

    public static final String ACTION_JUMP_COPILOT_WIDGET_SETTING_OS5 = "com.vivo.launchercopilot.widget.setting.jump.new";
    /**
     * Metadata flags use 1 for true, 0 for false and -1 for not yet read. The constant for value 4
     * is a separate version value, not a fourth state.
     */
    public static final int META_DATA_TRUE = 1;
    public static final int META_DATA_FALSE = 0;
    public static final int META_DATA_NOT_INIT = -1;
    public static final int META_DATA_AIE_WIDGET_SUPPORT_VERSION_AUTHORIZE = 4;

    /**
     * Item types use -1 for invalid and 1 to 4 here. ITEM_TYPE_COMMAND adds 5 further down, so a
     * new type must skip 1 to 5.
     */
    public static final int ITEM_TYPE_INVALID = -1;
    public static final int ITEM_TYPE_APPLICATION = 1;
    public static final int ITEM_TYPE_SHORTCUT_SERVICE = 2;
    public static final int ITEM_TYPE_WIDGET = 3;
    public static final int ITEM_TYPE_SUPERX = 4;


    public static final int ITEM_USER_NORMAL = 0;
    /**
     * Items are marked with user value 0 for normal and 999 for clone.
     */
    public static final int ITEM_USER_CLONE = 999;
    public static final String KEY_MIX_SOURCE_PACKAGE = "sourcePkg";

    public static final int PASSIVE_TYPE_ASSISTANT_START_UP = -1;
    /**
     * The passive type uses -1 for the assistant start-up case and 0 for high priority.
     */
    public static final int PASSIVE_TYPE_HIGH_PRIORITY = 0;
    public static final String NOTIFY_PKG_NAME = "notifyPkgName";

    /**
     * Start results: 0 is success and 1 and 2 are failures, so a caller can tell "activity not
     * found" apart from every other failure.
     */
    public static final int START_ACTIVITY_SUCCESS = 0;
    public static final int START_ACTIVITY_FAIL_ACTIVITY_NOT_FOUND = 1;
    public static final int START_ACTIVITY_FAIL_OTHER = 2;

    /**
     * The init state uses 0 for not started, 1 for normal and -1 for retry failed.
     */
    public static final int MMKV_INIT_STATE_NOT_INIT = 0;
    public static final int MMKV_INIT_STATE_NORMAL = 1;
    public static final int MMKV_INIT_STATE_RETRY_FAILED = -1;

    public static final String ACTION_FONT_SIZE_CHANGED = "com.android.settings.font_size_changed";
    public static final int WIDGET_TYPE_SUGGEST_WIDGET = 0;
    public static final int WIDGET_TYPE_LAUNCHER_COPILOT = 1;
    /**
     * The ComponentName object is built once, when the class loads. Its package string is written
     * out again instead of reusing COPILOT_CLIENT_PACKAGE_NAME, so changing one does not update
     * the other.
     */
    public static final ComponentName COPILOT_COMP_WITH_PREVIEW = new ComponentName("com.vivo.ai.copilot", "com.vivo.ai.copilot.LaunchOptimizeActivity");
    /**
     * The item type 5 belongs with the ITEM_TYPE_* group above and must stay distinct from those
     * values.
     */
    public static final int ITEM_TYPE_COMMAND = 5;

    /**
     * Blur styles use -1 for invalid, 1 and 2 for light, and 3 and 4 for night.
     */
    public static final int BLUR_STYLE_INVALID = -1;
    public static final int BLUR_STYLE_LIGHT_ONE = 1;
    public static final int BLUR_STYLE_LIGHT_TWO = 2;
    public static final int BLUR_STYLE_NIGHT_ONE = 3;
    public static final int BLUR_STYLE_NIGHT_TWO = 4;

    /**
     * The action ids are short plain tokens, unlike the content URI action ids above.
     */
    public static final String ACTION_ID_JUMP_TO_WXSDK = "wx_jump";
    public static final String ACTION_ID_SWITCH_CHANGE = "switch";
    public static final String ACTION_BBKLOG_CHANGED = "android.vivo.bbklog.action.CHANGED";
}
