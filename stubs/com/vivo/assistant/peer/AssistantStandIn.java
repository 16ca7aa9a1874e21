// Stand-in for the assistant app (com.vivo.assistant), the peer that answers the widget's VIPC requests: its data-bus server takes each request and pushes the reply the user gave for that action back to the widget's ".coreWidget" server.
package com.vivo.assistant.peer;

import android.os.Bundle;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssistantStandIn extends Server {
    public static final String PACKAGE = "com.vivo.assistant";

    private final JSONObject replies;
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * @param replies the reply file's content: for each request action, the "data" string to send back
     */
    public AssistantStandIn(JSONObject replies) {
        this.replies = replies;
    }

    @Override
    public String getContentProviderPkgName() {
        return PACKAGE;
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
    public Response process(Param param) {
        Bundle bundle = param.getBundle();
        String json = bundle != null ? bundle.getString("data") : null;
        if (json == null) {
            return Response.obtainError("no request data");
        }
        try {
            JSONObject request = new JSONObject(json);
            requests.add(request);
            String action = request.optString("action");
            if (replies.has(action)) {
                reply(request, action, replies.get(action).toString());
            }
            return Response.obtainData("OK");
        } catch (JSONException e) {
            return Response.obtainError(e.getMessage());
        }
    }

    private void reply(JSONObject request, String action, String data) throws JSONException {
        String widgetPkg = request.getString("requestPkg");
        JSONObject response = new JSONObject()
                .put("code", 0)
                .put("msg", "success")
                .put("serviceId", request.optInt("serviceId", 2))
                .put("action", action)
                .put("responseId", request.getString("requestId"))
                .put("responsePkg", widgetPkg)
                .put("schema", request.optString("schema"))
                .put("data", data)
                .put("extra", request.optString("extra", ""))
                .put("responseTime", System.currentTimeMillis());
        Request.obtain(widgetPkg, widgetPkg + ".coreWidget").storage("memory").body(response.toString())
                .asyncCall().onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response r) {
                    }
                });
    }

    /** The requests received so far, as the widget sent them. */
    public List<JSONObject> requests() {
        return requests;
    }
}
