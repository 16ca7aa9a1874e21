/*
 * A rectangle node whose paint uses DST_OUT, so wherever it draws it removes the content beneath
 * it in proportion to its alpha, with adjustable alpha and a blurred (feathered) edge.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

/**
 * 以 DST_OUT 方式擦除下层内容的前景蒙版节点
 */
public class ForegroundMaskNode extends CanvasRender.RectNode {

    public ForegroundMaskNode(Context ctx) {
        super(new Paint());
        mPaint.setBlendMode(BlendMode.DST_OUT);
    }

    public void setAlpha(float alpha) {
        // Maps a 0..1 alpha onto the paint's 0..255 range; the cast truncates, so 0.5 gives 127
        // (from 127.5) rather than 128.
        mPaint.setAlpha((int)(alpha * 255));
    }

    public void setFeather(float radius) {
        mPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }

    public void setCornerRadius(float x, float y) {
    }

}
