/*
 * Strategy for sending an action with a payload, returning an immediate RequestResultObject.
 */
package com.vivo.launchercopilot.dataprocess.sender;

import com.vivo.launchercopilot.dataprocess.datastructure.RequestResultObject;

public interface DataSender {

    RequestResultObject sendRequest(String action, Object payload, String notifyPkgName);
}
