/*
 * Receives an error code and message from request handling.
 */
package com.vivo.vipc.databus.interfaces;

/**
 * 服务端处理请求出错时的回调，code见{@link com.vivo.vipc.databus.request.Response.Code}。
 */
public interface IOnError {
    void onError(int code, String msg);
}
