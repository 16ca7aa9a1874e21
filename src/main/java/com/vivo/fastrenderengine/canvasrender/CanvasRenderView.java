/*
 * Hosts a CanvasRender in a View and forwards every size change and draw pass to it; the render
 * must be non-null, because both callbacks dereference it.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class CanvasRenderView extends View {
    protected CanvasRender mCanvasRender;

    public CanvasRenderView(Context context, CanvasRender render) {
        super(context);
        mCanvasRender = render;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCanvasRender.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvasRender.draw(canvas);
    }
}
