/*
 * Parcelable form of the SDK origin entity. The Parcel constructor reads seven fields, including
 * the long expiration time read with readLong, in the same order writeToParcel writes them. The
 * two methods must change together, or every later value is read into the wrong field.
 */
package com.vivo.launchercopilot.parcelableitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可Parcelable的OriginInfo
 */
public class OriginInfo
        extends com.vivo.assistant.vcorewdsdk.entity.OriginInfo
        implements Parcelable {

    protected OriginInfo(Parcel in) {
            setUniqueId(in.readString());
            setUserId(in.readInt());
            setExpirationTime(in.readLong());
            setCardSize(in.readInt());
            setCardType(in.readInt());
            setParam(in.readString());
            setDigest(in.readString());
    }

    /**
     * The ParcelableManager conversions produce instances through JsonUtil rather than through
     * this constructor.
     */
    protected OriginInfo() {

    }

    public static final Creator<OriginInfo> CREATOR = new Creator<OriginInfo>() {
        @Override
        public OriginInfo createFromParcel(Parcel in) {
            return new OriginInfo(in);
        }

        @Override
        public OriginInfo[] newArray(int size) {
            return new OriginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getUniqueId());
        dest.writeInt(this.getUserId());
        dest.writeLong(this.getExpirationTime());
        dest.writeInt(this.getCardSize());
        dest.writeInt(this.getCardType());
        dest.writeString(this.getParam());
        dest.writeString(this.getDigest());
    }
}
