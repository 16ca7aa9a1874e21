/*
 * Holds a card's layout path and its event listener in final fields; the constructor stores both
 * as given, null included, and the getters return them unchanged.
 */
package com.vivo.vipc.livedata;

/**
 * 生产者为某个cmd的Nuwa卡片给出的描述：卡片布局文件的路径和事件监听。
 */
public class NuwaViewMeta {
    private final String mNuwaLayoutPath;
    private final NuwaViewListener mNuwaViewListener;

    public NuwaViewMeta(String nuwaLayoutPath, NuwaViewListener nuwaViewListener) {
        mNuwaLayoutPath = nuwaLayoutPath;
        mNuwaViewListener = nuwaViewListener;
    }

    public String getNuwaLayoutPath() {
        return mNuwaLayoutPath;
    }

    public NuwaViewListener getNuwaViewListener() {
        return mNuwaViewListener;
    }
}
