/*
 * Groups a main text, a description text, an extra image URL and a nested SubIconInfo into one
 * mutable holder. Each setter stores its argument as given, null included.
 */
package com.vivo.assistant.vcorewdsdk.entity;

public class ExtraZoneInfo {

    private String mainText;
    private String despText;
    private String extraImageUrl;
    private SubIconInfo subIconInfo;

    public void setMainText(String mainText){
        this.mainText = mainText;
    }

    public String getMainText(){
        return mainText;
    }

    public void setDespText(String despText){
        this.despText = despText;
    }

    public String getDespText(){
        return despText;
    }

    /**
     * The stored reference is returned as is, so changes made through the returned SubIconInfo
     * also show through this object.
     */
    public void setSubIconInfo(SubIconInfo subIconInfo){
        this.subIconInfo = subIconInfo;
    }

    public SubIconInfo getSubIconInfo(){
        return subIconInfo;
    }

    public String getExtraImageUrl() {
        return extraImageUrl;
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }
}
