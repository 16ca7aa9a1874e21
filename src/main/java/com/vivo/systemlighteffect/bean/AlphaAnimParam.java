/*
 * Holds the duration and target alpha of an alpha frame animation; the setters store values as
 * given, with no range checks.
 */
package com.vivo.systemlighteffect.bean;

/**
 * 透明度帧动画参数
 */
public class AlphaAnimParam {
    /**
     * Protected, so subclasses can use it directly; stays 0 until set.
     */
    protected int duration;
    protected float targetAlpha;

    public void setTargetAlpha(float targetAlpha) {
        this.targetAlpha = targetAlpha;
    }

    public float getTargetAlpha() {
        return targetAlpha;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
