/*
 * Parcelable request parameters: a header map, a raw byte payload and an optional Bundle. obtain()
 * replaces null headers with an empty map. writeToParcel and the Parcel constructor must handle
 * the three fields in the same order. The accessors return the held objects themselves, and
 * recycle() drops the payload and Bundle once processing ends.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import java.util.HashMap;

/**
 * 客户端写入存储、服务端取出处理的请求参数：协议头、数据体和自定义的Bundle。
 */
public class Param implements Parcelable {
    /**
     * obtain() and recycle() substitute an empty map for null.
     */
    private HashMap<String, String> headers;
    private byte[] data;
    private Bundle bundle;

    /**
     * Required by Parcelable; it delegates to the Parcel constructor.
     */
    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    private Param(HashMap<String, String> headers, byte[] data, Bundle bundle) {
        this.headers = headers;
        this.data = data;
        this.bundle = bundle;
    }

    @SuppressWarnings("unchecked")
    protected Param(Parcel in) {
        headers = in.readHashMap(Param.class.getClassLoader());
        data = in.createByteArray();
        bundle = in.readBundle(Param.class.getClassLoader());
    }

    public static Param obtain(HashMap<String, String> headers, byte[] data, Bundle bundle) {
        // data and bundle may stay null; only headers is defaulted.
        return new Param(headers != null ? headers : new HashMap<String, String>(), data, bundle);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public byte[] getData() {
        return data;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getStringData() {
        if (data == null) return null;
        // Decodes with the platform default charset, matching StringBody's getBytes.
        return new String(data);
    }

    public Parcelable getParcelData(Class parcelClazz) {
        // The class is passed to BusUtil.checkNull before ParcelHelp rebuilds the object from the
        // raw bytes.
        BusUtil.checkNull(parcelClazz, "Class can not be null");
        return ParcelHelp.getParcelable(parcelClazz, data);
    }

    /**
     * 处理完毕后释放持有的数据。
     */
    public void recycle() {
        // Set to an empty map rather than null, so getHeaders after recycle still returns a map.
        headers = new HashMap<>();
        data = null;
        bundle = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(headers);
        dest.writeByteArray(data);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        // An array prints as its type and identity hash, not its bytes.
        return "{headers=" + headers + ", data=" + data + ", bundle=" + bundle + '}';
    }
}
