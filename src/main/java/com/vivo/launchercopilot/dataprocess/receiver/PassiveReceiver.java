/*
 * Handles update notifications by parsing the JSON string data into PassiveRefreshInfo and
 * forwarding its type to RefreshController. ReceiverStrategyManager selects it under key 11, and
 * the Bundle is not read.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import android.os.Bundle;

import com.vivo.launchercopilot.dataprocess.RefreshController;
import com.vivo.launchercopilot.dataprocess.datastructure.PassiveRefreshInfo;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;

public class PassiveReceiver implements DataReceiver {
    private static final String TAG = "PassiveReceiver";

    @Override
    public void onReceive(Object object, Bundle bundle) {
        Logit.d(TAG, "onReceive: RefreshReceiver receive");

        // Non-string data is dropped silently, without the error report that RefreshReceiver makes
        // in the same case.
        if (!(object instanceof String)) {
            return;
        }

        PassiveRefreshInfo passiveRefreshInfo = JsonUtil.json2Bean((String) object, PassiveRefreshInfo.class);
        RefreshController.getInstance().handlePassiveRequest(passiveRefreshInfo.getType());
    }
}
