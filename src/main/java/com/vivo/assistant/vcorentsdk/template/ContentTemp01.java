/*
 * Holds the content of one card template: a left icon, an optional enhance message, middle text
 * and its font, an optional right-top message with its color, an optional right icon and a click
 * PendingIntent. Instances are put together through the nested Builder and cross processes as a
 * Parcelable. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order, and CREATOR links the two for the Android framework.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp01 implements ContentTemp {
    // 自定图标库里的图标
    private Icon icon;
    // 左上角增强消息字段，可不填
    private String leftEnhanceMsg;
    // 中间内容字段,可不填
    private String content;
    // 中间内容字体
    private String contentFont;
    // 右上角消息，可不填
    private String rightTopMsg;
    /**
     * Both constructors overwrite this initializer. The Builder path copies the builder's value,
     * which stays 0 unless setRightTopMsgColor is called, and the Parcel path reads back whatever
     * was written.
     */
    private int rightTopMsgColor = 0XFF000000;
    // 右边图标库图标，可不填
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

    public String getRightTopMsg() {
        return rightTopMsg;
    }

    public int getRightTopMsgColor() {
        return rightTopMsgColor;
    }

    public Icon getRightIcon() {
        return rightIcon;
    }

    public PendingIntent getClickResp() {
        return clickResp;
    }

    /**
     * Copies every builder field as is, with no checks, so a field never set stays null, or 0 for
     * the color.
     */
    public ContentTemp01(Builder builder) {
        this.icon = builder.icon;
        this.leftEnhanceMsg = builder.leftEnhanceMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopMsg = builder.rightTopMsg;
        this.rightTopMsgColor = builder.rightTopMsgColor;
        this.rightIcon = builder.rightIcon;
        this.clickResp = builder.clickResp;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so one mismatch shifts every later value. Icons or a click intent written as null
     * come back as null.
     */
    protected ContentTemp01(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftEnhanceMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopMsg = in.readString();
        this.rightTopMsgColor = in.readInt();
        this.rightIcon = in.readParcelable(Icon.class.getClassLoader());
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ContentTemp01> CREATOR = new Parcelable.Creator<ContentTemp01>() {
        @Override
        public ContentTemp01 createFromParcel(Parcel in) {
            return new ContentTemp01(in);
        }

        @Override
        public ContentTemp01[] newArray(int size) {
            return new ContentTemp01[size];
        }
    };

    /**
     * Chainable builder whose setters can be called in any order and repeated, with the last value
     * winning. Each build call makes a new instance from the current values.
     */
    public static class Builder {
        private Icon icon;
        private String leftEnhanceMsg;
        private String content;
        private String contentFont;
        private String rightTopMsg;
        private int rightTopMsgColor;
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

        public Builder setRightTopMsgColor(int rightTopMsgColor) {
            this.rightTopMsgColor = rightTopMsgColor;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setRightTopMsg(String rightTopMsg) {
            this.rightTopMsg = rightTopMsg;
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

        public ContentTemp01 build() {
            return new ContentTemp01(this);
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
     * Writes the fields in the fixed order the Parcel constructor expects, and passes flags on to
     * the nested icons and PendingIntent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.leftEnhanceMsg);
        dest.writeString(this.content);
        dest.writeString(this.contentFont);
        dest.writeString(this.rightTopMsg);
        dest.writeInt(this.rightTopMsgColor);
        dest.writeParcelable(this.rightIcon, flags);
        dest.writeParcelable(this.clickResp, flags);
    }
}
