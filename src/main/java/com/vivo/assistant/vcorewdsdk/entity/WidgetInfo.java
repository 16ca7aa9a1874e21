/*
 * Plain data holder for one widget: its id, type, priority, size string and the items it shows.
 * Each value is read and written through a getter and setter pair with no checks or defaults.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.util.List;

/**
 * One widget on a screen with the items it shows; widgetType 1 is the copilot widget.
 */
public class WidgetInfo {
    private int widgetId;
    private int widgetType;
    private int priority;
    private String size;
    /**
     * The setter stores the list reference it is given, and the getter returns that same
     * reference. It stays null until set.
     */
    private List<ItemInfo> itemInfoList;

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }
}
