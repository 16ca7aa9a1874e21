/*
 * Passes size, ratio, angle and gradient range to a shader the base class builds from a raw
 * resource.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class MoonGradientShader extends BaseRuntimeShader {

    public MoonGradientShader(Context context) {
        super(context, R.raw.moon_gradient_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setRatio(float ratio) {
        setFloatUniform("uRatio", ratio);
    }

    /**
     * Takes degrees, offsets them by −270 and converts to radians: 270 gives 0, and 360 gives π/2.
     */
    public void setAngle(float angle) {
        setFloatUniform("uAngle", (float) Math.toRadians(angle - 270));
    }

    public void setGradientRange(float gradientRange) {
        setFloatUniform("uGradientRatio", gradientRange);
    }
}
