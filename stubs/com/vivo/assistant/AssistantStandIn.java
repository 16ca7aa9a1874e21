// Stand-in for the assistant app (package com.vivo.assistant): receives the widget's VIPC requests on schema "biz_assistant_ipc_schema" and answers each with the reply the user gives.
package com.vivo.assistant;

import android.os.Bundle;

import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssistantStandIn extends Server {
    public static final String PKG = "com.vivo.assistant";

    private final List<JSONObject> mRequests = new CopyOnWriteArrayList<>();
    private volatile String mReply;

    /**
     * @param reply the reply data (a ResponseData JSON) sent back for every request; null sends none
     */
    public AssistantStandIn(String reply) {
        mReply = reply;
    }

    public void setReply(String reply) {
        mReply = reply;
    }

    /** The requests received so far (each the RequestDTO JSON the widget sent). */
    public List<JSONObject> getRequests() {
        return mRequests;
    }

    @Override
    public String getSchema() {
        return "biz_assistant_ipc_schema";
    }

    @Override
    public String getStorage() {
        return "memory";
    }

    @Override
    public String getContentProviderPkgName() {
        return PKG;
    }

    @Override
    public Response process(Param param) {
        Bundle bundle = param == null ? null : param.getBundle();
        String data = bundle == null ? null : bundle.getString("data");
        if (data == null) {
            return Response.obtainError("no request data");
        }
        try {
            final JSONObject request = new JSONObject(data);
            mRequests.add(request);
            final String reply = mReply;
            if (reply != null) {
                // the assistant answers later, from its own thread, as a real peer does
                new Thread(() -> answer(request, reply), "assistant-stand-in").start();
            }
            return Response.obtainData("OK");
        } catch (Exception e) {
            return Response.obtainError(e.getMessage());
        }
    }

    /** Sends the reply to the requesting package's VCoreWdServer (schema "<pkg>.coreWidget"). */
    public Response answer(JSONObject request, String reply) {
        try {
            String pkg = request.getString("requestPkg");
            JSONObject response = new JSONObject();
            response.put("code", 0);
            response.put("msg", "success");
            response.put("serviceId", 2);
            response.put("action", request.getString("action"));
            response.put("responseId", request.optString("requestId"));
            // the reply goes to the requesting app and to the host it named for notification
            String notify = request.has("extra")
                    ? new JSONObject(request.getString("extra")).optString("notifyPkgName") : "";
            response.put("responsePkg", notify.isEmpty() ? pkg : pkg + "|" + notify);
            response.put("schema", getSchema());
            response.put("data", reply);
            response.put("responseTime", System.currentTimeMillis());
            return Request.obtain(pkg, pkg + ".coreWidget")
                    .storage("memory")
                    .action(1)
                    .body(response.toString())
                    .syncCall()
                    .await(3000);
        } catch (Exception e) {
            return Response.obtainError(e.getMessage());
        }
    }
}
