/*
 * Base for a data source keyed by schema. Subclasses must supply the schema and produce(), while
 * version, card description and encryption flag have overridable or settable defaults.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

/**
 * 生产者按schema提供LiveData：消费者fetch或生产者通知刷新时，在后台线程调用{@link #produce}。
 */
public abstract class LiveDataProducer {
    /**
     * Defaults to 1; isEncryptEnable() returns this int unchanged.
     */
    private int mEncryptFlag = 1;

    public abstract String getSchema();

    /**
     * 数据内容的版本，必须 >= 0
     */
    public int getVersion() {
        return 0;
    }

    public abstract LiveData produce(Context context, int cmd, ContentValues params);

    /**
     * 该cmd对应的Nuwa卡片描述，没有卡片时返回null
     */
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return null;
    }

    /**
     * 写入数据库时的加密标志，见VipcDbConstants.ENABLE_ENCRYPT / DISABLE_ENCRYPT
     */
    public void setEncryptFlag(int encryptFlag) {
        mEncryptFlag = encryptFlag;
    }

    public int isEncryptEnable() {
        return mEncryptFlag;
    }
}
