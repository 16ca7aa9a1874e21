/*
 * Sends requests through VClient for service 2 to an assistant registered in-process on the IPC
 * bus, and checks both directions. Only an action that the filter chain accepts goes out, and its
 * reply reaches the listener given to init. Replies that name another service or package are
 * refused with an error and never reach that listener. setUp installs both providers and registers
 * the assistant before init, and tearDown unregisters it and releases service 2 so that the next
 * case starts from scratch.
 */
package com.vivo.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.baseapp.entity.ResponseDTO;
import com.vivo.assistant.vcorewdsdk.api.IVCoreWdListener;
import com.vivo.vipc.VipcTestHosts;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VClientTest {
    private static final String ACTION = "content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST";
    /**
     * Capacity is 4, and the listener's add would throw if more replies than that arrived without
     * being polled.
     */
    private final BlockingQueue<ResponseDTO> replies = new ArrayBlockingQueue<>(4);
    private Application app;
    private AssistantStandIn assistant;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BusConfig.init(app);
        VipcTestHosts.installProvider(app.getPackageName());
        VipcTestHosts.installProvider(AssistantStandIn.PKG);
        // Each request it receives is answered with this JSON as its data, which the first case
        // compares.
        assistant = new AssistantStandIn("{\"suggest\":[1,2]}");
        assistant.register(false);
        // The booted LauncherCopilotApplication (or an earlier test; statics outlive it) already
        // ran VClient.init with its own listener, so a second init is ignored: release it first.
        VClient.release(app, 2);
        VClient.init(app, 2, new IVCoreWdListener() {
            @Override
            public void onResponse(ResponseDTO response) {
                replies.add(response);
            }
        });
    }

    @After
    public void tearDown() {
        assistant.unRegister();
        VClient.release(app, 2);
    }

    private static RequestDTO<String> request(String action) {
        // Each build makes a request with its own id, which the reply must carry back as
        // responseId.
        return new RequestDTO.Builder<String>().setAction(action).setData("{\"page\":0}").build();
    }

    @Test
    public void requestPassesTheFiltersReachesTheAssistantAndItsReplyReachesTheListener() throws Exception {
        VClient.send(app, 2, request("content://com.vivo.aiengine.decision/unknown"));
        RequestDTO<String> request = request(ACTION);
        VClient.send(app, 2, request);

        // The reply travels on the bus's threads, so this waits up to five seconds; a timeout
        // gives null, and the next line then throws.
        ResponseDTO reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(request.getRequestId(), reply.getResponseId());
        assertEquals(ACTION, reply.getAction());
        assertEquals("{\"suggest\":[1,2]}", reply.getData());
        // the request with an unknown action was dropped by the filter chain before sending
        assertEquals(1, assistant.getRequests().size());
        // The request that went out names the sending app's package as requestPkg.
        assertEquals(app.getPackageName(), assistant.getRequests().get(0).getString("requestPkg"));
    }

    @Test
    public void replyForAnotherServiceOrPackageIsRefused() throws Exception {
        final String widgetPkg = app.getPackageName();
        // The first reply names service 1, and the second names service 2 but a foreign package;
        // both are posted to this app's own provider.
        for (final JSONObject reply : new JSONObject[]{
                new JSONObject().put("serviceId", 1).put("responsePkg", widgetPkg),
                new JSONObject().put("serviceId", 2).put("responsePkg", "com.example.other")}) {
            reply.put("code", 0).put("action", ACTION).put("responseId", "r1").put("data", "{}");
            // The sync call runs on a thread of its own and waits up to 3 s, and this thread waits
            // at most 5 s for its result.
            Response response = Executors.newSingleThreadExecutor().submit(new Callable<Response>() {
                @Override
                public Response call() {
                    return Request.obtain(widgetPkg, widgetPkg + ".coreWidget").storage("memory")
                            .body(reply.toString()).syncCall().await(3000);
                }
            }).get(5, TimeUnit.SECONDS);
            // Both kinds of mismatch get the same error code and message.
            assertEquals(Response.Code.SERVER_UNKNOW_ERROR, response.getCode());
            assertEquals("data isn't valid", response.getMessage());
        }
        // Neither refused reply reached the listener within 200 ms.
        assertNull(replies.poll(200, TimeUnit.MILLISECONDS));
    }
}
