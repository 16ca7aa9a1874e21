/*
 * Hands out two executor services, named calculate and io.
 */
package com.vivo.vipc.databus.interfaces;

import java.util.concurrent.ExecutorService;

/**
 * 数据总线使用的线程调度器。
 */
public interface Scheduler {
    ExecutorService calculate();

    ExecutorService io();
}
