/*
 * Robolectric tests of an EditTextPreference on a settings screen built in code: each test adds
 * the screen fragment to an activity, lays out its list, taps the single row to open the edit
 * dialog, types text and presses OK. One test checks the field's colors and that OK stores the
 * text in the preference and its shared preferences; the other checks that a change listener
 * returning false keeps anything from being stored.
 */
package androidx.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the luminance check
 * in the first test reads.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EditTextPreferenceTest {

    /** A settings screen holding one edit text preference, built in code. */
    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            EditTextPreference name = new EditTextPreference(requireContext());
            // The key is both the lookup name for findPreference and the shared preferences key
            // the tests read.
            name.setKey("pref_key_name");
            name.setTitle("Name");
            name.setDialogTitle("Name");
            screen.addPreference(name);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void rowOpensTheDialogAndOkStoresTheTypedText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        RecyclerView list = screen.getListView();
        // Measuring and laying the list out at 1080 by 2400, then draining the main looper, gives
        // the row real views so findViewByPosition(0) returns it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditTextPreference name = screen.findPreference("pref_key_name");
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        AlertDialog dialog = (AlertDialog) name.getDialog();
        assertTrue(dialog.isShowing());

        // The field is a light box under the dark text.
        android.widget.EditText field = name.getEditText();
        android.graphics.Bitmap box = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        field.getBackground().setBounds(0, 0, 100, 100);
        field.getBackground().draw(new android.graphics.Canvas(box));
        // The centre pixel's luminance must exceed the text color's by more than 0.5, for example
        // 0.9 against 0.2.
        assertTrue(android.graphics.Color.luminance(box.getPixel(50, 50)) - android.graphics.Color.luminance(field.getCurrentTextColor()) > 0.5f);

        name.getEditText().setText("Alice");
        // The positive button is what commits the typed text; the looper is drained so the
        // dialog's close work runs before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Alice", name.getText());
        assertEquals("Alice", screen.getPreferenceManager().getSharedPreferences().getString("pref_key_name", null));
    }

    @Test
    public void okWithARefusingListenerStoresNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        RecyclerView list = screen.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditTextPreference name = screen.findPreference("pref_key_name");
        name.setOnPreferenceChangeListener((preference, newValue) -> false);
        list.getLayoutManager().findViewByPosition(0).performClick();
        AlertDialog dialog = (AlertDialog) name.getDialog();
        name.getEditText().setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The refused change leaves the text unset, so it is null, and no value is written under
        // the key.
        assertEquals(null, name.getText());
        assertFalse(screen.getPreferenceManager().getSharedPreferences().contains("pref_key_name"));
    }
}
