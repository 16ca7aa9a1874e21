/*
 * Builds a RuntimeShader directly from the text of the circle_gradient raw resource, without
 * BaseRuntimeShader, and exposes only the feather uniform.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class CircleGradient extends RuntimeShader {

    public CircleGradient(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.circle_gradient));
    }

    public void setFeather(float feather) {
        setFloatUniform("feather", feather);
    }
}
