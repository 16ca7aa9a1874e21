package com.torviria.widget.button;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Title of a VButton that never handles a touch itself, so the touch goes to the button.
 */
public class NoTouchTextView extends TextView {

    public NoTouchTextView(Context context) {
        super(context);
    }

    /**
     * Not consuming the touch lets it pass up to the parent button's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
