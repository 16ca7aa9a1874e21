/*
 * Holds two strings, sceneCode and status, set through plain setters with no checks; toString
 * quotes both and prints an unset field as 'null', e.g. sceneCode='null'.
 */
package com.vivo.launchercopilot.data.superx;

/**
 * 描述：Super X 上报参数，场景码与状态随点击和曝光事件上报
 */
public class SuperXReportParams {
    private String sceneCode;
    private String status;

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SuperXReportParams{" +
                "sceneCode='" + sceneCode + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
