/*
 * Forwards single, trace and data events unchanged to the shared EventTransfer instance, with one
 * static method per event kind and no checks or transformation of its own.
 */
package com.vivo.vcode.transbaseproxy;

import com.vivo.vcodetransbase.EventTransfer;

import java.util.Map;

/**
 * <p>真正把埋点交给系统的vcode接收端。只由{@link EventTransferProxy}在确认接收端存在后调用，
 * 以免在没有该类的系统上加载失败。
 */
final class EventTransferInvoker {
    /**
     * Never instantiated; callers use only the static forwarders below.
     */
    private EventTransferInvoker() {
    }

    static void singleEvent(String cat, String eid, long value1, long value2, Map dynamic) {
        // The instance is fetched again on every call rather than held in a field.
        EventTransfer.getInstance().singleEvent(cat, eid, value1, value2, dynamic);
    }

    static void traceEvent(String cat, String eid, Map value, Map dynamic) {
        EventTransfer.getInstance().traceEvent(cat, eid, value, dynamic);
    }

    static void dataEvent(String cat, String eid, String key, byte[] data, int version) {
        EventTransfer.getInstance().dataEvent(cat, eid, key, data, version);
    }
}
