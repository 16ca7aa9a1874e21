/*
 * Full-flow outer-glow effect without frosted glass that turns on the clockwise check for the
 * outline mesh when constructed.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowEffect;

/**
 * 外发光实现效果类（无毛玻璃）-全流光形态
 */
public class BlendShapeFullFlowOuterGrowNoVibrancyEffect extends FullFlowOuterGrowEffect {

    public BlendShapeFullFlowOuterGrowNoVibrancyEffect(Context context) {
        super(context);
        checkClockwiseForOutlineMesh(true);
    }
}
