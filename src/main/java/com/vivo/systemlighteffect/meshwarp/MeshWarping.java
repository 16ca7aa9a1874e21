package com.vivo.systemlighteffect.meshwarp;

public class MeshWarping extends MeshWarpingBase {
    private static final String TAG = "MeshWarping";
    /**
     * This shadows the base-class flag and is not read here.
     */
    private static final boolean DEBUG = true;

    /**
     * @param textureWidth  纹理宽
     * @param textureHeight 纹理高
     * @param meshWidth     纹理被分的列数
     * @param meshHeight    纹理被分的行数
     */
    public MeshWarping(int textureWidth, int textureHeight, int meshWidth, int meshHeight) {
        super(textureWidth, textureHeight, meshWidth, meshHeight);
    }
}
