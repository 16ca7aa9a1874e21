package com.torviria.core.blur;

/**
 * @description VBlur回调
 */
public interface IBlurSetCallback {

    /**
     * 设置模糊背景是否成功回调
     * @param isSuccess  其中true代表成功，false代表失败
     */
    void isBlurSuccess(boolean isSuccess);

}
