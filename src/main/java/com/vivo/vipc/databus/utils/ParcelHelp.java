/*
 * Converts Parcelable objects to and from raw byte arrays through android.os.Parcel. parcelData
 * writes and marshalls an object, and getParcelable unmarshalls those bytes and rebuilds the
 * object with the class's static CREATOR. Reflective CREATOR lookups are cached in a shared map
 * guarded by its own lock.
 */
package com.vivo.vipc.databus.utils;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Parcel工具类
 */
public final class ParcelHelp {
    private final static String TAG = "ParcelHelp";

    /**
     * Keyed by clazz.toString(), e.g. "class com.example.Foo"; only successful lookups are stored,
     * so failing classes are retried on every call.
     */
    private static final HashMap<String, Creator<?>> mCreators = new HashMap<String, Creator<?>>();

    /**
     * 根据一个实现了Parcelable接口的Class 返回一个CREATOR
     */
    @SuppressWarnings("unchecked")
    private static <T> Creator<T> getCreator(Class<T> clazz) {
        String name = clazz.toString();
        // Lookup and insertion happen under one lock so concurrent callers never race on the
        // HashMap.
        synchronized (mCreators) {
            Creator<T> creator = (Creator<T>) mCreators.get(name);
            if (null == creator) {
                try {
                    Field f = clazz.getField("CREATOR");
                    creator = (Creator<T>) f.get(null);
                } catch (final IllegalArgumentException e) {
                    LogUtils.e(TAG, e.toString());
                } catch (final IllegalAccessException e) {
                    LogUtils.e(TAG, e.toString());
                } catch (final NoSuchFieldException e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (null != creator)
                    mCreators.put(name, creator);
            }
            return creator;
        }
    }

    /**
     * 根据Byte数组和Class创建一个Parcelable
     */
    public static Parcelable getParcelable(Class<?> clazz, byte[] bytes) {
        // Missing bytes are logged and return null instead of throwing.
        if (null == bytes) {
            LogUtils.e(TAG, "process---bytes=null");
            return null;
        }
        if (null == clazz) {
            String err = clazz + " has no ParameterizedType";
            LogUtils.e(TAG, err);
            throw new IllegalArgumentException(err);
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data; it must be reset before the
        // creator reads.
        parcel.setDataPosition(0);
        Parcelable data = null;
        try {
            final Creator<?> creator = getCreator(clazz);
            if (null == creator) {
                String err = "Parcelable protocol requires a non-null static Parcelable.Creator object called CREATOR on class " + clazz.toString();
                LogUtils.e(TAG, err);
                // This is thrown inside the try and caught by the catch below, so a missing
                // CREATOR ends in a log and a null return.
                throw new ParcelFormatException(err);
            } else {
                data = (Parcelable) creator.createFromParcel(parcel);
            }
        } catch (final Exception e) {
            LogUtils.e(TAG, e.toString());
        } finally {
            // The parcel is recycled on every path, including failed reads.
            parcel.recycle();
        }
        return data;
    }

    /**
     * make parcelable data to parcel bytes
     */
    public static byte[] parcelData(Parcelable data) {
        Parcel parcel = Parcel.obtain();
        // Produces the byte layout that getParcelable expects for the same class.
        data.writeToParcel(parcel, data.describeContents());
        byte[] parcelBytes = parcel.marshall();
        parcel.recycle();
        return parcelBytes;
    }
}
