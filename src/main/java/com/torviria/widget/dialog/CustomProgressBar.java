/*
 * Holds a progress view that the constructor creates once through initProgressBar. Here
 * initProgressBar ignores the style and builds a default ProgressBar. Every styling setter is an
 * empty hook, so calling one on this base changes nothing. The factory returns a
 * VCustomProgressBar rather than this base.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * @hide
 */
class CustomProgressBar {
    /**
     * Style codes passed to the constructor and the factory. The base class reads none of them.
     */
    public static final int Loading_Style = 0;
    public static final int Horizontal_Style = 1;
    public static final int Default_Horizontal_Style = 2;
    public Context mContext;
    public View mView;

    public CustomProgressBar(Context mContext, int style) {
        this.mContext = mContext;
        mView = initProgressBar(mContext, style);
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are initialized.
     */
    protected View initProgressBar(Context ctx, int style) {
        return new ProgressBar(ctx);
    }

    public void setIndicatorSize(int size) {
    }

    public void setTrackThickness(int thickness) {
    }

    public void setTrackCornerRadius(int radius) {
    }

    public void setLoaingColor(int style, int color) {
    }

    public void setProgressDrawableAlternative() {
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void openRepeat(Context context, int style) {
    }

    public void closeRepeat() {
    }

    public void enableFollowSystemColor(boolean enable) {
    }

    public void setAdaptNightMode(boolean value) {
    }

    public View getView() {
        return mView;
    }


    public static CustomProgressBar createProgressBar(Context ctx, int style) {
        return new VCustomProgressBar(ctx, style);
    }


}
