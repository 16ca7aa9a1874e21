/*
 * Installs a provider for the app's own package, registers a producer for schema "weather" with
 * ProducerManager, and fetches through LiveDataConsumer. The test checks that cmd 7 and the city
 * parameter reach the producer and come back in its JSON reply.
 */
package com.vivo.vipc.livedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.vivo.vipc.VipcTestHosts;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.producer.api.ProducerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveDataConsumerTest {

    @Test
    public void fetchReachesTheProducerThroughItsProviderAndTheDataComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusConfig.init(app);
        VipcTestHosts.installProvider(app.getPackageName());
        ProducerManager.getInstance(app).registerLiveDataProducer(new LiveDataProducer() {
            @Override
            public String getSchema() {
                return "weather";
            }

            @Override
            public LiveData produce(Context context, int cmd, ContentValues params) {
                // Writes both the city parameter and cmd into the JSON string, so the reply shows
                // that both reached the producer.
                return LiveData.obtain().setData("{\"city\":\"" + params.getAsString("city") + "\",\"cmd\":" + cmd + "}");
            }
        });

        // The listener may run on another thread, so the result is stored in an AtomicReference.
        final AtomicReference<LiveData> got = new AtomicReference<>();
        ContentValues params = new ContentValues();
        params.put("city", "Xi'an");
        LiveDataConsumer.create(app, app.getPackageName()).fetchData("weather", 7, params, new LiveData.GetListener() {
            @Override
            public void onGet(boolean success, LiveData liveData) {
                got.set(liveData);
            }
        });
        // Polls up to 100 times with 50 ms sleeps, about 5 s at most, idling the main looper each
        // time so any work posted there can run.
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(got.get().isSuccess());
        assertEquals(7, got.get().getCmd());
        assertEquals("Xi'an", got.get().getDataAsJSONObject().getString("city"));
    }
}
