/*
 * Lazily created singleton factory for the request and result objects that the sender and receiver
 * classes pass around. RequestSender uses it for the outgoing RequestDTO and for every
 * RequestResultObject it returns or hands to its callback. RefreshReceiver uses it to wrap a
 * parsed ResponseData with its id, time and package. It holds no state, so one shared instance
 * serves all callers.
 */
package com.vivo.launchercopilot.dataprocess.datastructure;

import android.text.TextUtils;

import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.vcorewdsdk.entity.ResponseData;

public class DataBuilder {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DataBuilder sInstance;

    private DataBuilder() {
    }

    public static DataBuilder getInstance() {
        if (sInstance == null) {
            synchronized (DataBuilder.class) {
                if (sInstance == null) {
                    sInstance = new DataBuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null unless both action and requestPkg are non-empty; data may be null, so
     * RequestSender checks the payload itself before calling.
     */
    public <T> RequestDTO<T> buildRequestDTO(String action, String requestPkg, T data) {
        RequestDTO<T> requestDTO = null;
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(requestPkg)) {
            requestDTO = new RequestDTO.Builder<T>()
                    .setAction(action)
                    .setRequestPkg(requestPkg)
                    .setData(data)
                    .build();
        }
        return requestDTO;
    }

    public RequestResultObject buildRequestResultObject(int code, String responseId, Object payload) {
        RequestResultObject requestResultObject = new RequestResultObject();
        requestResultObject.setCode(code);
        requestResultObject.setPayload(payload);
        // A null id becomes the empty string, so RequestSender's -200 and -100 error results carry
        // "" rather than null.
        if (responseId == null) {
            responseId = "";
        }
        requestResultObject.setResponseId(responseId);
        return requestResultObject;
    }

    public ResponseDataPack buildResponseDataPack(ResponseData responseData, String responseId, long responseTime, String responsePkg) {
        ResponseDataPack responseDataPack = new ResponseDataPack();
        responseDataPack.setResponseData(responseData);
        responseDataPack.setResponseId(responseId);
        responseDataPack.setResponseTime(responseTime);
        responseDataPack.setResponsePkg(responsePkg);
        return responseDataPack;
    }
}
