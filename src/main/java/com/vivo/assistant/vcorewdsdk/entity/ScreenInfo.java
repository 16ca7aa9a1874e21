/*
 * Describes one screen by an integer id plus three lists: filtered items, cached items and widget
 * entries. Setters store list references as given, so a caller that changes its list afterwards
 * changes what this object returns. Unset lists stay null and the id defaults to 0.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.util.List;

public class ScreenInfo {
    private int screenId;
    private List<ItemInfo> filterList;
    private List<ItemInfo> cacheList;
    private List<WidgetInfo> widgetInfoList;


    public int getScreenId(){
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public List<ItemInfo> getFilterList(){
        return filterList;
    }

    public void setFilterList(List<ItemInfo> filterList){
        this.filterList = filterList;
    }

    public List<WidgetInfo> getWidgetInfoList() {
        return widgetInfoList;
    }

    public void setWidgetInfoList(List<WidgetInfo> widgetInfoList) {
        this.widgetInfoList = widgetInfoList;
    }

    public List<ItemInfo> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<ItemInfo> cacheList) {
        this.cacheList = cacheList;
    }
}
