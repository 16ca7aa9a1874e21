/*
 * Supplies the raw bytes that a request or response carries.
 */
package com.vivo.vipc.databus.interfaces;

/**
 * 请求或响应携带的数据体，以字节数组形式写入存储。
 */
public interface Body {
    byte[] data();
}
