/*
 * Sends a single event, a trace event and a data event through EventTransferProxy and reads them
 * back from the list that EventTransfer keeps. Indexing starts from the list's size before the
 * calls, so events recorded earlier in the JVM do not affect the checks.
 */
package com.vivo.vcode.transbaseproxy;

import static org.junit.Assert.assertEquals;

import com.vivo.vcodetransbase.EventTransfer;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EventTransferProxyTest {

    @Test
    public void eventsReachThePhonesReceiverInOrder() {
        List<Object[]> events = EventTransfer.getInstance().events();
        int before = events.size();
        Map<String, String> params = Collections.singletonMap("pkg", "com.example");
        EventTransferProxy.singleEvent("A1", "A1|10001", 120L, 0L, params);
        EventTransferProxy.traceEvent("A1", "A1|10002", null, params);
        EventTransferProxy.dataEvent("A1", "A1|10003", "k", new byte[]{1}, 2);

        assertEquals(before + 3, events.size());
        assertEquals("single", events.get(before)[0]);
        // For the single event, index 3 holds the 120L argument and index 5 holds the params map.
        // For the data event, index 5 holds the final argument 2.
        assertEquals(120L, events.get(before)[3]);
        assertEquals(params, events.get(before)[5]);
        assertEquals("trace", events.get(before + 1)[0]);
        assertEquals("A1|10003", events.get(before + 2)[2]);
        assertEquals(2, events.get(before + 2)[5]);
    }
}
