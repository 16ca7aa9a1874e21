/*
 * Runs a DataBus server and client in one JVM, with the server claiming another package whose
 * provider VipcTestHosts installs before each test. Sync calls run on a separate single-thread
 * executor and are bounded by both the await timeout and the Future timeout. Async replies go to
 * subscribers that push into blocking queues, which are polled with a timeout. Tests that register
 * a server unregister it after their call.
 */
package com.vivo.vipc.databus.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.vipc.VipcTestHosts;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataBusTest {
    private static final String SERVER_PKG = "com.example.server";
    /**
     * Sync calls run on this worker thread instead of the test thread. The executor is shut down
     * after each test.
     */
    private final ExecutorService client = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        BusConfig.init(RuntimeEnvironment.getApplication());
        VipcTestHosts.installProvider(SERVER_PKG);
    }

    @After
    public void tearDown() {
        client.shutdownNow();
    }

    /**
     * Builds an echo server for the given storage key. With fail set, process throws; otherwise it
     * returns the request's string body prefixed with "echo:".
     */
    private static Server server(final String storage, final boolean fail) {
        return new Server() {
            @Override
            public String getContentProviderPkgName() {
                return SERVER_PKG;
            }

            @Override
            public String getSchema() {
                return "echo";
            }

            @Override
            public String getStorage() {
                return storage;
            }

            @Override
            public Response process(Param param) {
                if (fail) {
                    throw new IllegalStateException("boom");
                }
                return Response.obtainData("echo:" + param.getStringData());
            }
        };
    }

    /**
     * await allows 3000 ms and the Future get allows 5 s. If the call does not return after its
     * own timeout, get fails the test with a TimeoutException instead of hanging.
     */
    private Response syncCall(final String storage, final String body) throws Exception {
        return client.submit(new Callable<Response>() {
            @Override
            public Response call() {
                return Request.obtain(SERVER_PKG, "echo").storage(storage).body(body).syncCall().await(3000);
            }
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestReachesServerOfAnotherPackageAndReplyComesBackOverEachStorage() throws Exception {
        // Registering and unregistering inside the loop gives each storage key its own server,
        // created with that key.
        for (String storage : new String[]{"memory", "SQLite", "SQLiteSdCard", "mmkv"}) {
            Server server = server(storage, false);
            server.register(false);
            Response response = syncCall(storage, "ping-" + storage);
            server.unRegister();
            assertEquals(storage, Response.Code.SUCCESS, response.getCode());
            assertEquals("echo:ping-" + storage, response.getStringData());
        }
    }

    @Test
    public void complexDataIsTakenBackThroughTheOtherPackagesProvider() {
        // Each put is stored under the server's pkg.vipc authority, schema "echo" and a
        // key-specific id. The take must return a Bundle whose "k" string names the same storage
        // key.
        for (String key : new String[]{"memory", "mmkv"}) {
            Storage storage = BusConfig.getStorage(key);
            Bundle bundle = new Bundle();
            bundle.putString("k", key);
            assertTrue(storage.putComplex(SERVER_PKG + ".vipc", "echo", "id-" + key, bundle));
            assertEquals(key, storage.takeComplex(SERVER_PKG + ".vipc", "echo", "id-" + key).getString("k"));
        }
    }

    @Test
    public void serverExceptionComesBackAsServerError() throws Exception {
        Server server = server("memory", true);
        server.register(false);
        Response response = syncCall("memory", "x");
        server.unRegister();
        // The IllegalStateException thrown in process is expected to come back to the client as
        // SERVER_UNKNOW_ERROR.
        assertEquals(Response.Code.SERVER_UNKNOW_ERROR, response.getCode());
    }

    @Test
    public void unknownTargetFailsAtOnceAndSilentServerTimesOut() throws Exception {
        final BlockingQueue<Response> replies = new ArrayBlockingQueue<>(2);
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onResponse(Response response) {
                replies.add(response);
            }
        };
        // No provider is installed for the absent package, and the failure is expected within 1 s
        // rather than after a timeout.
        Request.obtain("com.example.absent", "echo").asyncCall().onSubscribe(subscriber);
        assertEquals(Response.Code.UNKNOW_TARGET_APP, replies.poll(1, TimeUnit.SECONDS).getCode());

        // the provider exists but no server listens on the schema
        Request.obtain(SERVER_PKG, "nobody").timeoutAsyncCall().onSubscribe(200, subscriber);
        // The 200 ms call timeout is well within the 3 s poll, so TIME_OUT must arrive before the
        // poll gives up.
        assertEquals(Response.Code.TIME_OUT, replies.poll(3, TimeUnit.SECONDS).getCode());
    }

    @Test
    public void listeningClientGetsDataTheServerPushes() throws Exception {
        Server server = server("memory", false);
        server.register(false);
        final BlockingQueue<Response> pushed = new ArrayBlockingQueue<>(2);
        // The request uses the LISTEN_ONLY action and carries no body. The subscriber is attached
        // before notifyData, and the cast to AsyncCallImp makes unSubscribe available afterwards.
        AsyncCallImp call = (AsyncCallImp) Request.obtain(SERVER_PKG, "echo").action(Request.Action.LISTEN_ONLY).asyncCall();
        call.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                pushed.add(response);
            }
        });
        server.notifyData(Response.obtainData("news"));
        Response response = pushed.poll(3, TimeUnit.SECONDS);
        // Unsubscribes before unregistering the server, the reverse of the setup order.
        call.unSubscribe();
        server.unRegister();
        assertEquals("news", response.getStringData());
    }
}
