/*
 * Consumer for one schema of one producer. Change listeners are registered as monitors in
 * BaseLiveDataConsumer. Bound NuwaAdapters are kept in a locked list, and both pushed updates and
 * updateNuwaCard fetches are passed to each adapter that accepts the data's cmd. dispose()
 * disposes and clears every adapter before disposing the base consumer.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个生产者的一个schema的消费端：除数据变化的监听外，还把数据交给绑定的Nuwa卡片（只给接受该cmd的卡片）。
 */
public class SchemaLiveDataConsumer extends BaseLiveDataConsumer {
    private static final String TAG = "SchemaLiveDataConsumer";

    /**
     * Guarded by its own monitor; it is read outside the lock only through a copied array.
     */
    private final List<NuwaAdapter> mAdapters = new ArrayList<>();

    public SchemaLiveDataConsumer(String schema, Context context, String producerPkgName) {
        super(schema, context, producerPkgName);
    }

    public void addChangeListener(LiveData.ChangedListener listener) {
        addMonitor(listener);
    }

    public void removeChangeListener(LiveData.ChangedListener listener) {
        removeMonitor(listener);
    }

    public void bindNuwaAdpater(NuwaAdapter adapter) {
        synchronized (mAdapters) {
            // A repeated bind is ignored, so an adapter receives each update once.
            if (!mAdapters.contains(adapter)) {
                mAdapters.add(adapter);
            }
        }
    }

    public void unbindNuwaAdapter(NuwaAdapter adapter) {
        synchronized (mAdapters) {
            mAdapters.remove(adapter);
        }
        // Called outside the lock, and called even if the adapter was never bound.
        adapter.despose();
    }

    /**
     * 向生产者重新拉取该cmd的卡片数据，结果交给接受该cmd的卡片。
     */
    public void updateNuwaCard(int cmd) {
        updateNuwaCard(cmd, null);
    }

    public void updateNuwaCard(final int cmd, ContentValues values) {
        // Dispatches even when success is false, passing along whatever liveData the fetch
        // reports.
        dofetch(cmd, values, LiveDataFetcher.FETCH_TIMEOUT, new LiveData.GetListener() {
            @Override
            public void onGet(boolean success, LiveData liveData) {
                LogUtils.d(TAG, "updateNuwaCard: cmd=" + cmd + ", success=" + success);
                dispatchToAdapters(cmd, liveData);
            }
        });
    }

    @Override
    protected void notifyMonitorInUiThread(SimpleLiveData liveData) {
        // Base listeners are notified first, then adapters, using the cmd carried by the data.
        super.notifyMonitorInUiThread(liveData);
        dispatchToAdapters(liveData.getCmd(), liveData);
    }

    private void dispatchToAdapters(int cmd, LiveData liveData) {
        NuwaAdapter[] adapters;
        synchronized (mAdapters) {
            // Copying under the lock lets adapters bind or unbind during dispatch, and adapter
            // callbacks run without holding the lock.
            adapters = mAdapters.toArray(new NuwaAdapter[0]);
        }
        for (NuwaAdapter adapter : adapters) {
            // With adapters accepting cmd 3 and cmd 5, data for cmd 5 reaches only the second
            // adapter.
            if (adapter.accept(cmd)) {
                adapter.onChanged(cmd, liveData);
            }
        }
    }

    @Override
    public void dispose() {
        synchronized (mAdapters) {
            // Adapters are disposed and the list cleared under the lock, before the base consumer
            // is disposed.
            for (NuwaAdapter adapter : mAdapters) {
                adapter.despose();
            }
            mAdapters.clear();
        }
        super.dispose();
    }
}
