/*
 * Picks a sender for a numeric service id and caches it, so later calls with the same id reuse one
 * instance. Id 2 gives the widget sender, id 1 the VCoreNt sender, and any other id the
 * logging-only default.
 */
package com.vivo.assistant.vcorewdsdk.sender;

import com.vivo.assistant.baseapp.api.ICoreSender;
import com.vivo.assistant.vcorentsdk.transfer.VCoreNtSender;

import java.util.HashMap;
import java.util.Map;

public class SenderFactory {
    /**
     * Keyed by service id; entries are never removed, so the first sender built for an id stays in
     * use.
     */
    private static Map<Integer, ICoreSender> maps = new HashMap<>();

    /**
     * 根据serviceId返回对应的sender，通常不考虑多线程比较
     *
     * @param serviceId serviceId
     * @return ICoreSender
     */
    public static ICoreSender getSenderByServiceId(int serviceId) {
        if (maps.containsKey(serviceId)) {
            return maps.get(serviceId);
        }

        ICoreSender item;
        switch (serviceId) {
            case 2:
                item = new VCoreWdSender();
                break;
            case 1:
                item = new VCoreNtSender();
                break;
            default:
                item = new DefaultSender();
                break;
        }
        // Unknown ids are cached too: for example, id 7 stores a DefaultSender and returns that
        // same instance on every later call.
        maps.put(serviceId, item);
        return item;
    }
}
