/*
 * Carries a server's answer to a client as a status code, optional payload bytes and a message,
 * and can cross process boundaries as a Parcelable. Servers build it with obtainData (success,
 * with the payload serialised to bytes) or obtainError (an error code with no data). Clients read
 * it back as raw bytes, a string or a Parcelable of a given class. Parcel writing and reading use
 * the same field order.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述服务端返回基本信息。
 *
 */
public class Response implements Parcelable {
    private static final String TAG = "Response";
    private int code;
    private byte[] data;
    private String message;
    /**
     * Rebuilds a Response through the Parcel constructor when it arrives from another process.
     */
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    private Response(int code, byte[] data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /**
     * Reads code, then byte array, then string. This must match the order in writeToParcel or the
     * fields come back mixed up.
     */
    protected Response(Parcel in) {
        code = in.readInt();
        data = in.createByteArray();
        message = in.readString();
    }

    /**
     * 构建一个返回数据的Response对象
     * @param data
     * @return
     */
    public static Response obtainData(Parcelable data) {
        // A null Parcelable still gives a success Response, only with null data and an empty
        // message.
        if(data == null){
            return new Response(Code.SUCCESS, null, "");
        }
        // The Parcelable is turned into bytes through ParcelBody; getParcelData turns them back
        // when given the same class.
        byte[] bytes = ParcelBody.create(data).data();
        return new Response(Code.SUCCESS, bytes, "");
    }

    /**
     * 构建一个返回数据的Response对象
     * @param data
     * @return
     */
    public static Response obtainData(String data) {
        byte[] bytes = null;
        if(data != null)
            bytes = StringBody.create(data).data();
        return new Response(Code.SUCCESS, bytes, "");
    }

    /**
     * 构建一个错误的Response对象
     * @param code
     * @param msg
     * @return
     */
    public static Response obtainError(@Code int code, String msg) {
        // Error responses never carry data, so getData() and getStringData() return null for them.
        return new Response(code, null, msg);
    }
    /**
     * 构建一个错误的Response对象
     * @param msg
     * @return
     */
    public static Response obtainError(String msg) {
        // Used when there is no specific code: it reports SERVER_UNKNOW_ERROR (-2).
        return new Response(Code.SERVER_UNKNOW_ERROR, null, msg);
    }
    /**
     * Server端返回数据。
     * @param body
     * @return
     */
    public Response body(Body body) {
        // Replaces any earlier payload with the body's bytes. A null body throws
        // NullPointerException.
        this.data = body.data();
        return this;
    }

    /**
     * 0 means success and every failure is negative. The source-only retention means setCode and
     * the constructor accept any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        int SUCCESS = 0;
        // 未知服务端应用。
        int UNKNOW_TARGET_APP = -1;
        // 服务端抛出了异常。
        int SERVER_UNKNOW_ERROR = -2;
        // 未知错误。
        int UNKNOW_ERROR = -3;
        // 服务端和客户端版本不符合。
        int ERROR_VERSION = -4;
        // 提取数据失败。
        int TAKE_DATA_ERROR = -5;
        // 客户端请求超时。
        int TIME_OUT =  -6;
        // 服务端返回数据失败。
        int PUT_DATA_ERROR =  -7;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Parcelable getParcelData(Class parcelClazz) {
        BusUtil.checkNull(parcelClazz, "Class can not be null");
        return ParcelHelp.getParcelable(parcelClazz, data);
    }
    public String getStringData() {
        // Decodes with the platform default charset, so it matches data written by
        // obtainData(String) only if StringBody uses the same encoding.
        if(data == null) return null;
        return new String(data);
    }

    public boolean isSuccess() {
        // Any code other than 0, including unknown ones, counts as failure and is logged at debug
        // level.
        if (code == Response.Code.SUCCESS) {
            return true;
        } else {
            LogUtils.d(TAG, toString());
            return false;
        }
    }

    public Response message(String message) {
        this.message = message;
        return this;
    }

    @Deprecated
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Writes int, byte array, string; the order is paired with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeByteArray(data);
        dest.writeString(message);
    }
}
