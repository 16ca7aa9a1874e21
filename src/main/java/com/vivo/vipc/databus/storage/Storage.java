/*
 * Storage for data-bus payloads, addressed by authority, schema and key. Raw bytes use put/take
 * and Bundles use putComplex/takeComplex; each put reports success as a boolean.
 */
package com.vivo.vipc.databus.storage;

import android.os.Bundle;

/**
 * 数据总线的存储媒介。authority为数据所属的VipcProvider，key为一次请求或响应的关键字。
 * {@link #call}是VipcProvider把其它进程的存取转给本进程存储的入口。
 */
public interface Storage {
    boolean put(String authority, String schema, String key, byte[] data);

    boolean putComplex(String authority, String schema, String key, Bundle complexData);

    byte[] take(String authority, String schema, String key);

    Bundle takeComplex(String authority, String schema, String key);

    Bundle call(String method, Bundle arg);
}
