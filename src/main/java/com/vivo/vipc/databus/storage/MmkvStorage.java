/*
 * Stores byte arrays and Bundles under an authority and keyword, either in the in-process
 * VipcCache or, when the authority does not belong to the current package, in another process by
 * calling that process's "mmkv" content provider. The public put, putComplex, take and takeComplex
 * methods use isSelf to choose between the local insert/query methods and their ByProvider
 * counterparts. On the receiving side, call unpacks the same Bundle keys and runs the local
 * methods, returning a reply Bundle. Both ends must therefore agree on the method-name constants
 * and the Bundle key constants. A single lazily created instance holds the application context
 * that the provider calls need.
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
 * Mmkv 存储的实现
 */
public class MmkvStorage implements Storage {
    private final String TAG = "MmkvStorage";

    /**
     * These method names are sent as the method argument of ContentProviderClient.call and matched
     * again in the switch of call, so renaming one on either side breaks the exchange.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile MmkvStorage mInstance;

    private Context mContext;
    /**
     * Bundle keys shared by the ByProvider senders and by call on the receiving side; a mismatch
     * silently yields false or null results.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";  // 复杂类型
    private final String _RESULT = "result";

    private MmkvStorage(Context context) {
        mContext = context;
    }

    /**
     * The context taken on the first call is kept for the life of the instance. If it is null,
     * every provider path throws inside its try block and returns false or null.
     */
    public static MmkvStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MmkvStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MmkvStorage(BusConfig.getApplicationContext());
        }

        return mInstance;
    }

    private boolean insert(String authority, String schema, String keyWord, byte[] data) {
        // The cache key omits schema: authority "a.b" with keyword "k" becomes "a.b_k" whatever
        // the schema, so two schemas with the same authority and keyword share one entry.
        final String module = authority + "_" + keyWord;

        VipcCache.getInstance().putOriginal(module, data);

        LogUtils.d(TAG, "insert success authority=" + authority
                + ", schema=" + schema
                + ", keyWord=" + keyWord
                + ", data=" + data);

        // Always reports success; nothing from the cache call is checked.
        return true;
    }

    private boolean insertByProvider(String authority, String schema, String keyWord, byte[] data) {
        final String providerName = "mmkv";
        // The provider URI is rebuilt on every call from the authority and the fixed provider
        // name.
        Uri uri = BusUtil.getUriWithUserID(authority, providerName);
        ContentProviderClient client = null;
        try {
            // An unstable client lets this call fail with an exception if the provider process
            // dies, instead of the caller being tied to that process. A null client means no
            // provider matched the URI.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null, uri=" + uri);
                return false;
            }

            Bundle b = new Bundle();
            b.putString(_AUTHORITY, authority);
            b.putString(_SCHEMA, schema);
            b.putString(_KEY, keyWord);
            b.putByteArray(_DATA, data);

            // The receiving side handles PUT in call and replies with a Bundle carrying the
            // _RESULT flag.
            Bundle result = client.call(PUT, providerName, b);
            if (result == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            // getBoolean returns false when the reply lacks _RESULT, so an empty reply counts as
            // failure.
            final boolean success = result.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider result=" + success
                    + ", uri=" + uri
                    + ", authority=" + authority
                    + ", schema=" + schema
                    + ", keyWord=" + keyWord
                    + ", data=" + data);
            return success;
        } catch (Throwable t) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + t.getMessage());
            return false;
        } finally {
            // Release runs in finally, so an acquired client is freed on every exit path,
            // including after an exception.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider exception: " + e.getMessage());
                }
            }
        }

    }

    private boolean insertComplex(String authority, String schema, String keyWord, Bundle complexData) {
        final String module = authority + "_" + keyWord;

        VipcCache.getInstance().putComplex(module, complexData);

        LogUtils.d(TAG, "insertComplex success authority=" + authority
                + ", schema=" + schema
                + ", keyWord=" + keyWord
                + ", complexData=" + complexData);
        return true;
    }

    private boolean insertComplexByProvider(String authority, String schema, String keyWord, Bundle complexData) {
        final String providerName = "mmkv";
        Uri uri = BusUtil.getUriWithUserID(authority, providerName);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }

            Bundle b = new Bundle();
            b.putString(_AUTHORITY, authority);
            b.putString(_SCHEMA, schema);
            b.putString(_KEY, keyWord);
            // The caller's Bundle travels nested inside the request Bundle, and call reads it back
            // with getParcelable.
            b.putParcelable(_EXTRA, complexData);

            Bundle result = client.call(PUT_COMPLEX, providerName, b);
            if (result == null) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            final boolean success = result.getBoolean(_RESULT);

            LogUtils.d(TAG, "insertComplexByProvider result=" + success
                    + ", uri=" + uri
                    + ", schema=" + schema
                    + ", keyWord=" + keyWord
                    + ", complexData=" + complexData);
            // Success is whatever the remote side put under _RESULT, not just that the call went
            // through.
            return success;
        } catch (Throwable t) {
            LogUtils.e(TAG, "insertComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + t.getMessage());
            return false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
    }

    private boolean isSelf(String method, String authority) {
        final String pkgName = BusUtil.pkgName();
        // This is a substring test, not a prefix test: package "com.x" matches authority
        // "com.x.provider" as well as any authority that merely contains "com.x". An empty
        // authority or package name always sends the request to the provider path.
        final boolean isSelfProcess = !TextUtils.isEmpty(authority) && !TextUtils.isEmpty(pkgName) && authority.contains(pkgName);

        // The method argument is used only in this log line.
        LogUtils.d(TAG, method + " isSelfProcess=" + isSelfProcess + ", authority=" + authority + ", current pkgName=" + pkgName);

        return isSelfProcess;
    }

    private byte[] query(String authority, String schema, String keyWord) {
        final String module = authority + "_" + keyWord;
        // Reads the same authority_keyword entry that insert writes; schema plays no part in the
        // lookup.
        final byte[] data = VipcCache.getInstance().getOriginal(module);

        LogUtils.d(TAG, "query module=" + module
                + ", keyWord=" + keyWord
                + ", schema=" + schema
                + ", from coreCache data=" + data);
        return data;
    }

    private byte[] queryByProvider(String authority, String schema, String keyWord) {
        final String providerName = "mmkv";
        Uri uri = BusUtil.getUriWithUserID(authority, providerName);

        LogUtils.d(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        ContentProviderClient client = null;
        // Stays null on every failure path, so callers cannot tell a missing value from a failed
        // call.
        byte[] result = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryByProvider client=null, uri=" + uri);
                return null;
            }

            Bundle b = new Bundle();
            b.putString(_AUTHORITY, authority);
            b.putString(_SCHEMA, schema);
            b.putString(_KEY, keyWord);

            Bundle bundle = client.call(TAKE, providerName, b);
            if (bundle == null) {
                LogUtils.e(TAG, "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            // getByteArray yields null when the reply has no _DATA entry.
            result = bundle.getByteArray(_DATA);
        } catch (Throwable t) {
            LogUtils.e(TAG, "queryByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + t.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    private Bundle queryComplex(String authority, String schema, String keyWord) {
        final String module = authority + "_" + keyWord;
        final Bundle data = VipcCache.getInstance().getComplex(module);

        LogUtils.d(TAG, "queryComplex module=" + module
                + ", keyWord=" + keyWord
                + ", schema=" + schema
                + ", from complexCoreCache data=" + data);

        return data;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String keyWord) {
        final String providerName = "mmkv";
        Uri uri = BusUtil.getUriWithUserID(authority, providerName);

        LogUtils.d(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        ContentProviderClient client = null;
        // As in queryByProvider, a failure and an absent value both end as null.
        Bundle result = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return null;
            }

            Bundle b = new Bundle();
            b.putString(_AUTHORITY, authority);
            b.putString(_SCHEMA, schema);
            b.putString(_KEY, keyWord);

            Bundle bundle = client.call(TAKE_COMPLEX, providerName, b);
            if (bundle == null) {
                LogUtils.e(TAG, "queryComplexByProvider bundle=null, uri=" + uri);
                return null;
            }
            // The class loader must be set before getParcelable so that the nested Bundle and any
            // custom Parcelables inside it unparcel with this class's loader rather than the
            // framework default.
            bundle.setClassLoader(getClass().getClassLoader());
            result = bundle.getParcelable(_EXTRA);
        } catch (Throwable t) {
            LogUtils.e(TAG, "queryComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + t.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        // The string passed to isSelf only labels the log output; the branch depends on the
        // authority alone.
        if (isSelf("insert", authority)) {
            return insert(authority, schema, keyWord, data);
        } else {
            return insertByProvider(authority, schema, keyWord, data);
        }
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle extra) {
        // Same routing as put, using the Parcelable-based local and provider methods.
        if (isSelf("insertComplex", authority)) {
            return insertComplex(authority, schema, keyWord, extra);
        } else {
            return insertComplexByProvider(authority, schema, keyWord, extra);
        }
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {
        // A local read hits VipcCache directly, while a remote read goes through the provider's
        // TAKE handling, which calls query in the other process.
        if (isSelf("query", authority)) {
            return query(authority, schema, keyWord);
        } else {
            return queryByProvider(authority, schema, keyWord);
        }
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        // The remote path returns the Bundle that the other process's call stored under _EXTRA.
        if (isSelf("queryComplex", authority)) {
            return queryComplex(authority, schema, keyWord);
        } else {
            return queryComplexByProvider(authority, schema, keyWord);
        }
    }

    /**
     * Receiving side of the ByProvider methods. It always runs the local methods, never the
     * provider ones, so a request cannot bounce to another process. A null extra or null method
     * throws, because nothing here catches it.
     */
    @Override
    public Bundle call(String method, Bundle extra) {
        Bundle b = new Bundle();
        Bundle bb;
        // result is overwritten only by the two put branches; the take branches send data instead.
        boolean result = false;

        LogUtils.d(TAG, "call " + method);
        // Each case reads exactly the keys its sender wrote; for example, PUT expects _AUTHORITY,
        // _SCHEMA, _KEY and _DATA.
        switch (method) {
            case PUT:
                result = insert(extra.getString(_AUTHORITY),
                        extra.getString(_SCHEMA),
                        extra.getString(_KEY),
                        extra.getByteArray(_DATA));
                // The reply carries only the flag, which insertByProvider reads with getBoolean.
                b.putBoolean(_RESULT, result);
                bb = b;
                break;
            case PUT_COMPLEX:
                result = insertComplex(extra.getString(_AUTHORITY),
                        extra.getString(_SCHEMA),
                        extra.getString(_KEY),
                        extra.getParcelable(_EXTRA));
                b.putBoolean(_RESULT, result);
                bb = b;
                break;
            case TAKE:
                // data may be null, and putByteArray stores it as is, which the caller then sees
                // as a null result.
                byte[] data = query(extra.getString(_AUTHORITY),
                        extra.getString(_SCHEMA),
                        extra.getString(_KEY));
                b.putByteArray(_DATA, data);
                bb = b;
                break;
            case TAKE_COMPLEX:
                // under _EXTRA, where queryComplexByProvider reads it
                b.putParcelable(_EXTRA, queryComplex(extra.getString(_AUTHORITY),
                        extra.getString(_SCHEMA),
                        extra.getString(_KEY)));
                bb = b;
                break;
            // Unknown method names get an empty Bundle, which a sender reads as false or null.
            default:
                bb = b;
        }

        return bb;
    }
}
