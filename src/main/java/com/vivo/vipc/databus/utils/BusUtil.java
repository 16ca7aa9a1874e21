/*
 * Static helpers for the data bus. They build content URIs, validate arguments and threads,
 * generate random ids and read the package name. They also recover from a recorded database IO
 * error. The IO-error recovery is driven by a marker file in the app's files directory:
 * checkIoError looks for it through hasIoError, deletes the database file, then clears the marker
 * with removeIoErrorRecord.
 */
package com.vivo.vipc.databus.utils;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 底层通信通用工具类
 */
public class BusUtil {
    private static final String TAG = "BusUtil";

    public static Uri.Builder build(String authority, String path, String moduleName) {
        return Uri.parse("content://" + authority + "/" + moduleName + "/" + path).buildUpon();
    }

    /**
     * delete the broken database file when an IO error has been recorded
     */
    public static void checkIoError(Context context) {
        // Without the marker file there is nothing to recover, so the database is left alone.
        if (!hasIoError(context)) {
            return;
        }
        String dbName = VipcDbConstants.getDatabaseName(context);
        File dbFile = new File("/data/bbkcore", dbName);
        // If the database file is already gone the marker file is kept, so the next call checks
        // again.
        if (!dbFile.exists()) {
            LogUtils.d(TAG, "dbFile " + dbName + " not exists");
            return;
        }
        try {
            boolean success = dbFile.delete();
            LogUtils.d(TAG, "delete dbFile success?" + success);
            // The marker is cleared whenever delete runs without throwing, even if delete returned
            // false.
            removeIoErrorRecord(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "delete dbFile error" + e.getMessage());
        }
    }

    /**
     * Logs, then throws NullPointerException with the given name as the message, so the caller
     * learns which argument was missing.
     */
    public static void checkNull(Object obj, String name) {
        if (obj == null) {
            LogUtils.e(TAG, "checkNull--" + name);
            throw new NullPointerException(name);
        }
    }

    public static void checkString(String str, String name) {
        // Both null and "" fail here and are reported as NullPointerException, not
        // IllegalArgumentException.
        if (TextUtils.isEmpty(str)) {
            LogUtils.e(TAG, "checkString--" + name);
            throw new NullPointerException(name);
        }
    }

    public static void checkThread(String vipcFunc) {
        // Throws IllegalStateException when called on the main looper's thread. The argument names
        // the operation that must run off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.d(TAG, "checkThread " + vipcFunc);
            throw new IllegalStateException(vipcFunc);
        }
    }

    public static String getRandomStr(String prefix) {
        // Appends the 36-character string form of a random UUID, so the result is the prefix
        // followed by something like "xxxxxxxx-xxxx-...".
        return prefix + UUID.randomUUID();
    }

    /**
     * 构建带当前用户id的uri
     */
    public static Uri getUriWithUserID(String authority, String tableName) {
        return maybeAddUserId(Uri.parse("content://" + authority + "/" + tableName));
    }

    private static boolean hasIoError(Context context) {
        File file = new File(context.getFilesDir(), "vipc_io_error_record.txt");
        return file.exists();
    }

    /**
     * 通过反射为uri添加当前用户id，失败时返回原uri
     */
    public static Uri maybeAddUserId(Uri uri) {
        // Starts as the input so that any reflective failure below falls through to returning the
        // URI unchanged.
        Uri result = uri;
        try {
            // Both methods are looked up by reflection at run time; a missing method or failed
            // invoke lands in the catch.
            Method method = ContentProvider.class.getMethod("maybeAddUserId", Uri.class, int.class);
            int userId = (int) Context.class.getMethod("getUserId").invoke(BusConfig.getApplicationContext());
            // Static invocation, hence the null receiver.
            result = (Uri) method.invoke(null, uri, userId);
        } catch (Exception e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
        }
        return result;
    }

    public static String pkgName() {
        String packageName = null;
        try {
            packageName = BusConfig.getApplicationContext().getPackageName();
        } catch (Exception e) {
            LogUtils.e(TAG, "pkgName() fail!", e);
        }

        // Callers always get a non-null string; a failed or null lookup yields "".
        if (packageName == null) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * The marker file name here must match the one in hasIoError, or the recorded error would
     * never be cleared.
     */
    private static void removeIoErrorRecord(Context context) {
        File file = new File(context.getFilesDir(), "vipc_io_error_record.txt");
        if (file.exists()) {
            try {
                boolean delete = file.delete();
                LogUtils.d(TAG, "delete io error record File success?" + delete);
            } catch (Exception e) {
                LogUtils.d(TAG, "delete io error record File error " + e.getMessage());
            }
        }
    }
}
