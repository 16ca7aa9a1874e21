/*
 * Handler taking a response's raw data and a Bundle of its metadata.
 */
package com.vivo.launchercopilot.dataprocess.receiver;

import android.os.Bundle;

public interface DataReceiver {

    void onReceive(Object object, Bundle bundle);
}
