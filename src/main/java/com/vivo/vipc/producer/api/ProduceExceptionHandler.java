package com.vivo.vipc.producer.api;

/**
 * 生产者可设置的异常处理器，由{@link ProducerManager#setProduceExceptionHandler}保存。
 */
public interface ProduceExceptionHandler {
}
