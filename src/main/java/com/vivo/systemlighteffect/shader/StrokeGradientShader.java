/*
 * Sets uniforms for an edge-light shader built by the base class from a raw resource. They cover
 * global size, a rounded rect, stroke width, type and positions, and ball positions and colors.
 * Each array setter uploads the whole array to one uniform. RuntimeShader rejects a value count
 * that does not match the declared uniform type.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class StrokeGradientShader extends BaseRuntimeShader {

    private static final int BALL_NUM = 5;

    public StrokeGradientShader(Context context) {
        super(context, R.raw.edge_light_gradient_effect);
    }

    /**
     * @param width Stroke width, 0~1
     */
    public void setStrokeWidth(float width) {
        setFloatUniform("uStrokeWidth", width);
    }

    public void setGlobalSize(float width, float height) {
        setFloatUniform("uGlobalSize", width, height);
    }

    /**
     * @param param [x, y, width, height, rx, ry], x&y: left-top position, rx&ry: corner radius.
     */
    public void setRectParam(float[] param) {
        setFloatUniform("uRectParam", param);
    }

    public void setRadius(float radius) {
        setFloatUniform("uRadius", radius);
    }

    /**
     * The shader takes an int, so the flag is sent as 1 or 0.
     */
    public void setComputeColorBySelf(boolean colorComputeBySelf) {
        setIntUniform("uColorComputeBySelf", colorComputeBySelf ? 1 : 0);
    }

    public void setDrawStrokeType(int strokeType) {
        setIntUniform("uDrawStrokeType", strokeType);
    }

    public void setStrokePosition(float[] position) {
        setFloatUniform("uStrokePos", position);
    }

    /**
     * All ball positions go in a single array upload.
     */
    public void setBallPosition(float[] position) {
        setFloatUniform("uBallPos", position);
    }

    public void setBallCenterColor(float[] color) {
        setFloatUniform("uBallCenterColor", color);
    }

    public void setBallEdgeColor(float[] color) {
        setFloatUniform("uBallEdgeColor", color);
    }

    public void setBallBackColor(float[] color) {
        setFloatUniform("uBackColor", color);
    }
}
