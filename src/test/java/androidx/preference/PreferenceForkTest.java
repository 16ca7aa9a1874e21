/*
 * Binds single preferences through PreferenceGroupAdapter and checks the rows it builds. A
 * checkbox row's switch goes through the change listener into shared preferences, and a rejecting
 * listener leaves both preference and switch unchecked. A card-style category assigns card types
 * to its visible rows, and a plain row shows its summary and forwards clicks only while enabled.
 */
package androidx.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceForkTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.PreferenceThemeOverlay);

    @After
    public void resetCardStyle() {
        // isCardStyle is static, so without this reset the card-style test would change how later
        // tests build rows.
        PreferenceGroupAdapter.isCardStyle = false;
    }

    /**
     * Creates a holder for that position's view type with a throwaway FrameLayout parent and then
     * binds it, the same two steps a RecyclerView takes.
     */
    private PreferenceViewHolder bind(PreferenceGroupAdapter adapter, int position) {
        PreferenceViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void checkBoxRowShowsASwitchThatChangesAndStoresThePreference() {
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        // Makes the screen the manager's root; the final assertion reads this manager's shared
        // preferences.
        manager.setPreferences(screen);
        CheckBoxPreference box = new CheckBoxPreference(context);
        box.setKey("fork_box");
        box.setTitle("Flights");
        screen.addPreference(box);
        List<Object> changes = new ArrayList<>();
        box.setOnPreferenceChangeListener((preference, newValue) -> changes.add(newValue));
        List<Object> inits = new ArrayList<>();
        box.setViewListener(inits::add);

        PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(screen);
        PreferenceViewHolder holder = bind(adapter, 0);

        assertTrue(holder.itemView instanceof VListContent);
        VListContent row = (VListContent) holder.itemView;
        assertSame(row, box.getListContent());
        assertEquals("Flights", row.getTitleView().getText().toString());
        // Comparing string forms checks that the view listener ran exactly once, with the bound
        // row as its argument.
        assertEquals("[" + row + "]", inits.toString());
        VLoadingMoveBoolButton button = (VLoadingMoveBoolButton) row.getSwitchView();
        assertFalse(button.isChecked());

        // Clicks the switch's inner button, as a tap on the switch would, rather than the row.
        button.getMoveBoolButton().performClick();

        assertEquals("[true]", changes.toString());
        assertTrue(box.isChecked());
        // Shows the new value was stored under the key fork_box, not only displayed.
        assertTrue(manager.getSharedPreferences().getBoolean("fork_box", false));
    }

    @Test
    public void vetoedChangePutsTheSwitchBack() {
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        manager.setPreferences(screen);
        CheckBoxPreference box = new CheckBoxPreference(context);
        box.setKey("fork_veto");
        screen.addPreference(box);
        // Returning false rejects every change.
        box.setOnPreferenceChangeListener((preference, newValue) -> false);

        VListContent row = (VListContent) bind(new PreferenceGroupAdapter(screen), 0).itemView;
        VLoadingMoveBoolButton button = (VLoadingMoveBoolButton) row.getSwitchView();
        button.getMoveBoolButton().performClick();

        // Both the preference and the visible switch must remain unchecked after the rejected
        // click.
        assertFalse(box.isChecked());
        assertFalse(button.isChecked());
    }

    @Test
    public void categoryHandsOutCardPositionsToItsVisibleRowsInCardStyle() {
        PreferenceGroupAdapter.isCardStyle = true;
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        manager.setPreferences(screen);
        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle("Services");
        screen.addPreference(category);
        category.setCardGroup(true);
        List<Preference> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Preference p = new Preference(context);
            p.setKey("row" + i);
            category.addPreference(p);
            rows.add(p);
        }
        // Hiding the last row leaves three visible rows to receive card types.
        rows.get(3).setVisible(false);

        // Binding only position 0, the category, is enough for it to assign card types to its
        // children.
        bind(new PreferenceGroupAdapter(screen), 0);

        assertEquals(3, category.getVisiblePreferenceCount());
        // Expected card types for the first, middle and last visible rows are 2, 4 and 3; the
        // hidden fourth row is not checked.
        assertEquals(2, rows.get(0).getCardType());
        assertEquals(4, rows.get(1).getCardType());
        assertEquals(3, rows.get(2).getCardType());
    }

    @Test
    public void plainRowShowsSummaryAsSubtitleAndClicksThrough() {
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        manager.setPreferences(screen);
        Preference more = new Preference(context);
        more.setKey("more");
        more.setTitle("App suggestions");
        more.setSummary("Choose apps");
        screen.addPreference(more);
        List<String> clicks = new ArrayList<>();
        more.setOnPreferenceClickListener(p -> clicks.add(p.getKey()));

        VListContent row = (VListContent) bind(new PreferenceGroupAdapter(screen), 0).itemView;
        assertNotNull(row.getSubtitleView());
        assertEquals("Choose apps", row.getSubtitleView().getText().toString());
        // Clicking the row itself reaches the preference's click listener, which records the key.
        row.performClick();
        assertEquals("[more]", clicks.toString());

        more.setEnabled(false);
        row.performClick();
        // Once disabled, the row's click adds nothing, so the count stays at one.
        assertEquals(1, clicks.size());
    }
}
