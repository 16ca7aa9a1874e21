/*
 * An inner-stroke mesh node painted by a SolidStrokeShader with one color and one alpha.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;

public class SolidInnerStrokeNode extends InnerStrokeBaseNode {
    private final SolidStrokeShader shader;
    public SolidInnerStrokeNode(Context context, float[] color) {
        super(new Paint());
        shader = new SolidStrokeShader(context);
        setColor(color);
        getPaint().setShader(shader);
    }

    /**
     * Left empty, so moveStartPos has no effect on this node.
     */
    public void setOffsetPos(float offsetPos) {
        // nothing
    }

    public void setAlpha(float alpha) {
        shader.setAlpha(alpha);
    }

    public void setColor(float[] color) {
        // A color with four values sets alpha from the last entry and RGB from the first three;
        // shorter arrays are ignored.
        if(color != null && color.length >= 4) {
            shader.setAlpha(color[3]);
            shader.setColor(color);
        }
    }

    @Override
    public String getTag() {
        return "SolidInnerStrokeNode";
    }
}
