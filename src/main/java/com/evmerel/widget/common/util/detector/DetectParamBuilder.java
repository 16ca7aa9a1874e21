/*
 * Collects detector settings through chained setters that each return this. build hands every
 * value to the DetectParam constructor in one call and leaves the builder's fields as they are, so
 * the same builder can build again.
 */
package com.evmerel.widget.common.util.detector;

/**
 * Builds a DetectParam; the FFPM type and subtypes default to the widget ones.
 */
public class DetectParamBuilder {
    private String mBasePackage;
    /**
     * -1 stays when no id is set. The version code defaults to 0 and the version name and base
     * package to null.
     */
    private int mBaseDetectorId = -1;
    private int mVersionCode;
    private String mVersionName;
    /**
     * The type and subtypes start at DetectorConstant's widget values (12, "12_1", "12_2",
     * "12_3"). A type of 0 or less makes FFPMCollectManager.isSupportFFPM false, and an empty or
     * null memory type makes its isMemoryEnable false.
     */
    private int mFFPMType = DetectorConstant.FFPM_TYPE_WIDGET;
    private String mFFPMAnimType = DetectorConstant.FFPM_ANIM_TYPE;
    private String mFFPMViewDrawType = DetectorConstant.FFPM_VIEW_DRAW_TYPE;
    private String mFFPMMemoryType = DetectorConstant.FFPM_MEMORY_TYPE;

    public DetectParamBuilder setBasePackage(String basePackage) {
        mBasePackage = basePackage;
        return this;
    }

    public DetectParamBuilder setBaseDetectorId(int baseDetectorId) {
        mBaseDetectorId = baseDetectorId;
        return this;
    }

    public DetectParamBuilder setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public DetectParamBuilder setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public DetectParamBuilder setFFPMType(int ffpmType) {
        mFFPMType = ffpmType;
        return this;
    }

    public DetectParamBuilder setFFPMAnimType(String animType) {
        mFFPMAnimType = animType;
        return this;
    }

    public DetectParamBuilder setFFPMViewDrawType(String viewDrawType) {
        mFFPMViewDrawType = viewDrawType;
        return this;
    }

    public DetectParamBuilder setFFPMMemoryType(String memoryType) {
        mFFPMMemoryType = memoryType;
        return this;
    }

    /**
     * Each call makes a new DetectParam from the values set so far.
     */
    public DetectParam build() {
        return new DetectParam(mBasePackage, mBaseDetectorId, mVersionCode, mVersionName, mFFPMType,
                mFFPMAnimType, mFFPMViewDrawType, mFFPMMemoryType);
    }
}
