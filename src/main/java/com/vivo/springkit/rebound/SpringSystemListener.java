package com.vivo.springkit.rebound;

/**
 * discription： 系统运行过程状态通知监听器
 */
public interface SpringSystemListener {

    /**
     * SpringSystem的loop运行后调用
     * @param springSystem
     */
    void onAfterIntegrate(BaseSpringSystem springSystem);

    /**
     * SpringSystem的loop运行前调用
     * @param springSystem
     */
    void onBeforeIntegrate(BaseSpringSystem springSystem);
}
