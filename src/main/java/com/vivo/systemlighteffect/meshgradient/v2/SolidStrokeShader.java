/*
 * Wraps the AGSL source read from raw resource solid_inner_stroke_effect as a RuntimeShader, with
 * a float alpha uniform and an RGB color uniform.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class SolidStrokeShader extends RuntimeShader {

    public SolidStrokeShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.solid_inner_stroke_effect));
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public void setColor(float[] color) {
        // Null or arrays with fewer than three values leave the color unchanged.
        if (color != null && color.length >= 3) {
            setFloatUniform("uColor", color[0], color[1], color[2]);
        }
    }
}
