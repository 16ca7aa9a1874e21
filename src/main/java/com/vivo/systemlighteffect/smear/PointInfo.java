/*
 * One sampled path point: its position, the wall-clock time it was added in milliseconds, and its
 * distance along the path.
 */
package com.vivo.systemlighteffect.smear;

import android.graphics.PointF;

public class PointInfo {
    public PointF pointF;
    public Long addTime;
    public float currentDistance;

    public PointInfo(PointF pointF, Long addTime, float currentDistance) {
        this.pointF = pointF;
        this.addTime = addTime;
        this.currentDistance = currentDistance;
    }
}
