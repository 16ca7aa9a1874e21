/*
 * Keeps a cached copy of two remote on/off states, a main switch and an authorization flag, read
 * from another app's switch-state provider, and mirrors them into the local service-suggest table.
 * registerContentObserver seeds both states with synchronous provider calls, then listens on a
 * URI. A change URI either carries key and value query parameters, which update a cached state or
 * a per-service row, or a status parameter, which triggers a fresh auth read. After that handling
 * every change is forwarded to the registered callbacks. The cached states are read only when the
 * combined suggest row is recomputed, which also requires the local active setting to be on.
 */
package com.vivo.launchercopilot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are not guarded by locks; onChange runs on the looper of the thread that called
 * registerContentObserver, because the observer's Handler is created there.
 */
public class VSuggestObserver {
    private static final String TAG = "VSuggestObserver";
    /**
     * Listeners called after each change has been applied to the cached state; duplicates are not
     * filtered, so a callback added twice is called twice.
     */
    private List<SuggestObserverCallBack> mCallBacks;
    private static volatile VSuggestObserver sInstance = null;
    /**
     * Both flags must be true, together with the local active setting, for the combined suggest
     * row to be written as 1.
     */
    private boolean mVSuggestAuthState;
    private boolean mVSuggestSwitchState;
    /**
     * Non-null only while registered; unregister uses it to tell whether there is anything to
     * remove.
     */
    private ContentObserver mVSuggestObserver;

    private VSuggestObserver() {
        mCallBacks = new ArrayList<>();
        mVSuggestAuthState = false;
        mVSuggestSwitchState = false;
        mVSuggestObserver = null;
    }

    public static VSuggestObserver getInstance() {
        // Double-checked locking: the volatile field lets the second null check inside the lock
        // see an instance published by another thread, so only one instance is created.
        if (sInstance == null) {
            synchronized (VSuggestObserver.class) {
                if (sInstance == null) {
                    sInstance = new VSuggestObserver();
                }
            }
        }
        return sInstance;
    }

    public void registerContentObserver(final Context context) {
        if (context == null) {
            Logit.e(TAG, "registerContentObserver context is null");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one, and onChange is delivered on that thread.
        mVSuggestObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Logit.d(TAG, "selfChange = " + selfChange + ", uri = " + uri);
                // Example: a URI with ?key=ai_switch&value=1 sets the main switch flag and
                // rewrites the combined row; a URI with only a status parameter re-reads auth from
                // the provider instead of taking a value from the URI.
                if (uri != null && uri.getQueryParameterNames().contains("key") && uri.getQueryParameterNames().contains("value")) {
                    String key = uri.getQueryParameter("key");
                    int value = Integer.valueOf(uri.getQueryParameter("value"));
                    updateSwitchFromVSuggest(context, key, value);
                } else if (uri != null && uri.getQueryParameterNames().contains("status")) {
                    readAuthStatusFromVSuggest(context);
                }
                // Callbacks run after the cached flags are updated, but per-service row writes are
                // posted to a worker thread and may not have landed yet.
                if (mCallBacks != null) {
                    for (SuggestObserverCallBack callBack : mCallBacks) {
                        callBack.onChange(selfChange, uri);
                    }
                }
            }
        };
        // Both states are reset before registering, then read from the provider; a state the
        // provider does not report stays off until a change for it arrives.
        mVSuggestAuthState = false;
        mVSuggestSwitchState = false;
        readAuthStatusFromVSuggest(context);
        readSwitchStatusFromVSuggest(context);
        // The reads above run before the observer is registered; passing true also delivers
        // changes for URIs nested below the listen URI.
        context.getContentResolver().registerContentObserver(SwitchStateConstants.VSuggestDatabase.V_SUGGEST_LISTEN_CONTENT_URI, true, mVSuggestObserver);
    }

    public void unregisterContentObserver(final Context context) {
        try {
            // Does nothing if never registered or already unregistered; on success both flags
            // return to off, the same state registration starts from.
            if (context != null && mVSuggestObserver != null) {
                context.getContentResolver().unregisterContentObserver(mVSuggestObserver);
                mVSuggestObserver = null;
                mVSuggestAuthState = false;
                mVSuggestSwitchState = false;
            }
        } catch (Exception e) {
            Logit.d(TAG, "register: exception", e);
        }
    }

    public interface SuggestObserverCallBack {
        void onChange(boolean selfChange, Uri uri);
    }

    public void addCallBack(SuggestObserverCallBack callBack) {
        if (mCallBacks == null) {
            mCallBacks = new ArrayList<>();
        }
        mCallBacks.add(callBack);
    }

    public void removeCallBack(SuggestObserverCallBack callBack) {
        // The contains check makes removing an unknown or null callback a no-op; only the first
        // occurrence of a duplicate is removed.
        if (mCallBacks != null && callBack != null && mCallBacks.contains(callBack)) {
            mCallBacks.remove(callBack);
        }
    }

    /**
     * The two global keys update a cached flag and recompute the combined row on the calling
     * thread; the listed per-service keys are written straight into their own row, and any other
     * key is ignored. Only value 1 counts as on, so 0, 2 or -1 all turn a flag off.
     */
    private void updateSwitchFromVSuggest(Context context, String key, int value) {
        Logit.d(TAG, "updatPreferenceFromVSuggest, key = " + key + ", value = " + value);
        if (key == null) {
            return;
        }
        switch (key) {
            case "ai_switch":
                mVSuggestSwitchState = value == 1;
                serviceMasterSwitchChange(context);
                break;
            case "vivo.assistant.jovi.auth":
                mVSuggestAuthState = value == 1;
                serviceMasterSwitchChange(context);
                break;
            case "train_select":
            case "flight_select":
            case "film_select":
            case "metro_code":
            case "take_taxi":
            case "schedule_select":
            case "express_select":
            case "personalized":
            case "attendance":
                serviceMasterSwitchChange(context, key, value);
                break;
        }
    }

    /**
     * Upserts the row whose serviceType equals updateKey on the worker thread: an update is tried
     * first, and only if it changed no row is any existing match deleted and a fresh row inserted.
     * Example: flight_select with value 0 and no stored row gives an update count of 0, the query
     * finds nothing, so only the insert runs.
     */
    private void serviceMasterSwitchChange(Context context, String updateKey, int value) {
        if (context == null || TextUtils.isEmpty(updateKey)) {
            return;
        }
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("serviceType", updateKey);
                values.put("serviceSwitch", value);
                values.put("type", 1);
                int row = contentResolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values, "serviceType = ?", new String[]{updateKey});
                Logit.d(TAG, "serviceMasterSwitchChange, db update Key = " + updateKey + ", row = " + row);
                if (row < 1) {
                    Cursor cursor = null;
                    try {
                        cursor = contentResolver.query(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, null,
                                "serviceType = ?", new String[] {updateKey}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The delete covers a provider that reports 0 updated rows although a
                            // match exists, so the insert does not sit beside the old row.
                            contentResolver.delete(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                                    "serviceType = ?", new String[] {updateKey});
                            Logit.d(TAG, "serviceMasterSwitchChange, db delete Key = " + updateKey);
                        }
                        Uri uri = contentResolver.insert(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values);
                        Logit.d(TAG, "serviceMasterSwitchChange, db insert Key = " + updateKey + ", uri = " + uri);
                    } catch (Exception e) {
                        Logit.e(TAG, "serviceMasterSwitchChange Exception: " , e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Recomputes the combined row synchronously: serviceSwitch is 1 only when the local active
     * setting, the main switch and auth are all true, so switch on with auth off gives 0. Unlike
     * the per-key variant it only updates, so if no combined row exists nothing is written.
     */
    private void serviceMasterSwitchChange(Context context) {
        if (context == null) {
            return;
        }
        boolean copilotServiceSuggestActiveSwitchState = CopilotUtils.getCopilotService(context, "copilot_service_suggest_active");
        int viewValue = 0;
        if (copilotServiceSuggestActiveSwitchState && mVSuggestSwitchState && mVSuggestAuthState) {
            viewValue = 1;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("serviceType", "copilot_service_suggest");
        values.put("serviceSwitch", viewValue);
        values.put("type", 1);
        int row = contentResolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values, "serviceType = ?",
                new String[]{"copilot_service_suggest"});
        Logit.d(TAG, "showOrHidePreference, update db Key = copilot_service_suggest, row = " + row +
                ", copilotServiceSuggestActiveSwitchState = " + copilotServiceSuggestActiveSwitchState);
    }

    /**
     * Asks the provider to turn the main switch on and sets the cached flag only if the reply
     * echoes ai_switch with value 1; any other reply leaves the flag unchanged.
     */
    private void openVSuggestSwitch(Context context) {
        if (context == null) {
            Logit.e(TAG, "openVSuggestSwitch context is null");
            return;
        }
        Logit.d(TAG, "openVSuggestSwitch");
        Bundle bundle = context.getContentResolver().call("com.vivo.assistant.switchstateprovider", "turnOnMainSwitch", null, null);
        if (bundle != null && bundle.containsKey("switchState")) {
            String switchStateString = bundle.getString("switchState");
            try {
                JSONObject json = new JSONObject(switchStateString);
                String key = json.getString("key");
                if (key != null && key.equals("ai_switch")) {
                    int value = json.getInt("value");
                    Logit.d(TAG, "openVSuggestSwitch value = " + value);
                    if (value == 1) {
                        mVSuggestSwitchState = true;
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "openVSuggestSwitch - VSuggest Switch Exception：" + e);
            }
        }
    }

    /**
     * Synchronous provider call; a reply without switchState leaves the cached switch state
     * unchanged. Only value 1 counts as on.
     */
    private void readSwitchStatusFromVSuggest(Context context) {
        Logit.d(TAG, "readSwitchStatusFromVSuggest.");
        try {
            Bundle extras = new Bundle();
            extras.putString("keyNames", "ai_switch");
            // Any exception from the call or the JSON parsing is caught below and logged, leaving
            // the flag as it was.
            Bundle bundle = context.getContentResolver().call("com.vivo.assistant.switchstateprovider", "queryFuncationItems", null, extras);
            if (bundle != null && bundle.containsKey("switchState")) {
                JSONObject json = new JSONObject(bundle.getString("switchState"));
                if ("ai_switch".equals(json.getString("key"))) {
                    mVSuggestSwitchState = json.getInt("value") == 1;
                }
            }
        } catch (Exception e) {
            Logit.d(TAG, "readSwitchStatusFromVSuggest - VSuggest Switch Exception：" + e);
        }
    }

    /**
     * Same provider protocol as the switch read but with the queryAuth method, and the value is
     * parsed as a JSON boolean rather than an int, so a reply of 1 instead of true fails parsing
     * and keeps the cached flag.
     */
    private void readAuthStatusFromVSuggest(Context context) {
        Logit.d(TAG, "readAuthStatusFromVSuggest.");
        try {
            ContentResolver resolver = context.getContentResolver();
            Bundle extras = new Bundle();
            extras.putString("keyNames", "vivo.assistant.jovi.auth");
            Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider", "queryAuth", null, extras);
            if (bundle != null && bundle.containsKey("switchState")) {
                String switchStateString = bundle.getString("switchState");
                JSONObject json = new JSONObject(switchStateString);
                String key = json.getString("key");
                if (key != null && key.equals("vivo.assistant.jovi.auth")) {
                    boolean authState = json.getBoolean("value");
                    Logit.d(TAG, "readAuthStatusFromVSuggest value = " + authState);
                    mVSuggestAuthState = authState;
                }
            } else {
                Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth data is null.");
            }
        } catch (JSONException e) {
            // JSON errors are logged and the cached auth state is kept.
            Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth JSONException：" + e);
        } catch (Exception e) {
            Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth Exception：" + e);
        }
    }
}
