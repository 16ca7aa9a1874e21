/*
 * Can only be built through create, which hands the base constructor a looper from
 * AndroidSpringLooperFactory.
 */
package com.vivo.springkit.rebound;

/**
 * discription： 作为BaseSpringSystem的实现
 * 用于创建并且管理所有的spring
 */
public final class SpringSystem extends BaseSpringSystem {
    public static SpringSystem create() {
        return new SpringSystem(AndroidSpringLooperFactory.createSpringLooper());
    }

    private SpringSystem(SpringLooper looper) {
        super(looper);
    }
}
