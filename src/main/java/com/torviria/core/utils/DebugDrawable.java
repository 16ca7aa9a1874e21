/*
 * Draws a debug frame inside the drawable's bounds: a stroked rectangle and a text label, both in
 * the colour TorviRiaDebugUtils picks for the debug string. Alpha and colour filter go to both
 * paints alike, and the drawable reports itself as translucent.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Debug overlay of a widget: a border in the colour of its debug tag and the tag at the top left,
 * so that a screenshot shows which library version drew which view.
 */
public class DebugDrawable extends Drawable {
    private static final float TEXT_SIZE = 24f;
    private final String mLabel;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DebugDrawable(String debugString) {
        // A null tag draws an empty label, but the raw argument, null included, is what goes to
        // getDebugColor.
        mLabel = debugString == null ? "" : debugString;
        int color = TorviRiaDebugUtils.getDebugColor(debugString);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(TorviRiaDebugUtils.BORDER_WIDTH);
        mBorderPaint.setColor(color);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // A stroke is centred on its path, so insetting the rectangle by half the stroke width
        // keeps the whole border inside the bounds; a width of 4, for example, insets each edge by
        // 2.
        float half = TorviRiaDebugUtils.BORDER_WIDTH / 2f;
        canvas.drawRect(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half, mBorderPaint);
        // drawText places the text's baseline and ascent() is negative, so subtracting it moves
        // the baseline down far enough that the top of the text sits one border width below the
        // top edge, clear of the frame.
        canvas.drawText(mLabel, bounds.left + TorviRiaDebugUtils.BORDER_WIDTH,
                bounds.top + TorviRiaDebugUtils.BORDER_WIDTH - mTextPaint.ascent(), mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBorderPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBorderPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
