/*
 * Holds process-wide bus settings in a single instance built by init: a map from storage key to
 * Storage, the default storage key, and the Scheduler whose io executor runs background work. init
 * must run before any getter, because getInstance throws IllegalStateException until then. It must
 * also run before the content-observer helpers, which use the stored application context.
 * Builder.build fills unset options with defaults and creates the built-in storages for the
 * supported keys.
 */
package com.vivo.vipc.databus;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.databus.storage.MmkvStorage;
import com.vivo.vipc.databus.storage.SQLiteSdCardStorage;
import com.vivo.vipc.databus.storage.SQLiteStorage;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.storage.VipcCache;
import com.vivo.vipc.databus.utils.Schedulers;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusConfig {
    private static final String TAG = "BusConfig";
    /**
     * Written under the class lock by init and read through the synchronized getInstance; a later
     * init replaces it.
     */
    private static volatile BusConfig  mInstance;
    private static volatile boolean openPermissionCheck = false;

    private Map<String, Storage> storageMap;

    private String defaultStorage;

    private Scheduler scheduler;

    private BusConfig(Builder builder) {
        this.storageMap = builder.storageMap;
        this.defaultStorage = builder.defaultStorage;
        this.scheduler = builder.scheduler;
    }

    /**
     * Set by init to the context's application context, so no shorter-lived Activity or Service is
     * retained; null before init.
     */
    private static Context applicationContext;

    /**
     * 更新配置缓存大小
     * @param defSize
     * @param buffSize
     */
    public static synchronized void changeDefSize(int defSize,int buffSize) {
        VipcCache.getInstance().changeDefSize(defSize,buffSize);
    }

    /**
     * 清除cache
     */
    public static synchronized void clearCache() {
        VipcCache.getInstance().clearCache();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getDefaultStorageKey() {
        return getInstance().defaultStorage;
    }

    private static synchronized BusConfig getInstance() {
        if (mInstance == null) {
            // Every accessor that goes through here fails fast before init instead of returning
            // nulls.
            throw new IllegalStateException("BusConfig not initialized");
        }
        return mInstance;
    }

    /**
     * 获得使用的业务线程池
     */
    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    public static Storage getStorage(String storage) {
        // Returns null for a key that build never registered; callers such as CallProxy turn that
        // into an error response.
        return getInstance().storageMap.get(storage);
    }

    /**
     * 初始化
     * @param applicationContext
     */
    public static synchronized void init(Context applicationContext)
    {
        // A null builder makes init use all defaults: memory as the default storage and all four
        // built-in storages.
        init(applicationContext,null);
    }

    /**
     * 自定义初始化
     * @param applicationContext
     * @param builder
     */
    public static synchronized void init(Context applicationContext,Builder builder)
    {
        if (applicationContext == null) {
            throw new IllegalStateException("applicationContext is null");
        }
        BusConfig.applicationContext = applicationContext.getApplicationContext();
        BusConfig build = null;
        if (null == builder){
            build = new Builder().build();
        }else {
            build = builder.build();
        }
        mInstance = build;
        LogUtils.d(TAG, "init");
    }

    public static synchronized boolean isPermissionCheckOpen() {
        return openPermissionCheck;
    }

    public static void notifyChange(Context context, Uri uri) {
        // Errors from the resolver are logged and swallowed, so a failed notify never reaches the
        // caller.
        try {
            context.getContentResolver().notifyChange(uri, null, NOTIFY_NO_DELAY);
        } catch (Throwable t) {
            LogUtils.e(TAG, "notifyChange exception: " + t.getMessage());
        }
    }

    /**
     * 是否进行permission检查
     * @param open 默认为FALSE，不进行permission检查。 为true才进行permission检查。
     */
    public static synchronized void openPermissionCheck(boolean open) {
        openPermissionCheck = open;
    }

    public static void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        // Uses the stored application context, which is null until init has run.
        getApplicationContext().getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    public static void unregisterContentObserver(ContentObserver observer) {
        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 1 << 15 is 32768, passed as the flags argument of ContentResolver.notifyChange.
     */
    public static final int NOTIFY_NO_DELAY = 1 << 15;
    public static class Builder {

        private Map<String, Storage> storageMap = new HashMap<>(4);

        private String defaultStorage;

        private Scheduler scheduler;

        /**
         * Left null, build falls back to the four built-in keys.
         */
        private List<String>supportStorageList;

        /**
         * Example: defaultStorage("custom") with supportStorage("SQLite") gives the list [SQLite,
         * custom]. The map gets SQLiteStorage, and "custom" maps to a storage only if addStorage
         * supplied one. The map is never filtered by the list, so every added storage stays
         * reachable.
         */
        private BusConfig build() {
            if (defaultStorage == null) {
                defaultStorage = "memory";
            }
            if (supportStorageList == null) {
                // A mutable ArrayList copy is needed because Arrays.asList is fixed-size, and the
                // add below would throw UnsupportedOperationException.
                supportStorageList = new ArrayList<>(Arrays.asList("mmkv",
                        "SQLite", "SQLiteSdCard","memory"));
            }
            // 确保默认存储在支持列表内
            if (!supportStorageList.contains(defaultStorage)) {
                supportStorageList.add(defaultStorage);
            }
            // The containsKey check lets a storage registered with addStorage under a built-in key
            // replace the default singleton.
            if (supportStorageList.contains("SQLite") && !storageMap.containsKey("SQLite")) {
                Storage storage = SQLiteStorage.getInstance();
                storageMap.put("SQLite", storage);
            }
            if (supportStorageList.contains("SQLiteSdCard") && !storageMap.containsKey("SQLiteSdCard")) {
                Storage storage = SQLiteSdCardStorage.getInstance();
                storageMap.put("SQLiteSdCard", storage);
            }
            if (supportStorageList.contains("memory") && !storageMap.containsKey("memory")) {
                Storage storage = MemoryStorage.getInstance();
                storageMap.put("memory", storage);
            }
            if (supportStorageList.contains("mmkv") && !storageMap.containsKey("mmkv")) {
                Storage storage = MmkvStorage.getInstance();
                storageMap.put("mmkv", storage);
            }

            if (scheduler == null) {
                scheduler = Schedulers.getInstance();
            }
            return new BusConfig(this);
        }

        /**
         * 自定义注册Storage
         * @param storageKey 存储唯一标识Key
         * @param storage 存储实现类
         */
        public Builder addStorage(String storageKey, Storage storage) {
            // A second call with the same key replaces the earlier storage.
            storageMap.put(storageKey,storage);
            return this;
        }

        /**
         * 设置默认存储
         * @param defaultStorage
         */
        public Builder defaultStorage(String defaultStorage) {
            this.defaultStorage = defaultStorage;
            return this;
        }

        /**
         * 使用自定义线程池
         * @param scheduler
         */
        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        /**
         * 自定义支持的Storage列表
         * @param supportStorageList
         */
        public Builder supportStorage(String... supportStorageList) {
            // Copied into an ArrayList for the same reason as in build: the default key may be
            // appended later.
            this.supportStorageList = new ArrayList<>(Arrays.asList(supportStorageList));
            return this;
        }
    }
}
