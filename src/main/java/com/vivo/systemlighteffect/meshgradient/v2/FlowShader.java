/*
 * Wraps the AGSL source read from raw resource flow_effect as a RuntimeShader and offers one
 * setter per uniform. Each setter forwards its arguments to setFloatUniform under a fixed uniform
 * name, so these names must match the ones declared in the shader source. InnerStrokeNode owns one
 * instance, sets the curve control points once when it is built, and then drives position, offset,
 * length, alpha and color.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

/**
 * @projectName: SystemLightEffect
 * @description: AGSL for flow inner stroke AnimationEffect.
 */
class FlowShader extends RuntimeShader {
    public FlowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_effect));
    }

    public void setLength(float start, float end) {
        setFloatUniform("uLength", start, end);
    }

    public void setPos(float start, float end) {
        setFloatUniform("uPos", start, end);
    }

    public void setOffsetPos(float offset) {
        setFloatUniform("uOffset", offset);
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    /**
     * 设置内凹曲线
     *
     * @param points four points
     */
    public void setVerIndentCurve(float[] points) {
        // points holds two control points as x,y pairs in order, so it needs at least four values;
        // a shorter array throws ArrayIndexOutOfBoundsException.
        setFloatUniform("uVerIndentCP1", points[0], points[1]);
        setFloatUniform("uVerIndentCP2", points[2], points[3]);
    }

    public void setVerGradientCurve(float[] points) {
        setFloatUniform("uVerCP1", points[0], points[1]);
        setFloatUniform("uVerCP2", points[2], points[3]);
    }

    public void setHorGradientCurve(float[] points) {
        setFloatUniform("uHorCP1", points[0], points[1]);
        setFloatUniform("uHorCP2", points[2], points[3]);
    }

    public void setColor(float[] color) {
        // Null or arrays with fewer than three values leave the previous color; only RGB is sent,
        // and alpha goes through setAlpha.
        if (color != null && color.length >= 3) {
            setFloatUniform("uColor", color[0], color[1], color[2]);
        }
    }

}
