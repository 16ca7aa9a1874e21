/*
 * Checks what a hosted widget does when clicked or long-pressed. setUp gives the assistant a reply
 * with two commands and requests suggestions, so widget 1 shows a double order: c1 is the upper
 * order and c2 the lower. Clicks and launcher click feedback must open the client and also be
 * reported to the assistant as app-suggestion clicks. The long-press data offers a single settings
 * shortcut, and no snapshot is offered when no screen capture is available.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.assistant.AssistantStandIn;
import com.vivo.launchercopilot.ui.WidgetRootView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Clicks open the client and are reported; long-press shortcut and snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class WidgetClickShortcutTest {
    private AssistantStandIn mAssistant;
    private List<LauncherAppWidgetHostView> mHosts;
    private WidgetRootView mWidget;

    @Before
    public void setUp() {
        // Both items have type 5 and point to commands. Each command brings its own param and
        // recId, and the click must pass these on.
        mAssistant = CopilotHost.connectPeers("{\"screenInfoList\":[{\"screenId\":0,\"widgetInfoList\":[{\"widgetId\":1,"
                + "\"widgetType\":1,\"itemInfoList\":[{\"type\":5,\"uniqueId\":\"c1\"},{\"type\":5,\"uniqueId\":\"c2\"}]}]}],"
                + "\"commandInfoList\":[{\"uniqueId\":\"c1\",\"title\":\"First\",\"param\":\"p1\",\"recId\":\"r1\"},"
                + "{\"uniqueId\":\"c2\",\"title\":\"Second\",\"param\":\"p2\",\"recId\":\"r2\"}]}");
        mHosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        CopilotHost.requestSuggestions(mHosts, mAssistant);
        mWidget = (WidgetRootView) mHosts.get(0).getChildAt(0);
    }

    /**
     * Waits until at least two requests are recorded, the suggestion request plus one report, then
     * returns the newest one.
     */
    private JSONObject lastRequest() {
        CopilotHost.awaitRequests(mAssistant, 2);
        return mAssistant.getRequests().get(mAssistant.getRequests().size() - 1);
    }

    @Test
    public void orderClickOpensTheClientAndReportsTheClick() throws Exception {
        mWidget.findViewById(R.id.order_up_flip).performClick();
        CopilotHost.idle();
        // getNextStartedActivity removes the intent it returns, so each call sees a later launch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.vivo.ai.copilot", started.getPackage());
        // the upper order is the earlier command
        assertEquals("p1", started.getStringExtra("jump_param"));
        assertEquals("r1", started.getStringExtra("jump_recid"));
        assertTrue(lastRequest().getString("action").endsWith("APP_SUGGEST_CLICK"));
        assertEquals("c1", lastRequest().getJSONObject("data").getString("uniqueId"));
    }

    @Test
    public void launcherIconClickFeedbackIsReported() throws Exception {
        Bundle feedback = new Bundle();
        feedback.putString("copilotWidgetIconClickInfo",
                "{\"widgetId\":1,\"uniqueId\":\"app_mail\",\"packageName\":\"com.example.mail\",\"type\":1}");
        // Command 602 carries the icon click as a JSON string. Its packageName must come out in
        // the reported click's data.
        mHosts.get(0).sendWidgetState(602, feedback);
        CopilotHost.idle();
        assertTrue(lastRequest().getString("action").endsWith("APP_SUGGEST_CLICK"));
        assertEquals("com.example.mail", lastRequest().getJSONObject("data").getString("packageName"));
    }

    @Test
    public void longPressOffersTheSettingsShortcutAndNoSnapshotWithoutACapture() throws Exception {
        // The "shortcut" value is itself a JSON string and has to be parsed a second time as an
        // array.
        JSONArray shortcuts = new JSONArray(new JSONObject(mWidget.getWidgetDeepShortcutsData()).getString("shortcut"));
        assertEquals(1, shortcuts.length());
        // The action is only checked by prefix, so any extras added after the base action still
        // match.
        assertTrue(shortcuts.getJSONObject(0).getString("action").startsWith("com.vivo.launchercopilot.widget.setting.jump"));
        // without the system's screen capture (as here) no snapshot is offered
        assertEquals(null, mWidget.getWidgetExtraData(0, new Bundle()));
    }
}
