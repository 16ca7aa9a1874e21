/*
 * Entry point that fetches the chain for a service id and, when the chain accepts the request,
 * hands it to that service's sender along with the callback and foreground flag.
 */
package com.vivo.assistant.filter;

import android.content.Context;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.sender.SenderFactory;

/**
 * v-core请求处理
 *
 */

public class VCoreWdFilterManager {
    private static final String TAG = "CoreWd_VCoreWdFilterManager";

    /**
     * 过滤并处理请求
     *
     * @param context
     * @param data
     * @param serviceId
     * @param callback
     * @param isForeground 前台标识
     * @return
     */
    public static boolean filterRequest(final Context context, final BaseDTO data, final int serviceId,
                                        final ITransferCallback.Stub callback, final boolean isForeground) {
        // Returns true only when the chain rejects the request; an unknown service id with no
        // chain and a dispatched request both return false, so false alone does not mean the
        // request was sent.
        AbstractCoreFilterChain chain = VCoreFilterChainFactory.getFilterChainByServiceId(serviceId);
        if (chain == null) {
            LogUtils.d(TAG, "chain is null");
            return false;
        } else {
            if (chain.doFilter(context, data)) {
                LogUtils.d(TAG, "request is filtered");
                return true;
            } else {
                SenderFactory.getSenderByServiceId(serviceId).doRequest(context, data, callback, isForeground);
            }
        }
        return false;
    }
}
