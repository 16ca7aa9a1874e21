package com.vivo.systemlighteffect.bean;

/**
 * 网格形变数据：mesh warping data in the byte layout MeshWarpingDataParser reads, handed to
 * SurfaceFlinger with the synchronized system light animation.
 */
public class MeshWarpData {
    private final byte[] mData;

    public MeshWarpData(byte[] data) {
        // Keeps the given array itself, so later writes to it show through getData().
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
