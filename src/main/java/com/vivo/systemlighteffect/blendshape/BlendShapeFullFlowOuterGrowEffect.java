/*
 * Full-flow outer-glow effect with frosted glass that, unlike the inherited setup, turns on the
 * clockwise check for the outline mesh when constructed.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;

/**
 * 外发光毛玻璃实现效果类-全流光形态
 */
public class BlendShapeFullFlowOuterGrowEffect extends FullFlowOuterGrowVibrancyEffect {

    public BlendShapeFullFlowOuterGrowEffect(Context context) {
        super(context);
        checkClockwiseForOutlineMesh(true);
    }
}
