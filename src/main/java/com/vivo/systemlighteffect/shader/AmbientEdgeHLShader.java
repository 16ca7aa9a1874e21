/*
 * Wraps the ambient edge highlight shader resource. Each setter writes one uniform (center, start
 * and sweep angle, stroke width, opacity, radius) unchanged, so callers must pass values in the
 * units the shader source expects. Changes apply to the next draw that uses this shader.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class AmbientEdgeHLShader extends BaseRuntimeShader {

    public AmbientEdgeHLShader(Context context) {
        super(context, R.raw.ambient_edge_high_light);
    }

    public void setCenter(float x, float y) {
        setFloatUniform("uCenter", x, y);
    }

    public void setStartAngle(float startAngle) {
        setFloatUniform("uStartAngle", startAngle);
    }

    public void setSweepAngle(float sweepAngle) {
        setFloatUniform("uSweepAngle", sweepAngle);
    }

    public void setStrokeWidth(float strokeWidth) {
        setFloatUniform("uStrokeWidth", strokeWidth);
    }

    public void setOpacity(float opacity) {
        setFloatUniform("uOpacity", opacity);
    }

    public void setRadius(float radius) {
        setFloatUniform("uRadius", radius);
    }
}
