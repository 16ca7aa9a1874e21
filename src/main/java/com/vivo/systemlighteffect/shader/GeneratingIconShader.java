/*
 * Wraps a runtime shader loaded from a raw text resource. Canvas size, texture size, alpha and
 * scale each go straight to one uniform, and no Java-side state is kept.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class GeneratingIconShader extends RuntimeShader {
    public GeneratingIconShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.generating_ctrl_icon));
    }

    public void setCanvasSize(float width, float height) {
        setFloatUniform("uCanvasSize", width, height);
    }

    public void setTexSize(float width, float height) {
        setFloatUniform("uTexSize", width, height);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    public void setScale(float s) {
        setFloatUniform("uScale", s);
    }
}
