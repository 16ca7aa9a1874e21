package com.vivo.vcode.transbaseproxy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>插桩埋点的代理类。确保不影响主流程
 *
 */

public class EventTransferProxy {
    // 连续三次都没有查询到类，则不再调用
    private static final int GET_CLASS_FAIL_COUNT = 3;
    /**
     * Becomes true once the class lookup succeeds and is never reset, so later calls skip the
     * lookup entirely.
     */
    private static boolean sIsFrameSupport = false;
    /**
     * Counts failed lookups only. Once it reaches GET_CLASS_FAIL_COUNT, no further lookups are
     * attempted.
     */
    private static AtomicInteger getClassFailCount = new AtomicInteger(0);

    /**
     * <p>如：时长类型
     *
     * @param cat     插桩的类别，使用埋点点位的id
     * @param eid     数字化的事件id(原埋点的私有数字化id)
     * @param value1  将eid的时长转化存储至value1
     * @param value2  预留
     * @param dynamic 主要用于动态参数的上报
     */
    public static void singleEvent(String cat, String eid, long value1, long value2, Map dynamic) throws IllegalArgumentException {
        // Each forwarding call is gated, so events are silently dropped when the transfer class
        // cannot be loaded.
        if (checkEventTransferExist()) {
            EventTransferInvoker.singleEvent(cat, eid, value1, value2, dynamic);
        }
    }

    /**
     * <p>如：跳转页面的情况    -- 前页面-》当前页面
     *
     * @param cat     插桩的类别，使用埋点点位的id
     * @param eid     数字化的事件id(原埋点的私有数字化id)
     * @param value   将eid的跳转值转化存储至value
     * @param dynamic 主要用于动态参数的上报
     */
    public static void traceEvent(String cat, String eid, Map value, Map dynamic) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.traceEvent(cat, eid, value, dynamic);
        }
    }

    /**
     * @param cat     插桩的类别，使用埋点点位的id
     * @param eid     数字化的事件id(原埋点的私有数字化id)
     * @param key     私有逻辑分组信息转化
     * @param data    字节数组 -- 自己的协议分析进行赋值
     * @param version 自己的协议版本号
     */
    public static void dataEvent(String cat, String eid, String key, byte[] data, int version) throws IllegalArgumentException {
        if (checkEventTransferExist()) {
            EventTransferInvoker.dataEvent(cat, eid, key, data, version);
        }
    }

    /**
     * Looks up the transfer class at most GET_CLASS_FAIL_COUNT times. After three failures, every
     * call returns false without trying again.
     */
    private static boolean checkEventTransferExist() {
        // This check runs before the lookup, so once the limit is reached, Class.forName is not
        // called again.
        if (getClassFailCount.get() >= GET_CLASS_FAIL_COUNT) {
            return sIsFrameSupport;
        }

        if (!sIsFrameSupport) {
            boolean get = false;
            try {
                Class clz = Class.forName("com.vivo.vcodetransbase.EventTransfer");
                if (clz != null)
                    get = true;
            } catch (Exception e) {
                get = false;
            }

            if (get) {
                sIsFrameSupport = true;
            } else {
                // The flag and the counter are read and written without a lock. Concurrent callers
                // may each try a lookup and increment the counter.
                getClassFailCount.incrementAndGet();
            }
        }
        return sIsFrameSupport;
    }
}
