/*
 * Observes a producer's notification URIs, one per module path, and turns each change into a
 * Message for the supplied Handler. observe registers the URIs and records which module path each
 * belongs to. onChange classifies the changed URI by its query parameters and last path segment,
 * recovers the module path by prefix match and posts a SomeArgs payload. dispose unregisters and
 * drops the context, handler and map, after which observe and unobserve return early.
 */
package com.vivo.vipc.internal.consumer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听Producer的notification uri的数据变化，并将事件转交给{@link #mHandler}处理。
 */
public final class NotificationObserver extends ContentObserver {

    private static final String TAG = "NotificationObserver";
    private Context mContext;
    private Handler mHandler;
    /**
     * Counts LiveData-style notifications; it is only used in the log line.
     */
    private AtomicInteger notifyCount = new AtomicInteger();
    private String mProducerPkgName; // Producer包名
    /**
     * Filled by observe and read by onChange to map a changed URI back to the module path it was
     * registered for.
     */
    private Map<Uri, String> mUriModulePathMap; // 模块路径和对应uri的map

    private NotificationObserver(Context context, Handler handler, String producerPkgName) {
        // A null handler means the platform calls onChange directly on the dispatching thread; the
        // real work is handed off to mHandler.
        super(null);
        this.mContext = context;
        this.mProducerPkgName = producerPkgName;
        this.mHandler = handler;
        mUriModulePathMap = new HashMap<>();
    }

    /**
     * 创建一个通过指定Handler分发事件的Observer
     */
    public static NotificationObserver from(Context context, Handler handler, String producerPkgName) {
        return new NotificationObserver(context, handler, producerPkgName);
    }

    /**
     * For example, a last segment "42" gives 42, while a non-numeric or missing segment gives -1,
     * which onChange treats as "no row id".
     */
    private static long getIdFromUri(Uri url) {
        long id = -1;
        try {
            // 从uri中取出本条数据的Id
            id = Long.parseLong(url.getLastPathSegment());
        } catch (NumberFormatException e) {
            // 非数字时返回-1
        }
        return id;
    }

    /**
     * A null or non-numeric source also throws inside parseInt and returns the default.
     */
    private int getInteger(String source, int defaultValue) {
        int ret = 0;
        try {
            ret = Integer.parseInt(source);
        } catch (Exception e) {
            return defaultValue;
        }
        return ret;
    }

    /**
     * True when b has a's scheme and authority and a's path segments form a prefix of b's. For
     * example, a=[x,y] and b=[x,y,42] match, while b=[x] does not.
     */
    private boolean isPathPrefixMatch(Uri a, Uri b) {
        if (!Objects.equals(b.getScheme(), a.getScheme())) {
            return false;
        }

        if (!Objects.equals(b.getAuthority(), a.getAuthority())) {
            return false;
        }

        List<String> b_seg = b.getPathSegments();
        List<String> a_seg = a.getPathSegments();
        final int size = a_seg.size();
        if (b_seg.size() < size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!Objects.equals(b_seg.get(i), a_seg.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 注销本类监听，并释放所有资源
     */
    public void dispose() {
        LogUtils.d(TAG, "dispose");
        // Unregistering must happen before mContext is cleared, since unobserve needs the context
        // to reach the resolver.
        unobserve(); // 反注册
        if (mContext != null) {
            mContext = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mUriModulePathMap != null) {
            mUriModulePathMap = null;
        }
    }

    /**
     * 为每个模块路径注册对应notification uri的监听。
     * 一旦有数据更新，那么直接交给{@link #mHandler}去处理uri对应的数据
     *
     * @param modulePaths 模块路径列表
     */
    public void observe(String... modulePaths) {
        LogUtils.d(TAG, "observe");
        ContentResolver contentResolver;
        if (mContext == null) {
            LogUtils.d(TAG, "observe context is null");
            return;
        }

        // Nothing is registered when the producer check fails, so no events will arrive.
        if (!VipcDbConstants.checkProducerExist(mContext, mProducerPkgName)) {
            LogUtils.d(TAG, "observe invalid producer");
            return;
        }
        contentResolver = mContext.getContentResolver();
        for(String modulePath : modulePaths){
            LogUtils.d(TAG, "observe: modulePath=" + modulePath);
            Uri uri = NotificationTable.buildNotifyUriWithModulePathSegments(mProducerPkgName, modulePath).build();
            LogUtils.d(TAG, "observe: uri=" + uri);
            if(this.mUriModulePathMap != null){
                this.mUriModulePathMap.put(uri, modulePath);
            }
            // Descendant notifications are enabled, so changes to URIs below the module URI are
            // delivered too, such as ones with a trailing row id.
            contentResolver.registerContentObserver(uri, true, this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // All events are handled by the two-argument overload below, so this one only logs.
        LogUtils.e(TAG, "Should never be reached.");
    }

    /**
     * 根据uri中的参数生成对应的消息，发送给{@link #mHandler}
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {

        LogUtils.d(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri);

        String argLiveDataAction = uri.getQueryParameter("arg_livedata_action");
        Message msg;
        // A non-empty LiveData action takes priority; the whole URI is forwarded with message 8103
        // and the trigger action is not examined.
        if (!TextUtils.isEmpty(argLiveDataAction)) {
            LogUtils.w(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri + " , notifyCount=" + notifyCount.incrementAndGet());
            SomeArgs someArgs = SomeArgs.obtain();
            someArgs.arg1 = uri;
            someArgs.arg2 = mProducerPkgName;
            msg = mHandler.obtainMessage(8103, someArgs);
        } else {

            long id = getIdFromUri(uri);
            // 一条notification记录只会呈现为一种操作，要么是插入，要么是更新，要么是删除
            String argTriggerAction = uri.getQueryParameter("arg_trigger_action");
            int messageId;
            if(!TextUtils.isEmpty(argTriggerAction)){
                // Each action has two codes depending on whether the URI carries a row id. For
                // example, "update" with last segment 42 gives 6107, while "update" with no
                // numeric id gives 6106. Unknown or missing actions give 6110.
                switch (argTriggerAction){
                    case "insert":
                        messageId = (id != -1) ? 6105 : 6104;
                        break;
                    case "update":
                        messageId = (id != -1) ? 6107 : 6106;
                        break;
                    case "delete":
                        messageId = (id != -1) ? 6109 : 6108;
                        break;
                    default:
                        messageId = 6110;
                }
            } else {
                messageId = 6110;
            }
            String modulePath = null;
            if(mUriModulePathMap != null){
                // The first registered URI whose path is a prefix of the changed one wins; with no
                // match modulePath stays null.
                for(Map.Entry<Uri, String> entry : mUriModulePathMap.entrySet()){
                    LogUtils.d(TAG, "onChange: key=" + entry.getKey() + ", value=" + entry.getValue());
                    if(isPathPrefixMatch(entry.getKey(), uri)){
                        modulePath = entry.getValue();
                        break;
                    }
                }
            }

            // A missing or malformed dbver becomes 0.
            int dbVer = getInteger(uri.getQueryParameter("dbver"), 0);
            LogUtils.d(TAG, "onChange: msgId=" + messageId + ",mPkgName=" + mProducerPkgName + ",dbVer =" + dbVer
                    + ", id=" + id + ", modulePath=" + modulePath);
            SomeArgs someArgs = SomeArgs.obtain();
            someArgs.arg1 = id;
            someArgs.arg2 = mProducerPkgName;
            someArgs.arg3 = modulePath;
            someArgs.arg4 = dbVer;
            msg = mHandler.obtainMessage(messageId, someArgs);
        }
        msg.sendToTarget();
    }

    /**
     * 注销本类的uri监听
     */
    public void unobserve() {
        LogUtils.d(TAG, "unobserve");
        if (mContext == null) {
            LogUtils.d(TAG, "unobserve context is null");
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(this);
        if(mUriModulePathMap != null){
            mUriModulePathMap.clear();
        }
    }

}
