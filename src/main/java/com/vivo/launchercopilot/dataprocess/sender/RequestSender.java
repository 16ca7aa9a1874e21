/*
 * Sends a request through VClient and reports two outcomes. The return value says whether the send
 * was issued: -200 if VipcUtils is not initialised or has no context, -100 for an empty action or
 * null payload, and 0 with the new request id otherwise. The transport result arrives later in
 * onResult and goes to the callback VipcUtils holds under key 20.
 */
package com.vivo.launchercopilot.dataprocess.sender;

import android.text.TextUtils;

import com.vivo.assistant.VClient;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.launchercopilot.dataprocess.VipcUtils;
import com.vivo.launchercopilot.dataprocess.callback.Callback;
import com.vivo.launchercopilot.dataprocess.datastructure.DataBuilder;
import com.vivo.launchercopilot.dataprocess.datastructure.RequestResultObject;
import com.vivo.launchercopilot.datareport.VCodeDataReport;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.vipc.databus.request.Response;

import java.util.HashMap;

public class RequestSender implements DataSender {

    private static final String TAG = "RequestSender";

    /**
     * Always passed as requestPkg, so buildRequestDTO can only return null here because of an
     * empty action.
     */
    private static final String REQUEST_PACKAGE = "com.vivo.launchercopilot";

    @Override
    public RequestResultObject sendRequest(String action, Object payload, String notifyPkgName) {
        Logit.d(TAG, "sendRequest: ");
        if (!VipcUtils.getInstance().isVipcInit() || VipcUtils.getInstance().getContext() == null) {
            Logit.d(TAG, "sendRequest: vipc not init or get context is null");
            return DataBuilder.getInstance()
                    .buildRequestResultObject(-200, null, null);
        }

        final RequestDTO requestDTO;
        // The payload must be checked here because buildRequestDTO accepts null data.
        if (!TextUtils.isEmpty(action) && payload != null) {
            requestDTO = DataBuilder.getInstance()
                    .buildRequestDTO(action, REQUEST_PACKAGE, payload);
        } else {
            requestDTO = null;
        }

        if (requestDTO == null) {
            Logit.d(TAG, "sendRequest: payload is null");
            return DataBuilder.getInstance()
                    .buildRequestResultObject(-100, null, null);
        }

        String requestId = VipcUtils.getInstance().generateRequestId();
        // The notify package goes into the extra field as a one-key JSON map for every action
        // except COPILOT_SUGGEST_REQUEST, and only when the name is non-empty; the request time is
        // set only in this branch.
        if (!action.equals("content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST") && !TextUtils.isEmpty(notifyPkgName)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("notifyPkgName", notifyPkgName);
            requestDTO.setExtra(JsonUtil.bean2Json(hashMap));
            requestDTO.setRequestTime(System.currentTimeMillis());
        }
        // The callback result reads the id back from requestDTO, so it matches the id returned
        // below.
        requestDTO.setRequestId(requestId);
        Logit.d(TAG, "sendRequest: action = " + action + " ,requestId = " + requestId);
        VClient.send(VipcUtils.getInstance().getContext(), 2, requestDTO, new ITransferCallback.Stub() {
            @Override
            public void onResult(int code, Response response) {
                Logit.d(TAG, "onResult: code = " + code + " ,response = " + (response != null && response.getMessage() != null ? response.getMessage() : null));
                // Without a registered callback the transport result is discarded, and the
                // returned code 0 is the only outcome the caller sees.
                Callback requestCallback =
                        VipcUtils.getInstance().getCallback(20);
                if (requestCallback == null) {
                    return;
                }
                requestCallback.run(DataBuilder.getInstance()
                        .buildRequestResultObject(code, requestDTO.getRequestId(), response));
            }
        });
        VCodeDataReport.get().reportSendRequest(
                CopilotUtils.getShortActionNameByAction(action),
                notifyPkgName,
                requestId);
        return DataBuilder.getInstance()
                .buildRequestResultObject(0, requestId, null);
    }

}
