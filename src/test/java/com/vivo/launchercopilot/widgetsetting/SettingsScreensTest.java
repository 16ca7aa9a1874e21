package com.vivo.launchercopilot.widgetsetting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.SwitchSeedSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J11: the three settings screens open from their intents and show their switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class SettingsScreensTest {

    private static String open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        CopilotHost.idle();
        return CopilotHost.describe(activity.getWindow().getDecorView());
    }

    @Test
    public void screensShowTheirSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        String old = open(WidgetSettingJumpActivity.class, new Intent("com.vivo.launchercopilot.widget.setting.jump"));
        assertTrue(old, old.contains("[Important notifications and services]"));
        String now = open(WidgetSettingJumpNewActivity.class, new Intent("com.vivo.launchercopilot.widget.setting.jump.new"));
        assertTrue(now, now.contains("[Service suggestions]") && now.contains("[Flights]"));
        String apps = open(WidgetSettingAppSuggestActivity.class, new Intent(context, WidgetSettingAppSuggestActivity.class));
        assertTrue(apps, apps.contains("[App suggestions]"));
    }
}
