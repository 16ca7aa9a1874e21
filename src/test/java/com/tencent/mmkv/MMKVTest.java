/*
 * Writes a string, a Parcelable Rect and a long through one MMKV handle for the ID "store",
 * removes the long, and reads all three through a second handle for the same ID. A clearAll on the
 * second handle must then empty what the first handle reads.
 */
package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMKVTest {

    @Test
    public void keepsValuesAcrossInstances() {
        // MMKV needs initialize before any mmkvWithID call.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV first = MMKV.mmkvWithID("store", MMKV.MULTI_PROCESS_MODE);
        first.putString("name", "copilot");
        first.encode("bounds", new Rect(1, 2, 3, 4));
        first.putLong("gone", 5L);
        first.removeValueForKey("gone");

        MMKV second = MMKV.mmkvWithID("store", MMKV.MULTI_PROCESS_MODE);
        assertEquals("copilot", second.decodeString("name"));
        assertEquals(new Rect(1, 2, 3, 4), second.decodeParcelable("bounds", Rect.class));
        // The removed key falls back to the default, -1.
        assertEquals(-1L, second.getLong("gone", -1L));

        second.clearAll();
        assertNull(first.decodeString("name"));
    }
}
