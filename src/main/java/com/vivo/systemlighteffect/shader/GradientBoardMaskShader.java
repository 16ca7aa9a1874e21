/*
 * Sets uniforms for a mask shader built by the base class from a raw resource. They cover overall
 * size, an int gradient type, and the bottom edge and bottom alpha of two or three stacked areas.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class GradientBoardMaskShader extends BaseRuntimeShader {

    public GradientBoardMaskShader(Context context) {
        super(context, R.raw.gradient_board_mask_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setGradientType(int type) {
        setIntUniform("uGradientType", type);
    }

    public void setMultiAreaAlpha(float area1Alpha, float area2Alpha) {
        setFloatUniform("uArea1BottomAlpha", area1Alpha);
        setFloatUniform("uArea2BottomAlpha", area2Alpha);
    }

    /**
     * Three-area overload. The two-area form leaves uArea3BottomAlpha at its last value.
     */
    public void setMultiAreaAlpha(float area1Alpha, float area2Alpha, float area3Alpha) {
        setFloatUniform("uArea1BottomAlpha", area1Alpha);
        setFloatUniform("uArea2BottomAlpha", area2Alpha);
        setFloatUniform("uArea3BottomAlpha", area3Alpha);
    }

    /**
     * Ratios are fractions of height, and bottoms are cumulative: height 1000 with ratios 0.2 and
     * 0.3 gives bottoms 200 and 500. No third bottom is set.
     */
    public void setMultiAreaHeight(float height, float area1Rx, float area2Rx) {
        float area1Height = height * area1Rx;
        float area2Height = height * area2Rx;
        setFloatUniform("uArea1Bottom", area1Height);
        setFloatUniform("uArea2Bottom", area2Height + area1Height);
    }
}
