/*
 * Defines the register table's column names and two shared column sets: the columns whose values
 * are encrypted and the full query projection. It also builds the table's content Uri. getTableUri
 * reads the process authority once and caches the result in a static field. buildTabUri builds the
 * Uri for a given authority prefix on every call without caching.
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
 * 生产者注册表：每个生产者的每个模块一行，列与VipcDatabaseHelper建表语句一致。
 */
public final class RegisterTable implements BaseColumns {
    private static final String TAG = "RegisterTable";

    private RegisterTable() {
    }

    /**
     * Last path segment of both Uris built below.
     */
    public static final String TABLE_NAME = "register";

    /**
     * Each constant is the exact SQL column name and must stay in step with the table definition.
     */
    public static final String SOURCE_TYPE = "source_type";
    public static final String PKG_NAME = "pkg_name";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String MODULE_PATH = "module_path";
    public static final String NUWA_LAYOUT_FILE_PATH = "nuwa_layout_file_path";
    public static final String WAKE_UP_FLAG = "wake_up_flag";
    public static final String SDK_VERSION = "sdk_version";
    /**
     * Five integer and ten text columns are reserved; only the text ones are listed in
     * ENCRYPT_COLUMNS.
     */
    public static final String RESERVED_INT0 = "reserved_int0";
    public static final String RESERVED_INT1 = "reserved_int1";
    public static final String RESERVED_INT2 = "reserved_int2";
    public static final String RESERVED_INT3 = "reserved_int3";
    public static final String RESERVED_INT4 = "reserved_int4";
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

    /**
     * 写入时加密、读出时解密的列。
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();

    /**
     * Assigned in the static block below; it holds 24 names with _ID first.
     */
    public static final ProjectionMap FULL_PROJECTION;

    static {
        // Twelve entries: module path, layout path and all ten reserved text columns. pkg_name,
        // version_name and the integer columns are not in the list.
        ENCRYPT_COLUMNS.add(MODULE_PATH);
        ENCRYPT_COLUMNS.add(NUWA_LAYOUT_FILE_PATH);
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

        // No name repeats here, so this order is exactly the column order of query results; a
        // repeated add would be dropped by the builder.
        FULL_PROJECTION = ProjectionMap.builder()
                .add(_ID)
                .add(SOURCE_TYPE)
                .add(PKG_NAME)
                .add(VERSION_CODE)
                .add(VERSION_NAME)
                .add(MODULE_PATH)
                .add(NUWA_LAYOUT_FILE_PATH)
                .add(WAKE_UP_FLAG)
                .add(SDK_VERSION)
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
                .build();
    }

    /**
     * Filled on the first getTableUri call and reused afterwards.
     */
    public static Uri sTableUri;

    public static Uri getTableUri() {
        // Once cached, a later change to the authority is not reflected.
        if (sTableUri != null) {
            return sTableUri;
        }
        // Runs before sAuthority is read, and only while nothing is cached.
        VipcDbConstants.validateAuthority();
        sTableUri = Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
        LogUtils.d(TAG, "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;
    }

    public static Uri buildTabUri(String authorityPrefix) {
        // TextUtils.isEmpty covers both null and "", so either one is logged and rethrown as
        // IllegalArgumentException.
        if (TextUtils.isEmpty(authorityPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }
        Uri result = Uri.parse("content://" + authorityPrefix + ".vipc" + "/" + TABLE_NAME);
        LogUtils.d(TAG, "buildTabUri: result=" + result);
        return result;
    }
}
