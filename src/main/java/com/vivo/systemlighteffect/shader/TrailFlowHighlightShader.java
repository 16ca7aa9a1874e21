/*
 * Writes trail length, position, alpha, color, three curves, and a highlight width ratio and alpha
 * to a shader loaded from a raw text resource. Every setter writes uniforms directly, and nothing
 * is cached.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class TrailFlowHighlightShader extends RuntimeShader {
    public TrailFlowHighlightShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_trial_highlight));
    }

    public void setLength(float length) {
        setFloatUniform("uLength", length);
    }

    public void setPos(float pos) {
        setFloatUniform("uPos", pos);
    }

    /**
     * Channels 0–255 are divided by 255 before upload.
     */
    public void setColor(int r, int g, int b, int a) {
        setFloatUniform("uColor", r / 255f, g / 255f, b / 255f, a / 255f);
    }

    /**
     * Color.red, green, blue and alpha unpack packed ARGB. For example, 0xFFFF8000 yields (1,
     * ≈0.502, 0, 1).
     */
    public void setColor(int color) {
        setColor(Color.red(color), Color.green(color), Color.blue(color),
                Color.alpha(color));
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    /**
     * Each curve array needs four entries, split into two (x, y) uniforms.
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

    public void setHighlightWidthRatio(float ratio){
        setFloatUniform("uHlWidthRatio",ratio);
    }

    public void setHighlightAlpha(float alpha){
        setFloatUniform("uHlAlpha",alpha);
    }
}
