/*
 * Checks that the availability flag the app writes to the Secure setting
 * launcher_copilot_available follows account status, privacy status and whether the client package
 * is installed. The test runs in the Phone application from CopilotHost with its BinderParcel
 * shadow, and every change goes through CopilotHost.putSetting before the flag is read.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app tracks whether the copilot can serve and publishes it in Secure launcher_copilot_available. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class AvailabilityTest {

    /**
     * Idles CopilotHost before reading, so the app's reaction to the last setting change has been
     * written; -1 comes back if the setting was never written.
     */
    private static int available() {
        Context context = RuntimeEnvironment.getApplication();
        CopilotHost.idle();
        return Settings.Secure.getInt(context.getContentResolver(), "launcher_copilot_available", -1);
    }

    @Test
    public void availabilityFollowsSettingsAndTheClient() {
        // The starting setup counts as available. Signing out drops the flag to 0, and
        // uninstalling the client also drops it to 0, even with account and privacy settings that
        // otherwise give 1.
        assertEquals(1, available());
        // account signed out (103): not available
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_account_status"), 1);
        assertEquals(0, available());
        // with the engine's widget version 4, an unaccepted privacy notice (101) still counts as available
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_account_status"), 3);
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_settings_privacy_status"), 0);
        assertEquals(1, available());
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_settings_privacy_status"), 1);
        assertEquals(1, available());
        CopilotHost.uninstall(CopilotHost.COPILOT_CLIENT);
        assertEquals(0, available());
    }
}
