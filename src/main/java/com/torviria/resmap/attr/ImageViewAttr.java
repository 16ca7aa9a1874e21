/*
 * Extends BaseViewAttr with the image source resource id that ConfigAttrParser records from
 * android:src and reapplies when the UI mode changes.
 */
package com.torviria.resmap.attr;

public class ImageViewAttr extends BaseViewAttr {
    private int src;
    private int srcActiveMode = 31;

    public int getSrc() {
        return this.src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getSrcActiveMode() {
        return this.srcActiveMode;
    }

    public void setSrcActiveMode(int srcActiveMode) {
        this.srcActiveMode = srcActiveMode;
    }
}
