/*
 * Holds the per-host settings that DetectManager's initDetector captures once: base package and
 * detector id, version code and name, and an int type plus three string types that
 * FFPMCollectManager receives. All fields are final and public, and each getter returns its field
 * as stored.
 */
package com.evmerel.widget.common.util.detector;

public class DetectParam {
    public final String mBasePackage;
    public final int mBaseDetectorId;
    public final int mVersionCode;
    public final String mVersionName;
    public final int mFFPMType;
    public final String mFFPMAnimType;
    public final String mFFPMViewDrawType;
    public final String mFFPMMemoryType;

    /**
     * Arguments are stored as given, without validation, so null strings are kept.
     */
    public DetectParam(String basePackage, int baseDetectorId, int versionCode,
                       String versionName, int ffpmType, String animType,
                       String viewDrawType, String memoryType) {
        mBasePackage = basePackage;
        mBaseDetectorId = baseDetectorId;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mFFPMType = ffpmType;
        mFFPMAnimType = animType;
        mFFPMViewDrawType = viewDrawType;
        mFFPMMemoryType = memoryType;
    }

    public int getBaseDetectorId() {
        return mBaseDetectorId;
    }

    public String getBasePackage() {
        return mBasePackage;
    }

    public String getFFPMAnimType() {
        return mFFPMAnimType;
    }

    public String getFFPMMemoryType() {
        return mFFPMMemoryType;
    }

    public int getFFPMType() {
        return mFFPMType;
    }

    public String getFFPMViewDrawType() {
        return mFFPMViewDrawType;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public String toString() {
        // Builds the single-line form that initDetector logs. A null string prints as "null", and
        // the version is shown as code-name, so code 3 with name "1.2" appears as 3-1.2.
        StringBuilder builder = new StringBuilder();
        builder.append("(package:").append(mBasePackage)
                .append(",detectId:").append(mBaseDetectorId)
                .append(",versionInfo:").append(mVersionCode).append("-").append(mVersionName)
                .append(",ffpmType:").append(mFFPMType)
                .append(",animType:").append(mFFPMAnimType)
                .append(",viewType:").append(mFFPMViewDrawType)
                .append(",memoryType:").append(mFFPMMemoryType)
                .append(")");
        return builder.toString();
    }
}
