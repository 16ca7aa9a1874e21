/*
 * Drives FFPMBuilder and reads back ExceptionPolicyManager's recorded events under Robolectric. It
 * makes two builds, one with no level and one with a level, a foreign subtype and reason, and two
 * extra-data slots. It then checks that exactly one event appears and which of its values survive.
 */
package vivo.app.ffpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vivo.app.epm.ExceptionPolicyManager;

@RunWith(RobolectricTestRunner.class)
public class FFPMBuilderTest {

    @Test
    public void recordsOnlyCompleteRecordsAndKeepsOnlyWellFormedSubtypesAndReasons() throws Exception {
        // Only growth past this count is checked, so events recorded earlier in the same process
        // do not affect the result.
        int before = ExceptionPolicyManager.getInstance().getRecordedEvents().size();
        // No level: refused.
        new FFPMBuilder(12, "1.0", 0, 1).buildAndRecord();
        // Subtype of another type and a reason of another subtype are dropped; the record still goes.
        new FFPMBuilder(12, "1.0", 3, 1).setSubType("13_1").setReason("12_1_1").setExData(21, "x")
                .setExData(2, "kept").buildAndRecord();

        List<ExceptionPolicyManager.Event> events = ExceptionPolicyManager.getInstance().getRecordedEvents();
        // Polls every 20 ms for up to 5 s until the count changes, so an event recorded after
        // buildAndRecord returns is still seen; on timeout the count check below fails.
        for (long end = SystemClock.elapsedRealtime() + 5000; events.size() == before && SystemClock.elapsedRealtime() < end; ) {
            Thread.sleep(20);
            events = ExceptionPolicyManager.getInstance().getRecordedEvents();
        }
        assertEquals(before + 1, events.size());
        ContentValues values = events.get(before).values;
        assertEquals(Integer.valueOf(3), values.getAsInteger("level"));
        assertNull(values.getAsString("subtype"));
        assertNull(values.getAsString("reason"));
        assertNull(values.getAsString("data21"));
        assertEquals("kept", values.getAsString("data2"));
    }
}
