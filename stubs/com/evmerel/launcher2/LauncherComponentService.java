// Stand-in for the launcher's component service (com.evmerel.launcher2, a host program): binds as
// the launcher would for the action "vivo.intent.component.server.action", opens a widget's
// component activity, keeps what the widget side reports, and sends it the launcher's events.
package com.evmerel.launcher2;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.widget.common.VivoComponentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcessCallback;
import galtafen.vivo_if.galtafen.galtafen.IEventProcessProxy;

public class LauncherComponentService extends Service {
    public static final String PACKAGE = "com.evmerel.launcher2";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, LauncherComponentService.class.getName());

    /** What the widget side reported, in order, as "name:windowId". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final List<IComponentEventProcessCallback> callbacks = Collections.synchronizedList(new ArrayList<IComponentEventProcessCallback>());

    private final IEventProcessProxy.Stub mBinder = new IEventProcessProxy.Stub() {
        @Override
        public void addCallback(IComponentEventProcessCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void addCallback(String packageName, IComponentEventProcessCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onActivityCreate(ComponentName activity, int windowId, ComponentName caller) {
            events.add("create:" + windowId);
        }

        @Override
        public void onActivityStart(ComponentName activity, int windowId, ComponentName caller) {
            events.add("start:" + windowId);
        }

        @Override
        public void onActivityResume(ComponentName activity, int windowId, ComponentName caller) {
            events.add("resume:" + windowId);
        }

        @Override
        public void onActivityPause(ComponentName activity, int windowId, ComponentName caller) {
            events.add("pause:" + windowId);
        }

        @Override
        public void onActivityStop(ComponentName activity, int windowId, ComponentName caller) {
            events.add("stop:" + windowId);
        }

        @Override
        public void onActivityDestroy(ComponentName activity, int windowId, ComponentName caller) {
            events.add("destroy:" + windowId);
        }

        @Override
        public void onActivityNewIntent(ComponentName activity, int windowId, ComponentName caller) {
            events.add("newIntent:" + windowId);
        }

        @Override
        public void onActivityShowWidget(ComponentName activity, int windowId, ComponentName caller) {
            events.add("showWidget:" + windowId);
        }

        /**
         * The launcher binds the widget id to the widget's provider, which the widget side sends
         * as the caller of the window, when the system allows it.
         */
        @Override
        public boolean requestBindWidgetIdIfAllow(int appWidgetId, ComponentName provider, int windowId, ComponentName caller) {
            events.add("bind:" + appWidgetId);
            return AppWidgetManager.getInstance(LauncherComponentService.this)
                    .bindAppWidgetIdIfAllowed(appWidgetId, caller);
        }

        @Override
        public void onCommandToLauncher(int type, int widgetId, ComponentName componentName, Bundle data) {
            events.add("command" + type + ":" + widgetId);
        }

        @Override
        public void requestShowWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data) {
            events.add("showWindow:" + windowId);
        }

        @Override
        public void requestUpdateExtraData(int windowId, ComponentName caller, Bundle data) {
            events.add("updateExtraData:" + windowId);
        }

        @Override
        public void requestCloseWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data) {
            events.add("closeWindow:" + windowId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The intent with which the launcher opens a widget's component activity. */
    public static Intent componentIntent(Context context, ComponentName provider, int widgetId, int requestCode) {
        Intent intent = new Intent(context, VivoComponentActivity.class);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("provider", provider);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Sends a launcher command (such as 33, the launcher's animation state) to widgets. */
    public void sendCommand(int type, int[] widgetIds, Bundle data) throws RemoteException {
        for (IComponentEventProcessCallback callback : new ArrayList<>(callbacks)) {
            callback.onComponentEvent(type, COMPONENT, widgetIds, data);
        }
    }
}
