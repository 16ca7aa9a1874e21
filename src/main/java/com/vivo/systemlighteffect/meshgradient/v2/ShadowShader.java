/*
 * Wraps the AGSL source read from raw resource shadow_effect as a RuntimeShader, with setters for
 * shadow size, intensity and RGB color that each write one named uniform.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

/**
 * @projectName: SystemLightEffect
 * @description: For gesture Shadow.
 */
class ShadowShader extends RuntimeShader {

    public ShadowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.shadow_effect));
    }

    public void setSize(float size) {
        setFloatUniform("uShadowSize", size);
    }

    public void setIntensity(float intensity) {
        setFloatUniform("uShadowIntensity", intensity);
    }

    public void setColor(float[] color) {
        // Null or short arrays are skipped; only the first three values become uColor.
        if(color != null && color.length >= 3) {
            setFloatUniform("uColor", color[0], color[1], color[2]);
        }
    }
}
