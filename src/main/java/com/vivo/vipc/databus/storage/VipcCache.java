/*
 * Holds two process-wide in-memory LRU caches behind one lazily created instance: one for byte
 * arrays, weighed by their total length, and one for Bundles, where each entry weighs one
 * megabyte. Each put stamps its entry with the elapsed-realtime clock and then calls the expiry
 * sweep, which works at most once per five minutes and drops entries older than five minutes.
 * Reads never check age, so an old entry can still be returned until a later put sweeps it.
 */
package com.vivo.vipc.databus.storage;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.LruCache;

import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vipc In-Memory cache.
 */
public class VipcCache {
    private static final String TAG = "VipcCache";

    private static final int MEGABYTE = 1024 * 1024;
    /**
     * A limit in bytes, because sizeOf for this cache returns the byte-array length.
     */
    private static final int DEF_CORE_CACHE_SIZE = 5 * MEGABYTE;
    /**
     * Since each complex entry weighs one megabyte, this cap allows 40 Bundles.
     */
    private static final int DEF_COMPLEXCORE_CACHE_SIZE = 40 * MEGABYTE;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VipcCache sInstance = null;

    private VipcCache() {
    }

    private final LruCache<String, SimpleData> coreCache = new LruCache<String, SimpleData>(DEF_CORE_CACHE_SIZE) {
        @Override
        protected void entryRemoved(boolean evicted, String key, SimpleData oldValue,
                                    SimpleData newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            LogUtils.w(TAG, "coreCache entryRemoved key=" + key);
        }

        @Override
        protected int sizeOf(String key, SimpleData value) {
            if (value == null) {
                return 0;
            }
            // Entries whose bytes are null weigh nothing and never push other entries out.
            if (value.bytes == null) {
                return 0;
            }
            return value.bytes.length;
        }
    };

    private final LruCache<String, ComplexData> complexCoreCache = new LruCache<String, ComplexData>(DEF_COMPLEXCORE_CACHE_SIZE) {
        @Override
        protected void entryRemoved(boolean evicted, String key, ComplexData oldValue,
                                    ComplexData newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            LogUtils.w(TAG, "complexCoreCache entryRemoved key=" + key);
        }

        // The weight ignores the Bundle's contents, so the limit acts as an entry count.
        @Override
        protected int sizeOf(String key, ComplexData value) {
            // every complex entry is counted as 1 MB
            return 1 * MEGABYTE;
        }
    };

    /**
     * Elapsed-realtime milliseconds of the last sweep; at zero, no sweep runs within the first
     * five minutes after boot.
     */
    long lastClearTime = 0;

    /**
     * 300000 ms, used both as the sweep interval and as the maximum entry age.
     */
    long FIVE_MINUTES = 5 * 60 * 1000;

    /**
     * Synchronized so only one sweep runs at a time; keys are gathered from a snapshot first and
     * removed afterwards, e.g. an entry stamped at 100000 ms is removed by a sweep at 450000 ms
     * (age 350000 > 300000).
     */
    private synchronized void clearExpiredData() {
        long now = SystemClock.elapsedRealtime();
        // run at most once every five minutes
        if (now - lastClearTime < FIVE_MINUTES) {
            return;
        }
        lastClearTime = SystemClock.elapsedRealtime();
        int removeCoreCacheItems = 0;
        int removeComplexCoreCacheItems = 0;
        Map<String, SimpleData> coreCacheSnapshot = coreCache.snapshot();
        if (null != coreCacheSnapshot && coreCacheSnapshot.size() > 0) {
            List<String> expiredKeys = new ArrayList<>();
            for (Map.Entry<String, SimpleData> entry : coreCacheSnapshot.entrySet()) {
                SimpleData tempValue = entry.getValue();
                if (null != tempValue) {
                    if (now - tempValue.time > FIVE_MINUTES) {
                        // entry is older than five minutes
                        expiredKeys.add(entry.getKey());
                    }
                }
            }
            // The counter counts keys passed to remove, even if a concurrent call already removed
            // one.
            for (String expiredKey : expiredKeys) {
                coreCache.remove(expiredKey);
                removeCoreCacheItems++;
            }
        }
        Map<String, ComplexData> complexCoreCacheSnapshot = complexCoreCache.snapshot();
        if (null != complexCoreCacheSnapshot && complexCoreCacheSnapshot.size() > 0) {
            List<String> expiredKeys = new ArrayList<>();
            for (Map.Entry<String, ComplexData> entry : complexCoreCacheSnapshot.entrySet()) {
                ComplexData tempValue = entry.getValue();
                if (null != tempValue) {
                    if (now - tempValue.time > FIVE_MINUTES) {
                        // entry is older than five minutes
                        expiredKeys.add(entry.getKey());
                    }
                }
            }
            for (String expiredKey : expiredKeys) {
                complexCoreCache.remove(expiredKey);
                removeComplexCoreCacheItems++;
            }
        }
        LogUtils.w(TAG, "clearExpiredData removeCoreCacheItems=" + removeCoreCacheItems + ", removeComplexCoreCacheItems=" + removeComplexCoreCacheItems);
    }

    public static VipcCache getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (VipcCache.class) {
            // Checked again under the lock so two threads racing past the first check build only
            // one instance.
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new VipcCache();
        }
        return sInstance;
    }

    /**
     * 变更缓存内存大小 单位MB
     *
     * @param coreCacheSize
     * @param complexCoreCacheSize
     */
    public void changeDefSize(int coreCacheSize, int complexCoreCacheSize) {
        LogUtils.w(TAG, "changeDefSize coreSize" + coreCacheSize + ", complexCoreSize=" + complexCoreCacheSize);
        // Sizes are in megabytes, e.g. 2 becomes 2097152 bytes; for the complex cache, 10 means 10
        // entries; shrinking evicts at once.
        coreCache.resize(coreCacheSize * MEGABYTE);
        complexCoreCache.resize(complexCoreCacheSize * MEGABYTE);
    }

    public void clearCache() {
        LogUtils.w(TAG, "clearCache");
        // Each evicted entry triggers entryRemoved, so every key is logged.
        coreCache.evictAll();
        complexCoreCache.evictAll();
    }

    public Bundle getComplex(String key) {
        ComplexData complexData = complexCoreCache.get(key);
        // Returns null for an absent key; a hit counts as recent use for LRU order.
        return complexData == null ? null : complexData.bundle;
    }

    public byte[] getOriginal(String key) {
        SimpleData simpleData = coreCache.get(key);
        return simpleData == null ? null : simpleData.bytes;
    }

    public void putComplex(String key, Bundle bundle) {
        // The timestamp is taken before the put, and the sweep runs after it.
        ComplexData complexData = new ComplexData(SystemClock.elapsedRealtime(), bundle);
        complexCoreCache.put(key, complexData);
        clearExpiredData();
    }

    public void putOriginal(String key, byte[] value) {
        SimpleData simpleData = new SimpleData(SystemClock.elapsedRealtime(), value);
        coreCache.put(key, simpleData);
        clearExpiredData();
    }

    /**
     * time holds elapsed-realtime milliseconds at insertion, which the sweep compares against.
     */
    static class ComplexData {
        long time;
        Bundle bundle;

        public ComplexData(long time, Bundle bundle) {
            this.time = time;
            this.bundle = bundle;
        }
    }

    static class SimpleData {
        long time;
        byte[] bytes;

        public SimpleData(long time, byte[] bytes) {
            this.time = time;
            this.bytes = bytes;
        }
    }
}
