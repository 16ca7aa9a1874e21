package com.vivo.launchercopilot.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.assistant.AssistantStandIn;
import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.superx.item.ScenesExpressItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFilmItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFlightItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesMeetingItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTaxiItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTrainItemInfo;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.DoubleOrderState;
import com.vivo.launchercopilot.widgetstate.SuggestState;
import com.vivo.launchercopilot.widgetstate.SuperXState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Requests to the assistant, each kind of reply, the icon handshake with the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class RequestReplyTest {
    private AssistantStandIn mAssistant;
    private List<LauncherAppWidgetHostView> mHosts;

    @Before
    public void setUp() {
        // Peers are connected with no reply yet, and the two widget hosts are added for every
        // test.
        mAssistant = CopilotHost.connectPeers(null);
        mHosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Builds a reply for screen 0 with widget 1 of type 1. The caller passes items, commands and
     * origins as already-joined JSON fragments.
     */
    private static String reply(String items, String commands, String origins) {
        return "{\"screenInfoList\":[{\"screenId\":0,\"widgetInfoList\":[{\"widgetId\":1,\"widgetType\":1,"
                + "\"itemInfoList\":[" + items + "]}]}],\"commandInfoList\":[" + commands + "],"
                + "\"originInfoList\":[" + origins + "]}";
    }

    /**
     * For example, item("mail", 1) gives package com.example.mail with uniqueId and title both
     * "mail".
     */
    private static String item(String id, int type) {
        return "{\"packageName\":\"com.example." + id + "\",\"type\":" + type + ",\"uniqueId\":\"" + id + "\",\"title\":\"" + id + "\"}";
    }

    /**
     * The state is read after the request, so it reflects this reply and not an earlier one.
     */
    private CopilotWidgetState answer(String reply) {
        mAssistant.setReply(reply);
        CopilotHost.requestSuggestions(mHosts, mAssistant);
        return CopilotDataCenter.getInstance(RuntimeEnvironment.getApplication()).findUiStateById(1);
    }

    @Test
    public void widgetRequestReachesTheAssistant() throws Exception {
        CopilotHost.requestSuggestions(mHosts, mAssistant);
        // No reply was set, yet exactly one request is recorded.
        assertEquals(1, mAssistant.getRequests().size());
        JSONObject request = mAssistant.getRequests().get(0);
        assertEquals("com.vivo.launchercopilot", request.getString("requestPkg"));
        assertTrue(request.getString("action").endsWith("MIX_SUGGEST_REQUEST"));
        // The request lists both hosted widgets under screen 0.
        assertEquals(2, request.getJSONObject("data").getJSONArray("screenInfoList").getJSONObject(0)
                .getJSONArray("widgetInfoList").length());
    }

    @Test
    public void twoCommandsShowTheDoubleOrder() {
        // With commands First and then Second, Second is shown and First becomes the duel command,
        // the reverse of their order in the reply.
        CopilotWidgetState state = answer(reply(item("c1", 5) + "," + item("c2", 5),
                "{\"uniqueId\":\"c1\",\"title\":\"First\"},{\"uniqueId\":\"c2\",\"title\":\"Second\"}", ""));
        assertTrue(state instanceof DoubleOrderState);
        assertEquals("Second", state.getLauncherCopilotInfo().getDisplayCommand().getTitle());
        assertEquals("First", state.getLauncherCopilotInfo().getDuelCommand().getTitle());
        assertTrue(CopilotHost.describe(mHosts.get(0)).contains("[Second]"));
    }

    @Test
    public void aRelayedWidgetWithoutItemsIsStillRequested() {
        answer(reply(item("c1", 5), "{\"uniqueId\":\"c1\",\"title\":\"First\"}", ""));
        // The count is taken after the first answer, so only the relayed request adds to it.
        int before = mAssistant.getRequests().size();
        // the launcher relays widget 1 with no item list at all
        Bundle request = new Bundle();
        // The relayed widget has no itemInfoList key at all. Command 601 with business key
        // request_load must still produce one more request.
        request.putString("ai_widget_rd", "{\"screenInfoList\":[{\"screenId\":0,\"widgetInfoList\":[{\"widgetId\":1,\"widgetType\":1}]}]}");
        request.putString("request_business_key", "request_load");
        mHosts.get(0).sendWidgetState(601, request);
        CopilotHost.awaitRequests(mAssistant, before + 1);
        assertEquals(before + 1, mAssistant.getRequests().size());
    }

    @Test
    public void appSuggestionsWaitForTheLauncherHandshake() {
        // The host is given its icon packages before the reply arrives, so both app items can be
        // shown.
        mHosts.get(0).setIcons(java.util.Arrays.asList("com.example.mail", "com.example.maps"));
        CopilotWidgetState state = answer(reply(item("mail", 1) + "," + item("maps", 2), "", ""));
        assertTrue(state instanceof SuggestState);
        assertEquals(2, state.getLauncherCopilotInfo().getShowingList().size());
        List<Integer> commands = new ArrayList<>();
        for (Pair<Integer, ?> c : mHosts.get(0).getCommands()) {
            commands.add(c.first);
        }
        // 605: the reply is ready; the launcher answers 600; 606: the icons may be updated
        assertTrue(commands.toString(), commands.contains(605) && commands.contains(606));
    }

    /** Each card shows its data (e.g. the parcel count, the flight's airport and terminal) and labels clear of the icon. */
    @Test
    public void sceneCardsForEachBusinessKey() {
        // Columns: businessKey, data, expected card class, expected text. For EXPRESS,
        // deliveringCnt alone gives "Parcels: 2", agentSignCnt gives "To collect", signCnt gives
        // "Received", and deliveringCnt with agentSignCnt gives "On the way".
        String[][] scenes = {
                {"EXPRESS", "{\"deliveringCnt\":2}", ScenesExpressItemInfo.class.getName(), "Parcels: 2"},
                {"EXPRESS", "{\"agentSignCnt\":2}", ScenesExpressItemInfo.class.getName(), "To collect"},
                {"EXPRESS", "{\"signCnt\":2}", ScenesExpressItemInfo.class.getName(), "Received"},
                {"EXPRESS", "{\"deliveringCnt\":2,\"agentSignCnt\":1}", ScenesExpressItemInfo.class.getName(), "On the way"},
                {"FILM", "{\"seatNumber\":\"5-12 5-13\",\"startTime\":" + (System.currentTimeMillis() + 86400000L) + "}",
                        ScenesFilmItemInfo.class.getName(), "Tomorrow"},
                {"TAXI", "{\"scene\":7}", ScenesTaxiItemInfo.class.getName(), "Arriving soon"},
                {"MEETING", "{\"topic\":\"Review\"}", ScenesMeetingItemInfo.class.getName(), "Review"},
                {"TRAIN", "{\"notificationType\":\"train_departure_superx_notification\",\"startStation\":\"Beijing South\"}",
                        ScenesTrainItemInfo.class.getName(), "Beijing South"},
                {"FLIGHT", "{\"notificationType\":\"flight_departure_superx_notification\",\"startAirport\":\"Capital\",\"startTerminal\":\"T3\"}",
                        ScenesFlightItemInfo.class.getName(), "Capital T3"}};
        for (String[] scene : scenes) {
            // The data is quoted inside the param object, and the param is quoted again, because
            // the reply carries both as JSON strings.
            String param = JSONObject.quote("{\"businessKey\":\"" + scene[0] + "\",\"data\":" + JSONObject.quote(scene[1]) + "}");
            CopilotWidgetState state = answer(reply(item(scene[0], 4), "",
                    "{\"uniqueId\":\"" + scene[0] + "\",\"param\":" + param + "}"));
            assertTrue(scene[0], state instanceof SuperXState);
            assertNotNull(scene[0], state.getLauncherCopilotInfo().getCardDetailInfo());
            assertEquals(scene[2], state.getLauncherCopilotInfo().getCardDetailInfo().getClass().getName());
            assertTrue(scene[0], CopilotHost.describe(mHosts.get(0)).contains("[" + scene[3] + "]"));
            List<View> shown = new ArrayList<>();
            collectShown(mHosts.get(0).findViewById(R.id.suggest_superx), shown);
            // Each shown TextView is compared with every other shown view, images included. A view
            // is never compared with itself.
            for (View text : shown) {
                for (View other : shown) {
                    assertTrue(scene[0] + ": " + text + " overlaps " + other, text == other
                            || !(text instanceof TextView) || !Rect.intersects(bounds(text), bounds(other)));
                }
            }
        }
    }

    @Test
    public void sceneWithoutDetailsTakesTheNextCommand() {
        // This origin has no param, so the card has no details and the command item is shown in
        // its place. The second answer must replace First with Second.
        String origin = "{\"uniqueId\":\"card\"}";
        answer(reply(item("card", 4) + "," + item("c1", 5), "{\"uniqueId\":\"c1\",\"title\":\"First\"}", origin));
        assertTrue(CopilotHost.describe(mHosts.get(0)).contains("[First]"));
        answer(reply(item("card", 4) + "," + item("c2", 5), "{\"uniqueId\":\"c2\",\"title\":\"Second\"}", origin));
        assertTrue(CopilotHost.describe(mHosts.get(0)), CopilotHost.describe(mHosts.get(0)).contains("[Second]"));
    }

    @Test
    public void baggageCardOfADelayedFlightShowsNoDelayNotice() {
        // flightStatus 9 on a baggage notification must show the baggage number 12 but not the
        // delay text.
        String data = "{\"notificationType\":\"flight_baggage_superx_notification\",\"flightStatus\":9,\"baggageNumber\":\"12\"}";
        String param = JSONObject.quote("{\"businessKey\":\"FLIGHT\",\"data\":" + JSONObject.quote(data) + "}");
        answer(reply(item("FLIGHT", 4), "", "{\"uniqueId\":\"FLIGHT\",\"param\":" + param + "}"));
        String shown = CopilotHost.describe(mHosts.get(0));
        assertTrue(shown, shown.contains("[12]"));
        assertTrue(shown, !shown.contains("[" + RuntimeEnvironment.getApplication().getString(R.string.delay) + "]"));
    }

    /** The views that show something: texts with words and images with a picture. */
    private static void collectShown(View view, List<View> shown) {
        // An invisible or gone view prunes its whole subtree, so hidden children never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text counts only if it has characters, and an image only if it has a drawable.
        if (view instanceof TextView ? ((TextView) view).length() > 0
                : view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shown.add(view);
        }
        // The instanceof check in the condition stops the loop at once for a leaf view, so no cast
        // is attempted.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectShown(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        // Window coordinates make views in different parents comparable.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void replyWhilePrivacyNotAcceptedShowsTheAbnormalState() {
        Context context = RuntimeEnvironment.getApplication();
        // Privacy status 0 is written first. idle() lets the app see the change before the reply
        // arrives.
        Settings.System.putInt(context.getContentResolver(), "copilot_settings_privacy_status", 0);
        CopilotHost.idle();
        CopilotWidgetState state = answer(reply(item("c1", 5), "{\"uniqueId\":\"c1\",\"title\":\"First\"}", ""));
        assertTrue(String.valueOf(state), state instanceof AbnormalState);
        // Here the abnormal state carries code 101.
        assertEquals(101, CopilotDataCenter.getInstance(context).getAbnormalStateCode());
    }

    @Test
    public void unparsableReplyFallsBackToTheLastResortOrders() {
        // A reply that is not JSON still yields a double order of built-in commands: "Plan my day"
        // is shown, with state code 5.
        CopilotWidgetState state = answer("this is not a reply");
        assertTrue(String.valueOf(state), state instanceof DoubleOrderState);
        assertEquals("Plan my day", state.getLauncherCopilotInfo().getDisplayCommand().getTitle());
        assertEquals(5, state.getLauncherCopilotInfo().getStateCode());
    }
}
