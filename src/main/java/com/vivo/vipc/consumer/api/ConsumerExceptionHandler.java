/*
 * Receives tooHeavyFetch with the number of pending fetch requests.
 */
package com.vivo.vipc.consumer.api;

/**
 * 消费者使用不当时的处理，例如同时挂起的LiveData拉取请求过多。
 */
public interface ConsumerExceptionHandler {
    void tooHeavyFetch(int size);
}
