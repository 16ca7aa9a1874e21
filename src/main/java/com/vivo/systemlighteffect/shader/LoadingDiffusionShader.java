/*
 * Sets uniforms for a diffusion shader built by the base class from a raw resource. They cover
 * circle center, color, alpha, a progress value, and initial and target radius and feather. No
 * interpolation happens on the Java side; both endpoints and the progress go to the shader.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class LoadingDiffusionShader extends BaseRuntimeShader {

    public LoadingDiffusionShader(Context context) {
        super(context, R.raw.loading_diffusion_shader);
    }

    public void setCircleCenter(float x, float y) {
        setFloatUniform("uCircleCenter", x, y);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    /**
     * Splits packed ARGB with shifts and masks. For example, 0xFF00FF00 becomes (0, 1, 0, 1).
     */
    public void setColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;
        setFloatUniform("uColor", r / 255.0f, g / 255.0f, b / 255.0f,a / 255.0f);
    }

    public void setDiffusionProgress(float progress) {
        setFloatUniform("uDiffusionProgress", progress);
    }

    public void setInitialRadius(float radius) {
        setFloatUniform("uInitialRadius", radius);
    }

    public void setTargetRadius(float radius) {
        setFloatUniform("uTargetRadius", radius);
    }

    public void setInitialFeather(float feather) {
        setFloatUniform("uInitialFeather", feather);
    }

    public void setTargetFeather(float feather) {
        setFloatUniform("uTargetFeather", feather);
    }
}
