/*
 * Holds the display data for one capsule element (background and text colors, text, icon, timeout,
 * click action) and flattens it into an Android Parcel so it can travel inside a VCoreNtVTO. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * routes unparceling through that constructor. isValid decides whether the element has anything to
 * show at all.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class CapsuleElement implements Parcelable {
    private int bgColor = Color.WHITE;
    private String content;
    private int contentColor = Color.BLACK;
    private Icon icon;
    private long timeout;
    private PendingIntent clickResp;

    public static final Parcelable.Creator<CapsuleElement> CREATOR = new Parcelable.Creator<CapsuleElement>() {
        @Override
        public CapsuleElement createFromParcel(Parcel source) {
            return new CapsuleElement(source);
        }

        @Override
        public CapsuleElement[] newArray(int size) {
            return new CapsuleElement[size];
        }
    };

    public CapsuleElement() {
    }

    /**
     * Reads bgColor, content, contentColor, icon, timeout and clickResp in that order; any change
     * here must be mirrored in writeToParcel, or every later field is read from the wrong
     * position.
     */
    protected CapsuleElement(Parcel in) {
        this.bgColor = in.readInt();
        this.content = in.readString();
        this.contentColor = in.readInt();
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.timeout = in.readLong();
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an element with no text and no icon is
     * invalid, while non-empty text alone or an icon alone is enough.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(content) || icon != null;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets the timeout to the current wall-clock time plus a fixed offset, so the deadline lies
     * that far past now instead of staying at its default of zero.
     */
    public void disabledTimeout() {
        setTimeout(System.currentTimeMillis() + 1471228928L);
    }

    public PendingIntent getClickResp() {
        return clickResp;
    }

    public void setClickResp(PendingIntent clickResp) {
        this.clickResp = clickResp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bgColor);
        dest.writeString(this.content);
        dest.writeInt(this.contentColor);
        dest.writeParcelable(this.icon, flags);
        dest.writeLong(this.timeout);
        dest.writeParcelable(this.clickResp, flags);
    }
}
