/*
 * Builder-style request: schema and command are fixed at construction, while params and timeout
 * are optional setters that return this for chaining.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;

/**
 * 消费者向生产者拉取一次数据的参数，见{@link LiveDataConsumer#fetchData(FetchRequest, LiveData.GetListener)}。
 */
public class FetchRequest {
    private final String mSchema;
    private final int mCmd;
    /**
     * Stays null unless params() is called, and getParmas then returns null.
     */
    private ContentValues mParams;
    /**
     * Milliseconds; the value is returned as set, with no check for zero or negative input.
     */
    private long mFetchTimeout = 5000;

    public FetchRequest(String schema, int cmd) {
        mSchema = schema;
        mCmd = cmd;
    }

    public FetchRequest params(ContentValues params) {
        mParams = params;
        return this;
    }

    /**
     * 等待生产者回复的毫秒数，默认5000
     */
    public FetchRequest fetchTimeout(long fetchTimeout) {
        mFetchTimeout = fetchTimeout;
        return this;
    }

    public String getSchema() {
        return mSchema;
    }

    public int getCmd() {
        return mCmd;
    }

    public ContentValues getParmas() {
        return mParams;
    }

    public long getFetchTimeout() {
        return mFetchTimeout;
    }
}
