/*
 * Single-method callback that receives water-slide animation cancellation.
 */
package com.vivo.springkit.waterslide.listener;

public interface OnWaterSlideAnimCancelListener {
    /**
     * 水滑动画被取消时回调
     */
    void onCancel();
}
