/*
 * Keeps a binder link from this app to a service in the launcher package and relays calls in both
 * directions. doBindService starts the bind. When ProtocolServiceConnection receives the binder,
 * it links DeathRecipient, stores the IEventProcessProxy, registers ProxyStub as a callback and
 * notifies the Listener. Outgoing calls (activity lifecycle, window requests, commands) reach
 * eventProcessProxy only while it is set. Incoming calls on ProxyStub fan out per widget id to
 * IWidgetActiveImpl, and input events go to EventDispatcherImpl. When the remote binder dies,
 * DeathRecipient schedules ReconnectTask, which calls bindService again after a delay; the nested
 * helpers hold the connector only weakly.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galtafen.galtafen.galtafen.galtafen.StringBuilderHelper;
import galtafen.vivo_if.galtafen.galtafen.IEventProcessProxy;
import galtafen.vivo_if.galtafen.galtafen.ProxyStubBase;
import galtafen.vivo_if.vivo_if.galtafen.LauncherConnector;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.galtafen.IWidgetActiveImpl;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.EventDispatcherImpl;

/**
 * One instance owns the binding, the proxy and the callback stub, so every forwarding method does
 * nothing, or returns false, until bindService has led to onServiceConnected.
 */
public class ProtocolConnectorImpl implements ProtocolConnector, LauncherConnector {
    public static final String TAG = "ProtocolConnectorImpl";
//桌面的包名
    public static final String LAUNCHER_PACKAGE = "com.evmerel.launcher2";

    /**
     * Action carried by the bind intent; together with the launcher package it selects the service
     * to bind.
     */
    public static final String SERVER_ACTION = "vivo.intent.component.server.action";
    /**
     * Extra key under which doBindService sends this app's own package name to the launcher.
     */
    public static final String EXTRA_PACKAGE = "package";
    /**
     * Remote interface set in onServiceConnected; it is null until then, and every outgoing call
     * checks it first.
     */
    public IEventProcessProxy eventProcessProxy;
    /**
     * Created once with the connector, so every bindService call, rebinds included, passes this
     * same ServiceConnection object.
     */
    public ServiceConnection serviceConnection = new ProtocolServiceConnection(this);
    /**
     * Single recipient linked to each new binder; its weak reference points back to this
     * connector.
     */
    public final DeathRecipient deathRecipient = new DeathRecipient(this);
    /**
     * Callback that onServiceConnected hands to the remote side through addCallback after each
     * connection.
     */
    public ProxyStubBase proxyStub = new ProxyStub();
    /**
     * Optional; while it is null, connection changes are only logged.
     */
    public Listener listener;

    /**
     * Posted by DeathRecipient; because it holds only a weak reference, a connector collected
     * during the delay is not rebound.
     */
    private static class ReconnectTask implements Runnable {
        private WeakReference<ProtocolConnectorImpl> connectorRef;

        /**
         * Reuses the recipient's existing weak reference instead of creating a new one.
         */
        ReconnectTask(DeathRecipient recipient) {
            connectorRef = recipient.connectorRef;
        }

        @Override
        public void run() {
            VivoLog.i(TAG, "rebind service, from DeathRecipient");
            // Null here means the connector has been garbage collected, and the task ends without
            // rebinding.
            ProtocolConnectorImpl connector = connectorRef.get();
            // Uses the SdkManager context; if that is null, doBindService logs and returns false,
            // and no further retry is scheduled.
            if (connector != null) {
              //绑定
                connector.bindService(SdkManager.getInstance().getContext());
            }
        }
    }
  //进程意外死掉的监听
    public static class DeathRecipient implements IBinder.DeathRecipient {

        /**
         * Weak so that the linked binder, which keeps its death recipient, does not keep the
         * connector alive.
         */
        public WeakReference<ProtocolConnectorImpl> connectorRef;

        public DeathRecipient(ProtocolConnectorImpl connector) {
            connectorRef = new WeakReference<>(connector);
        }

        /**
         * Static accessor that returns the raw WeakReference field without dereferencing it.
         */
        public static WeakReference getConnectorRef(DeathRecipient recipient) {
            return recipient.connectorRef;
        }

        /**
         * Binder calls this on a binder thread when the hosting process dies; the rebind is posted
         * to the SdkManager handler instead of running here.
         */
        @Override
        public void binderDied() {
            VivoLog.d(TAG, "binderDied");
          //在10s后重新连接
            SdkManager.getInstance().getHandler()
                    .postDelayed(new ReconnectTask(this), 10000L);
        }
    }

    /**
     * Binder callback given to the launcher. It fans out per-widget commands to the launcher
     * proxy (IWidgetActiveImpl) and routes input events to EventDispatcherImpl.
     */
    public static class ProxyStub extends ProxyStubBase.Callback {
        /**
         * Every key and touch event from the launcher goes through this one dispatcher per stub.
         */
        public final EventDispatcherImpl inputDispatcher = new EventDispatcherImpl();
        /**
         * Receives all widget commands, updates, color changes and list queries that arrive
         * through this stub.
         */
        public final IWidgetActiveImpl launcherProxy = new IWidgetActiveImpl();

        @Override
        public void updateExtraData(Bundle bundle) {
            // Hands the launcher's Bundle straight to SdkManager with no null check at this level.
            SdkManager.getInstance().updateExtraData(bundle);
        }

        /**
         * componentName is not used; each id gets its own onCommandToWidget call with the same
         * type and Bundle, so ids {7, 9} give two calls sharing one data instance.
         */
        @Override
        public void onCommand(int type, ComponentName componentName, int[] widgetIds, Bundle data) {
            // A null or empty id array does nothing.
            if (null != widgetIds && widgetIds.length > 0) {
                for (int i = 0; i < widgetIds.length; i++) {
                    launcherProxy.onCommandToWidget(type, widgetIds[i], data);
                }
            }
        }

        /**
         * Each removed id is passed to launcherProxy.onCommand with the shared Bundle;
         * componentName is not used.
         */
        @Override
        public void onWidgetsRemoved(ComponentName componentName, int[] widgetIds, Bundle data) {
            if (null != widgetIds && widgetIds.length > 0) {
                for (int i = 0; i < widgetIds.length; i++) {
                    launcherProxy.onCommand(widgetIds[i], data);
                }
            }
        }

        /**
         * Every id receives the same isInnerAction, type and curPage values.
         */
        @Override
        public void onWidgetsUpdated(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage) {
            if (null != widgetIds && widgetIds.length > 0) {
                for (int i = 0; i < widgetIds.length; i++) {
                    launcherProxy.onWidgetActive(widgetIds[i], isInnerAction, type, curPage);
                }
            }
        }

        /**
         * Each color-map entry becomes one onWidgetColorChanged call with its key, its value and
         * the shared params Bundle, in HashMap iteration order, which is unspecified. Null params
         * or a null map do nothing.
         */
        @Override
        public void onColorParamsChanged(WidgetColorParams params) {
            if (null != params) {
                HashMap<Integer, String> map = params.getColorMap();
                Bundle data = params.getBundle();
                if (null != map) {
                    for (Map.Entry<Integer, String> entry : map.entrySet()) {
                        launcherProxy.onWidgetColorChanged(entry.getKey(), entry.getValue(), data);
                    }
                }
            }
        }

        @Override
        public boolean dispatchKeyEvent(ComponentName caller, int windowId, KeyEvent event) {
            // The dispatcher's boolean is returned unchanged to the remote caller; the touch path
            // below works the same way.
            return inputDispatcher.dispatchKeyEvent(caller, windowId, event);
        }

        @Override
        public boolean dispatchTouchEvent(ComponentName caller, int windowId, MotionEvent event) {
            return inputDispatcher.dispatchTouchEvent(caller, windowId, event);
        }

        @Override
        public List<String> getWidgetList(ComponentName componentName, int screenIndex, ComponentName filter) {
            // componentName is ignored; only screenIndex and filter reach onGetDeepShortcutData,
            // and its list is returned as is.
            return launcherProxy.onGetDeepShortcutData(screenIndex, filter);
        }
    }

    /**
     * Static setter that returns the proxy it stored, so a caller can assign it and use it in one
     * expression.
     */
    public static IEventProcessProxy setEventProcessProxy(ProtocolConnectorImpl connector,
                                                          IEventProcessProxy proxy) {
        connector.eventProcessProxy = proxy;
        return proxy;
    }

    /**
     * Static accessors like this one and those below read the connector's fields directly.
     */
    public static DeathRecipient getDeathRecipient(ProtocolConnectorImpl connector) {
        return connector.deathRecipient;
    }

    public static IEventProcessProxy getEventProcessProxy(ProtocolConnectorImpl connector) {
        return connector.eventProcessProxy;
    }

    public static ProxyStubBase getProxyStub(ProtocolConnectorImpl connector) {
        return connector.proxyStub;
    }

    @Override
    public boolean bindService(Context context) {
        // Returns as soon as the system accepts the bind; the proxy only arrives later, in
        // onServiceConnected.
        return doBindService(context);
    }

    @Override
    public boolean isConnected() {
        // True once onServiceConnected has stored a proxy, whether or not addCallback succeeded.
        return eventProcessProxy != null;
    }

    public static Listener getListener(ProtocolConnectorImpl connector) {
        return connector.listener;
    }

    /**
     * Applies to the next connection event, so it must be set before bindService for the first
     * onConnected to be seen.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Bind Launcher service, the connection is {@link ProtocolServiceConnection}.
     *
     * @param context context
     */
    private boolean doBindService(Context context) {
        // Stays false when context is null or when bindService throws.
        boolean connected = false;
        if (context == null) {
            VivoLog.d(TAG, "bindService false, context = null");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(SERVER_ACTION);
                // setPackage makes the intent explicit; Android rejects binding a service with an
                // implicit intent, and that failure would land in the catch below.
                intent.setPackage(LAUNCHER_PACKAGE);
                // Lets the launcher service see which package is binding.
                intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
                // BIND_AUTO_CREATE starts the service if it is not running; true means only that
                // the system found it, and the binder arrives later through serviceConnection.
                connected = context.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                VivoLog.d(TAG, "bindService " + connected);
            } catch (Exception e) {
                // Any exception, such as a SecurityException, is logged and swallowed, so the
                // caller only sees false.
                VivoLog.e(TAG, "bindService error", e);
            }
        }
        return connected;
    }

    @Override
    public void onActivityCreate(VivoComponentActivity activity, int windowId,
                                 ComponentName caller) {
        // Logs the current proxy and stub, so a null proxy in this line explains why the call
        // below was skipped.
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityCreate IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        // Skipped without error when not yet connected or when activity is null; the activity's
        // own component name is sent and caller passes through unchanged.
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityCreate(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                // Failures, including a RemoteException from a dead binder, are logged at debug
                // level and never thrown back into the activity lifecycle.
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityCreate error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityStart(VivoComponentActivity activity, int windowId,
                                ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityStart IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        // Same guard and forwarding as onActivityCreate, for the start event; the remaining
        // lifecycle methods follow this pattern.
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityStart(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityStart error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityResume(VivoComponentActivity activity, int windowId,
                                 ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityResume IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityResume(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityCreate error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityPause(VivoComponentActivity activity, int windowId,
                                ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityPause IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityPause(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityPause error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityStop(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityStop IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityStop(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityStop error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityDestroy(VivoComponentActivity activity, int windowId,
                                  ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityDestroy IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityDestroy(activity.getComponentName(), windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityDestroy error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityNewIntent(VivoComponentActivity activity, int windowId,
                                    ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityNewIntent IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        // New-intent events pass the same component name, window id and caller as the other
        // lifecycle calls.
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityNewIntent(activity.getComponentName(),
                        windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityNewIntent error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public void onActivityShowWidget(VivoComponentActivity activity, int windowId,
                                     ComponentName caller) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityShowWidget IEventProcessProxy ")
                .append(eventProcessProxy).append("; ")
                .append(proxyStub).toString());
        // Same guard; the show-widget event is dropped while disconnected.
        if (eventProcessProxy != null && null != activity) {
            try {
                eventProcessProxy.onActivityShowWidget(activity.getComponentName(),
                        windowId, caller);
            } catch (Exception e) {
                VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onActivityShowWidget error, ")
                        .append(e.getMessage()).toString(), e);
            }
        }
    }

    @Override
    public boolean requestBindWidgetIdIfAllow(int appWidgetId, ComponentName provider,
                                              int windowId, ComponentName caller) {
        // Default answer used when not connected or when the remote call throws.
        boolean result = false;
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("requestBindWidgetIdIfAllow IEventProcessProxy ")
                .append(eventProcessProxy).toString());
        // Unlike the window and command methods, this checks only the proxy, not proxyStub.
        if (eventProcessProxy != null) {
            try {
                result = eventProcessProxy.requestBindWidgetIdIfAllow(appWidgetId,
                        provider, windowId, caller);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestBindWidgetIdIfAllow error", e);
            }
        }
        return result;
    }

    @Override
    public void onCommandToLauncher(int type, int widgetId, ComponentName componentName, Bundle data) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("onCommandToLauncher IEventProcessProxy ")
                .append(eventProcessProxy).append("; ").append(proxyStub).toString());
        // Also requires proxyStub, which is set at construction; when either is null, the command
        // is dropped with an error log and not queued.
        if (null != eventProcessProxy && null != proxyStub) {
            try {
                eventProcessProxy.onCommandToLauncher(type, widgetId, componentName, data);
            } catch (Exception e) {
                VivoLog.e(TAG, "onCommandToLauncher error", e);
            }
        } else {
            VivoLog.e(TAG, StringBuilderHelper.newStringBuilder("onCommandToLauncher error, ").append(eventProcessProxy)
                    .append(";").append(proxyStub).toString());
        }
    }

    @Override
    public void requestShowWindow(ComponentName providerName, int windowId,
                                  ComponentName caller, Bundle data) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("requestShowWindow IEventProcessProxy ")
                .append(eventProcessProxy).toString());
        // There is no else branch, so a request made while disconnected leaves only the debug line
        // above.
        if (null != eventProcessProxy && null != proxyStub) {
            try {
                eventProcessProxy.requestShowWindow(providerName, windowId, caller, data);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestShowWindow error", e);
            }
        }
    }

    @Override
    public void requestUpdateExtraData(int windowId, ComponentName caller, Bundle data) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("requestUpdateExtraData IEventProcessProxy ")
                .append(eventProcessProxy).append("; ").append(proxyStub).toString());
        // Same guard as onCommandToLauncher; the Bundle passes through unchanged.
        if (null != eventProcessProxy && null != proxyStub) {
            try {
                eventProcessProxy.requestUpdateExtraData(windowId, caller, data);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestUpdateExtraData error", e);
            }
        } else {
            VivoLog.e(TAG, StringBuilderHelper.newStringBuilder("requestShowWindow error, ").append(eventProcessProxy)
                    .append(";").append(proxyStub).toString());
        }
    }

    @Override
    public void requestCloseWindow(ComponentName providerName, int windowId,
                                   ComponentName caller, Bundle data) {
        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("requestCloseWindow IEventProcessProxy ")
                .append(eventProcessProxy).append("; ").append(proxyStub).toString());
        // Same guard; a close request made while disconnected is dropped with an error log.
        if (null != eventProcessProxy && null != proxyStub) {
            try {
                eventProcessProxy.requestCloseWindow(providerName, windowId, caller, data);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestCloseWindow error", e);
            }
        } else {
            VivoLog.e(TAG, StringBuilderHelper.newStringBuilder("requestShowWindow error, ").append(eventProcessProxy)
                    .append(";").append(proxyStub).toString());
        }
    }

    /**
     * Receives bind results from the system on the main thread and holds the connector only
     * weakly.
     */
    static class ProtocolServiceConnection implements ServiceConnection {
        private WeakReference<ProtocolConnectorImpl> connectorRef;

        ProtocolServiceConnection(ProtocolConnectorImpl connector) {
            connectorRef = new WeakReference<>(connector);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VivoLog.d(TAG, "onServiceConnected ComponentName = " + name);
            ProtocolConnectorImpl connector = connectorRef.get();
            if (connector != null) {
                try {
                    // Linking happens before the proxy is stored, so a later death schedules a
                    // rebind; a RemoteException means the service already died, and setup
                    // continues without a link.
                    service.linkToDeath(connector.deathRecipient, 0);
                } catch (RemoteException e) {
                    VivoLog.e(TAG, "onServiceConnected error, ", e);
                }
                // asInterface wraps the remote binder, or returns the local object if the service
                // lives in this process.
                connector.eventProcessProxy = IEventProcessProxy.Stub
                        .asInterface(service);
                if (connector.eventProcessProxy != null) {
                    try {
                        // Lets the launcher call back into ProxyStub; a failure is logged, and the
                        // connection still counts as connected.
                        connector.eventProcessProxy.addCallback(connector.proxyStub);
                    } catch (Exception e) {
                        VivoLog.d(TAG, StringBuilderHelper.newStringBuilder("addCallback error, ")
                                .append(e.getMessage()).toString(), e);
                    }

                }

                // Notified even when addCallback failed.
                if (connector.listener != null) {
                    connector.listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Happens when the service's process goes away; the framework keeps the binding and
            // may call onServiceConnected again, and eventProcessProxy is left as it is.
            VivoLog.d(TAG, "onServiceDisconnected ComponentName = " + componentName);
            ProtocolConnectorImpl connector = connectorRef.get();
            // Only the listener hears about this; within this class, rebinding is started only
            // from DeathRecipient.
            if (connector != null && connector.listener != null) {
                connector.listener.onDisconnected();
            }
        }
    }

    /**
     * Lets users of the connector learn of connection changes; both callbacks come from
     * ProtocolServiceConnection on the thread that delivers its events.
     */
    public interface Listener {
        void onConnected();

        void onDisconnected();
    }
}
