package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.TrailFlowOuterGrowEffect;

/**
 * 外发光实现效果类-尾迹流光形态
 */
public class BlendShapeTrailFlowOuterGrowEffect extends TrailFlowOuterGrowEffect {
    /**
     * This tag string does not match the class name.
     */
    private static final String TAG = "BlendShapeOutlineEffect";

    public BlendShapeTrailFlowOuterGrowEffect(Context context) {
        super(context);
        // Enables the clockwise outline mesh check after the trail flow base setup.
        checkClockwiseForOutlineMesh(true);
    }
}
