/*
 * Renders a View into a new ARGB_8888 bitmap of the view's size through one reused Canvas, and can
 * keep the result as a backup preview until releaseBitmap drops it.
 */
package com.vivo.launchercopilot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class SuperXPreviewHelper {
    private Canvas mCanVas = new Canvas();
    private final Rect mTempRect = new Rect();
    private Bitmap mPreviewBakBitmap = null;

    public void savePreviewBakBitmap(View view) {
        mPreviewBakBitmap = createPreviewBak(view);
    }

    public Bitmap getPreviewBakBitmap(){
        return mPreviewBakBitmap;
    }

    public Bitmap createPreviewBak(View result) {
        return createPreviewBak(mCanVas, result);
    }

    private Bitmap createPreviewBak(Canvas canvas, View result) {
        // Bitmap.createBitmap throws when the width or height is 0, so the view must already be
        // laid out.
        final Bitmap b = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(b);
        canvas.scale(1.0f, 1.0f);
        drawAppWidgetDragView(canvas, result);
        // Detaching the bitmap lets the shared canvas be reused on the next call.
        canvas.setBitmap(null);
        return b;
    }

    private void drawAppWidgetDragView(Canvas canvas, View view) {
        canvas.save();

        Rect r = mTempRect;
        view.getDrawingRect(r);
        // Shifting by the scroll offset maps the drawing rect, which is in scrolled coordinates,
        // onto the bitmap origin; restore undoes the shift.
        canvas.translate(-view.getScrollX(), -view.getScrollY());

        canvas.clipRect(r);
        view.draw(canvas);
        canvas.restore();
    }

    public void releaseBitmap() {
        mPreviewBakBitmap = null;
    }
}
