/*
 * Groups a palette id with a ring colour table and a background colour. It offers an id check and
 * copies that swap one array while keeping the rest.
 */
package com.vivo.systemlighteffect.bean;

/**
 * ColorPlate定义了灯效的各颜色参数
 */
public class ColorPlate {

    public int mColorPlateId;

    /**
     * 环形光颜色配置
     */
    public final float[][] mColorRing;

    /**
     * 背景光颜色配置
     */
    public final float[] mColorBackground;

    public ColorPlate(int colorPlateId,float[][] colorRing, float[] colorBackground) {
        mColorPlateId = colorPlateId;
        mColorRing = colorRing;
        mColorBackground = colorBackground;
    }

    /**
     * The id and the same array references are copied, so changes to an array made through one
     * plate are seen through the other.
     */
    public ColorPlate(ColorPlate src) {
        mColorPlateId = src.mColorPlateId;
        mColorRing = src.mColorRing;
        mColorBackground = src.mColorBackground;
    }

    /**
     * @return 色板id是否为102或103
     */
    public boolean isRegular() {
        // Only ids 102 and 103 give true; every other id gives false.
        return mColorPlateId == 102
                || mColorPlateId == 103;
    }

    // == debug copy 函数 ==
    public ColorPlate debugColorBackgroundCopy(float[] newBadColor) {
        // 背景光替换成传入的颜色
        return new ColorPlate(mColorPlateId, mColorRing, newBadColor);
    }

    /**
     * The id and mColorBackground are kept, and the given array becomes the ring table.
     */
    public ColorPlate debugColorRingCopy(float[][] newBadColor) {
        // 环形光替换成传入的颜色
        return new ColorPlate(mColorPlateId, newBadColor, mColorBackground);
    }
}
