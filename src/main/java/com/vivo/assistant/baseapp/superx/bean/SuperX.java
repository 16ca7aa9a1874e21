/*
 * Carries one entry's identity, owner package, payload and scheduling fields, and moves it across
 * process boundaries as an Android Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is what the framework uses to rebuild instances
 * from a Parcel. Identity for equals and hashCode rests only on id and packageName, so entries
 * that differ in any other field still collide in sets and maps.
 */
package com.vivo.assistant.baseapp.superx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;

import java.util.Objects;

/**
 * <p>
 * 超能力
 */
public class SuperX implements Parcelable {

    private String id;
    private String businessKey;
    private String data;
    private String packageName;
    private long timestamp;
    private String extra;
    private int priority;
    /**
     * Defaults to true, so an instance built with the no-argument constructor counts as persistent
     * until setPersistent(false) is called.
     */
    private boolean isPersistent = true;
    /**
     * Marked transient, which only affects Java serialization; it is still written to and read
     * from the Parcel as the last item.
     */
    private transient  VCoreNtVTO vCoreNtVTO ;

    public SuperX(){
    }

    /**
     * Reads in the exact order writeToParcel writes: id, businessKey, data, timestamp, the
     * persistence byte, priority, packageName, extra, then the nested parcelable; changing one
     * side without the other shifts every later value.
     */
    protected SuperX(Parcel in) {
        id = in.readString();
        businessKey = in.readString();
        data = in.readString();
        timestamp = in.readLong();
        // The flag travels as one byte, and any nonzero value reads back as true.
        isPersistent = in.readByte() != 0;
        priority = in.readInt();
        packageName = in.readString();
        extra = in.readString();
        vCoreNtVTO=in.readParcelable(VCoreNtVTO.class.getClassLoader());
    }

    public static final Creator<SuperX> CREATOR = new Creator<SuperX>() {
        @Override
        public SuperX createFromParcel(Parcel in) {
            return new SuperX(in);
        }

        @Override
        public SuperX[] newArray(int size) {
            return new SuperX[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public VCoreNtVTO getvCoreNtVTO() {
        return vCoreNtVTO;
    }

    public void setvCoreNtVTO(VCoreNtVTO vCoreNtVTO) {
        this.vCoreNtVTO = vCoreNtVTO;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public void setPersistent(boolean persistent) {
        isPersistent = persistent;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SuperX that = (SuperX) o;
        // TextUtils.equals treats two nulls as equal, so two entries with a null id and the same
        // package are equal.
        return TextUtils.equals(id, that.id) && TextUtils.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always get equal hash
        // codes.
        return Objects.hash(packageName, id);
    }

    @Override
    public String toString() {
        return "SuperX{" +
                "packageName='" + packageName + '\'' +
                ", id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", priority='" + priority + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(businessKey);
        dest.writeString(data);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (isPersistent ? 1 : 0));
        dest.writeInt(priority);
        dest.writeString(packageName);
        dest.writeString(extra);
        dest.writeParcelable(vCoreNtVTO,flags);
    }
}
