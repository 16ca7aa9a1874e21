/*
 * Plain holder that keeps a cached loading Drawable together with two color ints and a
 * CustomAnimatedVectorDrawableCompat, so they can be stored and read back as one unit. Each setter
 * just replaces its field with no checks, so the references stay null and the colors stay 0 until
 * they are set.
 */
package com.torviria.widget.components.progress;

import android.graphics.drawable.Drawable;

class VLoadingDrawableCache {
    private Drawable mDrawableCache;
    private int loadingCircleColor;
    private int loadingPointColor;
    private CustomAnimatedVectorDrawableCompat customAnimatedVectorDrawableCompat;

    protected Drawable getDrawableCache() {
        return mDrawableCache;
    }

    protected void setDrawable(Drawable drawable) {
        this.mDrawableCache = drawable;
    }

    protected int getLoadingCircleColor() {
        return loadingCircleColor;
    }

    protected void setLoadingCircleColor(int loadingCircleColor) {
        this.loadingCircleColor = loadingCircleColor;
    }

    protected int getLoadingPointColor() {
        return loadingPointColor;
    }

    protected void setLoadingPointColor(int loadingPointColor) {
        this.loadingPointColor = loadingPointColor;
    }

    protected CustomAnimatedVectorDrawableCompat getCustomAnimatedVectorDrawableCompat() {
        return customAnimatedVectorDrawableCompat;
    }

    protected void setCustomAnimatedVectorDrawableCompat(CustomAnimatedVectorDrawableCompat animatedVectorDrawableCompat) {
        this.customAnimatedVectorDrawableCompat = animatedVectorDrawableCompat;
    }
}
