/*
 * Handles app widget lifecycle callbacks and a custom corner-radius broadcast for the copilot
 * widget, and hands all state to the CopilotDataCenter singleton. For each widget update it reuses
 * the state stored for that id, or builds one from the client's install status and the abnormal
 * code, then pushes it through updateCopilotStateInMainThread. Enabling creates the data center
 * and notifies DetectorHelper, disabling destroys it, and deletion removes the model data for each
 * widget.
 */
package com.vivo.launchercopilot;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.RadiusChangedEntity;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.NotInstallCopilotClientState;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class CopilotWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "CopilotWidgetProvider";

    private static final String WIDGET_LISTENER_TYPE_KEY = "widget_type";

    private static final String RADIUS_CHANGED_KEY = "RADIUS_CHANGED";

    private static final int RADIUS_CHANGE = 8;

    /**
     * Chooses the state for one widget id: the stored state if there is one, otherwise a fallback.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Re-checks whether logging is enabled on each update until it turns on.
        if (!Logit.isLogEnable()) {
            Logit.checkLogEnable();
        }
        Logit.d(TAG, ": updateAppWidget: appWidgetId= " + appWidgetId);

        CopilotWidgetState state = CopilotDataCenter.getInstance(context).findUiStateById(appWidgetId);
        if (state == null) {
            LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
            // If the application is null, the install check is skipped and the abnormal code
            // decides. For example, with the application present and the client absent the result
            // is NotInstallCopilotClientState; with the client installed, code 0 gives LoadState
            // and code 3 gives AbnormalState(3).
            if (app != null && !CopilotDataCenter.getInstance(app).isCopilotClientInstalled()) {
                Logit.d(TAG, "updateAppWidget: copilot client not install");
                state = new NotInstallCopilotClientState();
            } else {
                int abnormalCode = CopilotDataCenter.getInstance(context).getAbnormalState();
                Logit.d(TAG, "updateAppWidget: abnormalCode= " + abnormalCode);
                if (abnormalCode == 0) {
                    state = new LoadState();
                } else {
                    state = new AbnormalState(abnormalCode);
                }
            }
        } else {
            Logit.d(TAG, "updateAppWidget: state= " + state);
        }

        // Wrapped in a one-element array because the data center call takes a batch of ids.
        int[] appIds = new int[]{appWidgetId};
        CopilotDataCenter.getInstance(context).updateCopilotStateInMainThread(appIds, state);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Called only for its side effect of creating the singleton.
        CopilotDataCenter.getInstance(context);
        DetectorHelper.notifyMemoryToDetector(LauncherCopilotApplication.getApplication(), "com.vivo.launchercopilot", null);
    }

    @Override
    public void onDisabled(Context context) {
        CopilotDataCenter.getInstance(context).onDestroy();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logit.d(TAG, "onReceive: action= " + action);
        // Only update broadcasts whose widget_type extra is RADIUS_CHANGE are handled here; any
        // other widget_type value, a missing key, missing extras or another action falls through
        // to AppWidgetProvider, which dispatches to onUpdate and the other callbacks.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                if (!extras.containsKey(WIDGET_LISTENER_TYPE_KEY)) {
                    super.onReceive(context, intent);
                    return;
                }
                int widgetListenerType = extras.getInt(WIDGET_LISTENER_TYPE_KEY, -1);
                if (widgetListenerType == RADIUS_CHANGE) {
                    // The target widgets come from each entity's getId rather than from this id
                    // array.
                    int[] copilotIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    String valueJson = extras.getString(RADIUS_CHANGED_KEY);
                    Logit.d(TAG, "onReceive: valueJson= " + valueJson);
                    // Empty or missing JSON ends handling without calling super, so no normal
                    // update runs for this broadcast.
                    if (TextUtils.isEmpty(valueJson)) {
                        return;
                    }

                    Gson gson = new Gson();
                    List<RadiusChangedEntity> radiusChangedEntity = null;
                    // The TypeToken subclass keeps the generic element type, which Gson needs to
                    // build RadiusChangedEntity objects instead of maps.
                    Type type = new TypeToken<List<RadiusChangedEntity>>() {
                    }.getType();
                    try {
                        radiusChangedEntity = gson.fromJson(valueJson, type);
                    } catch (Exception e) {
                        // Malformed JSON is logged and leaves the list null, and the check below
                        // then returns early.
                        Logit.e(TAG, "onReceive: gson.fromJson error:", e);
                    }
                    if (radiusChangedEntity == null || radiusChangedEntity.isEmpty()) {
                        return;
                    }
                    Logit.d(TAG, "onReceive radiusChangedEntity:size= " + radiusChangedEntity.size());
                    for (int i = 0; i < radiusChangedEntity.size(); i++) {
                        RadiusChangedEntity entity = radiusChangedEntity.get(i);
                        // Null entries, such as a JSON null in the array, are skipped.
                        if (entity != null) {
                            CopilotDataCenter.getInstance(context).updateCopilotRadiusMainThread(entity.getId(), entity);
                        }
                    }
                    // A handled radius broadcast returns here, so super never treats it as a
                    // normal update.
                    return;
                }
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logit.d(TAG, "onDeleted: appWidgetIds = " + Arrays.toString(appWidgetIds));
        for (int appWidgetId : appWidgetIds) {
            // Gets the data center from the application rather than from the callback context.
            CopilotDataCenter.getInstance(LauncherCopilotApplication.getApplication()).removeModelData(appWidgetId);
        }
    }
}
