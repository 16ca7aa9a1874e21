/*
 * Wraps a producer and fills in a missing card layout. After the inner producer produces data, an
 * empty layout path on a SimpleLiveData is filled from the inner producer's NuwaViewMeta for that
 * cmd. Every other call, including setEncryptFlag, is forwarded to the inner producer, so the flag
 * is set and read on the same object.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;

/**
 * 包装生产者：产出的数据若没有卡片布局路径，补上生产者为该cmd给出的Nuwa布局路径。
 */
public class NuwaCardProducerWrapper extends LiveDataProducer {
    private final LiveDataProducer mProducer;

    public NuwaCardProducerWrapper(LiveDataProducer producer) {
        mProducer = producer;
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
        LiveData liveData = mProducer.produce(context, cmd, params);
        // Only a SimpleLiveData can be patched, because its field is set directly; other types and
        // null pass through unchanged.
        if (liveData instanceof SimpleLiveData && TextUtils.isEmpty(liveData.getNuwaLayoutPath())) {
            // The metadata is looked up only when the path is empty. For example, a path of ""
            // with a metadata path of "a/b" returns data with "a/b", while null metadata leaves
            // the path empty.
            NuwaViewMeta meta = mProducer.getNuwaViewMeta(context, cmd);
            if (meta != null) {
                ((SimpleLiveData) liveData).nuwaLayoutPath = meta.getNuwaLayoutPath();
            }
        }
        return liveData;
    }

    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return mProducer.getNuwaViewMeta(context, cmd);
    }

    @Override
    public void setEncryptFlag(int encryptFlag) {
        // Sets the flag on the inner producer, which isEncryptEnable below also reads.
        mProducer.setEncryptFlag(encryptFlag);
    }

    @Override
    public int isEncryptEnable() {
        return mProducer.isEncryptEnable();
    }
}
