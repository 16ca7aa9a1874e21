/*
 * Maps a service id to its filter chain, creating each chain on first request and caching it in a
 * static map, so later calls reuse the same instance and any state its filters hold.
 */
package com.vivo.assistant.filter;

import com.vivo.assistant.baseapp.entity.ServiceId;

import java.util.HashMap;

/**
 * filterchain生产工厂
 * 提供多个serviceId的过滤链
 *
 */

public class VCoreFilterChainFactory {

    /**
     * serviceId和AbstractCoreFilterChain的映射
     */
    private static HashMap<Integer, AbstractCoreFilterChain> maps = new HashMap<>();

    /**
     * @param serviceId 当前的需要的过滤链id
     * @return 不为空，返回已经注册的filterchain，若为Null则返回对应的新建的Filterchain
     */
    public static AbstractCoreFilterChain getFilterChainByServiceId(int serviceId) {
        AbstractCoreFilterChain filterChain = maps.get(serviceId);
        if (filterChain == null) {
            return createFilterChain(serviceId);
        }
        return filterChain;
    }

    /**
     * @param serviceId 过滤链id
     * @return 新建的过滤链，未知id时为null
     */
    private static AbstractCoreFilterChain createFilterChain(int serviceId) {
        switch (serviceId) {
            case ServiceId.SERVICE_TYPE_CORE_NT: {
                maps.put(serviceId, new VCoreNtFilterChain());
                break;
            }
            case ServiceId.SERVICE_TYPE_CORE_WD: {
                maps.put(serviceId, new VCoreWdFilterChain());
                break;
            }
        }
        // For an id other than the two known ones nothing is stored, so this returns null and
        // callers must handle it; the next call for that id tries again.
        return maps.get(serviceId);
    }
}
