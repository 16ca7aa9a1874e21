/*
 * Blocks for a Response, with or without a timeout.
 */
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

/**
 * 同步调用：阻塞等待服务端响应。
 */
public interface SyncCall {
    Response await();

    Response await(long timeout);
}
