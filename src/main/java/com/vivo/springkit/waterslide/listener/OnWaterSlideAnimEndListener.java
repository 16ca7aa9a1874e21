package com.vivo.springkit.waterslide.listener;

/**
 * 水滑动画结束监听接口
 */
public interface OnWaterSlideAnimEndListener {

    /**
     * 水滑动画结束时回调
     *
     * @param isCancel 是否是被cancel而结束
     */
    void onEnd(boolean isCancel);
}
