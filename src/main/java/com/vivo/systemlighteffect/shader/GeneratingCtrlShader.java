/*
 * Thin wrapper over a runtime shader loaded from a raw text resource; each setter writes one or
 * more uniforms by name, and the class keeps no state. Per-circle setters append idx to the
 * uniform name, so idx must match a circle the shader source declares, since RuntimeShader rejects
 * undeclared names.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class GeneratingCtrlShader extends RuntimeShader {
    public GeneratingCtrlShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.generating_ctrl));
    }

    public void setCanvasSize(float width, float height) {
        setFloatUniform("uCanvasSize", width, height);
    }

    public void setBgColor(float[] color) {
        setFloatUniform("uBgColor", color);
    }

    public void setCircleColor(int idx, float[] color) {
        setFloatUniform("uCircleColor" + idx, color);
    }

    public void setCircleAngle(int idx, float angle) {
        setFloatUniform("uCircleAngle" + idx, angle);
    }

    public void setCircleGradientSize(int idx, float gradientSize) {
        setFloatUniform("uGradientSize" + idx, gradientSize);
    }

    public void setCircleDir(int idx, float[] dir) {
        setFloatUniform("uCircleDir" + idx, dir);
    }

    /**
     * The hide flag is an int uniform, not a boolean.
     */
    public void hideCircle(int idx, int hide) {
        setIntUniform("uHideCircle" + idx, hide);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    public void setBlurInnerOffset(float o) {
        setFloatUniform("uBlurInnerOffset", o);
    }

    /**
     * Needs at least four entries, read as left, top, right, bottom into four separate uniforms.
     */
    public void setWarp(float[] dir) {
        setFloatUniform("uLeftWarp", dir[0]);
        setFloatUniform("uTopWarp", dir[1]);
        setFloatUniform("uRightWarp", dir[2]);
        setFloatUniform("uBottomWarp", dir[3]);
    }

    public void setScale(float s) {
        setFloatUniform("uScale", s);
    }
}
