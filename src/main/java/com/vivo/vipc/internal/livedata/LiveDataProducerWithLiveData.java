/*
 * Wraps a producer with a fixed LiveData. produce() always returns that data, while schema,
 * version, Nuwa metadata and the encryption setting come from the wrapped producer.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;

/**
 * 生产者直接给出数据（或删除标记）时使用：produce返回这份数据，其余都取自原生产者。
 */
public class LiveDataProducerWithLiveData extends LiveDataProducer {
    private final LiveDataProducer mProducer;
    private final LiveData mLiveData;

    public LiveDataProducerWithLiveData(LiveDataProducer producer, LiveData liveData) {
        mProducer = producer;
        mLiveData = liveData;
    }

    @Override
    public String getSchema() {
        return mProducer.getSchema();
    }

    @Override
    public int getVersion() {
        return mProducer.getVersion();
    }

    @Override
    public LiveData produce(Context context, int cmd, ContentValues params) {
        // Returns the same instance whatever the context, cmd or params, including null if the
        // wrapper was built with null.
        return mLiveData;
    }

    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return mProducer.getNuwaViewMeta(context, cmd);
    }

    @Override
    public int isEncryptEnable() {
        return mProducer.isEncryptEnable();
    }
}
