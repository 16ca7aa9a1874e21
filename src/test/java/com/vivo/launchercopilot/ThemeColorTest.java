/*
 * Checks how the launcher theme's icon colours reach a hosted widget. Colours are pushed through
 * ThemeIconManager.setIconColor, then queued work is drained before each check. With colours set,
 * the root view gets a background tint and the order text takes the theme colour. When they are
 * cleared, the tint goes away and the widget's own background stays. A second test makes sure a
 * theme change does not give the film card's status text a background.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.assistant.AssistantStandIn;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.ui.WidgetRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The theme's icon colours reach the widget in the host; without them the widget takes its own background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class ThemeColorTest {

    @Test
    public void simpleModeColoursAndBackBackground() {
        CopilotHost.connectPeers(null);
        List<LauncherAppWidgetHostView> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        // The widget's root view is the first child of the first host.
        WidgetRootView widget = (WidgetRootView) hosts.get(0).getChildAt(0);
        // blur off: the widget's own background colour
        assertEquals(widget.getContext().getColor(R.color.root_view_no_blur),
                ((ColorDrawable) widget.getBackground()).getColor());

        // After a call with 1 and three opaque colours, the root gains a tint. The order text
        // takes the second colour, 0xFFFFCC00.
        ThemeIconManager.getInstance().setIconColor(1, 0xFF202020, 0xFFFFCC00, 0xFF00AAFF, false, false);
        CopilotHost.idle();
        assertNotNull(widget.getBackgroundTintList());
        TextView order = widget.findViewById(R.id.order_up_flip).findViewById(R.id.order_down_text);
        assertEquals(0xFFFFCC00, order.getCurrentTextColor());

        // An all-zero call removes the tint again.
        ThemeIconManager.getInstance().setIconColor(0, 0, 0, 0, false, false);
        CopilotHost.idle();
        assertNull(widget.getBackgroundTintList());
    }

    @Test
    public void themeChangeGivesTheSceneTextsNoBackground() {
        AssistantStandIn assistant = CopilotHost.connectPeers(null);
        List<LauncherAppWidgetHostView> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        // startTime is now plus 86400000 ms, which is 24 hours, so the film falls tomorrow and the
        // card shows its "tomorrow" status view.
        String data = "{\"seatNumber\":\"5-12\",\"startTime\":" + (System.currentTimeMillis() + 86400000L) + "}";
        // The data is quoted into a string inside the businessKey object, and that whole object is
        // quoted again as the origin's param string.
        String param = JSONObject.quote("{\"businessKey\":\"FILM\",\"data\":" + JSONObject.quote(data) + "}");
        assistant.setReply("{\"screenInfoList\":[{\"screenId\":0,\"widgetInfoList\":[{\"widgetId\":1,\"widgetType\":1,"
                + "\"itemInfoList\":[{\"packageName\":\"com.example.film\",\"type\":4,\"uniqueId\":\"film\"}]}]}],"
                + "\"commandInfoList\":[],\"originInfoList\":[{\"uniqueId\":\"film\",\"param\":" + param + "}]}");
        CopilotHost.requestSuggestions(hosts, assistant);
        // The card shows up only after several rounds of queued work. Draining is capped at 20
        // rounds, so a card that never appears fails on the null view below.
        for (int i = 0; i < 20 && hosts.get(0).findViewById(R.id.scenes_film_status_tomorrow) == null; i++) {
            CopilotHost.idle();
        }
        TextView tomorrow = hosts.get(0).findViewById(R.id.scenes_film_status_tomorrow);
        assertNull(tomorrow.getBackground());

        ThemeIconManager.getInstance().setIconColor(1, 0xFF202020, 0xFFFFCC00, 0xFF00AAFF, false, false);
        CopilotHost.idle();
        ThemeIconManager.getInstance().setIconColor(0, 0, 0, 0, false, false);
        CopilotHost.idle();
        // After the theme is turned on and back off, the status text must still have no
        // background.
        assertNull(tomorrow.getBackground());
    }
}
