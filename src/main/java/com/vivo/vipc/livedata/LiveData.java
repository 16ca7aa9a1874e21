/*
 * Defines the data a consumer receives: typed views of one payload (blob, string, JSON, card
 * content), its identity (schema, command, id, version, package, update time), and an error code
 * where 0 means success. The static obtain methods build SimpleLiveData with null as the first
 * argument for empty or failed results.
 */
package com.vivo.vipc.livedata;

import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONObject;

/**
 * 生产者产生、经VipcProvider跨进程送到消费者的一份数据。errorCode为0表示成功。
 */
public abstract class LiveData {

    /**
     * 消费者收到时这份数据相对上一次的状态
     */
    public enum Status {
        NEW,
        UPDATED,
        DELETE
    }

    /**
     * Every instance starts as NEW; only subclasses can change it, since this class has no setter.
     */
    protected Status mStatus = Status.NEW;

    /**
     * 数据变化的监听
     */
    public interface ChangedListener {
        void onChanged(int cmd, LiveData data);
    }

    /**
     * 一次fetch请求的结果
     */
    public interface GetListener {
        void onGet(boolean success, LiveData liveData);
    }

    /**
     * 生产者返回的空数据
     */
    public static LiveData obtain() {
        // Error code 0 and no message, so isSuccess() is true for this empty result.
        return new SimpleLiveData(null, 0, null);
    }

    public static LiveData obtain(int errorCode, String errorMsg) {
        return new SimpleLiveData(null, errorCode, errorMsg);
    }

    public static LiveData obtain(int errorCode, String errorMsg, Exception e) {
        return new SimpleLiveData(null, errorCode, errorMsg, e);
    }

    public Status getStatus() {
        return mStatus;
    }

    public boolean isSuccess() {
        // Success depends only on the error code, so a result with code 0 and no payload still
        // counts as success.
        return getErrorCode() == 0;
    }

    public abstract int getVersion();

    public abstract int getCmd();

    public abstract Long getId();

    public abstract byte[] getDataAsBlob();

    public abstract JSONObject getDataAsJSONObject();

    public abstract NuwaJsonContent getDataAsNuwaJsonContent();

    public abstract String getDataAsString();

    public abstract int getErrorCode();

    public abstract String getErrorMessage();

    public abstract String getNuwaLayoutPath();

    public abstract String getPackageName();

    public abstract String getSchema();

    public abstract long getUpdateTime();

    public abstract LiveData setData(NuwaJsonContent json);

    public abstract LiveData setData(String json);

    public abstract LiveData setData(JSONObject json);

    public abstract LiveData setData(byte[] json);
}
