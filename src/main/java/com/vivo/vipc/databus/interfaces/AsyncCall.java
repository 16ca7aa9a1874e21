/*
 * Registers a Subscriber for a response, or cancels that registration.
 */
package com.vivo.vipc.databus.interfaces;

/**
 * 异步调用：订阅后发送请求，响应通过{@link Subscriber}返回。
 */
public interface AsyncCall {
    void onSubscribe(Subscriber subscriber);

    void unSubscribe();
}
