package com.vivo.vipc.common.database.constants;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

/**
 * 存放数据库相关的常量定义
 */
public final class VipcDbConstants {
    private static final String TAG = "VipcDbConstants";

    public static final String VIVO_DATA_BBKCORE_DIR_PATH = "/data/bbkcore";

    /**
     * This value is placed in front of the package name, not after it, when the database file name
     * is formed.
     */
    private static final String DATABASE_NAME_SUFFIX = "vipc_";

    public static final String DATABASE_NAME = "vipc.db";

    public static final int DATABASE_VERSION = 0x03;

    public static final String DATABASE_FILE_JOURNAL_SUFFIX = "-journal";

    public static final int ENABLE_ENCRYPT = 1;
    public static final int DISABLE_ENCRYPT = 2;

    /**
     * 数据库异常记录文件的名称
     */
    public static final String VIPC_IO_ERROR_RECORD_FILE_NAME = "vipc_io_error_record.txt";

    /**
     * authority的后缀，与各App的packageName组成authority
     */
    public static final String sAuthoritySuffix = ".vipc";
    /**
     * Holds the full authority of this app's provider as set by initAuthorityPrefix; it is public
     * and non-final, so any code can overwrite it.
     */
    public static String sAuthority = "";

    /** 构建模块路径时使用的scheme */
    public static final String MODULE_SCHEME = "module";
    public static final String MODULE_AUTHORITY = "com.vivo.vipc";

    public static final String SEND_VIPC_EVENT = "send_vipc_event";
    public static final String FECTH_LIVE_DATA = "fetchlive_data";

    private VipcDbConstants() {
    }

    /**
     * The directory and file name are joined with the platform separator, e.g.
     * /data/bbkcore/vipc_com_example_app.db for package com.example.app.
     */
    public static String getDatabasePath(Context context) {
        return VIVO_DATA_BBKCORE_DIR_PATH + File.separator
                + getDatabaseName(context);
    }

    /**
     * 由当前应用包名生成数据库文件名，包名中的"."替换为"_"
     */
    public static String getDatabaseName(Context context) {
        // Worked example: package com.example.app gives vipc_com.example.app. The regex \\.
        // escapes the dot because a bare dot matches any character, and it turns the name into
        // vipc_com_example_app. ".db" is appended only afterwards so that its dot survives.
        String databaseName = DATABASE_NAME_SUFFIX + BuildInfo.getPackageName(context);
        databaseName = databaseName.replaceAll("\\.", "_");
        return databaseName + ".db";
    }

    /**
     * 创建方式类似Uri类的创建
     *
     * @param producerPkgName  生产数据的Provider
     * @param modulePathSource 含有产品名的模块组成的path
     */
    public static String buildModulePath(String producerPkgName, String... modulePathSource) {
        // Rejects an empty package, one without a dot, or a null varargs array. The exception is
        // logged before it is thrown, so it shows in the log even if the caller catches it.
        if (TextUtils.isEmpty(producerPkgName) || producerPkgName.indexOf(".") == -1 || modulePathSource == null) {
            IllegalArgumentException e = new IllegalArgumentException("invalid argument will cause vipc can't work correctly");
            LogUtils.e(TAG, "invalid argument producer pkg name or modules", e);
            throw e;
        }
        Uri.Builder builder = new Uri.Builder().scheme(MODULE_SCHEME).authority(producerPkgName);
        for (String s : modulePathSource) {
            builder.appendPath(s);
        }
        String ret = builder.build().toString();
        LogUtils.d(TAG, "buildModulePath result=" + ret);
        return ret;
    }

    /**
     * 根据Uri 获取provider对应的应用的包名
     *
     * @param uri content://包名.vipc/数据表名
     */
    public static String getProducerPkgNameFromUri(Uri uri) {
        LogUtils.d(TAG, "getProducerPkgNameFromUri uri=" + uri);
        if (uri == null) {
            LogUtils.e(TAG, "getProducerPkgNameFromUri uri is null");
            return null;
        }
        String authority = uri.getAuthority();
        String pkgName = authority.replace(VipcDbConstants.sAuthoritySuffix, "");
        LogUtils.pii(TAG, "getProducerPkgNameFromUri pkgName=" + pkgName);
        return pkgName;
    }


    public static boolean checkProducerExist(Context context, String producerPkgName) {
        LogUtils.d(TAG, "checkProducerExist producerPkgName=" + producerPkgName);
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.e(TAG, "checkProducerExist producer pkg name is null");
            return false;
        }
        // The producer's authority is always its package name plus ".vipc", matching the form used
        // by initAuthorityPrefix.
        String authority = producerPkgName + sAuthoritySuffix;
        return checkProviderExist(context, authority);
    }

    public static boolean checkProviderExist(Context context, String authority) {
        if (context == null) {
            LogUtils.e(TAG, "checkProviderExist context is null");
            return false;
        }
        if (TextUtils.isEmpty(authority)) {
            LogUtils.e(TAG, "checkProviderExist producer pkg name is null");
            return false;
        }
        // resolveContentProvider returns null when no installed provider declares this authority,
        // so existence is just a non-null result, and flag 0 asks for no extra ProviderInfo data.
        ProviderInfo p = context.getPackageManager().resolveContentProvider(authority, 0);
        boolean exist = p != null;
        LogUtils.d(TAG, "checkProviderExist exist=" + exist + ", authority=" + authority + ", p=" + p);
        return exist;
    }

    public static boolean checkProducerExist(Context context, Uri uri) {
        LogUtils.d(TAG, "checkProducerExist: uri=" + uri);
        if (uri == null) {
            LogUtils.e(TAG, "checkProducerExist: uri is null");
            return false;
        }
        String authority = uri.getAuthority();
        return checkProviderExist(context, authority);
    }

    /**
     * 读取模块全路径中用于数据库操作的模块路径
     * 即读取path
     */
    public static String getModulePath(String moduleFullPath) {
        LogUtils.d(TAG, "getModulePath moduleFullPath=" + moduleFullPath);
        if (TextUtils.isEmpty(moduleFullPath)) {
            return null;
        }
        Uri uri = Uri.parse(moduleFullPath);
        String result = uri.getPath();
        LogUtils.d(TAG, "getModulePath result=" + result);
        return result;
    }

    public static String getDatabaseJournalPath(Context context) {
        return VIVO_DATA_BBKCORE_DIR_PATH + File.separator
                + getDatabaseJournalName(context);

    }

    public static String getDatabaseJournalName(Context context) {
        // This follows SQLite's rollback-journal naming beside the database file, e.g.
        // vipc_com_example_app.db-journal.
        return getDatabaseName(context) + DATABASE_FILE_JOURNAL_SUFFIX;
    }

    public static void validateAuthority() {
        // Passes only after initAuthorityPrefix has stored a non-empty authority; otherwise it
        // logs and throws.
        if (TextUtils.isEmpty(sAuthority)) {
            IllegalArgumentException e = new IllegalArgumentException("Vipc Provider is not initialized yet,have you declared the VipcProvider?");
            LogUtils.e(TAG, "invalid authority", e);
            throw e;
        }
    }

    public static void initAuthorityPrefix(String packageName) {
        // Stores the full authority rather than a prefix, e.g. com.example.app becomes
        // com.example.app.vipc, and a later call replaces the earlier value.
        sAuthority = packageName + sAuthoritySuffix;
        LogUtils.d(TAG, "initAuthorityPrefix sAuthority=" + sAuthority);
    }
}
