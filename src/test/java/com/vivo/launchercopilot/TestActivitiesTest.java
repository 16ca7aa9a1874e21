/*
 * Drives the state test screen and the two "no suggestion" screens against widgets hosted in a
 * throwaway activity. Buttons on the test screen set states in the data center, which are read
 * back by widget id: widget 1 is the first host and widget 2 the second. One button only stages
 * its state, and the state is pushed when the screen pauses and stops, so the tests keep that
 * order. The last test resolves each screen's action inside the app's own package and checks that
 * the screen opens without finishing itself.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.DoubleOrderState;
import com.vivo.launchercopilot.widgetstate.LoadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The state test screen drives every widget; the two "no suggestion" screens open from their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class TestActivitiesTest {

    @Test
    public void stateButtonsReachEveryWidget() {
        // The peers must be connected before widgets are added. Here no reply is prepared.
        CopilotHost.connectPeers(null);
        List<LauncherAppWidgetHostView> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        Context context = RuntimeEnvironment.getApplication();
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(context);
        ActivityController<StateChangeTestActivity> controller =
                Robolectric.buildActivity(StateChangeTestActivity.class).setup();
        // each button has the word of the state it sets
        for (int id : new int[]{R.id.state_1, R.id.state_2, R.id.state_3, R.id.state_4, R.id.state_5, R.id.state_6, R.id.state_7}) {
            assertTrue(((TextView) controller.get().findViewById(id)).getText().length() > 0);
        }
        // Button 6 gives widget 2 the abnormal state. Its host, hosts.get(1), then describes
        // itself starting with the join action text.
        controller.get().findViewById(R.id.state_6).performClick();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(2) instanceof AbnormalState);
        // signed out (102): the widget shows the vacancy layout with its action
        assertTrue(CopilotHost.describe(hosts.get(1)).startsWith("[" + context.getString(R.string.no_login_and_join_action) + "]"));
        // Button 5 puts widget 1 into loading. The whole description of its host is then the
        // loading text alone.
        controller.get().findViewById(R.id.state_5).performClick();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(1) instanceof LoadState);
        assertEquals("[" + context.getString(R.string.copilot_widget_loading) + "]", CopilotHost.describe(hosts.get(0)));
        // button 1 only stages the double order; leaving the screen pushes it
        controller.get().findViewById(R.id.state_1).performClick();
        // Pausing and stopping the screen is what pushes the double order staged by button 1.
        // Without this step, widget 1 would still be loading.
        controller.pause().stop();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(1) instanceof DoubleOrderState);
        // Changing states must not add or remove hosts.
        assertEquals(2, hosts.size());
    }

    @Test
    public void superXButtonLeavesTheDoubleOrder() {
        CopilotHost.connectPeers(null);
        List<LauncherAppWidgetHostView> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<StateChangeTestActivity> controller =
                Robolectric.buildActivity(StateChangeTestActivity.class).setup();
        controller.get().findViewById(R.id.state_1).performClick();
        // The double order has to be pushed first, so that the next click shows the widget leaving
        // it.
        controller.pause().stop();
        CopilotHost.idle();
        // the SuperX button's state has no info: the widget still leaves the double order for the SuperX area
        controller.get().findViewById(R.id.state_2).performClick();
        CopilotHost.idle();
        // The SuperX area is shown and the double order is hidden, even though the SuperX state
        // carries no info.
        assertEquals(View.VISIBLE, hosts.get(0).findViewById(R.id.suggest_superx).getVisibility());
        assertEquals(View.GONE, hosts.get(0).findViewById(R.id.double_order_layout).getVisibility());
    }

    @Test
    public void noSuggestionScreensOpenFromTheirActions() {
        String[] actions = {"com.vivo.launchercopilot.widget.no.suggest.app.jump",
                "com.vivo.launchercopilot.widget.no.suggest.service.jump"};
        Class<?>[] screens = {NoSuggestApp.class, NoSuggestService.class};
        for (int i = 0; i < actions.length; i++) {
            // Limiting the intent to this app's package means the action can only resolve to this
            // app's own activities.
            Intent intent = new Intent(actions[i]).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            String name = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name;
            assertEquals(screens[i].getName(), name);
            // asSubclass turns the Class<?> back into an activity class for buildActivity, and the
            // resolving intent is passed in as the screen's starting intent.
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            // The screen must stay open after setup, so a screen that finishes itself at once
            // fails the test.
            assertTrue(!activity.isFinishing());
        }
    }
}
