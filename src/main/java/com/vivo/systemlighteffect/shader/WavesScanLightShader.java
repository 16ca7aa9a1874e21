/*
 * Wraps a shader program loaded from a raw resource by BaseRuntimeShader and gives typed setters
 * that write straight into its named uniforms. Each setter only stores a value, and the shader
 * reads it on the next draw. Hump positions and heights are sent together, while hump widths are
 * set on their own.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class WavesScanLightShader extends BaseRuntimeShader {
    public WavesScanLightShader(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public void setViewSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public void setGradientFactor(float gradientFactor) {
        setFloatUniform("uGradientFactor", gradientFactor);
    }

    public void setBaseLevel(float baseLevel) {
        setFloatUniform("uBaseLevel", baseLevel);
    }

    /**
     * Index i of humpX and index i of humpHeight describe the same hump, so both arrays should
     * have the same length and order.
     */
    public void setHumpPoint(float[] humpX, float[] humpHeight) {
        setFloatUniform("uHumpX", humpX);
        setFloatUniform("uHumpHeight", humpHeight);
    }

    public void setHumpSigma(float[] humpSigma) {
        setFloatUniform("uHumpSigma", humpSigma);
    }

    /**
     * This uniform name has no "u" prefix, unlike the others; it has to match the shader's
     * spelling exactly.
     */
    public void setDownGradientFactor(float gradientFactor) {
        setFloatUniform("downGradientFactor", gradientFactor);
    }

}
