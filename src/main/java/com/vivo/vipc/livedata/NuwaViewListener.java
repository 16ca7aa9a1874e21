/*
 * Each callback receives schema, command, sender package and the card's JSON content as text.
 */
package com.vivo.vipc.livedata;

/**
 * 生产者收到消费者端Nuwa卡片的点击与曝光事件。
 */
public interface NuwaViewListener {
    void onClick(String schema, int cmd, String viewId, String fromPkgName, String nuwaJsonContent);

    void onExposure(String schema, int cmd, boolean exposure, String fromPkgName, String nuwaJsonContent);
}
