/*
 * Entry point for responses from the decision layer. Each ResponseDTO is validated and routed by
 * its action through ReceiverStrategyManager. It is then handed to the matching DataReceiver with
 * a Bundle of its metadata. Receipt is reported through VCodeDataReport only after the receiver
 * returns; responses without data or without a receiver for their action are only logged.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import android.os.Bundle;

import com.vivo.assistant.baseapp.entity.ResponseDTO;
import com.vivo.assistant.vcorewdsdk.api.IVCoreWdListener;
import com.vivo.launchercopilot.datareport.VCodeDataReport;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

/**
 * <p>Description: the callback of data request,
 * it will callback when receiving data from decision layer
 */
public class ResponseListener implements IVCoreWdListener {

    private static final String TAG = "ResponseListener";

    public ResponseListener() {
    }

    @Override
    public void onResponse(ResponseDTO response) {
        Logit.d(TAG, "onResponse: " + response);
        // Null data stops here, so receivers always get a non-null object, though each still
        // checks its type.
        if (response == null || response.getData() == null) {
            Logit.d(TAG, "onResponse: response or data is null");
            return;
        }
        String action = response.getAction();
        DataReceiver dataReceiver = ReceiverStrategyManager.getInstance().getReceiver(action);
        if (dataReceiver == null) {
            Logit.d(TAG, "onResponse: receiver is null, action = " + action);
            return;
        }
        Object data = response.getData();
        Logit.d(TAG, "onResponse: responseId = " + response.getResponseId()
                + " responseTime = " + response.getResponseTime()
                + " ,responsePkg = " + response.getResponsePkg());
        // These key names must match what RefreshReceiver reads; a renamed key would fall back to
        // its default there, so an empty responseId would be reported as an error.
        Bundle extras = new Bundle();
        extras.putString("responseId", response.getResponseId());
        extras.putString("action", action);
        extras.putLong("responseTime", response.getResponseTime());
        extras.putString("responsePkg", response.getResponsePkg());
        dataReceiver.onReceive(data, extras);
        VCodeDataReport.get().reportReceiveResponse(
                CopilotUtils.getShortActionNameByAction(action),
                response.getResponsePkg(),
                response.getResponseId());
    }
}
