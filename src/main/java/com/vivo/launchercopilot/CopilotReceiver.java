/*
 * Receives system broadcasts and routes them to CopilotDataCenter and SettingsObserver. A change
 * to log settings is handled inline. Font-size changes, and package added or removed events for
 * the copilot client or the engine package, are posted to the main looper, where each task fetches
 * the application and returns quietly if it is null. When CopilotUtils.isAtLeastOSROM15() is true,
 * every package add or remove is also forwarded to updateAppSwitchStateHandle.
 */
package com.vivo.launchercopilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

public class CopilotReceiver extends BroadcastReceiver {
    private static final String TAG = "CopilotReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent or action ends handling early, with only a log line.
        if (intent == null) {
            Logit.d(TAG, "onReceive: intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logit.d(TAG, "onReceive: action is null");
            return;
        }
        Logit.i(TAG, "CopilotReceiver action:" + action);
        // These checks are separate ifs rather than else-ifs, so each action is compared against
        // every branch.
        if (action.equals("android.vivo.bbklog.action.CHANGED")) {
            Logit.checkLogEnable();
        }
        if (action.equals("com.android.settings.font_size_changed")) {
            // The refresh is posted to the main thread rather than run inside onReceive.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
                    if (app == null) {
                        return;
                    }
                    CopilotDataCenter.getInstance(app).refreshAbnormalState();
                }
            });
        }

        if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Package broadcasts carry the package name in the data URI, so without it nothing can
            // be matched.
            if (intent.getData() == null) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            Logit.d(TAG, "onReceive: action = " + action + " , packageName = " + packageName);
            if ("com.vivo.ai.copilot".equals(packageName)) {
                Handler handler = new Handler(Looper.getMainLooper());
                // On install or update, this re-reads the client's settings meta-data and
                // re-registers the observer only when refreshCopilotClientSettingsMetaData reports
                // a change.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
                            if (app == null) {
                                return;
                            }
                            if (CopilotDataCenter.getInstance(app).refreshCopilotClientSettingsMetaData()) {
                                Logit.d(TAG, "run: meta-data change, re-register observer");
                                SettingsObserver.getInstance().unregister();
                                SettingsObserver.getInstance().register();
                            }
                        }
                    });
                }
                // During an update Android sends REMOVED and then ADDED, both with EXTRA_REPLACING
                // set to true. If the client is already recorded as installed, such a broadcast
                // skips the install-state refresh below, while a plain install or uninstall always
                // reaches it.
                boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
                boolean isInstalled = application != null && CopilotDataCenter.getInstance(application).isCopilotClientInstalled();
                Logit.d(TAG, "onReceive: is ai client, isReplacing = " + isReplacing + " ,isInstalled = " + isInstalled);
                if (isReplacing && isInstalled) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
                        if (app == null) {
                            return;
                        }
                        // A full state refresh happens only when the install state changed and the
                        // client is now installed; the abnormal state is refreshed on any change,
                        // including an uninstall.
                        if (CopilotDataCenter.getInstance(app).refreshCopilotClientInstallState()) {
                            if (CopilotDataCenter.getInstance(app).isCopilotClientInstalled()) {
                                CopilotDataCenter.getInstance(app).refreshAllState();
                            }
                            CopilotDataCenter.getInstance(app).refreshAbnormalState();
                        }
                    }
                });
            } else if ("com.vivo.aiengine".equals(packageName)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
                        if (app == null) {
                            return;
                        }
                        // The abnormal state is refreshed only when getAIEVersionMetaData returns
                        // true.
                        if (CopilotDataCenter.getInstance(app).getAIEVersionMetaData()) {
                            CopilotDataCenter.getInstance(app).refreshAbnormalState();
                        }
                    }
                });
            }
            // Runs for every package added or removed, not only the two handled above; packageName
            // and action are effectively final, so the task can capture them.
            if (CopilotUtils.isAtLeastOSROM15()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
                        if (app == null) {
                            return;
                        }
                        CopilotDataCenter.getInstance(app).updateAppSwitchStateHandle(packageName, action);
                    }
                });
            }
        }
    }
}
