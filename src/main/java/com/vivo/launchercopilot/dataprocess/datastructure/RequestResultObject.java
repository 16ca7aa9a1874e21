/*
 * Mutable holder of a status code, a response id and an untyped payload, filled by DataBuilder for
 * RequestSender's return values and callback results.
 */
package com.vivo.launchercopilot.dataprocess.datastructure;

public class RequestResultObject {
    private int mCode;
    private Object mPayload;
    private String mResponseId;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public Object getPayload() {
        return mPayload;
    }

    public void setPayload(Object payload) {
        mPayload = payload;
    }

    public String getResponseId() {
        return mResponseId;
    }

    public void setResponseId(String responseId) {
        mResponseId = responseId;
    }
}
