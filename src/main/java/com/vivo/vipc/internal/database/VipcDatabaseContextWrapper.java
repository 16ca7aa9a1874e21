/*
 * Process-wide ContextWrapper that changes where databases live. getDatabasePath places them in
 * the bbkcore directory when that directory is writable and in the app's own database directory
 * otherwise. Both openOrCreateDatabase overloads resolve that path, create missing parent
 * directories and open the file directly. Any database opened through this context therefore
 * follows the same path rule.
 */
package com.vivo.vipc.internal.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

/**
 * 让VIPC的数据库放在{@link VipcDbConstants#VIVO_DATA_BBKCORE_DIR_PATH}下；该目录不存在或不可写时
 * （非vivo系统）使用应用自己的数据库目录。
 */
public class VipcDatabaseContextWrapper extends ContextWrapper {
    private static final String TAG = "VipcDatabaseContextWrapper";
    private static volatile VipcDatabaseContextWrapper sInstance;

    private VipcDatabaseContextWrapper(Context base) {
        super(base);
    }

    public static VipcDatabaseContextWrapper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VipcDatabaseContextWrapper.class) {
                if (sInstance == null) {
                    // Wraps the application context when available; contexts passed on later calls
                    // are ignored.
                    Context app = context.getApplicationContext();
                    sInstance = new VipcDatabaseContextWrapper(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH);
        // Checked on every call rather than cached, so if the directory later becomes writable,
        // "vipc.db" then resolves to that directory instead of the app's directory.
        if (dir.isDirectory() && dir.canWrite()) {
            return new File(dir, name);
        }
        LogUtils.d(TAG, "getDatabasePath: " + dir + " not writable, use app database dir");
        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Forwards with a null error handler so both overloads share the path logic below.
        return openOrCreateDatabase(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        File file = getDatabasePath(name);
        File parent = file.getParentFile();
        // SQLite does not create missing directories, so the parent directory is made first.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A null errorHandler makes SQLiteDatabase fall back to its default handler.
        return SQLiteDatabase.openOrCreateDatabase(file.getPath(), factory, errorHandler);
    }
}
