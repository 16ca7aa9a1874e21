/*
 * Callback that VCoreWdServer.process calls with each incoming response it has parsed and
 * validated.
 */
package com.vivo.assistant.vcorewdsdk.api;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;
import com.vivo.assistant.baseapp.entity.ResponseDTO;

public interface IVCoreWdListener extends IBeeIpcListener {
    void onResponse(ResponseDTO response);
}
