/*
 * Parcelable form of the SDK suggestion item, used for the showing lists that LastResortManager
 * builds. The Parcel constructor reads twelve fields in the order writeToParcel writes them, so
 * both must change together. toString prints nine of them, and equals compares that text.
 */
package com.vivo.launchercopilot.parcelableitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;

/**
 * Parcelable ItemInfo
 * ItemInfo包含开发人员提供的建议详细信息。
 */
public class SuggestItemInfo extends ItemInfo implements Parcelable {

    /**
     * Reads strings and ints strictly in write order; a field inserted on only one side misreads
     * every field after it.
     */
    protected SuggestItemInfo(Parcel in) {
            setPackageName(in.readString());
            setType(in.readInt());
            setUniqueId(in.readString());
            setUserId(in.readInt());
            setTitle(in.readString());
            setScreenId(in.readInt());
            setWidgetId(in.readInt());
            setSlotId(in.readInt());
            setWidgetType(in.readInt());
            setClickType(in.readInt());
            setPriority(in.readInt());
            setRecId(in.readString());
    }

    /**
     * Android uses this creator to rebuild items and arrays from a Parcel.
     */
    public static final Creator<SuggestItemInfo> CREATOR = new Creator<SuggestItemInfo>() {
        @Override
        public SuggestItemInfo createFromParcel(Parcel in) {
            return new SuggestItemInfo(in);
        }

        @Override
        public SuggestItemInfo[] newArray(int size) {
            return new SuggestItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.getPackageName());
        dest.writeInt(this.getType());
        dest.writeString(this.getUniqueId());
        dest.writeInt(this.getUserId());
        dest.writeString(this.getTitle());
        dest.writeInt(this.getScreenId());
        dest.writeInt(this.getWidgetId());
        dest.writeInt(this.getSlotId());
        dest.writeInt(this.getWidgetType());
        dest.writeInt(this.getClickType());
        dest.writeInt(this.getPriority());
        dest.writeString(this.getRecId());
    }

    @Override
    public String toString() {
        // userId, priority and recId are left out of this text, so they play no part in equals.
        return "[ packageName= " + this.getPackageName()
                + "; type= " + this.getType()
                + "; uniqueId= " + this.getUniqueId()
                + "; title= " + this.getTitle()
                + "; screenId= " + this.getScreenId()
                + "; widgetId= " + this.getWidgetId()
                + "; slotId= " + this.getSlotId()
                + "; widgetType= " + this.getWidgetType()
                + "; clickType= " + this.getClickType()
                + "; ]";
    }

    @Override
    public boolean equals(Object obj) {
        // Two items that differ only in userId, priority or recId compare equal, since their
        // toString text is identical.
        if (obj instanceof SuggestItemInfo) {
            return this.toString().equals(obj.toString());
        }
        return false;
    }

}
