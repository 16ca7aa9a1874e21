/*
 * Mutable holder of a jump target with no logic: nothing here chooses between deepLink and
 * pkgName/className by jumpType, and every field stays null or 0 until its setter runs.
 */
package com.vivo.assistant.vcorewdsdk.entity;

/**
 * Where a card or icon leads: a deep link, or a package and class with extras.
 */
public class JumpInfo {
    private int jumpType;
    private String deepLink;
    private String pkgName;
    private String className;
    /**
     * extras is one String that is not parsed or split here, so its format is up to whoever writes
     * and reads it.
     */
    private String extras;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
