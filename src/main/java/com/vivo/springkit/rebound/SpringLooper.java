/*
 * Abstract driver whose subclasses implement start and stop; setSpringSystem stores the system
 * they drive for subclass use.
 */
package com.vivo.springkit.rebound;

public abstract class SpringLooper {
    protected BaseSpringSystem mSpringSystem;

    /**
     * 开始
     */
    public abstract void start();

    /**
     * 停止
     */
    public abstract void stop();

    /**
     * 设置SpringSystem
     */
    public void setSpringSystem(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }
}
