/*
 * Mutable settings for one filter layer: a filter type, an RGB mask color held as an int array
 * with components 0 to 255, and an opacity. The shader reads the first three color components,
 * either packed with Color.rgb or scaled into a float vector.
 */
package com.torviria.widget.button.fab.shaders;

public class BlurMultiFilterParamsData {
    private int mFilterType;
    private int[] mMaskColor;
    private float mOpacity;

    public BlurMultiFilterParamsData(int filterType, int[] maskColor, float opacity){
        this.mFilterType = filterType;
        // The array is stored by reference, so later edits the caller makes to it show up here.
        this.mMaskColor = maskColor;
        this.mOpacity = opacity;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public void setFilterType(int filterType) {
        this.mFilterType = filterType;
    }

    public int[] getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int[] maskColor) {
        this.mMaskColor = maskColor;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        this.mOpacity = opacity;
    }
}
