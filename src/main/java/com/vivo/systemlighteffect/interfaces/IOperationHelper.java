package com.vivo.systemlighteffect.interfaces;

/**
 * @description: 操作助手接口
 */
public interface IOperationHelper {
    /**
     * 更新动画的方法
     */
    void update();
}
