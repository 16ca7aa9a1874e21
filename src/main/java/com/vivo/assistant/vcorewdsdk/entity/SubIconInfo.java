/*
 * Describes a small icon: an integer type, a text label and a description, a color and an image
 * URL each paired with a dark-mode variant, and an optional JumpInfo. Every field is set and read
 * on its own, so nothing links a color to its dark counterpart or checks the type against the
 * fields that are filled in.
 */
package com.vivo.assistant.vcorewdsdk.entity;

public class SubIconInfo {
    private int iconType;
    private String iconColor;
    /**
     * Dark counterpart of iconColor. No getter falls back to the light value when this is null,
     * and the same holds for iconDarkUrl.
     */
    private String iconColorDark;
    private String iconText;
    private String iconUrl;
    private String iconDarkUrl;
    private String iconDesp;
    private JumpInfo jumpInfo;

    public void setIconType(int iconType){
        this.iconType = iconType;
    }

    public int getIconType(){
        return iconType;
    }

    public void setIconColor(String iconColor){
        this.iconColor = iconColor;
    }

    public String getIconColor(){
        return iconColor;
    }

    public String getIconColorDark() {
        return iconColorDark;
    }

    public void setIconColorDark(String iconColorDark) {
        this.iconColorDark = iconColorDark;
    }

    public void setIconText(String iconText){
        this.iconText = iconText;
    }

    public String getIconText(){
        return iconText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconDarkUrl() {
        return iconDarkUrl;
    }

    public void setIconDarkUrl(String iconDarkUrl) {
        this.iconDarkUrl = iconDarkUrl;
    }

    public String getIconDesp() {
        return iconDesp;
    }

    public void setIconDesp(String iconDesp) {
        this.iconDesp = iconDesp;
    }

    public void setJumpInfo(JumpInfo jumpInfo){
        this.jumpInfo = jumpInfo;
    }

    public JumpInfo getJumpInfo(){
        return jumpInfo;
    }
}
