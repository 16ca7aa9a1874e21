/*
 * Holds a TextView's recorded text color, global text color, and text size, each alongside an
 * active-mode bit mask. Both masks start at ATTR_DEFAULT, so every flag is enabled until changed;
 * ViewAttrConstant.isActive decides whether a mask applies.
 */
package com.torviria.resmap.attr;

public class TextViewAttr extends BaseViewAttr {

    private int textColorActiveMode = ViewAttrConstant.ATTR_DEFAULT;

    private int textSizeActiveMode = ViewAttrConstant.ATTR_DEFAULT;

    private int textColor;
    private int globalTextColor;
    private int textSize;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColorActiveMode() {
        return textColorActiveMode;
    }

    public void setTextColorActiveMode(int textColorActiveMode) {
        this.textColorActiveMode = textColorActiveMode;
    }

    public int getGlobalTextColor() {
        return globalTextColor;
    }

    public void setGlobalTextColor(int globalTextColor) {
        this.globalTextColor = globalTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSizeActiveMode() {
        return textSizeActiveMode;
    }

    public void setTextSizeActiveMode(int textSizeActiveMode) {
        this.textSizeActiveMode = textSizeActiveMode;
    }
}
