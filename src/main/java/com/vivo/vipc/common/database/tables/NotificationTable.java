/*
 * Defines the notification table: column names, the columns stored encrypted, three projections,
 * sentinel defaults, the CREATE TABLE statement, and content URI builders. getTableUri builds its
 * URI from VipcDbConstants once and caches it in a static field. buildTabUri instead forms the
 * authority from a prefix plus ".vipc", and the module-path builders append a module path's
 * segments to either base URI.
 */
package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseColumns supplies the _ID name used as the primary key.
 */
public final class NotificationTable implements BaseColumns {
    private static final String TAG = "NotificationTable";

    private NotificationTable() {
    }

    public static final String TABLE_NAME = "notification";


    public static final String PRODUCER_PKG_NAME = "producer_pkg_name";
    public static final String MODULE_PATH = "module_path";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NUWA_JSON_CONTENT = "nuwa_json_content";
    public static final String DEEP_LINK = "deep_link";
    public static final String PRIORITY = "priority";
    public static final String TYPE = "type";
    public static final String CREATED_TIME = "created_time";
    public static final String UPDATED_TIME = "updated_time";
    public static final String EXPIRED_TIME = "expired_time";
    public static final String RESERVED_INT0 = "reserved_int0";
    public static final String RESERVED_INT1 = "reserved_int1";
    public static final String RESERVED_INT2 = "reserved_int2";
    public static final String RESERVED_INT3 = "reserved_int3";
    public static final String RESERVED_INT4 = "reserved_int4";
    public static final String BLOB_DATA = "blob_data";
    public static final String RESERVED_TEXT0 = "reserved_txt0";
    public static final String RESERVED_TEXT1 = "reserved_txt1";
    public static final String RESERVED_TEXT2 = "reserved_txt2";
    public static final String RESERVED_TEXT3 = "reserved_txt3";
    public static final String RESERVED_TEXT4 = "reserved_txt4";
    public static final String RESERVED_TEXT5 = "reserved_txt5";
    public static final String RESERVED_TEXT6 = "reserved_txt6";
    public static final String RESERVED_TEXT7 = "reserved_txt7";
    public static final String RESERVED_TEXT8 = "reserved_txt8";
    public static final String RESERVED_TEXT9 = "reserved_txt9";
    public static final String RESERVED_TEXT10 = "reserved_txt10";
    public static final String RESERVED_TEXT11 = "reserved_txt11";
    public static final String RESERVED_TEXT12 = "reserved_txt12";
    public static final String RESERVED_TEXT13 = "reserved_txt13";
    public static final String RESERVED_TEXT14 = "reserved_txt14";
    public static final String RESERVED_TEXT15 = "reserved_txt15";
    public static final String RESERVED_TEXT16 = "reserved_txt16";
    public static final String RESERVED_TEXT17 = "reserved_txt17";
    public static final String RESERVED_TEXT18 = "reserved_txt18";
    public static final String RESERVED_TEXT19 = "reserved_txt19";

    /**
     * Public and mutable; it is filled once in the static block below and consulted by column
     * name.
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();

    public static final ProjectionMap SUGGESTED_PROJECTION;

    public static final ProjectionMap FULL_PROJECTION;

    public static final ProjectionMap FULL_PROJECTION_OLD; //不包括blob_data和type列
    public static final String ARG_TRIGGER_ACTION = "arg_trigger_action";
    public static final String ARG_TRIGGER_ACTION_INSERT = "insert";
    public static final String ARG_TRIGGER_ACTION_DELETE = "delete";
    public static final String ARG_TRIGGER_ACTION_UPDATE = "update";
    public static final String ARG_MODULE_PATH = "arg_module_path";
    public static final String ARG_LIVE_DATA_TAG = "arg_livedata_action";
    public static final String ARG_LIVE_DATA_FETCH_ID = "fetchId";

    public static final String ARG_QUERY_LIMIT = "query_limit";

    /**
     * 普通类型的NotificationTableEntity
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * LiveData类型的NotificationTableEntity
     */
    public static final int TYPE_LIVE_DATA = 1;

    /**
     * LiveData拉取数据类型的NotificationTableEntity
     */
    public static final int TYPE_LIVE_DATA_FETCH = 2;
    /**
     * 新增表项时，默认的类型为TYPE_NORMAL
     */
    public static final int DEFAULT_TYPE = TYPE_NORMAL;

    /**
     * 表项永久保留时，过期时间
     */
    public static final int EXPIRED_TIME_PERSIST = -2;
    /**
     * 新增表项时，默认的时间戳
     */
    public static final int DEFAULT_TIME = -1;
    /**
     * 查询或者更新结果时，无效的时间戳
     */
    public static final int INVALID_TIME = -1;
    /**
     * 新增表项时，默认的优先级
     */
    public static final int DEFAULT_PRIORITY = -1;
    /**
     * 查询或者更新结果时，无效的优先级
     */
    public static final int INVALID_PRIORITY = -1;

    /**
     * 新增表项时，默认的预留整形数字段
     */
    public static final int DEFAULT_RESERVED_INT = -1;


    /**
     * 查询或者更新结果时，无效的预留整形
     */
    public static final int INVALID_RESERVED_INT = -1;

    /**
     * 默认的排序规则：过期时间升序，优先级升序，更新时间降序
     */
    public static final String DEFAULT_ORDER = EXPIRED_TIME + "," + PRIORITY + " ASC" + "," + UPDATED_TIME + " DESC";

    static {
        // 23 entries: notification_id, nuwa_json_content, deep_link and all twenty reserved text
        // columns. producer_pkg_name and module_path are stored in plain form.
        ENCRYPT_COLUMNS.add(NOTIFICATION_ID);
        ENCRYPT_COLUMNS.add(NUWA_JSON_CONTENT);
        ENCRYPT_COLUMNS.add(DEEP_LINK);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT0);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT1);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT2);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT3);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT4);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT5);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT6);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT7);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT8);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT9);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT10);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT11);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT12);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT13);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT14);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT15);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT16);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT17);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT18);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT19);


        // Ten core columns; no reserved, blob_data or type columns.
        SUGGESTED_PROJECTION = ProjectionMap.builder()
                .add(_ID)
                .add(PRODUCER_PKG_NAME)
                .add(MODULE_PATH)
                .add(NOTIFICATION_ID)
                .add(NUWA_JSON_CONTENT)
                .add(DEEP_LINK)
                .add(PRIORITY)
                .add(CREATED_TIME)
                .add(UPDATED_TIME)
                .add(EXPIRED_TIME)
                .build();


        // All 37 columns in schema order, with blob_data and type last.
        FULL_PROJECTION = ProjectionMap.builder()
                .add(_ID)
                .add(PRODUCER_PKG_NAME)
                .add(MODULE_PATH)
                .add(NOTIFICATION_ID)
                .add(NUWA_JSON_CONTENT)
                .add(DEEP_LINK)
                .add(PRIORITY)
                .add(CREATED_TIME)
                .add(UPDATED_TIME)
                .add(EXPIRED_TIME)
                .add(RESERVED_INT0)
                .add(RESERVED_INT1)
                .add(RESERVED_INT2)
                .add(RESERVED_INT3)
                .add(RESERVED_INT4)
                .add(RESERVED_TEXT0)
                .add(RESERVED_TEXT1)
                .add(RESERVED_TEXT2)
                .add(RESERVED_TEXT3)
                .add(RESERVED_TEXT4)
                .add(RESERVED_TEXT5)
                .add(RESERVED_TEXT6)
                .add(RESERVED_TEXT7)
                .add(RESERVED_TEXT8)
                .add(RESERVED_TEXT9)
                .add(RESERVED_TEXT10)
                .add(RESERVED_TEXT11)
                .add(RESERVED_TEXT12)
                .add(RESERVED_TEXT13)
                .add(RESERVED_TEXT14)
                .add(RESERVED_TEXT15)
                .add(RESERVED_TEXT16)
                .add(RESERVED_TEXT17)
                .add(RESERVED_TEXT18)
                .add(RESERVED_TEXT19)
                .add(BLOB_DATA)
                .add(TYPE)
                .build();


        // The same 35 columns as FULL_PROJECTION, minus its last two.
        FULL_PROJECTION_OLD = ProjectionMap.builder()
                .add(_ID)
                .add(PRODUCER_PKG_NAME)
                .add(MODULE_PATH)
                .add(NOTIFICATION_ID)
                .add(NUWA_JSON_CONTENT)
                .add(DEEP_LINK)
                .add(PRIORITY)
                .add(CREATED_TIME)
                .add(UPDATED_TIME)
                .add(EXPIRED_TIME)
                .add(RESERVED_INT0)
                .add(RESERVED_INT1)
                .add(RESERVED_INT2)
                .add(RESERVED_INT3)
                .add(RESERVED_INT4)
                .add(RESERVED_TEXT0)
                .add(RESERVED_TEXT1)
                .add(RESERVED_TEXT2)
                .add(RESERVED_TEXT3)
                .add(RESERVED_TEXT4)
                .add(RESERVED_TEXT5)
                .add(RESERVED_TEXT6)
                .add(RESERVED_TEXT7)
                .add(RESERVED_TEXT8)
                .add(RESERVED_TEXT9)
                .add(RESERVED_TEXT10)
                .add(RESERVED_TEXT11)
                .add(RESERVED_TEXT12)
                .add(RESERVED_TEXT13)
                .add(RESERVED_TEXT14)
                .add(RESERVED_TEXT15)
                .add(RESERVED_TEXT16)
                .add(RESERVED_TEXT17)
                .add(RESERVED_TEXT18)
                .add(RESERVED_TEXT19)
                .build();
    }

    /**
     * Public and mutable; stays null until getTableUri first fills it.
     */
    public static Uri sTableUri;

    /**
     * producer_pkg_name and module_path are NOT NULL with no default, so an insert must supply
     * them. Integer columns default to -1 and type defaults to 0, so fields the builder leaves at
     * their sentinel are stored as those same values.
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PRODUCER_PKG_NAME + " TEXT NOT NULL,"
            + MODULE_PATH + " TEXT NOT NULL,"
            + NOTIFICATION_ID + " TEXT DEFAULT '',"
            + NUWA_JSON_CONTENT + " TEXT DEFAULT '',"
            + DEEP_LINK + " TEXT DEFAULT '',"
            + PRIORITY + " INTEGER DEFAULT " + DEFAULT_PRIORITY + ","
            + TYPE + " INTEGER NOT NULL DEFAULT " + DEFAULT_TYPE + ","
            + CREATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","
            + UPDATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","
            + EXPIRED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","
            + RESERVED_INT0 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","
            + RESERVED_INT1 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","
            + RESERVED_INT2 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","
            + RESERVED_INT3 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","
            + RESERVED_INT4 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","
            + BLOB_DATA + " BLOB ,"
            + RESERVED_TEXT0 + " TEXT DEFAULT '',"
            + RESERVED_TEXT1 + " TEXT DEFAULT '',"
            + RESERVED_TEXT2 + " TEXT DEFAULT '',"
            + RESERVED_TEXT3 + " TEXT DEFAULT '',"
            + RESERVED_TEXT4 + " TEXT DEFAULT '',"
            + RESERVED_TEXT5 + " TEXT DEFAULT '',"
            + RESERVED_TEXT6 + " TEXT DEFAULT '',"
            + RESERVED_TEXT7 + " TEXT DEFAULT '',"
            + RESERVED_TEXT8 + " TEXT DEFAULT '',"
            + RESERVED_TEXT9 + " TEXT DEFAULT '',"
            + RESERVED_TEXT10 + " TEXT DEFAULT '',"
            + RESERVED_TEXT11 + " TEXT DEFAULT '',"
            + RESERVED_TEXT12 + " TEXT DEFAULT '',"
            + RESERVED_TEXT13 + " TEXT DEFAULT '',"
            + RESERVED_TEXT14 + " TEXT DEFAULT '',"
            + RESERVED_TEXT15 + " TEXT DEFAULT '',"
            + RESERVED_TEXT16 + " TEXT DEFAULT '',"
            + RESERVED_TEXT17 + " TEXT DEFAULT '',"
            + RESERVED_TEXT18 + " TEXT DEFAULT '',"
            + RESERVED_TEXT19 + " TEXT DEFAULT ''"
            + ");";


    public static Uri getTableUri() {
        if (sTableUri != null) {
            LogUtils.d(TAG, "getTableUri: sTableUri=" + sTableUri);
            return sTableUri;
        }

        // Called before VipcDbConstants.sAuthority is read.
        VipcDbConstants.validateAuthority();

        sTableUri = Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
        LogUtils.d(TAG, "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;

    }

    /**
     * 将modulePath的各段路径依次追加到表Uri之后，得到对应模块的通知Uri
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: modulePath=" + modulePath);
        // Returns null for a null or empty path, so callers must check before using the builder.
        if (TextUtils.isEmpty(modulePath)) {
            return null;
        }

        Uri moduleUri = Uri.parse(modulePath);

        Uri.Builder builder = getTableUri().buildUpon();
        for (String singleSegment : moduleUri.getPathSegments()) {
            builder.appendPath(singleSegment);
        }

        return builder;
    }

    /**
     * Unlike the one-argument form this does not check modulePath, and authority is treated as a
     * prefix that buildTabUri extends with ".vipc".
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(String authority, String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: modulePath=" + modulePath);
        Uri moduleUri = Uri.parse(modulePath);

        Uri.Builder builder = buildTabUri(authority).buildUpon();
        for (String singleSegment : moduleUri.getPathSegments()) {
            builder.appendPath(singleSegment);
        }

        return builder;
    }

    public static Uri buildTabUri(String authorityPrefix) {
        if (TextUtils.isEmpty(authorityPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }

        Uri result = Uri.parse("content://" + authorityPrefix + ".vipc" + "/" + TABLE_NAME);
        LogUtils.d(TAG, "buildTabUri: result=" + result);
        return result;
    }

    public static Uri buildTabUri(String authorityPrefix, long id) {
        if (TextUtils.isEmpty(authorityPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }

        Uri result = Uri.parse("content://" + authorityPrefix + ".vipc" + "/" + TABLE_NAME + "/" + id);
        LogUtils.d(TAG, "buildTabUri: result=" + result);
        return result;
    }
}
