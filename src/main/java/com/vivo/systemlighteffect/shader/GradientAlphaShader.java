/*
 * The base class builds the shader from a raw resource, and alpha is the only uniform exposed
 * here.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class GradientAlphaShader extends BaseRuntimeShader {

    public GradientAlphaShader(Context context) {
        super(context, R.raw.gradient_alpha);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }
}
