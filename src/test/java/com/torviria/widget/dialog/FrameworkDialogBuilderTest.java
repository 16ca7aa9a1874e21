/*
 * Shows dialogs built by FrameworkDialogBuilder in an activity and drives them with a button
 * click, cancel and a list-row click. After each step the main looper is idled so queued dialog
 * messages and listener calls run. Listener calls are appended to lists whose order and contents
 * are then checked. NATIVE graphics mode lets the window background be drawn to a bitmap and
 * sampled.
 */
package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkDialogBuilderTest {

    @Test
    public void dialogShowsItsButtonsAndReportsClickCancelAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        FrameworkDialogBuilder builder = new FrameworkDialogBuilder(activity, 0);
        builder.setTitle("Turn on suggestions?")
                .setSubTitle("Suggestions use your schedule")
                .setPositiveButton("Turn on", (d, which) -> events.add("positive:" + which))
                .setNegativeButton("Cancel", (d, which) -> events.add("negative"))
                .setOnCancelListener(d -> events.add("cancel"))
                .setOnDismissListener(d -> events.add("dismiss"));

        AlertDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        // The dialog draws on a background of its own, not bare over the screen.
        Drawable background = dialog.getWindow().getDecorView().getBackground();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 100, 100);
        background.draw(new Canvas(drawn));
        // An alpha of 255 at the centre pixel means the background is opaque there.
        assertEquals(255, Color.alpha(drawn.getPixel(50, 50)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal and the listener calls are posted, so the looper must run before the dialog is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The same builder shows a second dialog with the same listeners.
        AlertDialog second = builder.show();
        second.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Worked order: the click adds positive with which equal to BUTTON_POSITIVE, the first
        // dialog's dismiss follows, then the second dialog reports cancel before its dismiss.
        assertEquals("[positive:" + DialogInterface.BUTTON_POSITIVE + ", dismiss, cancel, dismiss]", events.toString());
    }

    @Test
    public void multiTypeChoicesWriteTheCheckedStateBackToTheirRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row a starts unchecked and row b starts checked.
        MultiTypeData a = new MultiTypeData();
        a.setTitle("Flights");
        MultiTypeData b = new MultiTypeData();
        b.setTitle("Trains");
        b.setChecked(true);
        List<Integer> clicked = new ArrayList<>();
        AlertDialog dialog = new FrameworkDialogBuilder(activity, 0)
                .setMultiTypeMultiChoiceItems(Arrays.asList(a, b), (d, which, checked) -> clicked.add(which))
                .show();

        // Clicking row 0 checks a and leaves b checked, and the listener is called once, with
        // which 0.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isChecked());
        assertTrue(b.isChecked());
        assertEquals("[0]", clicked.toString());
    }
}
