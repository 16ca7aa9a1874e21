/*
 * Fallback handler that logs each tooHeavyFetch call as a warning with the waiting count, for
 * example "tooHeavyFetch: 12 fetch requests are waiting for a reply".
 */
package com.vivo.vipc.internal.consumer;

import com.vivo.vipc.consumer.api.ConsumerExceptionHandler;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 未设置处理器时使用：只记录警告。
 */
public class DefaultConsumerExceptionHandler implements ConsumerExceptionHandler {
    private static final String TAG = "DefaultConsumerExceptionHandler";

    @Override
    public void tooHeavyFetch(int size) {
        LogUtils.w(TAG, "tooHeavyFetch: " + size + " fetch requests are waiting for a reply");
    }
}
