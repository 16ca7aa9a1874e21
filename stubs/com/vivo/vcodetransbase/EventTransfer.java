// Stand-in for com.vivo.vcodetransbase.EventTransfer, the phone's vcode event receiver (framework side): keeps the events it is given.
package com.vivo.vcodetransbase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class EventTransfer {
    private static final EventTransfer INSTANCE = new EventTransfer();
    private final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public static EventTransfer getInstance() {
        return INSTANCE;
    }

    public void singleEvent(String cat, String eid, long value1, long value2, Map dynamic) {
        events.add(new Object[]{"single", cat, eid, value1, value2, dynamic});
    }

    public void traceEvent(String cat, String eid, Map value, Map dynamic) {
        events.add(new Object[]{"trace", cat, eid, value, dynamic});
    }

    public void dataEvent(String cat, String eid, String key, byte[] data, int version) {
        events.add(new Object[]{"data", cat, eid, key, data, version});
    }

    /** The events received so far, each as {kind, cat, eid, values...}. */
    public List<Object[]> events() {
        return events;
    }
}
