/*
 * Mutable data holder with twelve fields, each read and written only through its own getter and
 * setter, with no validation, copying or equals override. Strings start null and ints start 0, so
 * a field that was never set cannot be told apart from one set to 0.
 */
package com.vivo.assistant.vcorewdsdk.entity;

/**
 * One suggested item of a widget (an app, a command or a scene card), keyed by uniqueId; the widget's slot and click type travel with it.
 */
public class ItemInfo {
    private String packageName;
    /**
     * type is a bare int with no constants or checks in this class.
     */
    private int type;
    private String uniqueId;
    private int userId;
    private String title;
    /**
     * The screen, widget and slot ids are independent ints with no range check, so any value,
     * negative ones included, is stored as given.
     */
    private int screenId;
    private int widgetId;
    private int slotId;
    private int widgetType;
    private int clickType;
    /**
     * priority is only stored; this class neither sorts nor compares items by it.
     */
    private int priority;
    private String recId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }
}
