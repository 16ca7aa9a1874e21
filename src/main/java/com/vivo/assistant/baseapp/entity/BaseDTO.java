/*
 * Empty Parcelable root for transferred entities. It writes and reads nothing, so each subclass
 * defines its whole parcel layout, and CREATOR yields only bare BaseDTO instances.
 */
package com.vivo.assistant.baseapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础DTO，所有App发送的数据都需要继承这个类。
 */
@SuppressWarnings("unused")
public class BaseDTO implements Parcelable {

    /**
     * Never reads the Parcel, which is why the subclass Builder constructors can pass null.
     */
    protected BaseDTO(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BaseDTO> CREATOR = new Creator<BaseDTO>() {
        @Override
        public BaseDTO createFromParcel(Parcel source) {
            return new BaseDTO(source);
        }

        @Override
        public BaseDTO[] newArray(int size) {
            return new BaseDTO[size];
        }
    };
}
