/*
 * Holds a card template that pairs a left icon, an optional enhance message, middle text and its
 * font with two right-side icons, one at the top and one at the side, plus a click PendingIntent;
 * it has no message color field. It is filled through the nested Builder and passed across
 * processes as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp02 implements ContentTemp {
    // 自定图标库里的图标
    private Icon icon;
    // 左上角增强消息字段，可不填
    private String leftEnhanceMsg;
    // 中间内容字段
    private String content;
    // 中间内容字体
    private String contentFont;
    // 右上角图标
    private Icon rightTopIcon;
    // 右侧图标
    private Icon rightIcon;

    // 卡片的点击事件
    private PendingIntent clickResp;

    public Icon getIcon() {
        return icon;
    }

    public String getLeftEnhanceMsg() {
        return leftEnhanceMsg;
    }

    public String getContent() {
        return content;
    }

    public String getContentFont() {
        return contentFont;
    }

    public Icon getRightTopIcon() {
        return rightTopIcon;
    }

    public Icon getRightIcon() {
        return rightIcon;
    }

    public PendingIntent getClickResp() {
        return clickResp;
    }

    /**
     * Copies the builder's fields without validation, so any field never set stays null.
     */
    public ContentTemp02(Builder builder) {
        this.icon = builder.icon;
        this.leftEnhanceMsg = builder.leftEnhanceMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopIcon = builder.rightTopIcon;
        this.rightIcon = builder.rightIcon;
        this.clickResp = builder.clickResp;
    }

    /**
     * Mirrors writeToParcel field by field. The two right icons are both Icon values, so swapping
     * their order on only one side would silently swap them instead of failing.
     */
    protected ContentTemp02(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftEnhanceMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopIcon = in.readParcelable(Icon.class.getClassLoader());
        this.rightIcon = in.readParcelable(Icon.class.getClassLoader());
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * Framework entry point, found by the CREATOR name, that rebuilds an instance from a Parcel or
     * allocates a typed array.
     */
    public static final Parcelable.Creator<ContentTemp02> CREATOR = new Parcelable.Creator<ContentTemp02>() {
        @Override
        public ContentTemp02 createFromParcel(Parcel in) {
            return new ContentTemp02(in);
        }

        @Override
        public ContentTemp02[] newArray(int size) {
            return new ContentTemp02[size];
        }
    };

    /**
     * Chainable builder whose setters only store values. Calling build again after more setters
     * gives a separate instance with the updated values, and earlier instances are left unchanged.
     */
    public static class Builder {
        private Icon icon;
        private String leftEnhanceMsg;
        private String content;
        private String contentFont;
        private Icon rightTopIcon;
        private Icon rightIcon;
        private PendingIntent clickResp;

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLeftEnhanceMsg(String leftEnhanceMsg) {
            this.leftEnhanceMsg = leftEnhanceMsg;
            return this;
        }

        public Builder setContentFont(String contentFont) {
            this.contentFont = contentFont;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setRightTopIcon(Icon rightTopIcon) {
            this.rightTopIcon = rightTopIcon;
            return this;
        }

        public Builder setRightIcon(Icon rightIcon) {
            this.rightIcon = rightIcon;
            return this;
        }

        public Builder setClickResp(PendingIntent clickResp) {
            this.clickResp = clickResp;
            return this;
        }

        public ContentTemp02 build() {
            return new ContentTemp02(this);
        }
    }

    /**
     * Reports no special contents, such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the icon, three strings, the top-right icon, the right
     * icon, then the click intent. Changing it requires the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.leftEnhanceMsg);
        dest.writeString(this.content);
        dest.writeString(this.contentFont);
        dest.writeParcelable(this.rightTopIcon, flags);
        dest.writeParcelable(this.rightIcon, flags);
        dest.writeParcelable(this.clickResp, flags);
    }
}
