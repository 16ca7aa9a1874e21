/*
 * Sends a VCoreNtVTO entity to a fixed target package over the vipc databus and reports failures
 * to an optional ITransferCallback. Every path first runs checkSend, which rejects null parameters
 * and entities that VCoreNtChecker finds invalid; a rejection goes straight to dealResult without
 * sending. An entity that passes is sent either on the calling thread or on the bus scheduler's io
 * executor, depending on the flag given to doRequest. send packs the entity, with the callback
 * attached, into a Bundle and waits on a synchronous bus call. Only an unsuccessful Response is
 * forwarded to the callback from this class.
 */
package com.vivo.assistant.vcorentsdk.transfer;

import android.content.Context;
import android.os.Bundle;

import com.vivo.assistant.baseapp.api.ICoreSender;
import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.transfer.check.VCoreNtChecker;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;
import java.util.List;

public class VCoreNtSender implements ICoreSender {
    /**
     * Passed to await in send as the bound on waiting for the bus response.
     */
    private static final long REQUEST_TIME_OUT = 1000;
    private static final String TAG = "VCoreNtSender";

    public static void sendCoreNt(final Context context, BaseDTO entity) {
        if (entity instanceof VCoreNtVTO) {
            sendCoreNt(context, (VCoreNtVTO) entity, null);
        }
    }

    /**
     * Public entry without a thread flag; it always takes the asynchronous path.
     */
    public static void sendCoreNt(final Context context, BaseDTO entity, ITransferCallback.Stub callback) {
        if (entity instanceof VCoreNtVTO) {
            sendCoreNt(context, entity, callback, false);
        }
    }

    private static void sendCoreNt(final Context context, BaseDTO entity, ITransferCallback.Stub callback, boolean sync) {
        if (entity instanceof VCoreNtVTO) {
            // Fixed target package and business key, so callers through these overloads cannot
            // choose another destination.
            sendCoreNt(context, (VCoreNtVTO) entity, "com.vivo.assistant", "biz_schema_assistant_vcorent", callback, sync);
        }
    }

    /**
     * With sync true, the blocking bus call runs on the caller's thread: doRequest(ctx, dto, cb,
     * true) waits here up to REQUEST_TIME_OUT. With false, the method returns at once and the send
     * happens on an io thread.
     */
    private static void sendCoreNt(final Context context, final VCoreNtVTO entity, final String targetPackageName, final String biz, final ITransferCallback.Stub callback, boolean sync) {
        Response response = checkSend(context, entity, targetPackageName, biz);
        if (response != null) {
            dealResult(entity.getAction(), response, callback);
        } else if (sync) {
            realSendCoreNt(context, entity, targetPackageName, biz, callback, true);
        } else {
            BusConfig.getScheduler().io().execute(new Runnable() {
                public void run() {
                    VCoreNtSender.realSendCoreNt(context, entity, targetPackageName, biz, callback, false);
                }
            });
        }
    }

    private static void realSendCoreNt(Context context, VCoreNtVTO entity, String targetPackageName, String biz, ITransferCallback.Stub callback, boolean sync) {
        Response response = send(false, context.getPackageName(), entity, targetPackageName, biz, callback, sync);
        // On success this class does not call the callback; it was attached to the entity in send.
        if (response.isSuccess()) {
            LogUtils.d(TAG, "send 2 assistant success");
            return;
        }
        dealResult(entity.getAction(), response, callback);
        LogUtils.d(TAG, "send 2 assistant failed");
    }

    private static Response send(boolean sync, String pkgName, VCoreNtVTO entity, String targetPackageName, String biz, ITransferCallback.Stub callback, boolean rightNow) {
        Bundle bundle = new Bundle();
        // realSendCoreNt always passes false for the "sync" key. The caller's flag instead arrives
        // as rightNow and selects the request mode below: 1 when true, 2 when false.
        bundle.putBoolean("sync", sync);
        bundle.putString("packageName", pkgName);
        bundle.putInt("versionCode", 3020);
        entity.setITransferCallback(callback);
        bundle.putParcelable("data", entity);
        ArrayList<String> list = new ArrayList<>();
        list.add(targetPackageName);
        try {
            return Request.obtain(targetPackageName, biz).action(1).storage("mmkv").bundle(bundle).whiteList(list).setRequestMode(rightNow ? 1 : 2).syncCall().await(REQUEST_TIME_OUT);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendCoreNt exception: " + e);
            return Response.obtainError(e.getMessage());
        }
    }

    /**
     * Returns null to mean go ahead; any non-null value is the error to report.
     */
    private static final Response checkSend(Context context, VCoreNtVTO entity, String targetPackageName, String biz) {
        if (context == null || targetPackageName == null || biz == null) {
            return Response.obtainError("param is null");
        }
        if (VCoreNtChecker.isVaid(entity)) {
            return null;
        }
        return Response.obtainError("VCoreNtChecker failed");
    }

    /**
     * Exceptions from the callback, including RemoteException from a Proxy, are logged and
     * swallowed so they do not escape to the sending thread.
     */
    private static void dealResult(int action, Response response, ITransferCallback callback) {
        LogUtils.d(TAG, "dealResult response=" + response);
        if (callback != null) {
            try {
                callback.onResult(action, response);
            } catch (Exception e) {
                LogUtils.e(TAG, "dealResult failure: " + e.getMessage());
            }
        }
    }

    /**
     * Adapts the ICoreSender entry point; rightNow true chooses the calling-thread path.
     */
    @Override
    public void doRequest(Context context, BaseDTO data, ITransferCallback.Stub callback, boolean rightNow) {
        sendCoreNt(context, data, callback, rightNow);
    }
}
