/*
 * Fallback sender that only logs the payload it is given and ignores the context, the callback and
 * the sync flag.
 */
package com.vivo.assistant.vcorewdsdk.sender;

import android.content.Context;

import com.vivo.assistant.baseapp.api.ICoreSender;
import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;

class DefaultSender implements ICoreSender {
    @Override
    public void doRequest(final Context context, BaseDTO data, ITransferCallback.Stub callback, boolean sync) {
        // The callback is never invoked, so no result is reported for this request.
        LogUtils.d("CoreWd_DefaultBusiness", "there is no target here to handle the response entity:" + data);
    }
}
