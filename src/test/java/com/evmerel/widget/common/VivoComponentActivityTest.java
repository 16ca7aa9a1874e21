package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evmerel.launcher2.LauncherComponentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class VivoComponentActivityTest {

    @After
    public void tearDown() {
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(false);
    }

    @Test
    public void opensFromTheLauncherAndAnswersItsCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, "com.vivo.launchercopilot.CopilotWidgetProvider");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvider(info);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        LauncherComponentService launcher = Robolectric.setupService(LauncherComponentService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(LauncherComponentService.COMPONENT, launcher.onBind(null));

        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class,
                LauncherComponentService.componentIntent(app, provider, 7, 3)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VivoComponentActivity activity = controller.get();
        int widgetId = activity.getWidgetId();

        // Once connected, the start that waited asks the launcher to bind the widget, then shows it.
        assertTrue(SdkManager.getInstance().isProtocolConnected());
        assertEquals(1, launcher.callbacks.size());
        assertTrue(launcher.events.toString(), launcher.events.contains("bind:" + widgetId));
        assertTrue(launcher.events.toString(), launcher.events.contains("showWidget:" + widgetId));
        assertNotNull(VivoComponentActivity.getHostView(activity));

        controller.pause();
        assertTrue(launcher.events.toString(), launcher.events.contains("pause:" + widgetId));

        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        launcher.sendCommand(31, new int[]{widgetId}, frozen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoComponentActivity.getHostView(activity).frozen);
    }
}
