/*
 * Describes a round shape to paint: its center, its radius, and one color each for its middle and
 * its edge, all as public, changeable fields.
 */
package com.vivo.systemlighteffect.bean;

import android.graphics.Color;

public class BallPaint {
    public float centerX;
    public float centerY;
    public float radius;

    /**
     * 中点颜色
     */
    public int centerColor;
    /**
     * 边缘颜色
     */
    public int edgeColor;

    public BallPaint(float centerX, float centerY, float radius, int centerColor, int edgeColor) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.centerColor = centerColor;
        this.edgeColor = edgeColor;
    }

    /**
     * With no edge color given, the edge is Color.TRANSPARENT, the ARGB int 0.
     */
    public BallPaint(float centerX, float centerY, float radius, int centerColor) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.centerColor = centerColor;
        this.edgeColor = Color.TRANSPARENT;
    }
}
