package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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

/** J16: the state test screen drives every widget; the two "no suggestion" screens open from their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class TestActivitiesTest {

    @Test
    public void stateButtonsReachEveryWidget() {
        CopilotHost.connectPeers(null);
        List<?> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<StateChangeTestActivity> controller =
                Robolectric.buildActivity(StateChangeTestActivity.class).setup();
        controller.get().findViewById(R.id.state_6).performClick();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(2) instanceof AbnormalState);
        controller.get().findViewById(R.id.state_5).performClick();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(1) instanceof LoadState);
        // button 1 only stages the double order; leaving the screen pushes it
        controller.get().findViewById(R.id.state_1).performClick();
        controller.pause().stop();
        CopilotHost.idle();
        assertTrue(dataCenter.findUiStateById(1) instanceof DoubleOrderState);
        assertEquals(2, hosts.size());
    }

    @Test
    public void noSuggestionScreensOpenFromTheirActions() {
        String[] actions = {"com.vivo.launchercopilot.widget.no.suggest.app.jump",
                "com.vivo.launchercopilot.widget.no.suggest.service.jump"};
        Class<?>[] screens = {NoSuggestApp.class, NoSuggestService.class};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(actions[i]).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            String name = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name;
            assertEquals(screens[i].getName(), name);
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(!activity.isFinishing());
        }
    }
}
