package com.vivo.springkit.waterslide.listener;

/**
 * Single abstract method, so it can be given as a lambda.
 */
public interface OnWaterSlideAnimUpdateListener {
    /**
     * 按照当前刷新频率回调
     *
     * @param dAlpha 当前dy
     * @param newY   当前y
     * @param delay  当前刷新间隔
     */
    void onUpdate(int dAlpha, int newY, int delay);
}
