package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.NotInstallCopilotClientState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1 the widget picks its state on update; J2 the corner-radius update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class CopilotWidgetProviderTest {
    private Context mContext;
    private CopilotDataCenter mDataCenter;
    private int mWidgetId;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mDataCenter = CopilotDataCenter.getInstance(mContext);
        mWidgetId = shadowOf(AppWidgetManager.getInstance(mContext))
                .createWidget(CopilotWidgetProvider.class, R.layout.copilot_widget);
        CopilotHost.idle();
    }

    private CopilotWidgetState stateAfterUpdate() {
        mDataCenter.clearAllUiState();
        mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(mContext, CopilotWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mWidgetId}));
        CopilotHost.idle();
        return mDataCenter.findUiStateById(mWidgetId);
    }

    @Test
    public void updatePicksLoadingAbnormalOrNotInstalled() {
        assertTrue(stateAfterUpdate() instanceof LoadState);

        // account state 1 is abnormal code 103; the AI switch off wins over it with 105
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_account_status"), 1);
        assertTrue(stateAfterUpdate() instanceof AbnormalState);
        assertEquals(103, mDataCenter.getAbnormalState());
        CopilotHost.putSetting(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), 0);
        assertTrue(stateAfterUpdate() instanceof AbnormalState);
        assertEquals(105, mDataCenter.getAbnormalState());

        CopilotHost.uninstall(CopilotHost.COPILOT_CLIENT);
        assertTrue(stateAfterUpdate() instanceof NotInstallCopilotClientState);
    }

    private void sendRadius(String json) {
        mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(mContext, CopilotWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mWidgetId})
                .putExtra("widget_type", 8)
                .putExtra("RADIUS_CHANGED", json));
        CopilotHost.idle();
    }

    @Test
    public void radiusJsonReachesTheWidgetOnlyWhenItParses() {
        WidgetRootView.sRadiusChangedData = null;
        sendRadius("");
        sendRadius("{not json");
        sendRadius("[]");
        assertNull(WidgetRootView.sRadiusChangedData);

        sendRadius("[{\"id\":\"" + mWidgetId + "\",\"outter_corner_value\":\"40\",\"icon_corner_value\":\"20\","
                + "\"scale_value\":\"0.8\"}]");
        assertEquals(mWidgetId, WidgetRootView.sRadiusChangedData.getId());
        assertEquals(40.0, WidgetRootView.sRadiusChangedData.getOutterCornerValue(), 0.0);
    }
}
