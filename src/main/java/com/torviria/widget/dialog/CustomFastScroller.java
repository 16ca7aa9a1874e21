/*
 * Base holder for a fast-scroll helper object that initScroller supplies at construction. Here
 * initScroller yields null and every hook is a no-op, and the factory returns a
 * VCustomFastScroller instead.
 */
package com.torviria.widget.dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;

/** @hide */
public class CustomFastScroller {
    public Object fastScroller = null;
    public CustomFastScroller(ViewGroup parent) {
        fastScroller = initScroller(parent);
    }

    public static CustomFastScroller createFastScroller(ViewGroup parent) {
        return new VCustomFastScroller(parent);
    }

    public Object getFastScroller() {
        return fastScroller;
    }

    protected Object initScroller(ViewGroup parent) {
        return null;
    }

    /**
     * Returning false reports the touch as not consumed, so the caller keeps handling it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    };

    public void onScrollChanged() {}

    public void onScrollChanged(float position) {};

    public void setPadding(int left, int top, int right, int bottom) {};

    public void setScrollBarEnabled(boolean isEnabled) {}

    public void refreshColors() {}

    /**
     * Reports 0 because the base has no thumb.
     */
    public int getFastThumbHeight() {
        return 0;
    };

}
