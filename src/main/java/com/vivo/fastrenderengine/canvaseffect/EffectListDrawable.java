/*
 * Hosts an array of effects on one drawable. Unlike its parent, it draws each effect without
 * checking hardware acceleration, and it keeps its own size fields.
 */
package com.vivo.fastrenderengine.canvaseffect;

import android.graphics.Canvas;
import android.graphics.Rect;

public class EffectListDrawable extends EffectDrawable {

    private BaseCanvasEffect[] mEffects = null;
    private int mWidth;
    private int mHeight;

    public void setEffect(BaseCanvasEffect[] effects) {
        mEffects = effects;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mEffects != null) {
            // Effects draw in array order, so later entries paint over earlier ones.
            for (BaseCanvasEffect effect : mEffects) {
                effect.draw(canvas);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mEffects != null) {
            for (BaseCanvasEffect effect : mEffects) {
                // Every effect receives the same old size, because the stored size is updated only
                // after the loop.
                effect.onSizeChanged(bounds.width(), bounds.height(), mWidth, mHeight);
            }
            mWidth = bounds.width();
            mHeight = bounds.height();
        }
    }

    public BaseCanvasEffect[] getEffects() {
        return mEffects;
    }
}
