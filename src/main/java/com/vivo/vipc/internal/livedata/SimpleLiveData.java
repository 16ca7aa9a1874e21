/*
 * Holds one live-data record: a payload plus the metadata stored in a notification table row, such
 * as row id, schema, cmd, version, error code and message, producer package and fetch origin. The
 * payload is kept as a plain Object. The setData overloads can store a String, JSONObject,
 * NuwaJsonContent or byte array. The getDataAs methods convert it on demand and throw a
 * RuntimeException when the stored type cannot become the requested one.
 */
package com.vivo.vipc.internal.livedata;

import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLiveData extends LiveData{
    /**
     * Null until the record has been read from a table row.
     */
    protected Long _id = null;

    protected String nuwaLayoutPath;

    protected int errorCode;

    protected String errorMsg;

    protected String schema;

    protected String packageName;

    /**
     * -1 and 0 are the defaults for records that have no stored update time or fetch id.
     */
    protected long updateTime = -1;

    protected int cmd;

    protected String fetchFromPkgName;

    protected long fetchId = 0;

    protected int version;

    private long expiredTime;

    /**
     * Holds a String, JSONObject, NuwaJsonContent, byte array or null.
     */
    protected Object data;

    /**
     * Copies status, payload and most metadata, but not cmd, fetchFromPkgName or expiredTime;
     * those keep their defaults of 0, null and 0.
     */
    public SimpleLiveData(SimpleLiveData other) {
        this.mStatus = other.mStatus;
        this.data = other.data;
        this.errorCode = other.errorCode;
        this._id = other._id;
        this.nuwaLayoutPath = other.nuwaLayoutPath;
        this.schema = other.schema;
        this.packageName = other.packageName;
        this.updateTime = other.updateTime;
        this.fetchId = other.fetchId;
        this.version = other.version;
        this.errorMsg = other.errorMsg;
    }

    public SimpleLiveData(Object data, int errorCode, String errorMsg){
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public SimpleLiveData(Object data, int errorCode, String errorMsg, Exception e){
        this.data = data;
        this.errorCode = errorCode;
        // Appends the exception's toString after the message and a newline; an empty message
        // yields only the exception text, so ("bad", e) gives "bad" followed by a newline and e.
        this.errorMsg = (TextUtils.isEmpty(errorMsg) ? "" : errorMsg + "\n") + "" + e;
    }

    /**
     * 内容版本
     */
    @Override
    public int getVersion() {
        return version;
    }

    /**
     * 获取cmd
     *
     * @return cmd
     */
    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public Long getId() {
        return _id;
    }

    /**
     * 将其转为blob类型
     */
    @Override
    public byte[] getDataAsBlob() {
        // Only a byte array converts; a String or JSON payload throws.
        if(data == null){
            return null;
        }
        if(data instanceof byte[]){
            return (byte[])data;
        }else{
            throw new RuntimeException("can't convert,err type = " + data.getClass());
        }
    }

    /**
     * 将其转为jsonobject类型
     */
    @Override
    public JSONObject getDataAsJSONObject() {
        if(data == null){
            return null;
        }
        if(data instanceof JSONObject){
            return (JSONObject)data;
        }else if(data instanceof String){
            // A String is parsed on every call, and malformed JSON becomes a RuntimeException
            // wrapping the JSONException.
            try {
                return new JSONObject((String)data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public NuwaJsonContent getDataAsNuwaJsonContent() {
        if(data == null){
            return null;
        }
        if(data instanceof NuwaJsonContent){
            return (NuwaJsonContent)data;
        }
        // Other payloads go through getDataAsJSONObject, so a String is parsed and a byte array
        // throws there.
        JSONObject jsonObj = getDataAsJSONObject();
        if(jsonObj != null){
            return NuwaJsonContent.staticFrom(jsonObj);
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    /**
     * 将其转为String类型
     */
    @Override
    public String getDataAsString() {
        if(data == null){
            return null;
        }
        if(data instanceof String){
            return (String)data;
        }
        // Structured payloads are serialized to JSON text; a byte array throws.
        if(data instanceof NuwaJsonContent){
            try {
                return ((NuwaJsonContent) data).toJsonObj().toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if(data instanceof JSONObject){
            return ((JSONObject)data).toString();
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * 获取livedata的配置路径
     * @return 配置路径
     */
    @Override
    public String getNuwaLayoutPath() {
        return this.nuwaLayoutPath;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    public void setStatus(Status status){
        this.mStatus = status;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    //下面这些是可以corver的方法

    @Override
    public SimpleLiveData setData(NuwaJsonContent json) {
        this.data = json;
        return this;
    }

    @Override
    public SimpleLiveData setData(String json) {
        this.data = json;
        return this;
    }

    @Override
    public SimpleLiveData setData(JSONObject json) {
        this.data = json;
        return this;
    }

    @Override
    public SimpleLiveData setData(byte[] json) {
        this.data = json;
        return this;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public String toString() {
        return "LiveData{" +
                "_id=" + _id +
                ", data=" + data +
                ", nuwaLayoutPath='" + nuwaLayoutPath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", schema='" + schema + '\'' +
                ", status='" + getStatus() + '\'' +
                ", packageName='" + packageName + '\'' +
                ", updateTime=" + updateTime +
                ", cmd=" + cmd +
                ", expiredTime=" + expiredTime +
                ", fetchFromPkgName='" + fetchFromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", version=" + version +
                '}';
    }
}
