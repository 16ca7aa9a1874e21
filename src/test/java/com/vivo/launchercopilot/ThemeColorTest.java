package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.ui.WidgetRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J9: the theme's icon colours reach the widget in the host; without them the widget takes its own background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class ThemeColorTest {

    @Test
    public void simpleModeColoursAndBackBackground() {
        CopilotHost.connectPeers(null);
        List<LauncherAppWidgetHostView> hosts = CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        // The widget root is the host view's first child.
        WidgetRootView widget = (WidgetRootView) hosts.get(0).getChildAt(0);
        // blur off: the widget's own background colour
        assertEquals(widget.getContext().getColor(R.color.root_view_no_blur),
                ((ColorDrawable) widget.getBackground()).getColor());

        // The second colour is the one the order text must take. A first argument of 1 turns the
        // colours on, and 0 below turns them off.
        ThemeIconManager.getInstance().setIconColor(1, 0xFF202020, 0xFFFFCC00, 0xFF00AAFF, false, false);
        // The colour change is applied on the looper, so idle before checking.
        CopilotHost.idle();
        assertNotNull(widget.getBackgroundTintList());
        TextView order = widget.findViewById(R.id.order_up_flip).findViewById(R.id.order_down_text);
        assertEquals(0xFFFFCC00, order.getCurrentTextColor());

        // Mode 0 must remove the tint again, not leave the last colours in place.
        ThemeIconManager.getInstance().setIconColor(0, 0, 0, 0, false, false);
        CopilotHost.idle();
        assertNull(widget.getBackgroundTintList());
    }
}
