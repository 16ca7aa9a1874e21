package com.vivo.systemlighteffect.interfaces;

/**
 * @description: 绕圈操作助手接口
 */
public interface IBallRotationHelper extends IOperationHelper {

    /**
     * 获取小球轴心点的x,y坐标
     * @return float数组
     */
    float[] getBallPosition();

    /**
     * 获取小球中心点颜色
     * @return float数组
     */
    float[] getBallCenterColor();

    /**
     * 获取小球边缘颜色
     * @return float数组
     */
    float[] getBallEdgeColor();

    /**
     * 获取小球背景颜色
     * @return float数组
     */
    float[] getBallBackgroundColor();

}
