/*
 * Draws the current box drawable of a VCheckBox and a VRadioButton into a 24 by 24 bitmap and
 * samples its centre to compare states, with NATIVE graphics so the drawing produces real pixels.
 * Before each test the ROM version property is set so the controls pick the library's drawables.
 */
package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void romWithTheLibraryDrawables() {
        // Runs before each test, so every control made in a test reads the same ROM version.
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_15.0");
    }

    /** The colour at the centre of the control's box as it is drawn now. */
    private static int boxColour(CompoundButton button) {
        // getCurrent returns the child drawable that matches the button's present state, so each
        // call samples what is drawn now.
        Drawable box = button.getButtonDrawable().getCurrent();
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        box.setBounds(0, 0, 24, 24);
        box.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    @Test
    public void checkBoxTogglesOnClickAndRadioStaysChecked() {
        VCheckBox box = new VCheckBox(context);
        List<Boolean> changes = new ArrayList<>();
        // Each change in checked state is recorded, so the list shows exactly how many toggles
        // happened.
        box.setOnCheckedChangeListener((b, checked) -> changes.add(checked));
        // The box is sampled unchecked, checked, and checked but disabled; the last click turns it
        // back to unchecked.
        int unchecked = boxColour(box);
        box.performClick();
        int checked = boxColour(box);
        box.setEnabled(false);
        int checkedDisabled = boxColour(box);
        box.setEnabled(true);
        box.performClick();
        assertFalse(box.isChecked());
        // Only the two clicks appear in the list, so enabling and disabling does not notify the
        // listener.
        assertEquals("[true, false]", changes.toString());
        // The three states draw apart, and each draws something.
        assertEquals(255, Color.alpha(unchecked));
        assertEquals(255, Color.alpha(checked));
        assertNotEquals(unchecked, checked);
        // The checked, disabled box is drawn partly transparent, while the two enabled states are
        // opaque.
        assertTrue(Color.alpha(checkedDisabled) < 255);

        VRadioButton radio = new VRadioButton(context);
        int off = boxColour(radio);
        radio.performClick();
        radio.performClick();
        // The second click does not uncheck the radio, so it ends checked, and its drawing differs
        // from the unchecked one.
        assertTrue(radio.isChecked());
        assertEquals(255, Color.alpha(off));
        assertNotEquals(off, boxColour(radio));
    }
}
