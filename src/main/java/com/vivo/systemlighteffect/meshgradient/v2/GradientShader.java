/*
 * Wraps the AGSL source read from raw resource gradient_effect as a RuntimeShader; each setter
 * writes one named uniform, covering resolution, rotation angle, RGB color and a start/end alpha
 * pair.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

/**
 * @projectName: SystemLightEffect
 * @description: For GradientEffect
 */
class GradientShader extends RuntimeShader {
    public GradientShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.gradient_effect));
    }

    public void setSize(float width, float height) {
        setFloatUniform("u_resolution", width, height);
    }

    public void setAngle(float angle) {
        setFloatUniform("u_rotateAngle", angle);
    }

    public void setColor(float[] color) {
        // Null or arrays with fewer than three values leave the uniform unchanged; a fourth value
        // is never sent.
        if (color != null && color.length >= 3) {
            setFloatUniform("u_gradientColor", color[0], color[1], color[2]);
        }
    }

    public void setAlpha(float start, float end) {
        setFloatUniform("u_gradientAlpha", start, end);
    }
}
