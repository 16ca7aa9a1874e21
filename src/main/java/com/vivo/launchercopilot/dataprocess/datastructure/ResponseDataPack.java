/*
 * Mutable bundle pairing a parsed ResponseData with the response id, response time and responding
 * package that arrived with it. RefreshReceiver builds one through DataBuilder after rejecting an
 * empty id and replacing a zero time with the current time, then hands it to RefreshController.
 */
package com.vivo.launchercopilot.dataprocess.datastructure;

import com.vivo.assistant.vcorewdsdk.entity.ResponseData;

public class ResponseDataPack {
    private ResponseData mResponseData;
    private String mResponseId;
    private long mResponseTime;
    private String mResponsePkg;

    public ResponseData getResponseData() {
        return mResponseData;
    }

    public void setResponseData(ResponseData responseData) {
        mResponseData = responseData;
    }

    public String getResponseId() {
        return mResponseId;
    }

    public void setResponseId(String responseId) {
        mResponseId = responseId;
    }

    public long getResponseTime() {
        return mResponseTime;
    }

    public void setResponseTime(long responseTime) {
        mResponseTime = responseTime;
    }

    public String getResponsePkg() {
        return mResponsePkg;
    }

    public void setResponsePkg(String responsePkg) {
        mResponsePkg = responsePkg;
    }
}
