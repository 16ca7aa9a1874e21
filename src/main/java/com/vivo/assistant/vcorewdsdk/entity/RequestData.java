/*
 * Bundles one request's dock items, per-screen ScreenInfo entries, blocked items and an extra
 * string. Only the blocked list is copied into a list this object owns; the other lists are kept
 * by reference.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class RequestData {
    private List<ItemInfo> dockInfoList;
    private List<ScreenInfo> screenInfoList;
    private List<ItemInfo> blockList;

    private String dataExtra;


    public List<ItemInfo> getDockInfoList() {
        return dockInfoList;
    }

    public void setDockInfoList(List<ItemInfo> dockInfoList) {
        this.dockInfoList = dockInfoList;
    }

    public List<ScreenInfo> getScreenInfoList(){
        return screenInfoList;
    }

    public void setScreenInfoList(List<ScreenInfo> screenInfoList) {
        this.screenInfoList = screenInfoList;
    }

    public String getDataExtra() {
        return dataExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public List<ItemInfo> getBlockList() {
        return blockList;
    }

    /**
     * Appends rather than replaces. A null argument is ignored, the list is created on the first
     * non-null call, and later calls add to it and keep duplicates: [a] then [b] yields [a, b].
     */
    public void setBlockList(List<ItemInfo> blackList) {
        if (blackList == null) return;
        if (blockList == null) blockList = new ArrayList<>();
        blockList.addAll(blackList);
    }
}
