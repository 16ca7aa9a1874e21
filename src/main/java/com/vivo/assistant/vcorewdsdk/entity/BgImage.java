/*
 * Holds a background image URL and a flag marking that background as dark, through plain accessors
 * that store values unchecked.
 */
package com.vivo.assistant.vcorewdsdk.entity;

public class BgImage {
    private String bgImageUrl;
    private boolean isDarkBg;

    public void setBgImageUrl(String bgImageUrl){
        this.bgImageUrl = bgImageUrl;
    }

    public String getBgImageUrl(){
        return bgImageUrl;
    }

    public void setIsDarkBg(boolean isDarkBg){
        this.isDarkBg = isDarkBg;
    }

    public boolean getIsDarkBg(){
        return isDarkBg;
    }

}
