/*
 * Adapts one BaseCanvasEffect to a Drawable so that a View can host it. draw forwards to the
 * effect, and bounds changes are reported as a size change that includes the previous size.
 */
package com.vivo.fastrenderengine.canvaseffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class EffectDrawable extends Drawable {

    private BaseCanvasEffect mEffect;
    private int mWidth;
    private int mHeight;

    public void setEffect(BaseCanvasEffect effect) {
        mEffect = effect;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing is skipped in one case only: the effect needs hardware acceleration and the
        // canvas is a software one.
        if (mEffect != null && ((mEffect.needHardwareAccelerated() && canvas.isHardwareAccelerated())
                || !mEffect.needHardwareAccelerated())) {
            mEffect.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Alpha and color filter are ignored, and the drawable always reports itself as opaque.
        return PixelFormat.OPAQUE;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mEffect != null) {
            // The old size is passed before it is replaced, so the first call gets 0 and 0. For
            // example, bounds of 100x50 produce onSizeChanged(100, 50, 0, 0). With no effect set,
            // the stored size is not updated.
            mEffect.onSizeChanged(bounds.width(), bounds.height(), mWidth, mHeight);
            mWidth = bounds.width();
            mHeight = bounds.height();
        }
    }

    public BaseCanvasEffect getEffect() {
        return mEffect;
    }
}
