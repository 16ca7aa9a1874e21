/*
 * An inner-stroke mesh node painted by a FlowShader. Fixed curve control points are set when it is
 * built, and the last alpha is kept for getCurrentAlpha.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;

/**
 * @projectName: SystemLightEffect
 * @description: For FlowInnerStroke.
 */
class InnerStrokeNode extends InnerStrokeBaseNode {
    /**
     * This value is returned until setAlpha, or a setColor call with four values, changes it.
     */
    private float currentAlpha = 0.5f;
    private static final String TAG = "InnerStrokeNode";
    private final FlowShader shader;

    InnerStrokeNode(Context context, float[] color) {
        super(new Paint());
        // Created before setColor, which writes alpha and color into it.
        shader = new FlowShader(context);
        setColor(color);
        shader.setVerIndentCurve(new float[]{1.0f, 0.7f, 1.0f, 0.7f});
        shader.setVerGradientCurve(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        shader.setHorGradientCurve(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        getPaint().setShader(shader);
    }

    public void setPos(float pos) {
        // The drawn window spans half the path, so pos 0.2 gives 0.2 to 0.7.
        shader.setPos(pos, pos + 0.5f);
    }

    public void setAlpha(float alpha) {
        shader.setAlpha(alpha);
        currentAlpha = alpha;
    }

    public void setColor(float[] color) {
        if(color != null && color.length >= 4) {
            setAlpha(color[3]);
            shader.setColor(color);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void setOffsetPos(float offsetPos) {
        shader.setOffsetPos(offsetPos);
    }

    public void setStrokeLength(float start, float end) {
        shader.setLength(start, end);
    }

    public float getCurrentAlpha() {
        return currentAlpha;
    }
}
