/*
 * Runtime shader with inline source whose four channels all equal y³ × 0.25 × uAlpha. For example,
 * y = 2 with uAlpha 1 gives 2.
 */
package com.vivo.systemlighteffect.shader;

import android.graphics.RuntimeShader;

public class GradientShader extends RuntimeShader {
    private static final String SHADER_SRC =
            "uniform float uAlpha;\n" +
            "half4 main(float2 fragCoord) {\n" +
            "    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;\n" +
            "}\n";

    public GradientShader() {
        super(SHADER_SRC);
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }
}
