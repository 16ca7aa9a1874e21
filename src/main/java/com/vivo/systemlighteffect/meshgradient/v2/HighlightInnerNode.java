/*
 * An inner-stroke mesh node whose paint draws with a HighLightShader; its setters pass values on
 * to that shader's uniforms, some with fixed scaling. After release the shader reference is
 * cleared and every setter returns without effect, so release must be the last call.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;

public class HighlightInnerNode extends InnerStrokeBaseNode {

    private HighLightShader shader;
    public HighlightInnerNode(Context context, float[] color) {
        super(new Paint());
        // The shader must exist before setColor runs, because setColor returns early while it is
        // null.
        shader = new HighLightShader(context);
        setColor(color);
        getPaint().setShader(shader);
    }

    public void release() {
        if(shader != null) {
            if(getPaint() != null) {
                getPaint().setShader(null);
            }
            shader = null;
        }
    }

    @Override
    public String getTag() {
        return "HighlightInnerNode";
    }

    @Override
    public void setOffsetPos(float offsetPos) {
        if(shader == null) {
            return;
        }
        shader.setOffsetPos(offsetPos);
    }

    public void setPos(float pos) {
        if(shader == null) {
            return;
        }
        shader.setPos(pos);
    }

    public void setAlpha(float alpha) {
        if(shader == null) {
            return;
        }
        // Alpha is halved here, so 0.8 becomes 0.4, while setColor passes color[3] unscaled.
        shader.setAlpha(alpha * 0.5f);
    }

    public void setColor(float[] color) {
        if(shader == null) {
            return;
        }
        if(color != null && color.length >= 4) {
            shader.setAlpha(color[3]);
            shader.setColor(color);
        }
    }

    public void setHighlightLength(float length) {
        if(shader == null) {
            return;
        }
        // Length is scaled to 80%, so 1.0 becomes 0.8.
        shader.setLength(length * 0.8f);
    }
}
