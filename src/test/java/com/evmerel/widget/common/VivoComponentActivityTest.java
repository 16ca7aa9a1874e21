package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.evmerel.launcher2.LauncherComponentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/** Runs the SDK in an app whose application extends VivoWidgetApplication, as the SDK's users are. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VivoComponentActivityTest.WidgetApp.class)
public class VivoComponentActivityTest {

    /** A widget app's application: it hands the windows the SDK shows to WidgetCmdHandle ("override in widget"). */
    public static class WidgetApp extends VivoWidgetApplication {
        static LauncherComponentService launcher;

        @Override
        public void attachBaseContext(Context base) {
            // The phone's launcher runs before the widget app starts, so its service is there for the first bind.
            launcher = new LauncherComponentService();
            shadowOf(this).setComponentNameAndServiceForBindService(LauncherComponentService.COMPONENT, launcher.onBind(null));
            super.attachBaseContext(base);
        }

        @Override
        public void showWindow(ViewGroup v, Bundle extras) {
            WidgetCmdHandle.getInstance().showWindow(v, extras);
        }
    }

    @After
    public void tearDown() {
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(false);
        // The next test's application starts its own SDK, as a new process would.
        SdkManager.instance = null;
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
        LauncherComponentService launcher = ServiceController.of(WidgetApp.launcher, null).create().get();
        // The application bound the launcher's service as the process started; the connection arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.getInstance().isProtocolConnected());

        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class,
                LauncherComponentService.componentIntent(app, provider, 7, 3)).setup();
        // Widget 7 is not bound in the app's host: the activity takes a new id and asks the launcher to bind it.
        shadowOf(SdkManager.getInstance().getHandler().getLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        VivoComponentActivity activity = controller.get();
        int widgetId = activity.getWidgetId();

        // The first window reaches the launcher whole: created, started, resumed, bound and shown.
        assertEquals(Arrays.asList("create:7", "start:" + widgetId, "resume:" + widgetId, "bind:" + widgetId,
                "showWidget:" + widgetId), launcher.events);
        assertNotNull(VivoComponentActivity.getHostView(activity));

        controller.pause();
        assertTrue(launcher.events.toString(), launcher.events.contains("pause:" + widgetId));

        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        launcher.sendCommand(31, new int[]{widgetId}, frozen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoComponentActivity.getHostView(activity).frozen);

        // Extra data for the widget reaches the launcher as an update, not as a window close.
        WidgetCmdHandle.getInstance().requestSetExtraData(widgetId, new Bundle());
        assertEquals("updateExtraData:" + widgetId, launcher.events.get(launcher.events.size() - 1));

        // The SDK's full-screen window goes to the application, which hands it to the widget's callback.
        List<ViewGroup> shown = new ArrayList<>();
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void showWindow(ViewGroup v, Bundle extras) {
                shown.add(v);
            }
        });
        SdkManager.getInstance().requestShowWindowV2(widgetId, new Bundle());
        shadowOf(SdkManager.getInstance().getHandler().getLooper()).idle();
        Intent window = shadowOf(app).getNextStartedActivity();
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, window).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertSame(full.rootLayout, shown.get(0));
    }

    @Test
    public void aStartQueuedUntilTheLauncherConnectsIsDroppedWhenTheActivityIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, "com.vivo.launchercopilot.CopilotWidgetProvider");
        // The launcher is not connected yet when the activity starts, so its bind request waits in the SDK.
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class,
                LauncherComponentService.componentIntent(app, provider, 7, 3)).create().start();
        assertFalse(SdkManager.getInstance().isProtocolConnected());
        controller.stop().destroy();

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.getInstance().isProtocolConnected());
        assertFalse(WidgetApp.launcher.events.toString(), WidgetApp.launcher.events.toString().contains("bind:"));
    }
}
