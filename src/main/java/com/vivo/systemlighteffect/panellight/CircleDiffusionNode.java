/*
 * Rectangle node whose paint uses a CircleGradientV2Shader with DST_IN blending, so drawing it
 * keeps the pixels underneath only as far as the gradient's alpha allows.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.shader.CircleGradientV2Shader;

public class CircleDiffusionNode extends CanvasRender.RectNode {
    private final CircleGradientV2Shader mCircleGradientShader;

    public CircleDiffusionNode(Context context) {
        super(new Paint());
        mCircleGradientShader = new CircleGradientV2Shader(context);
        mPaint.setShader(mCircleGradientShader);
        mPaint.setBlendMode(BlendMode.DST_IN);
    }

    public CircleGradientV2Shader getCircleGradientShader() {
        return mCircleGradientShader;
    }

    /**
     * Position and size are mirrored into the shader so the gradient's origin and resolution
     * always match the node's rectangle.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        mCircleGradientShader.setLeft(x);
        mCircleGradientShader.setTop(y);
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        mCircleGradientShader.setResolution(w, h);
    }
}
