/*
 * Holds a point and a radius as a mutable pair, with getters, setters and a toString that prints
 * both.
 */
package com.vivo.systemlighteffect.bean;

import android.graphics.PointF;

public class IconInfo {
    private PointF pointF;
    private float radius;

    /**
     * Leaves pointF null and radius 0 until the setters are called.
     */
    public IconInfo() {
    }

    /**
     * Stores the caller's PointF reference itself, so later changes to that PointF show through
     * getPointF.
     */
    public IconInfo(PointF point, float radius) {
        this.pointF = point;
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public PointF getPointF() {
        return pointF;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }


    @Override
    public String toString() {
        return "IconInfo{" +
                "pointF=" + pointF +
                ", radius=" + radius +
                '}';
    }
}
