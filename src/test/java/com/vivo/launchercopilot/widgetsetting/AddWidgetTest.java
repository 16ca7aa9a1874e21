/*
 * Opens the new widget settings screen, taps the add button and confirms the dialog. It then
 * checks that an add-widget intent naming CopilotWidgetProvider was started. Next it broadcasts a
 * result with result code 0 and expects the add_desktop_state toast. The broadcast copies the uuid
 * from the started intent, since that value ties the result to the request.
 */
package com.vivo.launchercopilot.widgetsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.torviria.widget.dialog.VDialog;
import com.vivo.launchercopilot.CopilotHost;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.SwitchSeedSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add dialog asks the launcher to add the widget, and the launcher's result shows a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class AddWidgetTest {

    @Test
    public void addToTheHomeScreenAndShowTheResult() {
        // Registers PeerSwitches at this authority before the screen is set up, as every test that
        // opens this screen does.
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        WidgetSettingJumpNewActivity activity = Robolectric.buildActivity(WidgetSettingJumpNewActivity.class,
                new Intent("com.vivo.launchercopilot.widget.setting.jump.new")).setup().get();
        activity.findViewById(R.id.copilot_add).performClick();
        CopilotHost.idle();
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CopilotHost.idle();
        // getNextStartedActivity returns the intent that the positive button started; without one
        // the next line would fail on null.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evmerel.launcher.addwidget", add.getAction());
        assertEquals("com.vivo.launchercopilot.CopilotWidgetProvider", add.getStringExtra("widgetClassName"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evmerel.launcher2.intent.action.ADD_WIDGET_RESULT")
                .putExtra("uuid", add.getStringExtra("uuid")).putExtra("resultCode", 0));
        // Idling delivers the result broadcast, and the toast checked below appears only after
        // that.
        CopilotHost.idle();
        assertEquals(activity.getString(R.string.add_desktop_state), ShadowToast.getTextOfLatestToast());
    }
}
