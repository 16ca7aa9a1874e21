/*
 * Bound service that receives Messages from KeepWidgetAliveManager through a Messenger and
 * forwards each known code to CopilotDataCenter on the main thread. The widget id arrives in arg1
 * and payloads arrive as a Bundle in obj. Cases needing a Bundle skip the call when obj is not
 * one, except MSG_ACTIVE, which falls back to an empty package. Unknown codes are ignored. On
 * destroy, every widget's UI state in CopilotDataCenter is cleared.
 */
package com.vivo.launchercopilot.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.utils.Logit;

public class WidgetLauncherService extends Service {
    private static final String TAG = "Copilot_WidgetLauncherService";
    /**
     * Clients bind with this action plus an explicit class name, but onBind returns the same
     * binder whatever the intent carries.
     */
    public static final String ACTION_BIND = "com.vivo.launchercopilot." +
            "widgetlauncher.bind";
    public static final int MSG_ACTIVE = 1;
    public static final int MSG_INACTIVE = 2;
    public static final int MSG_SEND_REQUEST = 601;
    public static final int MSG_CLEAR_UI = 608;

    /***
     * 点击反馈
     **/
    public static final int MSG_CLICK_FEEDBACK = 602;
    public static final int MSG_NOTIFY_NEW_UPDATE_ID = 600;

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Logit.d(TAG, "msg.what= " + msg.what);
            // Read for every message but only meaningful for the active, inactive and clear cases,
            // where the client puts the widget id in arg1.
            int widgetId = msg.arg1;

            switch (msg.what) {
                case MSG_ACTIVE: {
                    String pkg = msg.obj instanceof  Bundle ? ((Bundle) msg.obj).getString("sourcePkg", "") : "";
                    CopilotDataCenter.getInstance(WidgetLauncherService.this).onActive(widgetId, pkg);
                    break;
                }
                case MSG_INACTIVE: {
                    CopilotDataCenter.getInstance(WidgetLauncherService.this).onInActive(widgetId);
                    break;
                }
                case MSG_CLEAR_UI: {
                    CopilotDataCenter.getInstance(WidgetLauncherService.this).removeUiState(widgetId);
                    break;
                }
                case MSG_SEND_REQUEST: {
                    if (msg.obj instanceof Bundle) {
                        // Each key may be absent, in which case getString gives null and that null
                        // is passed on unchanged.
                        String search = ((Bundle) msg.obj).getString("ai_widget_rd");
                        String sourcePkg = ((Bundle) msg.obj).getString("sourcePkg");
                        String businessKey = ((Bundle) msg.obj).getString("request_business_key");
                        CopilotDataCenter.getInstance(WidgetLauncherService.this)
                                .onWidgetRequestForChildThread(search, sourcePkg, businessKey);
                    }
                    break;
                }
                case MSG_NOTIFY_NEW_UPDATE_ID: {
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        CopilotDataCenter.getInstance(WidgetLauncherService.this).onLauncherNotifyDataId(bundle);
                    }
                    break;
                }
                case MSG_CLICK_FEEDBACK: {
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        CopilotDataCenter.getInstance(WidgetLauncherService.this).onWidgetClickFeedBack(bundle);
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One Messenger per service instance around the main-looper handler, so all clients' messages
     * are handled one at a time on the main thread.
     */
    private Messenger mMessager = new Messenger(mHandler);

    @Override
    public IBinder onBind(Intent intent) {
        Logit.d(TAG, "onBind");
        IBinder binder = mMessager.getBinder();
        Logit.d(TAG, "onBind getBinder");
        return binder;
    }

    @Override
    public void onCreate() {
        Logit.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and wipes UI state for all widgets held by
        // CopilotDataCenter, not just those of one client.
        CopilotDataCenter.getInstance(this).clearAllUiState();
        super.onDestroy();
        Logit.d(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The base implementation returns false, so onRebind is not called when clients bind
        // again.
        Logit.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logit.d(TAG, "onRebind");
        super.onRebind(intent);

    }
}
