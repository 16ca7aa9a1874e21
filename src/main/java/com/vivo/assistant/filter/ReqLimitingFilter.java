/*
 * Throttles requests by keeping the time of the last accepted one on the instance, so the limit
 * spans every request that passes through the same chain.
 */
package com.vivo.assistant.filter;

import android.content.Context;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 请求限流过滤器
 *
 *
 */
class ReqLimitingFilter implements ICoreFilter {
    private static final String TAG = "CoreWd_ReqLimitingFilter";
    private long mLastReqTime;

    @Override
    public boolean doFilter(Context context, BaseDTO entity) {
        if (!(entity instanceof RequestDTO)) {
            LogUtils.d(TAG, "data isn' match RequestDTO");
            return true;
        }
        // 请求间隔为0时不限流
        RequestDTO request = (RequestDTO) entity;
        if(request.getRequestInterval() == 0L){
            return false;
        }
        long timeInterval = 0;
        long curReqTime = System.currentTimeMillis();
        // mLastReqTime starts at 0 and is updated only when a request is accepted. With an
        // interval of 5000 ms and a last accepted request at 10000, a request at 14000 is
        // rejected, and one at 15001 passes and becomes the new reference.
        timeInterval = Math.abs(curReqTime - mLastReqTime);

        //两次请求的时间间隔一定要大于请求间隔
        if (timeInterval <= request.getRequestInterval()) {
            com.vivo.assistant.vcorentsdk.utils.LogUtils.d(TAG, "the request time is less than 5s");
            return true;
        } else {
            mLastReqTime = curReqTime;
        }
        return false;
    }
}
