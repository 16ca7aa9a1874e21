/*
 * Robolectric tests of VDialog built through VDialogBuilder: an alert whose title, message and
 * buttons show and whose positive click is reported before dismissal, a cancel that reaches only
 * the cancel listener, a list dialog whose rows all fit and report their positions, single and
 * multi choice rows that check when tapped, and a button panel built in code with no divider. Each
 * test drains the main looper after showing or clicking so posted work finishes before the
 * asserts.
 */
package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VDialogTest {

    /**
     * Sets the ROM version property before every test, so the dialogs are built as on a 15.0 ROM.
     */
    @Before
    public void romWithTheLibraryLayouts() {
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_15.0");
    }

    /** How far the button's title sits below the button's top edge, where its outline is drawn. */
    private static int titleTop(VButton button) {
        int top = 0;
        // Adds up getTop from the title view through each parent until the button, so a title 12
        // px into a container at 4 px gives 16.
        for (View v = button.getButtonTextView(); v != button; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Test
    public void builderDialogShowsTitleMessageAndButtonsAndReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        VDialog dialog = new VDialogBuilder(activity, BaseDialogBuilder.V_DIALOG_ALERT_MARK)
                .setTitle("Turn on suggestions?")
                .setMessage("Suggestions use your schedule")
                .setPositiveButton("Turn on", (d, which) -> events.add("positive"))
                .setNegativeButton("Cancel", (d, which) -> events.add("negative"))
                .setOnDismissListener(d -> events.add("dismiss"))
                .create();

        dialog.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Turn on suggestions?", dialog.getTitleView().getText().toString());
        assertEquals("Suggestions use your schedule", ((TextView) dialog.getMessageView()).getText().toString());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The button's padding keeps its title clear of the outline.
        VButton positive = (VButton) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(titleTop(positive) >= positive.getButtonHelper().getStrokeWidth());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The click listener runs before the dismiss listener, and clicking the button also closes
        // the dialog.
        assertEquals("[positive, dismiss]", events.toString());
    }

    @Test
    public void cancelledDialogReportsCancelNotTheButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        VDialog dialog = new VDialogBuilder(activity, BaseDialogBuilder.V_DIALOG_ALERT)
                .setTitle("Title")
                .setPositiveButton("OK", (d, which) -> events.add("positive"))
                .setOnCancelListener(d -> events.add("cancel"))
                .show();
        // Cancelling fires the cancel listener but not the positive listener; no dismiss listener
        // is set, so only one event is recorded.
        dialog.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", events.toString());
    }

    @Test
    public void listDialogShowsEveryRowAndReportsEachTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        VDialog dialog = new VDialogBuilder(activity, BaseDialogBuilder.V_DIALOG_ALERT_LIST)
                .setTitle("Open with")
                .setItems(new CharSequence[]{"Maps", "Taxi", "Trains", "Flights"}, (d, which) -> taps.add(which))
                .show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.getListView();
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Every row's bottom lies within the list's height, so all four rows are visible
            // without scrolling.
            assertTrue(list.getChildAt(i).getBottom() <= list.getHeight());
            // Each row is clicked with its index as both position and id, so the listener must see
            // 0 to 3 in order.
            list.performItemClick(list.getChildAt(i), i, i);
        }
        assertEquals("[0, 1, 2, 3]", taps.toString());
    }

    @Test
    public void choiceDialogsCheckTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Row 0, Daily, starts checked; tapping row 1 must check Weekly's radio button and report
        // index 1.
        VDialog single = new VDialogBuilder(activity, BaseDialogBuilder.V_DIALOG_ALERT_LIST)
                .setSingleChoiceItems(new CharSequence[]{"Daily", "Weekly"}, 0, (d, which) -> events.add("single:" + which))
                .show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View weekly = single.getListView().getChildAt(1);
        weekly.performClick();
        assertTrue(((CompoundButton) weekly.findViewById(R.id.list_select_item_container_radiobtn)).isChecked());
        single.dismiss();

        // The dialog writes the new state into this array, so after tapping Trains checked[1] is
        // true.
        boolean[] checked = {false, false};
        VDialog multi = new VDialogBuilder(activity, BaseDialogBuilder.V_DIALOG_ALERT_LIST)
                .setMultiChoiceItems(new CharSequence[]{"Flights", "Trains"}, checked, (d, which, on) -> events.add("multi:" + which + on))
                .show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View trains = multi.getListView().getChildAt(1);
        trains.performClick();
        assertTrue(((CompoundButton) trains.findViewById(R.id.list_select_item_container_checkbox)).isChecked());
        assertTrue(checked[1]);
        // The single choice event comes first because its tap happened first; the multi event
        // reports index 1 with the new checked state true.
        assertEquals("[single:1, multi:1true]", events.toString());
    }

    @Test
    public void buttonPanelBuiltInCodeHasNoDivider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDialogButtonPanel panel = new VDialogButtonPanel(activity);
        // A panel made directly from the constructor, with no layout attributes, has no divider
        // drawable.
        assertNull(panel.getDividerDrawable());
    }
}
