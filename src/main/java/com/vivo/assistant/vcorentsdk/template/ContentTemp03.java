/*
 * Holds a card template with a left icon, an optional help message, middle text and its font,
 * optional right-top and right-bottom messages, a right-bottom message color and a status bar with
 * its own color and visibility flag. Unlike the other two templates here, it has no click
 * PendingIntent and no right icon. Instances come from the nested Builder and cross processes as a
 * Parcelable, where writeToParcel and the Parcel constructor must agree on field order.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp03 implements ContentTemp {
    // 自定图标库里的图标
    private Icon icon;
    // 左上角辅助消息字段，可不填
    private String leftHelpMsg;
    // 中间内容字段
    private String content;
    // 中间内容字体
    private String contentFont;
    // 右上角消息字段，可不填
    private String rightTopMsg;
    // 右下角消息字段，可不填
    private String rightBottomMsg;
    /**
     * Both color initializers are overwritten by either constructor. Through the Builder they
     * become 0 unless the matching setter is called, so a card built without setStateBarColor
     * carries stateBarColor 0 even when showStateBar is true.
     */
    private int rightBottomMsgColor = 0XFF000000;
    // 状态条颜色
    private int stateBarColor = 0Xffff0000;
    /**
     * False here and in the Builder, so showStateBar stays false unless setShowStateBar(true) is
     * called.
     */
    private boolean showStateBar = false;

    public Icon getIcon() {
        return icon;
    }

    public String getLeftHelpMsg() {
        return leftHelpMsg;
    }

    public String getContent() {
        return content;
    }

    public String getContentFont() {
        return contentFont;
    }

    public int getStateBarColor() {
        return stateBarColor;
    }

    public boolean isShowStateBar() {
        return showStateBar;
    }

    public String getRightTopMsg() {
        return rightTopMsg;
    }

    public String getRightBottomMsg() {
        return rightBottomMsg;
    }

    public int getRightBottomMsgColor() {
        return rightBottomMsgColor;
    }

    /**
     * Copies the builder's fields unchecked, so unset strings and the icon remain null.
     */
    public ContentTemp03(Builder builder) {
        this.icon = builder.icon;
        this.leftHelpMsg = builder.leftHelpMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopMsg = builder.rightTopMsg;
        this.rightBottomMsg = builder.rightBottomMsg;
        this.rightBottomMsgColor = builder.rightBottomMsgColor;
        this.stateBarColor = builder.stateBarColor;
        this.showStateBar = builder.showStateBar;
    }

    /**
     * Reads in writeToParcel's order. The boolean comes back from a single byte, and any nonzero
     * value counts as true.
     */
    protected ContentTemp03(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftHelpMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopMsg = in.readString();
        this.rightBottomMsg = in.readString();
        this.rightBottomMsgColor = in.readInt();
        this.stateBarColor = in.readInt();
        this.showStateBar = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContentTemp03> CREATOR = new Parcelable.Creator<ContentTemp03>() {
        @Override
        public ContentTemp03 createFromParcel(Parcel in) {
            return new ContentTemp03(in);
        }

        @Override
        public ContentTemp03[] newArray(int size) {
            return new ContentTemp03[size];
        }
    };

    /**
     * Chainable builder whose int fields start at 0 and whose boolean starts at false, not at the
     * outer class's initial values.
     */
    public static class Builder {

        private Icon icon;
        private String leftHelpMsg;
        private String content;
        private String contentFont;
        private String rightTopMsg;
        private String rightBottomMsg;
        private int rightBottomMsgColor;
        private int stateBarColor;
        private boolean showStateBar;

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLeftHelpMsg(String leftHelpMsg) {
            this.leftHelpMsg = leftHelpMsg;
            return this;
        }

        public Builder setContentFont(String contentFont) {
            this.contentFont = contentFont;
            return this;
        }

        public Builder setRightBottomMsgColor(int rightBottomMsgColor) {
            this.rightBottomMsgColor = rightBottomMsgColor;
            return this;
        }

        public Builder setStateBarColor(int stateBarColor) {
            this.stateBarColor = stateBarColor;
            return this;
        }

        public Builder setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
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

        public Builder setRightBottomMsg(String rightBottomMsg) {
            this.rightBottomMsg = rightBottomMsg;
            return this;
        }

        public ContentTemp03 build() {
            return new ContentTemp03(this);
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
     * Writes the icon, five strings, two ints and one byte. showStateBar is stored as byte 1 or 0,
     * and the Parcel constructor turns it back into a boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.leftHelpMsg);
        dest.writeString(this.content);
        dest.writeString(this.contentFont);
        dest.writeString(this.rightTopMsg);
        dest.writeString(this.rightBottomMsg);
        dest.writeInt(this.rightBottomMsgColor);
        dest.writeInt(this.stateBarColor);
        dest.writeByte((byte) (this.showStateBar ? 1 : 0));
    }
}
