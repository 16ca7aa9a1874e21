/*
 * Wraps the arc light shader resource and exposes its uniforms: resolution, color, inner and outer
 * radius, displacement speed, brightness, time and an arc-moving flag. Time is only set from
 * outside, so the caller must keep pushing setTime each frame for the effect to animate.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class ArcLightShader extends BaseRuntimeShader {

    public ArcLightShader(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("iResolution", width, height);
    }

    public void setColor(float[] color) {
        setFloatUniform("color", color);
    }

    public void setOuterRadius(float outerRadius) {
        setFloatUniform("outerRadius", outerRadius);
    }

    public void setInsideRadius(float insideRadius) {
        setFloatUniform("insideRadius", insideRadius);
    }

    public void setSpeed(float speed) {
        setFloatUniform("displacementSpeed", speed);
    }

    public void setBrightness(float brightness) {
        setFloatUniform("brightness", brightness);
    }

    public void setTime(float time) {
        setFloatUniform("iTime", time);
    }

    /**
     * The flag is sent as an int uniform, 1 for true and 0 for false.
     */
    public void setArcMoving(boolean arcMoving) {
        setIntUniform("isArcMoving", arcMoving ? 1 : 0);
    }
}
