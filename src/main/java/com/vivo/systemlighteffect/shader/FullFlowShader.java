/*
 * Passes an alpha value and a wave-shaping curve to the shader built from R.raw.flow_full, writing
 * each uniform on every call.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class FullFlowShader extends BaseRuntimeShader {

    public FullFlowShader(Context context) {
        super(context, R.raw.flow_full);
    }

    public void setAlpha(float alphaRatio) {
        setFloatUniform("uAlpha", alphaRatio);
    }

    // 这里采用的是三次贝塞尔曲线的上面两个控制点，这两个控制点旨在调整贝塞尔曲线的形状
    // 注意这两个点的取值范围 [0, 1]
    public void setWaveGradientCurve(float[] controlPoints) {
        // Needs at least four values: indices 0 and 1 form uCP1, and indices 2 and 3 form uCP2.
        setFloatUniform("uCP1", controlPoints[0], controlPoints[1]);
        setFloatUniform("uCP2", controlPoints[2], controlPoints[3]);
    }
}
