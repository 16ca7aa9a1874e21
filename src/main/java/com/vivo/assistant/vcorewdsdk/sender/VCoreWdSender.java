/*
 * Sends a RequestDTO as JSON to the com.vivo.assistant package over the vipc databus. doRequest
 * checks the type. sendCoreWd then either runs the send on the calling thread or hands it to the
 * bus scheduler's io executor. realSendCoreWd builds and sends the bundle through send, normalizes
 * the reply with dealClientIpcResult, and calls the callback only on failure.
 */
package com.vivo.assistant.vcorewdsdk.sender;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.vivo.assistant.baseapp.api.ICoreSender;
import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;

/**
 * WidgetSender
 */
class VCoreWdSender implements ICoreSender {
    private static final String TAG = "CoreWd_VCoreWidgetSender";
    /**
     * Wait limit passed to await for the bus call made in send.
     */
    private static final long REQUEST_TIME_OUT = 1000;

    /**
     * 执行发送数据操作
     *
     * @param context  Context
     * @param data     BaseDTO
     * @param callback ITransferCallback.Stub
     * @param sync     同步或者异步
     */
    @Override
    public void doRequest(final Context context, BaseDTO data, ITransferCallback.Stub callback, boolean sync) {
        // Anything else, including null, is dropped with only a log line, and the callback is not
        // called.
        if (!(data instanceof RequestDTO)) {
            LogUtils.d(TAG, "data isn' match RequestDTO");
            return;
        }

        final RequestDTO entity = (RequestDTO) data;
        LogUtils.d(TAG, "doRequest entity:" + entity);
        sendCoreWd(context, entity, "biz_assistant_ipc_schema", callback, sync);

    }

    private void sendCoreWd(final Context context, final RequestDTO<?> entity, final String path, final ITransferCallback.Stub callback, boolean sync) {
        // In sync mode the caller blocks until the awaited reply or timeout. Otherwise the call
        // returns at once and the work runs on the io executor.
        if (sync) {
            realSendCoreWd(context, entity, path, callback, true);
        } else {
            BusConfig.getScheduler().io().execute(new Runnable() {
                @Override
                public void run() {
                    realSendCoreWd(context, entity, path, callback, false);
                }
            });
        }
    }

    private void realSendCoreWd(Context context, RequestDTO<?> entity, String path, final ITransferCallback.Stub callback, boolean sync) {
        // The first argument is always true, so the bundle's "sync" key is always true. The sync
        // argument only selects the request mode.
        Response response = send(true, entity.getRequestPkg(), entity, "com.vivo.assistant", path, callback, sync);

        Response assistantResult = dealClientIpcResult(entity.getRequestId(), response);
        // On success the callback is not called in this class; it was only handed to the receiver
        // as a binder in the bundle.
        if (assistantResult.isSuccess()) {
            return;
        }

        LogUtils.d(TAG, "send 2 assistant is failed:" + entity.getRequestId());
        if (callback != null) {
            // Any exception thrown by the callback is logged and swallowed.
            try {
                callback.onResult(assistantResult.getCode(), assistantResult);
            } catch (Exception e) {
                LogUtils.e(TAG, " onResult:" + e.getMessage() + " requestId:" + entity.getRequestId());
            }
        }
    }

    private Response send(boolean isWriteToCache, String requestPackage, RequestDTO<?> data, String toPkg,
                          String path, final ITransferCallback.Stub callback, boolean sync) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync", isWriteToCache);
        bundle.putString("packageName", requestPackage);
        bundle.putString("dataType", "json");
        bundle.putInt("versionCode", 3020);
        bundle.putString("data", new Gson().toJson(data));
        // The callback travels as a binder, so the receiving side can use it directly.
        bundle.putBinder("ITransferCallback", callback);
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add(toPkg);
        try {
            // request mode: 1 when called synchronously, 2 otherwise
            Response response = Request.obtain(toPkg, path)
                    .storage("memory")
                    .action(1)
                    .bundle(bundle)
                    .whiteList(whiteList)
                    .setRequestMode(sync ? 1 : 2)
                    .syncCall()
                    .await(REQUEST_TIME_OUT);
            return response;
        } catch (Exception e) {
            LogUtils.e(TAG, "send exception: " + e.getMessage() + " requestId:" + data.getRequestId());
            // Exceptions become an error Response instead of propagating out of the worker.
            return Response.obtainError(e.getMessage());
        }
    }

    /**
     * Null becomes error code -2, a non-zero code is rewrapped with the request id and the
     * original message, and code 0 passes through unchanged. For example, code 5 yields an error
     * Response still carrying 5, which realSendCoreWd passes to the callback when isSuccess is
     * false.
     */
    private Response dealClientIpcResult(String requestId, Response response) {
        if (response == null) {
            LogUtils.w(TAG, "no data return from assistant requestId:" + requestId);
            return Response.obtainError(-2, "no data return from assistant requestId:" + requestId);
        }

        if (response.getCode() != 0) {
            LogUtils.w(TAG, "assistant,requestId:" + requestId + ",response:" + response);
            return Response.obtainError(response.getCode(), "assistant,requestId:" + requestId + ",response:"
                    + response.getMessage());
        } else {
            LogUtils.w(TAG, "send 2 assistant success requestId:" + requestId);
            return response;
        }
    }

}
