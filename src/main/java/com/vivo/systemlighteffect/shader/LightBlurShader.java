/*
 * Configures a blur shader built by the base class from a raw resource. Another Shader supplies
 * its input, and size and radius are float uniforms.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.Shader;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class LightBlurShader extends BaseRuntimeShader {

    public LightBlurShader(Context context) {
        super(context, R.raw.panel_light_blur_effect);
    }

    /**
     * Binds the given shader as the child named inputShader, which the blur source samples.
     */
    public void setColorShader(Shader shader) {
        setInputShader("inputShader", shader);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setBlurRadius(float radius) {
        setFloatUniform("blurRadius", radius);
    }
}
