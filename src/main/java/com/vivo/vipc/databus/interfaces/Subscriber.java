/*
 * Receives Response objects. Default() provides a fallback subscriber that only logs each
 * response.
 */
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 接收服务端的响应。
 */
public interface Subscriber {
    void onResponse(Response response);

    /**
     * 调用方未提供订阅者时使用：只记录响应。
     */
    static Subscriber Default() {
        // Each call builds a new anonymous instance.
        return new Subscriber() {
            @Override
            public void onResponse(Response response) {
                LogUtils.d("Subscriber", "default subscriber onResponse " + response);
            }
        };
    }
}
