/*
 * Opens the three widget settings screens from their intents and checks their text through
 * CopilotHost.describe, whose bracketed labels the assertions search for. On the new screen it
 * also finds the schedule row's subtitle, checks that its clickable span begins at the last "Turn
 * on", and clicks it to get a toast. A second test sets the secure auth value to 1 and
 * status_bar_ai_enable to 0, ticks the checkbox row and cancels the resulting dialog. It then
 * checks that the stored checkbox state is 0.
 */
package com.vivo.launchercopilot.widgetsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;

/**
 * The three settings screens open from their intents and show their switches; a service that
 * the assistant reports off shows a "Turn on" link that turns it on in the assistant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class, qualifiers = "h800dp")
public class SettingsScreensTest {

    /**
     * Builds and sets up the activity, then idles so that posted loading work finishes. It returns
     * the decor view so tests can search the whole window.
     */
    private static View open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        CopilotHost.idle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void screensShowTheirSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        // Each assertion uses the described text as its message, so a failure shows what the
        // screen actually displayed.
        String old = CopilotHost.describe(open(WidgetSettingJumpActivity.class, new Intent("com.vivo.launchercopilot.widget.setting.jump")));
        assertTrue(old, old.contains("[Important notifications and services]"));
        View screen = open(WidgetSettingJumpNewActivity.class, new Intent("com.vivo.launchercopilot.widget.setting.jump.new"));
        String now = CopilotHost.describe(screen);
        assertTrue(now, now.contains("[Service suggestions]") && now.contains("[Flights]"));
        // the assistant reports its schedule service off: the row's subtitle links its second "Turn on"
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "Meetings and schedule in the assistant", View.FIND_VIEWS_WITH_TEXT);
        TextView subtitle = (TextView) found.get(0);
        Spanned text = (Spanned) subtitle.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The subtitle contains "Turn on" more than once. The span must start at the last
        // occurrence, so a span on the first one fails here.
        assertEquals(text.toString().lastIndexOf("Turn on"), text.getSpanStart(link));
        link.onClick(subtitle);
        assertEquals("Schedule turned on", ShadowToast.getTextOfLatestToast());
        String apps = CopilotHost.describe(open(WidgetSettingAppSuggestActivity.class, new Intent(context, WidgetSettingAppSuggestActivity.class)));
        assertTrue(apps, apps.contains("[App suggestions]"));
    }

    @Test
    public void cancellingTheTurnOnDialogStoresTheBoxOff() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Auth set to 1 with the floating switch at 0 is the state in which ticking the box opens
        // a dialog, as the comment below describes.
        Settings.Secure.putInt(resolver, "vivo.assistant.jovi.auth", 1);
        Settings.System.putInt(resolver, "status_bar_ai_enable", 0);
        View screen = open(WidgetSettingJumpActivity.class, new Intent("com.vivo.launchercopilot.widget.setting.jump"));
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "Important notifications and services", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // the user ticks the box while the floating switch is off, then cancels the dialog
        row.findViewById(R.id.switch_btn).performClick();
        CopilotHost.idle();
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CopilotHost.idle();
        // The default of 1 makes the assertion fail if nothing was stored; only a written 0
        // passes.
        assertEquals(0, Settings.Secure.getInt(resolver, "vivo.widget.copilot.checkbox.state", 1));
    }
}
