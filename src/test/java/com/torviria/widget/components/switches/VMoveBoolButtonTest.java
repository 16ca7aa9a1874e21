/*
 * Drives VMoveBoolButton and its loading wrapper through clicks and setters without a layout,
 * recording listener calls as strings so each assertion compares a whole sequence. The tests cover
 * which state changes reach listeners, the wait mode that hands a click to an owner, accessibility
 * announcements, refused touches, colour blending and the colour setter that applies only a full
 * set.
 */
package com.torviria.widget.components.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VMoveBoolButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadingSwitchTogglesOnClickAndReportsTheUsersChange() {
        VLoadingMoveBoolButton loading = new VLoadingMoveBoolButton(context);
        VMoveBoolButton button = loading.getMoveBoolButton();
        assertNotNull(button);
        List<String> events = new ArrayList<>();
        // Records the new state and whether the reported view is the wrapper. The expected
        // compat:true:true shows that a click on the inner switch is reported as coming from the
        // loading wrapper.
        loading.setCompatCheckedChangedListener((view, checked) -> events.add("compat:" + checked + ":" + (view == loading)));

        button.performClick();

        assertTrue(loading.isChecked());
        assertEquals("[compat:true:true]", events.toString());
    }

    @Test
    public void programmaticChangesReachTheListenerOnlyInCallbackMode() {
        VMoveBoolButton button = new VMoveBoolButton(context);
        List<String> events = new ArrayList<>();
        button.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
                events.add("changed:" + isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean isChecked) {
                events.add("click:" + isChecked);
            }
        });

        button.setChecked(true);
        // Outside callback mode, neither setChecked nor setCheckedDirectly reaches the listener.
        button.setCheckedDirectly(false);
        assertTrue(events.isEmpty());

        // Turns on callback mode. The next setChecked(true) is a real change from false, so it is
        // reported once through onCheckedChanged.
        button.setCheckedCallBack(true);
        button.setChecked(true);
        assertEquals("[changed:true]", events.toString());

        // A click changes true to false. It calls onPerformClickCheckedChanged before
        // onCheckedChanged, as the expected order click:false, changed:false shows.
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals("[changed:true, click:false, changed:false]", events.toString());
    }

    @Test
    public void waitModeAsksTheOwnerAndKeepsTheStateUntilItDecides() {
        VMoveBoolButton button = new VMoveBoolButton(context);
        List<Boolean> asked = new ArrayList<>();
        button.setOnWaitListener(view -> asked.add(view.isChecked()));
        // setNotWait(false) turns on wait mode: a click calls the wait listener with the state
        // still false and starts loading instead of toggling.
        button.setNotWait(false);

        button.performClick();
        assertEquals("[false]", asked.toString());
        assertFalse(button.isChecked());
        assertTrue(button.isLoading());
        // A second tap while loading is ignored.
        button.performClick();
        assertEquals(1, asked.size());

        // Loading ends first, and then the owner's decision, setChecked(true), takes effect.
        button.endLoading();
        button.setChecked(true);
        assertTrue(button.isChecked());
        assertFalse(button.isLoading());
    }

    @Test
    public void aUsersToggleAnnouncesTheNewStateAndLaterChangesKeepItsLabel() {
        // A View sends accessibility events only while the AccessibilityManager reports itself
        // enabled.
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        List<String> spoken = new ArrayList<>();
        // Records the text of each event a child sends upward, in the List's string form, such as
        // [text].
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
                spoken.add(event.getText().toString());
                return true;
            }
        };
        VMoveBoolButton button = new VMoveBoolButton(context);
        parent.addView(button);

        button.performClick();
        button.performClick();
        assertEquals(2, spoken.size());
        // The first announcement must contain real text, neither empty nor the string form of a
        // null entry.
        assertFalse(spoken.get(0).isEmpty() || spoken.get(0).equals("[null]"));
        assertNotEquals(spoken.get(0), spoken.get(1));

        // After setChecked(true), the state description equals what the first click (to true)
        // announced, and after setCheckedDirectly(false) it equals what the second click (to
        // false) announced.
        button.setChecked(true);
        assertEquals(spoken.get(0), "[" + button.getStateDescription() + "]");
        button.setCheckedDirectly(false);
        assertEquals(spoken.get(1), "[" + button.getStateDescription() + "]");
    }

    @Test
    public void disabledOrNonInterceptingSwitchIgnoresTouches() {
        VMoveBoolButton button = new VMoveBoolButton(context);
        button.setEnabled(false);
        button.performClick();
        assertFalse(button.isChecked());

        button.setEnabled(true);
        button.setTouchIntercept(false);
        // The arguments are downTime 0, eventTime 0, ACTION_DOWN, x 1, y 1, metaState 0. With
        // touch intercept off, onTouchEvent returns false and the event is not consumed.
        assertFalse(button.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void coloursBlendChannelByChannelAndClampTheFraction() {
        VMoveBoolButton button = new VMoveBoolButton(context);
        // Each channel of A, R, G and B is blended on its own. From 0x00 to 0xFF at 0.5 the result
        // is 127.5, truncated to 0x7F, while alpha 0xFF at both ends stays 0xFF.
        assertEquals(0xFF7F7F7F, button.computerColor(0.5f, 0xFF000000, 0xFFFFFFFF));
        assertEquals(0x7F000000, button.computerColor(0.5f, 0x00000000, 0xFF000000));
        // Fractions below 0 and above 1 clamp to the start and end colours.
        assertEquals(0xFF000000, button.computerColor(-1f, 0xFF000000, 0xFFFFFFFF));
        assertEquals(0xFFFFFFFF, button.computerColor(2f, 0xFF000000, 0xFFFFFFFF));
    }

    @Test
    public void sixColoursApplyOnlyAsAWholeSet() {
        VMoveBoolButton button = new VMoveBoolButton(context);
        int before = button.bg_endColor;
        // The single-list form leaves bg_endColor unchanged. The six-argument form, even with five
        // nulls, sets it to red.
        button.setSwitchColors(android.content.res.ColorStateList.valueOf(0xFF00FF00));
        assertEquals(before, button.bg_endColor);
        android.content.res.ColorStateList red = android.content.res.ColorStateList.valueOf(0xFFFF0000);
        button.setSwitchColors(red, null, null, null, null, null);
        assertEquals(0xFFFF0000, button.bg_endColor);
    }
}
