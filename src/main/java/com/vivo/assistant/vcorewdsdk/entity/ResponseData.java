/*
 * Mutable holder of the reply: the three lists and dataExtra are null until set. Setters keep the
 * list reference itself and getters return that same list, so a change made through either side
 * shows up on the other.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.util.List;

/**
 * The assistant's reply: screens with their widgets and items, and the commands and scene data the items point at by uniqueId.
 */
public class ResponseData {
    private List<ScreenInfo> screenInfoList;
    private List<CommandInfo> commandInfoList;
    private List<OriginInfo> originInfoList;
    /**
     * dataExtra is an uninterpreted String; this class reads nothing from it.
     */
    private String dataExtra;

    public List<ScreenInfo> getScreenInfoList() {
        return screenInfoList;
    }

    public void setScreenInfoList(List<ScreenInfo> screenInfoList) {
        this.screenInfoList = screenInfoList;
    }

    public List<CommandInfo> getCommandInfoList() {
        return commandInfoList;
    }

    public void setCommandInfoList(List<CommandInfo> commandInfoList) {
        this.commandInfoList = commandInfoList;
    }

    public List<OriginInfo> getOriginInfoList() {
        return originInfoList;
    }

    public void setOriginInfoList(List<OriginInfo> originInfoList) {
        this.originInfoList = originInfoList;
    }

    public String getDataExtra() {
        return dataExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }
}
