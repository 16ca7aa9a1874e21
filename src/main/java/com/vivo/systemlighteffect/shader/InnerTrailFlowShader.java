/*
 * Forwards trail color, length, position, alpha and three four-float curves to uniforms of a
 * shader the base class builds from a raw resource. No state is kept.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class InnerTrailFlowShader extends BaseRuntimeShader {
    public InnerTrailFlowShader(Context context) {
        super(context, R.raw.flow_trial_color);
    }

    /**
     * Each 0–255 channel is divided by 255, so the uniform holds 0–1 values.
     */
    public void setColor(int r, int g, int b, int a) {
        setFloatUniform("uColor", r / 255f, g / 255f, b / 255f, a /255f);
    }

    /**
     * Unpacks packed ARGB. Masking with 0xFF drops sign bits from the arithmetic shift, so
     * 0x80FF0000 gives r 255, g 0, b 0, a 128, sent as (1, 0, 0, ≈0.502).
     */
    public void setColor(int color) {
        setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF,
                (color >> 24) & 0xFF);
    }

    public void setLength(float length) {
        setFloatUniform("uLength", length);
    }

    public void setPos(float pos) {
        setFloatUniform("uPos", pos);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    /**
     * Indices 0-1 and 2-3 become two point uniforms. Arrays shorter than four throw.
     */
    public void setVerIndentCurve(float[] curve) {
        setFloatUniform("uVerIndentCP1", curve[0],curve[1]);
        setFloatUniform("uVerIndentCP2", curve[2],curve[3]);
    }

    public void setVerGradientCurve(float[] curve) {
        setFloatUniform("uVerCP1", curve[0],curve[1]);
        setFloatUniform("uVerCP2", curve[2],curve[3]);
    }

    public void setHorGradientCurve(float[] curve) {
        setFloatUniform("uHorCP1", curve[0],curve[1]);
        setFloatUniform("uHorCP2", curve[2],curve[3]);
    }
}
