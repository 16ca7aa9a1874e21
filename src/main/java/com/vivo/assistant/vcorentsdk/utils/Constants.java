/*
 * Shared keys, schema names, result codes and version numbers for the SDK, kept as constants in
 * one top-level interface with nested interfaces grouped by concern.
 */
package com.vivo.assistant.vcorentsdk.utils;

public interface Constants {
    String JOVI_PACKAGE = "com.vivo.assistant";
    String KEY_DATA = "data";
    String KEY_DATA_TYPE = "dataType";
    String KEY_ITRANSFERCALLBACK = "ITransferCallback";
    String KEY_SYNC = "sync";
    String KEY_PACKAGE_NAME = "packageName";
    String KEY_VERSION_CODE = "versionCode";

    /**
     * VIPC_VCORENT_SWITCH_SCHEMA has the same value as VCoreNtConstant.VIPC_VCORENT_SWITCH_SCHEMA,
     * so changing one without the other splits them.
     */
    String VIPC_WIDGET_SCHEMA ="biz_assistant_ipc_schema";
    String VIPC_VCORENT_SCHEMA = "biz_schema_assistant_vcorent";
    String VIPC_VCORENT_SWITCH_SCHEMA = "biz_schema_assistant_vcorent_switch";
    int MAX_TIME = 1471228928;

    int VERSION_1 = 1;
    int VERSION_2 = 2;

    /**
     * Tags for how a payload is encoded, either as JSON text or as a Parcelable object.
     */
    interface DataType {
        String JSON = "json";

        String PARCELABLE = "Parcelable";

    }

    interface  JoviStateConstant {
        int VIPC_ASSISTANT_PERMISSION_DATA_CMD = 110000;
        String VIPC_ASSISTANT_PERMISSION = "biz_permission";
        String CMD = "cmd";
        /**
         * Result codes: 200 means success, the 3xx codes mean a function or a permission is off,
         * and 1000 means bad parameters.
         */
        int RESULT_CODE_SUCCESS = 200;
        int RESULT_CODE_FUNCTION_DISABLE = 300;
        int RESULT_CODE_PERMISSION_DISABLE = 301;
        int RESULT_CODE_BAD_PARM = 1000;
        String DATA = "data";

        /**
         * Each name's suffix digits, read as two binary digits, give its value: 00 is 0, 10 is 2
         * and 11 is 3.
         */
        int PERMISSION_SWITCH_00 = 0;
        int PERMISSION_SWITCH_10 = 2;
        int PERMISSION_SWITCH_11 = 3;

        String CODE = "retcode";
        String EXTRA_DATA = "extradata";

        String ACTION_CLEAR_DATA_ABOVE_ANDROID_O = "vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant";
        String ACTION_CLEAR_DATA = "android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant";
    }

    interface JoviVersionConstant {
        int VERSION_SUPPRT_2_0 = 2;

        String VCORENT_META_DATA_VISION = "vivo.assistant.support.vcorent.code";
    }

    interface VCoreNtConstant {
        /**
         * Same number, 110000, as JoviStateConstant.VIPC_ASSISTANT_PERMISSION_DATA_CMD.
         */
        int VIPC_VCORE_NT_SWITCH_CMD = 110000;
        String CMD = "cmd";
        String VIPC_VCORENT_SWITCH_SCHEMA = "biz_schema_assistant_vcorent_switch";
    }
}
