/*
 * Wraps the AGSL source read from raw resource high_light_inner as a RuntimeShader, with
 * single-float uniforms for position, offset, length and alpha plus an RGB color.
 * HighlightInnerNode scales alpha and length before it calls these setters.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

/**
 * @projectName: SystemLightEffect
 * @description: For highlight AnimationEffect.
 */
public class HighLightShader extends RuntimeShader {
    public HighLightShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.high_light_inner));
    }

    public void setPos(float pos) {
        setFloatUniform("uPos", pos);
    }

    public void setOffsetPos(float offset) {
        setFloatUniform("uOffset", offset);
    }

    public void setLength(float length) {
        setFloatUniform("uLength", length);
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public void setColor(float[] color) {
        // Only the first three values are sent; null or shorter arrays change nothing.
        if(color != null && color.length >= 3) {
            setFloatUniform("uColor", color[0], color[1], color[2]);
        }
    }

}
