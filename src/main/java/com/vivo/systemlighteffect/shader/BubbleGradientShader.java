/*
 * Wraps the bubble gradient shader resource. It sets the size, the bottom alpha of two areas, and
 * where the first area ends, derived from a height and a ratio.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class BubbleGradientShader extends BaseRuntimeShader {

    public BubbleGradientShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setMultiAreaAlpha(float alpha1, float alpha2) {
        setFloatUniform("uArea1BottomAlpha", alpha1);
        setFloatUniform("uArea2BottomAlpha", alpha2);
    }

    public void setGradientAreaBottom(float height, float ratio) {
        // The bottom sits at height × (1 − ratio); e.g. height 1000 and ratio 0.3 put it at 700.
        setFloatUniform("uArea1Bottom", height * (1 - ratio));
    }
}
