/*
 * Parcelable form of the SDK command entity, so command data can be put in a Bundle and passed on.
 * The Parcel constructor reads the seven fields in exactly the order writeToParcel writes them;
 * changing one side without the other shifts every later field. Equality compares the toString
 * text, which covers all seven fields.
 */
package com.vivo.launchercopilot.parcelableitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CommandInfo包含组件推荐的指令信息
 */
public class CommandInfo extends com.vivo.assistant.vcorewdsdk.entity.CommandInfo
        implements Parcelable {

    protected CommandInfo(Parcel in) {
        setUniqueId(in.readString());
        setUserId(in.readInt());
        setCardSize(in.readInt());
        setCardType(in.readInt());
        setTitle(in.readString());
        setParam(in.readString());
        setRecId(in.readString());
    }

    public CommandInfo() {

    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CommandInfo> CREATOR = new Creator<CommandInfo>() {
        @Override
        public CommandInfo createFromParcel(Parcel in) {
            return new CommandInfo(in);
        }

        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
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
        dest.writeInt(this.getCardSize());
        dest.writeInt(this.getCardType());
        dest.writeString(this.getTitle());
        dest.writeString(this.getParam());
        dest.writeString(this.getRecId());
    }

    @Override
    public String toString() {
        return "[uniqueId= " + this.getUniqueId() +
                "; userId= " + this.getUserId() +
                "; cardSize= " + this.getCardSize() +
                "; cardType= " + this.getCardType() +
                "; title= " + this.getTitle() +
                "; param= " + this.getParam() +
                "; recId= " + this.getRecId() + " ]";
    }

    @Override
    public boolean equals(Object obj) {
        // Only another instance of this Parcelable type can be equal; an object of the SDK parent
        // type always gives false.
        if (obj instanceof CommandInfo) {
            return this.toString().equals(obj.toString());
        }
        return false;
    }
}
