/*
 * Keeps the single coordinator between widget activities and the launcher connection. It tracks
 * each VivoComponentActivity from create to destroy and each FullScreenActivity from showWindow to
 * closeWindow. Requests keyed by widget id go to the protocol connector once per matching tracked
 * activity, with that activity's provider or component. setContext fills context, host and system
 * managers before init binds the connector. The connector's connect and disconnect callbacks run
 * or drop runnables queued with addPendingRunnable, and posted work such as starting the
 * full-screen activity runs on a handler thread the constructor creates.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import galtafen.vivo_if.vivo_if.galtafen.vivo_for.ProtocolConnector;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.ProtocolConnectorImpl;
import galtafen.vivo_if.vivo_if.galtafen.vivo_new.BBKAnimWidgetBaseReflect;

public final class SdkManager implements ProtocolConnectorImpl.Listener, ProtocolConnector {
    /**
     * Host id given to WidgetHost when setContext builds it.
     */
    public static final int HOST_ID = 10086;
    public static String TAG = "SDKManager";
    /**
     * Activities tracked between onActivityCreate and onActivityDestroy; every widget-id lookup
     * and request walks this list.
     */
    public final List<VivoComponentActivity> activities = new ArrayList<>();
    public AppWidgetManager appWidgetManager;
    public Context context;
    /**
     * Full-screen activities tracked between showWindow and closeWindow.
     */
    public final List<FullScreenActivity> fullScreenActivities = new ArrayList<>();
    public final Handler handler;
    public WidgetHost host;
    public KeyguardManager keyguardManager;
    /**
     * Created on first addPendingRunnable; stays null until then.
     */
    public Stack<WeakReference<Runnable>> pendingRunnables;
    public ProtocolConnectorImpl protocolConnector;
    public static SdkManager instance = null;

    /**
     * Forwards the bundle to the application instance, or does nothing when none is set.
     */
    public void updateExtraData(Bundle bundle) {
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.updateExtraData(bundle);
        }
    }

    /**
     * Stops tracking the activity before notifying the application, so it leaves lookups even when
     * no application instance exists; remove drops a single occurrence.
     */
    public void closeWindow(FullScreenActivity activity, Bundle bundle) {
        this.fullScreenActivities.remove(activity);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.closeWindow(bundle);
        }
    }

    /**
     * The activity is tracked even when no application instance exists; adding the same activity
     * twice keeps two entries.
     */
    public void showWindow(FullScreenActivity activity, ViewGroup contentView, Bundle options) {
        VivoLog.d(TAG, "showWindow " + activity.getWidgetId() + ";" + this.fullScreenActivities.size());
        this.fullScreenActivities.add(activity);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.showWindow(contentView, options);
        }
    }

    public SdkManager() {
        // Each manager starts its own HandlerThread, named with a random UUID so thread names
        // don't clash; its looper backs the handler used for posted work.
        HandlerThread dispatchThread = new HandlerThread("vivo_component_dispatch_thread-".concat(UUID.randomUUID().toString()));
        dispatchThread.start();
        this.handler = new WidgetHandler(this, dispatchThread.getLooper());
        // The returned instance is not kept; only the call at construction time matters here.
        BBKAnimWidgetBaseReflect.getInstance();
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls all get the same
     * object.
     */
    public static SdkManager getInstance() {
        SdkManager sdkManager;
        synchronized (SdkManager.class) {
            if (instance == null) {
                instance = new SdkManager();
            }
            sdkManager = instance;
        }
        return sdkManager;
    }

    /**
     * Lets StartActivityRunnable read the context when it runs rather than when it is built.
     */
    public static Context getContext(SdkManager sdkManager) {
        return sdkManager.context;
    }

    public static String getTag() {
        return TAG;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Sends one request per tracked activity whose widget id matches, each with that activity's
     * provider; with no connector or no match nothing is sent.
     */
    public void requestUpdateExtraData(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestUpdateExtraData protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    this.protocolConnector.requestUpdateExtraData(widgetId, next.getProvider(), extraData);
                }
            }
        }
    }

    /**
     * Same matching as requestUpdateExtraData, but sends launcher command 34 for each match.
     */
    public void requestExpandPip(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestExpandPip protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    this.protocolConnector.onCommandToLauncher(34, widgetId, next.getProvider(), extraData);
                }
            }
        }
    }

    /**
     * Same matching as requestUpdateExtraData, but sends launcher command 32 for each match.
     */
    public void requestAllowPipMode(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestAllowPipMode protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    this.protocolConnector.onCommandToLauncher(32, widgetId, next.getProvider(), extraData);
                }
            }
        }
    }

    /**
     * Sends a close request per matching activity, adding that activity's component name to the
     * provider.
     */
    public void requestCloseWindow(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestCloseWindow protocolConnector connect " + isProtocolConnected() + "; " + widgetId);
        if (this.protocolConnector != null && this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    this.protocolConnector.requestCloseWindow(next.getComponentName(), widgetId, next.getProvider(), extraData);
                }
            }
        }
    }

    /**
     * Sends a show request per matching activity, with its component name and provider.
     */
    public void requestShowWindow(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestShowWindow protocolConnector " + isProtocolConnected());
        if (this.protocolConnector != null && this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    this.protocolConnector.requestShowWindow(next.getComponentName(), widgetId, next.getProvider(), extraData);
                }
            }
        }
    }

    /**
     * Launches FullScreenActivity from this app's package on display 0 with zero animation
     * resources, without using the connector; the start is posted to the handler thread.
     */
    public void requestShowWindowV2(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestShowWindowV2 " + widgetId);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this.context, 0, 0);
        options.setLaunchDisplayId(0);
        Intent intent = new Intent();
        intent.setPackage(this.context.getPackageName());
        intent.setComponent(new ComponentName(this.context, FullScreenActivity.class.getName()));
        // The bundle's extras go in first, so the widgetId and fromLauncher keys set next override
        // any same-named entries.
        intent.putExtras(extraData);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("fromLauncher", true);
        // FLAG_ACTIVITY_NEW_TASK: started from a non-activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.handler.post(new StartActivityRunnable(this, intent, options));
    }

    /**
     * Finishes every tracked full-screen activity with this widget id; with no match nothing
     * happens.
     */
    public void requestCloseWindowV2(int widgetId, Bundle extraData) {
        VivoLog.d(TAG, "requestCloseWindowV2 " + widgetId);
        if (this.fullScreenActivities != null) {
            for (FullScreenActivity next : this.fullScreenActivities) {
                if (next.getWidgetId() == widgetId) {
                    next.finish();
                }
            }
        }
    }

    /**
     * Sets the flag on every tracked activity with the widget id; WidgetHost sets it true before
     * and false after the base provider-change handling.
     */
    public void setProvidedChanged(int widgetId, boolean providedChanged) {
        if (this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getWidgetId() == widgetId) {
                    next.setProvidedChanged(providedChanged);
                }
            }
        }
    }

    /**
     * Only a weak reference is stored, so a runnable that nothing else references may be collected
     * and is then skipped.
     */
    public void addPendingRunnable(Runnable action) {
        if (this.pendingRunnables == null) {
            this.pendingRunnables = new Stack<>();
        }
        this.pendingRunnables.push(new WeakReference<>(action));
    }

    /** The launcher connected: runs what waited for it. */
    @Override
    public void onConnected() {
        runPendingRunnables();
    }

    /** The launcher went away: what waited for it is dropped. */
    @Override
    public void onDisconnected() {
        clearPendingRunnables();
    }

    /**
     * Pops until empty, so the most recently added runnable runs first and each runs at most once,
     * on the calling thread; cleared references are skipped.
     */
    public void runPendingRunnables() {
        if (this.pendingRunnables != null) {
            while (!this.pendingRunnables.empty()) {
                WeakReference<Runnable> pop = this.pendingRunnables.pop();
                if (pop != null) {
                    Runnable runnable = pop.get();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        }
    }

    /**
     * Drops queued runnables without running them; the stack object is kept.
     */
    public void clearPendingRunnables() {
        if (this.pendingRunnables != null) {
            this.pendingRunnables.clear();
        }
    }

    /**
     * Returns false without contacting the launcher when there is no connector or no association
     * component; otherwise returns the connector's answer.
     */
    public boolean requestBindWidgetIdIfAllow(int widgetId, ComponentName componentName, int category, ComponentName association) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow protocolConnector connect " + isProtocolConnected() + " provider " + association);
        if (this.protocolConnector == null || association == null) {
            return false;
        }
        return this.protocolConnector.requestBindWidgetIdIfAllow(widgetId, componentName, category, association);
    }

    public AppWidgetManager getAppWidgetManager() {
        return this.appWidgetManager;
    }

    /**
     * Null is ignored and only the first non-null context is stored; host, widget manager and
     * keyguard manager are each built once from it, so later calls only fill fields still null.
     */
    public void setContext(Context context) {
        if (context != null) {
            if (this.context == null) {
                this.context = context;
            }
            if (this.host == null) {
                this.host = new WidgetHost(this.context, HOST_ID);
            }
            if (this.appWidgetManager == null) {
                this.appWidgetManager = AppWidgetManager.getInstance(this.context);
            }
            if (this.keyguardManager == null) {
                this.keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
            }
        }
    }

    public WidgetHost getHost() {
        return this.host;
    }

    /**
     * The connector is created and given this manager as listener only on the first call, but
     * every call binds again with the stored context, so setContext runs first for that context to
     * be non-null.
     */
    public void init() {
        if (this.protocolConnector == null) {
            this.protocolConnector = new ProtocolConnectorImpl();
            this.protocolConnector.setListener(this);
        }
        this.protocolConnector.bindService(this.context);
    }

    @Override
    public void onActivityCreate(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityCreate protocolConnector connect " + isProtocolConnected());
        // The activity is tracked even when no connector or caller exists, so lookups by
        // widget id still find it.
        this.activities.add(activity);
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityCreate(activity, windowId, caller);
        }
    }

    /**
     * Like the other lifecycle forwarders below, the event reaches the connector only when a
     * connector exists and a caller component is given; otherwise it is only logged.
     */
    @Override
    public void onActivityStart(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityStart protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityStart(activity, windowId, caller);
        }
    }

    @Override
    public void onActivityShowWidget(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityShowWidget protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityShowWidget(activity, windowId, caller);
        }
    }

    @Override
    public void onActivityResume(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityResume protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityResume(activity, windowId, caller);
        }
    }

    @Override
    public void onActivityNewIntent(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityNewIntent protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityNewIntent(activity, windowId, caller);
        }
    }

    @Override
    public void onActivityPause(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityPause protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityPause(activity, windowId, caller);
        }
    }

    @Override
    public void onActivityStop(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityStop protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityStop(activity, windowId, caller);
        }
    }

    /**
     * The event is forwarded first, then the activity is dropped from tracking whether or not a
     * connector exists.
     */
    @Override
    public void onActivityDestroy(VivoComponentActivity activity, int windowId, ComponentName caller) {
        VivoLog.d(TAG, "onActivityDestroy protocolConnector connect " + isProtocolConnected());
        if (this.protocolConnector != null && caller != null) {
            this.protocolConnector.onActivityDestroy(activity, windowId, caller);
        }
        this.activities.remove(activity);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the first tracked full-screen activity matching both component and widget id; one
     * with a null component never matches, and null means no match.
     */
    public FullScreenActivity findFullScreenActivity(ComponentName componentName, int widgetId) {
        if (this.fullScreenActivities != null) {
            for (FullScreenActivity next : this.fullScreenActivities) {
                if (next.getComponentName() != null && next.getComponentName().equals(componentName) && widgetId == next.getWidgetId()) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Matches on widget id alone and returns the first hit, or null.
     */
    public VivoComponentActivity findActivity(int widgetId) {
        if (this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (widgetId == next.getWidgetId()) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Like findActivity, but the component name must also be equal; activities with a null
     * component are skipped.
     */
    public VivoComponentActivity findActivityByComponent(ComponentName componentName, int widgetId) {
        if (this.activities != null) {
            for (VivoComponentActivity next : this.activities) {
                if (next.getComponentName() != null && next.getComponentName().equals(componentName) && widgetId == next.getWidgetId()) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * False before init has created a connector.
     */
    public boolean isProtocolConnected() {
        return this.protocolConnector != null && this.protocolConnector.isConnected();
    }

    public KeyguardManager getKeyguardManager() {
        return this.keyguardManager;
    }
}
