/*
 * MemoryStorage stores byte arrays and Bundles in VipcCache under the module name authority + "_"
 * + key, and reaches the cache of another process through that process's content provider. Each
 * public put or take method first calls isSelf; if the authority names this package it uses the
 * cache directly, otherwise it calls the provider at the user-scoped "memory" URI with a Bundle of
 * authority, schema and key. On the serving side, call() unpacks that Bundle and hands it to the
 * same local insert and query methods, so both paths end in VipcCache. One instance is built
 * lazily from BusConfig's application context.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 静态内存数据
 */
public class MemoryStorage implements Storage {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed instance.
     */
    private static volatile MemoryStorage mInstance;

    private final String TAG = "MemoryStorage";
    /**
     * Method names passed to ContentProviderClient.call and matched by the switch in call(); both
     * sides must use exactly these strings or the request falls to the default branch.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Bundle keys shared by the request Bundles built in the ByProvider methods and the unpacking
     * in call(); a mismatch makes the other side read null.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";
    private final String _RESULT= "result";

    private Context mContext;

    private MemoryStorage(Context context) {
        mContext = context;
    }

    /**
     * The check outside the lock is the fast path once the instance exists. The check inside the
     * lock stops two threads that both saw null from building two instances.
     * BusConfig.getApplicationContext() must already return a usable context on the first call.
     */
    public static MemoryStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }

        synchronized(MemoryStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MemoryStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * For authority "a.b" and key "k" the module is "a.b_k". The schema is only logged and is not
     * part of the module, so two schemas with the same authority and key share one slot. This
     * method always returns true.
     */
    private boolean insert(String authority, String schema, String key, byte[] data) {
        String module = authority + "_" + key;
        VipcCache.getInstance().putOriginal(module, data);
        LogUtils.d(TAG, "insert success authority=" + authority + ", schema=" + schema +
                ", keyWord=" + key + ", data=" + data);
        return true;
    }

    /**
     * Builds a PUT request for the provider named by authority and returns the provider's boolean
     * reply. It returns false when no client is acquired, when the reply Bundle is null, or when
     * anything is thrown. A reply without _RESULT also gives false, because Bundle.getBoolean
     * defaults to false.
     */
    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        ContentProviderClient client = null;
        // Stays true unless the provider reply overwrites it or the call throws; a missing client
        // or a null reply returns false early.
        boolean result = true;
        try {
            // With an unstable client, the death of the provider process makes the call throw
            // instead of taking this process down; the catch below turns that into false.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putByteArray(_DATA, data);
            Bundle retBundle = client.call(PUT, "memory", bundle);
            if (retBundle == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            result = retBundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result=" + result + ", uri=" + uri +
                    ", authority=" + authority + ", schema=" + schema + ", keyWord=" + key
                    + ", data=" + data);
        } catch (Throwable e) {
            result = false;
            LogUtils.e(TAG, "insertByProvider authority=" + authority +
                    ", schema=" + schema + ", throwable=" +
                    e.getMessage());
        } finally {
            // release unstable client, 释放后client不可用
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Same module naming as insert, but it goes through putComplex, so the value is read back only
     * by getComplex in queryComplex. It always returns true.
     */
    private boolean insertComplex(String authority, String schema, String key, Bundle complexData) {
        String module = authority + "_" + key;
        VipcCache.getInstance().putComplex(module, complexData);
        LogUtils.d(TAG, "insertComplex success authority=" + authority + ", schema=" + schema +
                ", keyWord=" + key + ", complexData=" + complexData);
        return true;
    }

    /**
     * Same flow and failure rules as insertByProvider, except the Bundle travels as a Parcelable
     * under _EXTRA with PUT_COMPLEX.
     */
    private boolean insertComplexByProvider(String authority, String schema, String key, Bundle complexData) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        ContentProviderClient client = null;
        boolean result = true;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putParcelable(_EXTRA, complexData);
            Bundle retBundle = client.call(PUT_COMPLEX, "memory", bundle);
            if (retBundle == null) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            result = retBundle.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertComplexByProvider result=" + result +
                    ", uri=" + uri + ", schema=" + schema + ", keyWord=" + key +
                    ", complexData=" + complexData);
        } catch (Throwable e) {
            result = false;
            LogUtils.e(TAG, "insertComplexByProvider authority=" + authority +
                    ", schema=" + schema + ", throwable=" +
                    e.getMessage());
        } finally {
            // release unstable client, 释放后client不可用
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 是否是同一个进程
     */
    private boolean isSelf(String operation, String authority) {
        // This is a substring test: authority "com.x.app.memory" with package "com.x.app" counts
        // as this process. An empty authority or an empty package name gives false, which sends
        // the request to the provider path.
        String pkg = BusUtil.pkgName();
        boolean isSelfProcess = (TextUtils.isEmpty(authority) || TextUtils.isEmpty(pkg)) ? false :
                authority.contains(pkg);
        LogUtils.d(TAG, operation + " isSelfProcess=" + isSelfProcess +
                ", authority=" + authority + ", current pkgName=" + pkg);
        return isSelfProcess;
    }

    /**
     * Returns whatever getOriginal holds for the module; the schema only appears in the log.
     */
    private byte[] query(String authority, String schema, String key) {
        String module = authority + "_" + key;
        byte[] data = VipcCache.getInstance().getOriginal(module);
        LogUtils.d(TAG, "query module=" + module + ", keyWord=" + key
                + ", schema=" + schema + ", from coreCache data=" + data);
        return data;
    }

    /**
     * Returns null when no client is acquired, when the reply is null, or when the call throws;
     * otherwise it returns the bytes stored under _DATA in the reply.
     */
    private byte[] queryByProvider(String authority, String schema, String key) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + key);
        ContentProviderClient client = null;
        byte[] data = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryByProvider client=null, uri=" + uri);
                return data;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            Bundle retBundle = client.call(TAKE, "memory", bundle);
            if (retBundle == null) {
                LogUtils.e(TAG, "queryByProvider bundle=null, uri=" + uri);
                return data;
            }
            data = retBundle.getByteArray(_DATA);

        } catch (Throwable e) {
            LogUtils.e(TAG, "queryByProvider authority=" + authority +
                    ", schema=" + schema + ", throwable=" +
                    e.getMessage());
        } finally {
            // release unstable client, 释放后client不可用
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryByProvider exception: " + e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * Reads the Bundle stored by insertComplex under the same authority_key module.
     */
    private Bundle queryComplex(String authority, String schema, String key) {
        String module = authority + "_" + key;
        Bundle cacheData = VipcCache.getInstance().getComplex(module);
        LogUtils.d(TAG, "queryComplex module=" + module + ", keyWord=" + key
                + ", schema=" + schema + ", from complexCoreCache data=" + cacheData);
        return cacheData;
    }

    /**
     * Follows the same null-on-failure rules as queryByProvider, but expects the reply Bundle
     * under _EXTRA.
     */
    private Bundle queryComplexByProvider(String authority, String schema, String key) {
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + key);
        ContentProviderClient client = null;
        Bundle data = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return data;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            Bundle retBundle = client.call(TAKE_COMPLEX, "memory", bundle);
            if (retBundle == null) {
                LogUtils.e(TAG, "queryComplexByProvider bundle=null, uri=" + uri);
                return data;
            }
            // The reply holds a Parcelable that is unparcelled lazily; giving it this class's
            // loader lets getParcelable resolve classes that the default loader may not find.
            retBundle.setClassLoader(getClass().getClassLoader());
            data = retBundle.getParcelable(_EXTRA);

        } catch (Throwable e) {
            LogUtils.e(TAG, "queryComplexByProvider authority=" + authority +
                    ", schema=" + schema + ", throwable=" +
                    e.getMessage());
        } finally {
            // release unstable client, 释放后client不可用
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return data;
    }

    @Override
    public Bundle call(String method, Bundle arg) {
        LogUtils.d(TAG, "call " + method);
        Bundle result = new Bundle();
        switch (method) {
            case PUT: {
                // The reply carries _RESULT, which insertByProvider reads as its return value.
                boolean ret = insert(arg.getString(_AUTHORITY), arg.getString(_SCHEMA),
                        arg.getString(_KEY), arg.getByteArray(_DATA));
                result.putBoolean(_RESULT, ret);
                break;
            }
            case PUT_COMPLEX: {
                // The stored Bundle comes from _EXTRA, where insertComplexByProvider put it.
                boolean ret = insertComplex(arg.getString(_AUTHORITY), arg.getString(_SCHEMA),
                        arg.getString(_KEY), arg.getParcelable(_EXTRA));
                result.putBoolean(_RESULT, ret);
                break;
            }
            case TAKE: {
                byte[] data = query(arg.getString(_AUTHORITY), arg.getString(_SCHEMA),
                        arg.getString(_KEY));
                // The bytes go back under _DATA, where queryByProvider reads them; null is written
                // when nothing is cached.
                result.putByteArray(_DATA, data);
                break;
            }
            case TAKE_COMPLEX: {
                Bundle data = queryComplex(arg.getString(_AUTHORITY), arg.getString(_SCHEMA),
                        arg.getString(_KEY));
                // The cached Bundle goes back under _EXTRA, where queryComplexByProvider reads
                // it; the caller gets null when nothing is cached under that module.
                result.putParcelable(_EXTRA, data);
                break;
            }
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        if (isSelf("insert", authority)) {
            return insert(authority, schema, key, data);
        } else {
            return insertByProvider(authority, schema, key, data);
        }
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle complexData) {
        // Same routing as put, applied to Bundle values.
        if (isSelf("insertComplex", authority)) {
            return insertComplex(authority, schema, key, complexData);
        } else {
            return insertComplexByProvider(authority, schema, key, complexData);
        }
    }

    @Override
    public byte[] take(String authority, String schema, String key) {
        // Same routing as put; the remote path returns null on any provider failure, so null
        // cannot tell "not stored" from "not reachable".
        if (isSelf("query", authority)) {
            return query(authority, schema, key);
        } else {
            return queryByProvider(authority, schema, key);
        }
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        // Same routing as take, applied to Bundle values, with the same null results on failure.
        if (isSelf("queryComplex", authority)) {
            return queryComplex(authority, schema, key);
        } else {
            return queryComplexByProvider(authority, schema, key);
        }
    }

}
