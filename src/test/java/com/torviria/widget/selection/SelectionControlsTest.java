package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkBoxTogglesOnClickAndRadioStaysChecked() {
        VCheckBox box = new VCheckBox(context);
        List<Boolean> changes = new ArrayList<>();
        box.setOnCheckedChangeListener((b, checked) -> changes.add(checked));
        box.performClick();
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("[true, false]", changes.toString());

        VRadioButton radio = new VRadioButton(context);
        radio.performClick();
        radio.performClick();
        assertTrue(radio.isChecked());
    }
}
