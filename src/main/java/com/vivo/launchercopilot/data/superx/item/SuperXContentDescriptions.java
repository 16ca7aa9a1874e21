/*
 * Carries accessibility text for a card and moves it between processes as a Parcelable. The fields
 * are a broadcast flag, an overall description, a timer description and two lists of button texts.
 * writeToParcel and the Parcel constructor share one order: the flag byte, the two strings, then
 * the hover list and the trigger list.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SuperXContentDescriptions implements Parcelable {
    // 是否消息播报
    private boolean autoBroadcast;
    // 模版整体描述
    private String overallDescription;
    // 计时控件描述，某些卡片控件有时间信息，来描述其中控件的信息
    private String chronometerDescription;
    // 按钮悬浮文本描述
    private List<String> buttonHoverDescription;
    // 按钮触发文本描述
    private List<String> buttonTriggerDescription;

    public boolean getAutoBroadcast() {
        return autoBroadcast;
    }

    public void setAutoBroadcast(boolean autoBroadcast) {
        this.autoBroadcast = autoBroadcast;
    }

    public String getOverallDescription() {
        return overallDescription;
    }

    public void setOverallDescription(String overallDescription) {
        this.overallDescription = overallDescription;
    }

    public String getChronometerDescription() {
        return chronometerDescription;
    }

    public void setChronometerDescription(String chronometerDescription) {
        this.chronometerDescription = chronometerDescription;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object. The setter
     * likewise keeps the caller's list rather than a copy.
     */
    public List<String> getButtonHoverDescription() {
        return buttonHoverDescription;
    }

    public void setButtonHoverDescription(List<String> buttonHoverDescription) {
        this.buttonHoverDescription = buttonHoverDescription;
    }

    public List<String> getButtonTriggerDescription() {
        return buttonTriggerDescription;
    }

    public void setButtonTriggerDescription(List<String> buttonTriggerDescription) {
        this.buttonTriggerDescription = buttonTriggerDescription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte)(autoBroadcast ? 1 : 0));
        dest.writeString(overallDescription);
        dest.writeString(chronometerDescription);
        // A null list is written as a marker and comes back as null from createStringArrayList.
        // Null and empty lists therefore stay distinct after a round trip.
        dest.writeStringList(buttonHoverDescription);
        dest.writeStringList(buttonTriggerDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor declared, so every instance is rebuilt from a Parcel. Its reads must
     * stay in writeToParcel's order.
     */
    protected SuperXContentDescriptions(Parcel in) {
        this.autoBroadcast = ((in.readByte() != 0));
        this.overallDescription = in.readString();
        this.chronometerDescription = in.readString();
        this.buttonHoverDescription = in.createStringArrayList();
        this.buttonTriggerDescription = in.createStringArrayList();
    }

    public static final Creator<SuperXContentDescriptions> CREATOR = new Creator<SuperXContentDescriptions>() {
        @Override
        public SuperXContentDescriptions createFromParcel(Parcel source) {
            return new SuperXContentDescriptions(source);
        }

        @Override
        public SuperXContentDescriptions[] newArray(int size) {
            return new SuperXContentDescriptions[size];
        }
    };

    @Override
    public String toString() {
        return "SuperXContentDescriptions{" +
                "autoBroadcast=" + autoBroadcast +
                ", overallDescription='" + overallDescription + '\'' +
                ", chronometerDescription='" + chronometerDescription + '\'' +
                ", buttonHoverDescription=" + buttonHoverDescription +
                ", buttonTriggerDescription=" + buttonTriggerDescription +
                '}';
    }
}
