/*
 * Watches copilot-related settings and forwards each change to the data center. A lazily created
 * singleton, bound to a main-looper handler, receives onChange and posts the real work to
 * DataWorkerThread. There the URI text is matched by substring to pick a state getter, and a true
 * result triggers refreshAbnormalState; the VSuggest and floating-window URIs are handed off
 * directly and stop there. register and unregister go through the application's resolver, while
 * registerInLauncher and unRegisterInLauncher use a caller-supplied context and set the flag that
 * decides which context the worker job uses.
 */
package com.vivo.launchercopilot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.Logit;

public class SettingsObserver extends ContentObserver {

    private static final String TAG = "SettingsObserver";

    /**
     * Volatile so that a thread reading a non-null value outside the lock sees a fully constructed
     * instance.
     */
    private static volatile SettingsObserver sInstance;

    public static final Object INIT_LOCK = new Object();
    /**
     * Set by registerInLauncher; while mRegisterFromLauncher is true, the worker job in onChange
     * uses this context instead of LauncherCopilotApplication.getApplication().
     */
    private Context mLauncherContext;
    private boolean mRegisterFromLauncher = false;

    private SettingsObserver(Handler handler) {
        super(handler);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static SettingsObserver getInstance() {
        if (sInstance == null) {
            synchronized (INIT_LOCK) {
                if (sInstance == null) {
                    // Callbacks are dispatched on the main thread, and onChange then moves the
                    // work to the worker thread.
                    sInstance = new SettingsObserver(new Handler(Looper.getMainLooper()));
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // The URI is turned into a string up front, and the posted job matches on that text.
        final String uriString = uri.toString();
        Logit.d(TAG, "onChange: uri = " + uriString);
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The choice of context is read when the job runs on the worker, so it reflects
                // the flag at that moment, not when the change arrived.
                Context application;
                if (mRegisterFromLauncher){
                    application = mLauncherContext;
                }else {
                    application = LauncherCopilotApplication.getApplication();
                }
                if (application == null) {
                    Logit.d(TAG, "run: application is null ,return");
                    return;
                }
                boolean isRefreshState = false;
                // Checks run in order and the first key contained in the URI string wins; e.g. a
                // URI ending in copilot_account_status picks the account getter whether it came
                // from System or Secure. A URI matching nothing leaves isRefreshState false and
                // does nothing.
                if (uriString.contains("copilot_float_service_setting")) {
                    isRefreshState = CopilotDataCenter.getInstance(application).getCopilotClientMainSwitchState();
                } else if (uriString.contains("copilot_settings_privacy_status")) {
                    isRefreshState = CopilotDataCenter.getInstance(application).getCopilotClientPrivacyState();
                } else if (uriString.contains("copilot_account_status")) {
                    isRefreshState = CopilotDataCenter.getInstance(application).getCopilotClientAccountState();
                } else if (uriString.contains("vivo_aie_privacy_switch")) {
                    isRefreshState = CopilotDataCenter.getInstance(application).getAIESwitchState();
                } else if (uriString.contains(SwitchStateConstants.VSuggestDatabase.V_SUGGEST_LISTEN_FUNCATION_CONTENT_URI.toString())) {
                    CopilotDataCenter.getInstance(application).updateVSuggestSwitchStateHandle(uri);
                    return;
                }else if (uriString.contains("floating_window_show_info")){
                    // A missing value defaults to 1, so an absent setting counts as shown; any
                    // stored value other than 1 counts as hidden.
                    boolean isShow = Settings.Secure.getInt(application.getContentResolver(),
                        "floating_window_show_info",1) == 1;
                    CopilotProcessManager.getInstance(application).setIsFloatingWindowShow(isShow);
                    return;
                }
                // The abnormal state is refreshed only when the matched getter returned true.
                if (isRefreshState) {
                    CopilotDataCenter.getInstance(application).refreshAbnormalState();
                }
            }
        });
    }

    /**
     * Returns without registering if the application is not created yet. Every URI is registered
     * with notifyForDescendants set to true.
     */
    public void register() {
        Logit.d(TAG, "register: ");
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return;
        }
        ContentResolver contentResolver = application.getContentResolver();
        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("copilot_float_service_setting")
                , true, this);
            // The data center decides whether privacy and account status are read from System or
            // from Secure settings, so only one namespace is watched for those two keys.
            if (CopilotDataCenter.getInstance(application).isCopilotClientUseNewSettings()) {
                //新设置策略使用System Setting
                contentResolver.registerContentObserver(Settings.System.getUriFor("copilot_settings_privacy_status")
                    , true, this);
                contentResolver.registerContentObserver(Settings.System.getUriFor("copilot_account_status")
                    , true, this);
            } else {
                //旧设置策略使用Secure Setting
                Logit.d(TAG, "register: using old settings strategy");
                contentResolver.registerContentObserver(Settings.Secure.getUriFor("copilot_settings_privacy_status")
                    , true, this);
                contentResolver.registerContentObserver(Settings.Secure.getUriFor("copilot_account_status")
                    , true, this);
            }
            contentResolver.registerContentObserver(Settings.Secure.getUriFor("vivo_aie_privacy_switch")
                , true, this);
            // The VSuggest URI is watched only when CopilotUtils.isAtLeastOSROM15() is true.
            if (CopilotUtils.isAtLeastOSROM15()) {
                contentResolver.registerContentObserver(SwitchStateConstants.VSuggestDatabase.V_SUGGEST_LISTEN_FUNCATION_CONTENT_URI
                    , true, this);
            }
        } catch (Exception e) {
            Logit.d(TAG, "register: exception", e);
        }
    }

    /**
     * unregisterContentObserver(this) removes every URI this observer registered on that resolver.
     */
    public void unregister() {
        Logit.d(TAG, "unregister: ");
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return;
        }
        ContentResolver contentResolver = application.getContentResolver();
        try {
            contentResolver.unregisterContentObserver(this);
        } catch (Exception e) {
            Logit.d(TAG, "register: exception", e);
        }
    }

    /**
     * Watches only floating_window_show_info, and the context and flag are stored only after the
     * registration call returns without throwing.
     */
    public void registerInLauncher(Context launcherContext){
        Logit.d(TAG, "registerInLauncher: ");
        if (launcherContext == null) {
            return;
        }
        ContentResolver contentResolver = launcherContext.getContentResolver();
        try {
            contentResolver.registerContentObserver(Settings.Secure.getUriFor("floating_window_show_info"),true,this);
            mLauncherContext = launcherContext;
            mRegisterFromLauncher = true;
        } catch (Exception e) {
            Logit.d(TAG, "registerInLauncher: exception", e);
        }
    }

    /**
     * Clears the flag so later worker jobs fall back to the application context.
     */
    public void unRegisterInLauncher(Context launcherContext) {
        Logit.d(TAG, "unRegisterInLauncher: ");
        if (launcherContext == null) {
            return;
        }
        ContentResolver contentResolver = launcherContext.getContentResolver();
        try {
            contentResolver.unregisterContentObserver(this);
            mLauncherContext = launcherContext;
            mRegisterFromLauncher = false;
        } catch (Exception e) {
            Logit.d(TAG, "unRegisterInLauncher: exception", e);
        }
    }

}
