package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VDialogTest {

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

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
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
        dialog.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", events.toString());
    }
}
