/*
 * Gives a client one handle to another package's live data. It sorts requests by schema and hands
 * each one to a lazily created SchemaLiveDataConsumer, so all listener, adapter and fetch calls
 * for a schema reach the same object. Obtain instances through create, which checks the arguments
 * first. The schema map and context are guarded by this object's monitor. After dispose, every
 * public method that needs a schema consumer throws NullPointerException.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.livedata.SchemaLiveDataConsumer;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.HashMap;

public final class LiveDataConsumer {
    private static final String TAG = "LiveDataConsumer";
    private ConsumerManager manager;
    private final String mTargetPkgName;
    private Context mContext;
    /**
     * Holds one consumer per schema string, so a schema requested again returns the cached object
     * instead of attaching a second one. It is set to null by dispose, which is the signal that
     * this instance is finished.
     */
    private HashMap<String, SchemaLiveDataConsumer> schemeConsuerrMap = new HashMap<String, SchemaLiveDataConsumer>();

    private LiveDataConsumer(Context context, ConsumerManager manager, String targetPkgName) {
        mTargetPkgName = targetPkgName;
        this.manager = manager;
        mContext = context;
    }

    /**
     * Returns the cached consumer for schema, or creates it, attaches it to the LiveDataMananger
     * singleton and caches it. Any later call with the same schema gets that same instance.
     */
    private SchemaLiveDataConsumer getSchemaLiveDataConsumer(String schema) {
        // Fast check before locking: once dispose has cleared the map, fail at once.
        if (schemeConsuerrMap == null) {
            throw new NullPointerException("may be LiveDataConsumer is dispose!!!");
        }
        SchemaLiveDataConsumer ret = null;
        synchronized (LiveDataConsumer.this) {
            // Checked again under the lock, because dispose may have run between the map check and
            // acquiring the monitor.
            if (mContext == null) {
                throw new NullPointerException(" LiveDataConsumer is dispose!!!");
            }
            ret = schemeConsuerrMap.get(schema);
            if (ret == null) {
                LogUtils.d(TAG, "create SchemaLiveDataConsumer()");
                ret = new SchemaLiveDataConsumer(schema, mContext, mTargetPkgName);
                // Attaching happens inside the lock, before the consumer is cached, so no other
                // thread can see an unattached consumer.
                LiveDataMananger.getInstance().attachDataConsumer(mContext, ret);
                schemeConsuerrMap.put(schema, ret);
            }
        }
        return ret;
    }

    /**
     * 创建LiveDataConsumer，应该不必加锁
     */
    public static LiveDataConsumer create(Context context, String targetPkgName) {
        ConsumerManager consumerManager = ConsumerManager.getInstance(context);
        // Both a missing context and a missing manager throw NullPointerException; an empty
        // package name throws a RuntimeException instead.
        if (consumerManager == null || context == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(targetPkgName)) {
            throw new RuntimeException("targetPkgName is empty!");
        }
        return new LiveDataConsumer(context, consumerManager, targetPkgName);
    }

    public void addChangeListener(String schema, LiveData.ChangedListener listener) {
        getSchemaLiveDataConsumer(schema).addChangeListener(listener);
    }

    /**
     * 绑定卡片至开发者的视图
     */
    public void bindNuwaAdpater(String schema, int cmd, NuwaAdapter acceptor) {
        // The command is set before binding so the adapter's accept(cmd) already matches when the
        // schema consumer starts delivering changes.
        acceptor.setCmd(cmd);
        getSchemaLiveDataConsumer(schema).bindNuwaAdpater(acceptor);
    }

    public void dispose() {
        HashMap<String, SchemaLiveDataConsumer> mapCache = schemeConsuerrMap;
        // Fields are cleared under the lock so that getSchemaLiveDataConsumer sees the disposed
        // state. The saved map is then drained outside the lock, and each schema consumer is
        // disposed exactly once.
        synchronized (LiveDataConsumer.this) {
            schemeConsuerrMap = null;
            mContext = null;
            manager = null;
        }
        if (mapCache != null && !mapCache.isEmpty()) {
            for (SchemaLiveDataConsumer data : mapCache.values()) {
                data.dispose();
            }
            mapCache.clear();
        }
    }

    public void fetchData(FetchRequest request, LiveData.GetListener listener) {
        if (TextUtils.isEmpty(request.getSchema())) {
            throw new RuntimeException("fetch schema not allow empty.");
        }
        // A timeout of 0 or less is rejected here; for example, a timeout of 0 throws before any
        // consumer is created.
        if (request.getFetchTimeout() < 1) {
            throw new RuntimeException("fetch timeout must be > 0");
        }
        getSchemaLiveDataConsumer(request.getSchema()).dofetch(request.getCmd(), request.getParmas(), request.getFetchTimeout(), listener);
    }

    public void fetchData(String schema, int cmd, ContentValues parmas, LiveData.GetListener listener) {
        // These shorter overloads skip the checks above and use a fixed timeout of 5000.
        getSchemaLiveDataConsumer(schema).dofetch(cmd, parmas, 5000, listener);
    }

    public void fetchData(String schema, int cmd, LiveData.GetListener listener) {
        getSchemaLiveDataConsumer(schema).dofetch(cmd, null, 5000, listener);
    }

    /**
     * 移除ChangeListener
     */
    public void removeChangeListener(String schemeId, LiveData.ChangedListener listener) {
        getSchemaLiveDataConsumer(schemeId).removeChangeListener(listener);
    }

    /**
     * 移除卡片
     */
    public void unbindNuwaAdapter(String schema, NuwaAdapter acceptor) {
        getSchemaLiveDataConsumer(schema).unbindNuwaAdapter(acceptor);
    }

    /**
     * 更新卡片数据
     */
    public void updateNuwaCard(String schema, int cmd) {
        getSchemaLiveDataConsumer(schema).updateNuwaCard(cmd);
    }

    /**
     * 更新卡片数据
     */
    public void updateNuwaCard(String schema, int cmd, ContentValues values) {
        getSchemaLiveDataConsumer(schema).updateNuwaCard(cmd, values);
    }
}
