/*
 * Turns a suggestion response into a ResponseDataPack for RefreshController. It expects JSON
 * string data and a Bundle carrying the keys ResponseListener writes: responseId, action,
 * responseTime and responsePkg. When the data isn't a string, the Bundle is null or the id is
 * empty, it reports codes 1, 2 or 3 respectively through VCodeDataReport and stops. Otherwise it
 * parses the JSON into ResponseData and passes the pack on together with the action.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.assistant.vcorewdsdk.entity.ResponseData;
import com.vivo.launchercopilot.dataprocess.RefreshController;
import com.vivo.launchercopilot.dataprocess.datastructure.DataBuilder;
import com.vivo.launchercopilot.dataprocess.datastructure.ResponseDataPack;
import com.vivo.launchercopilot.datareport.VCodeDataReport;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;

/**
 * <p>Description: receiver of request to refresh data of suggestion
 */
public class RefreshReceiver implements DataReceiver {
    private static final String TAG = "RefreshReceiver";

    @Override
    public void onReceive(Object object, Bundle bundle) {
        Logit.d(TAG, "RefreshReceiver receive");

        if (!(object instanceof String)) {
            Logit.d(TAG, "object= " + object);
            VCodeDataReport.get().reportResponseErrorData(1, null, "");
            return;
        }

        if (bundle == null) {
            Logit.d(TAG, "onReceive: bundle is null");
            VCodeDataReport.get().reportResponseErrorData(2, null, "");
            return;
        }

        // The defaults mean missing keys give empty strings and a time of 0 instead of null.
        String responseId = bundle.getString("responseId", "");
        String action = bundle.getString("action", "");
        long responseTime = bundle.getLong("responseTime", 0);
        String responsePkg = bundle.getString("responsePkg", "");
        if (TextUtils.isEmpty(responseId)) {
            Logit.d(TAG, "responseId is empty");
            VCodeDataReport.get().reportResponseErrorData(3, null, "");
            return;
        }
        // A zero time, whether absent or sent as 0, becomes the receive time, so the pack always
        // carries a nonzero timestamp.
        if (responseTime == 0) {
            responseTime = System.currentTimeMillis();
        }
        ResponseData responseData = JsonUtil.json2Bean((String) object, ResponseData.class);
        ResponseDataPack responseDataPack = DataBuilder.getInstance().buildResponseDataPack(responseData, responseId, responseTime, responsePkg);
        RefreshController.getInstance().handleDataResponse(responseDataPack, action);
    }
}
