/*
 * Carries the lock-screen presentation of a notification: icon, background and text colors, main
 * text, description, and an optional colored state bar. It writes these to an Android Parcel and
 * reads them back. The field defaults apply only to objects made with the no-argument constructor;
 * the Parcel constructor replaces each field with what the sender wrote, in the same order.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class NewLockScreen implements Parcelable {
    private Icon icon;
    private int bgColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;
    private String content;
    private String desc;
    private int stateBarColor = Color.RED;
    /**
     * Hidden by default; it crosses the parcel as a single byte.
     */
    private boolean showStateBar = false;
    public static final Parcelable.Creator<NewLockScreen> CREATOR = new Parcelable.Creator<NewLockScreen>() {
        @Override
        public NewLockScreen createFromParcel(Parcel source) {
            return new NewLockScreen(source);
        }

        @Override
        public NewLockScreen[] newArray(int size) {
            return new NewLockScreen[size];
        }
    };

    public NewLockScreen() {
    }

    /**
     * Mirrors writeToParcel field for field: icon first, then the two color ints, the two strings,
     * the state bar color and finally the byte for showStateBar. Reordering either side shifts
     * every later read.
     */
    protected NewLockScreen(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.bgColor = in.readInt();
        this.textColor = in.readInt();
        this.content = in.readString();
        this.desc = in.readString();
        this.stateBarColor = in.readInt();
        // Any nonzero byte reads as true, so the 1 or 0 written by writeToParcel round-trips
        // exactly.
        this.showStateBar = in.readByte() != 0;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStateBarColor() {
        return stateBarColor;
    }

    public void setStateBarColor(int stateBarColor) {
        this.stateBarColor = stateBarColor;
    }

    public boolean isShowStateBar() {
        return showStateBar;
    }

    public void setShowStateBar(boolean showStateBar) {
        this.showStateBar = showStateBar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.textColor);
        dest.writeString(this.content);
        dest.writeString(this.desc);
        dest.writeInt(this.stateBarColor);
        dest.writeByte(this.showStateBar ? (byte) 1 : (byte) 0);
    }
}
