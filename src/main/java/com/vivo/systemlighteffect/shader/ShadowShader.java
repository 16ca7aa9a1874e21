/*
 * Wraps a shadow shader loaded from a raw text resource with one float uniform each for shadow
 * size and intensity. Nothing is stored on the Java side.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class ShadowShader extends RuntimeShader {
    public ShadowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_full_random_shadow));
    }

    public void setSize(float width) {
        setFloatUniform("uShadowSize", width);
    }

    public void setIntensity(float intensity) {
        setFloatUniform("uShadowIntensity", intensity);
    }
}
