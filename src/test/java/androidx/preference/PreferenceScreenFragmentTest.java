/*
 * Opens a card-style PreferenceFragmentCompat that loads the app's settings XML inside a
 * Robolectric activity, lays out its list, and checks the rows end to end: item count, title text,
 * card type, touch height, arrow size, and that clicking a switch checks the preference.
 */
package androidx.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenFragmentTest {

    /** A screen as the app's settings fragments build it: card style, then the app's XML. */
    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Card style is set before the XML is added, so the preferences inflate with the flag
            // already on; the @After reset undoes it because the flag is static.
            setCardStyle(true);
            addPreferencesFromResource(com.vivo.launchercopilot.R.xml.copilot_widge_settingt_new_preferences);
        }
    }

    @After
    public void resetCardStyle() {
        PreferenceGroupAdapter.isCardStyle = false;
    }

    @Test
    public void appSettingsXmlOpensAsListRowsWhoseSwitchesToggle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        // commitNow attaches the fragment synchronously, and the following idle runs main-looper
        // work posted during creation.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.getListView();
        // Measure spec 0 means unspecified size; the layout at 1080 by 2400 px then gives the
        // RecyclerView room to create and bind rows, which getListContent depends on.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CheckBoxPreference flights = screen.findPreference("pref_key_flight_service");
        assertNotNull(flights);
        assertTrue(flights.getParent() instanceof PreferenceCategory);
        // The count covers every visible preference in the XML, with categories counted as rows.
        assertEquals(12, list.getAdapter().getItemCount());
        VListContent row = flights.getListContent();
        assertNotNull(row);
        assertEquals("Flights", row.getTitleView().getText().toString());
        // Cards need an OS5 ROM or later; this ROM keeps the plain list even in card style.
        assertEquals(-1, flights.getCardType());

        // Rows are tall enough to tap (48dp), and the row that opens more shows an arrow-sized arrow.
        float dp = activity.getResources().getDisplayMetrics().density;
        assertTrue(row.getHeight() >= 48 * dp);
        VListContent more = ((Preference) screen.findPreference("pref_key_app_suggest")).getListContent();
        ImageView arrow = more.findViewById(com.torviria.widget.listitem.R.id.arrow);
        assertTrue(arrow.getDrawable().getIntrinsicWidth() >= 12 * dp);

        ((VLoadingMoveBoolButton) row.getSwitchView()).getMoveBoolButton().performClick();
        assertTrue(flights.isChecked());
    }
}
