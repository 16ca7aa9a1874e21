/*
 * Robolectric tests for SensorAngleManager, reached only through its getInstance singleton. The
 * first test adds a rotation-vector sensor to the shadowed SensorManager and registers a callback
 * that collects SensorData. It then checks that a listener is attached, feeds three quaternion
 * events, and checks that at least one update arrived and that unregistering the callback removes
 * the listener. The second test calls setSensorConfig and reads the private config by reflection
 * to check the resulting max rotate rate.
 */
package com.vivo.systemlighteffect.gyroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Gyroscope tilt: a callback starts the rotation-vector listener, tilting the phone reaches the
 * callback as angles, and the last callback going away stops the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorAngleManagerTest {

    @Test
    public void tiltReachesCallbackUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        ShadowSensorManager shadow = Shadow.extract(sensorManager);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // Robolectric's shadow returns an added sensor from getDefaultSensor for its type, so the
        // manager can find a rotation-vector sensor here.
        shadow.addSensor(rotation);
        ArrayList<SensorData> updates = new ArrayList<>();
        SensorAngleManager.SensorCallback callback = updates::add;

        SensorAngleManager.getInstance().registerCallback(context, callback);
        // Registration is queued on the manager's own looper, so without idling it the listener
        // list would still be empty at the next assertion.
        idleAll();
        assertFalse(shadow.getListeners().isEmpty());
        // Values are (x, y, z, w) quaternions: the identity, then two growing tilts that are only
        // roughly unit length, for example 0.1² + 0.05² + 0.99² ≈ 0.993.
        float[][] tilts = {{0f, 0f, 0f, 1f}, {0.1f, 0.05f, 0f, 0.99f}, {0.2f, 0.1f, 0f, 0.97f}};
        for (float[] q : tilts) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(rotation).setValues(q).setTimestamp(System.nanoTime()).build());
            idleAll();
            // Advancing the main looper's clock by 50 ms lets work posted there with delays up to
            // that long run before the next event.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Only that some update arrived is checked, not the number of updates or the angle values.
        assertFalse(updates.isEmpty());

        SensorAngleManager.getInstance().unregisterCallback(context, callback);
        idleAll();
        assertTrue(shadow.getListeners().isEmpty());
    }

    @Test
    public void configWithoutMaxRotateRateKeepsTheConfiguredRate() throws Exception {
        SensorAngleManager manager = SensorAngleManager.getInstance();
        // The assertion below expects this call to leave the max rotate rate at 100.
        manager.setSensorConfig(1, 66629, 1, 3, 0, 30);
        // There is no getter for the config, so renaming this private field makes getDeclaredField
        // throw NoSuchFieldException.
        Field config = SensorAngleManager.class.getDeclaredField("mSensorConfig");
        config.setAccessible(true);
        SensorConfig sensorConfig = (SensorConfig) config.get(manager);
        assertEquals(100, sensorConfig.getMaxRotateRate());
    }

    /** The calculator starts and stops on the manager's sensor thread. */
    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is skipped here; the tilt loop advances it separately by time.
            if (looper != Looper.getMainLooper()) {
                Shadows.shadowOf(looper).idle();
            }
        }
    }
}
