/*
 * A Button whose look is delegated to ButtonHelper. The platform background is removed, and the
 * helper paints its shape under the text in onDraw. Presses drive the helper's down and up
 * animations, and enabled state and text colours are routed to it. The two-argument setTextColor
 * lets the helper apply a colour to the view without looping back into itself.
 */
package com.torviria.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A plain {@link Button} styled and animated by a {@link ButtonHelper}: the helper draws the
 * background shape and owns the text colour.
 */
@SuppressLint("AppCompatCustomView")
public class VBaseButton extends Button {
    protected final ButtonHelper mButtonHelper = new ButtonHelper();
    /**
     * False while the Button super constructor runs, because field initialisers such as
     * mButtonHelper run only after super returns. Colour and enable calls made from inside that
     * constructor must therefore reach the platform methods.
     */
    private boolean mHelperReady;

    public VBaseButton(Context context) {
        this(context, null);
    }

    public VBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Without this, the platform background would draw under the helper's shape.
        setBackground(null);
        mButtonHelper.initButtonView(this);
        mButtonHelper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);
        mHelperReady = true;
        // The super constructor may already have disabled the view from its attributes before the
        // helper existed; this passes that state on.
        if (!isEnabled()) {
            mButtonHelper.setEnabled(false);
        }
    }

    public ButtonHelper getButtonHelper() {
        return mButtonHelper;
    }

    /** A colour set by the caller becomes the helper's text colour. */
    @Override
    public void setTextColor(int color) {
        if (mHelperReady) {
            mButtonHelper.setTextColor(color);
        } else {
            super.setTextColor(color);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        if (mHelperReady && colors != null) {
            mButtonHelper.setTextColor(colors);
        } else {
            // A null list, and any call made before the helper is ready, goes to the platform
            // method.
            super.setTextColor(colors);
        }
    }

    /**
     * @param fromUser false when the helper applies its own colour, which is only shown
     */
    public void setTextColor(int color, boolean fromUser) {
        if (fromUser) {
            setTextColor(color);
        } else {
            super.setTextColor(color);
        }
    }

    public void setTextColor(ColorStateList colors, boolean fromUser) {
        if (fromUser) {
            setTextColor(colors);
        } else {
            super.setTextColor(colors);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mHelperReady) {
            mButtonHelper.setEnabled(enabled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper paints first, so the text drawn by super stays on top of the shape.
        mButtonHelper.onDrawHelper(canvas, getWidth(), getHeight(), false);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mButtonHelper.animateDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mButtonHelper.animateUp();
            }
        }
        // The press animations run only when enabled, but click handling always goes through
        // super.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the helper's animations before the view leaves the window.
        mButtonHelper.cancelAllAnim();
        super.onDetachedFromWindow();
    }
}
