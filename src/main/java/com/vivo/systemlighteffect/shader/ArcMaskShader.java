/*
 * Wraps the arc mask shader resource. Its setters push alpha, size, center and radius directly.
 * setDegree turns a start and end angle into a direction vector plus a half-angle, so the shader
 * can test a pixel against the arc's middle direction.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class ArcMaskShader extends BaseRuntimeShader {

    public ArcMaskShader(Context context) {
        super(context, R.raw.arc_mask);
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    /**
     * Example: start 0, end 90 gives an average of 45°, so uDir is (0.707, -0.707) and uHalfAngle
     * is 45; with isAddRotation the x turns to -0.707. Sine is negated so that positive angles
     * point up in view coordinates, where y grows downward.
     */
    public void setDegree(int startDegree, int endDegree, boolean isAddRotation) {
        float avgDegree = (startDegree + endDegree) / 2f;
        float radians = (float) Math.toRadians(avgDegree);
        float x = (float) Math.cos(radians);
        float y = (float) -Math.sin(radians);
        float finalX = isAddRotation ? -x : x;
        setFloatUniform("uDir", finalX, y);
        float halfAngle = (endDegree - startDegree) / 2f;
        setFloatUniform("uHalfAngle", halfAngle);
    }

    public void setSize(float size) {
        setFloatUniform("uSize", size);
    }

    public void setCenter(float x, float y) {
        setFloatUniform("uCenter", x, y);
    }

    public void setRadius(float radius) {
        setFloatUniform("uRadius", radius);
    }
}
