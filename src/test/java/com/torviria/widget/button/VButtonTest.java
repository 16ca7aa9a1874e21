/*
 * Builds a VButton in code and another from an attribute set. Text and colour set on the button
 * must reach its inner text view, a click must reach the listener, and a disabled state, whether
 * set later or declared, must lower the alpha.
 */
package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buttonShowsItsTextTakesClicksAndDimsWhenDisabled() {
        VButton button = new VButton(context);
        button.setText("Turn on");
        button.setTextColor(0xFF123456);
        List<String> clicks = new ArrayList<>();
        // Clicks go into a list so the test can count them.
        button.setOnClickListener(v -> clicks.add("click"));

        assertEquals("Turn on", button.getButtonTextView().getText().toString());
        assertEquals(0xFF123456, button.getButtonTextView().getCurrentTextColor());
        // performClick returns true because a click listener is set, and the listener adds exactly
        // one entry.
        assertTrue(button.performClick());
        assertEquals(1, clicks.size());
        // Disabled, the helper dims the button.
        button.setEnabled(false);
        assertTrue(button.getAlpha() < 1f);
        // A button declared disabled in its layout is drawn disabled from the start.
        VButton declared = new VButton(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.enabled, "false").build());
        assertTrue(declared.getAlpha() < 1f);
    }
}
