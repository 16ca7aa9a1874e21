/*
 * Uploads length, position, alpha and three curves to a trail shader loaded from a raw text
 * resource. It matches the other trail wrappers minus the color and highlight setters, and holds
 * no state.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class TrailFlowShader extends RuntimeShader {
    public TrailFlowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_trial2));
    }

    public void setLength(float length) {
        setFloatUniform("uLength", length);
    }

    public void setPos(float pos) {
        setFloatUniform("uPos", pos);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    /**
     * Entries 0-1 form the first point uniform and 2-3 the second. Shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setVerIndentCurve(float[] curve) {
        setFloatUniform("uVerIndentCP1", curve[0],curve[1]);
        setFloatUniform("uVerIndentCP2", curve[2],curve[3]);
    }

    public void setVerGradientCurve(float[] curve) {
        setFloatUniform("uVerCP1", curve[0],curve[1]);
        setFloatUniform("uVerCP2", curve[2],curve[3]);
    }

    public void setHorGradientCurve(float[] curve) {
        setFloatUniform("uHorCP1", curve[0],curve[1]);
        setFloatUniform("uHorCP2", curve[2],curve[3]);
    }
}
