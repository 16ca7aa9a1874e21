package com.torviria.widget.button;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Title container inside a VButton: it never handles a touch itself, so the touch goes to the
 * button.
 */
public class NoTouchLinearLayout extends LinearLayout {

    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    /**
     * Returning false leaves the touch unconsumed, so it passes up to the enclosing button.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
