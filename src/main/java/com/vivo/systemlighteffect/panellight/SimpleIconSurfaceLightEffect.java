/*
 * Masks the base surface light with one bitmap. The base effect and then the bitmap are drawn into
 * a layer composited with SRC_IN, so the layer shows only where the canvas already has pixels.
 * onSizeChanged, also run by setBitmap, chooses which part of the bitmap fills the view.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 简单icon表面灯带效果
 */
public class SimpleIconSurfaceLightEffect extends BaseSurfaceLightEffect {
    private final Paint mPaint = new Paint();

    private Bitmap mBitmap;
    private final Rect mBitmapSrcRect = new Rect();
    private final RectF mCanvasDstRect = new RectF();

    public SimpleIconSurfaceLightEffect(Context context) {
        super(context);
        mPaint.setBlendMode(BlendMode.SRC_IN);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Reruns the size logic for the current size, passing -1 as the old size.
        onSizeChanged((int) getWidth(), (int) getHeight(), -1, -1);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Non-positive sizes or no bitmap keep the previous rectangles.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (mBitmap == null) {
            return;
        }

        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();

        // Crops only when both sides are smaller: a 100x50 view over a 200x100 bitmap uses source
        // (50, 25, 150, 75). If just one side is smaller, the whole bitmap is stretched.
        if (width < bitmapWidth && height < bitmapHeight) {
            // 如果宽高都比bitmap小，居中裁剪
            int offsetX = (bitmapWidth - width) / 2;
            int offsetY = (bitmapHeight - height) / 2;
            mBitmapSrcRect.set(offsetX, offsetY, offsetX + width, offsetY + height);
        } else {
            // 否则整张bitmap拉伸铺满
            mBitmapSrcRect.set(0, 0, bitmapWidth, bitmapHeight);
        }

        mCanvasDstRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.draw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mBitmapSrcRect, mCanvasDstRect, null);
        }
        canvas.restore();
    }
}
