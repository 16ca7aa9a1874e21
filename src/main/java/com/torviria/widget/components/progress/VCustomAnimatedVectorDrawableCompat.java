/*
 * Variant of CustomAnimatedVectorDrawableCompat backed by the library
 * AnimatedVectorDrawableCompat, created by the base class factory when that class can be loaded.
 * It overrides loading, mutation, the looping callback and stopping for the compat type. It is
 * also the only class here that applies stroke colors by path name, which ProgressBarUtil relies
 * on when its reflective recoloring fails.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.drawable.animated.Animatable2Compat;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

class VCustomAnimatedVectorDrawableCompat extends CustomAnimatedVectorDrawableCompat {
    private static final String TAG = "VCustomAnimatedVectorDrawableCompat";

    public VCustomAnimatedVectorDrawableCompat(Context context, int themeResId, int drawableResId) {
        super(context, themeResId, drawableResId);
    }

    @Override
    protected Drawable initCustomAnimatedVectorDrawable(Context context, int themeResId, int drawableResId) {
        // Invoked from the superclass constructor before this class's constructor body runs, so it
        // may use only its parameters; the compat drawable reads its theme from the wrapper
        // context.
        return ((AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, themeResId), drawableResId).mutate());
    }

    @Override
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
        Drawable drawable = this.mAnimatedVectorDrawable;
        // A null or non-compat drawable is skipped, so no color is applied in that case.
        if (drawable != null && (drawable instanceof AnimatedVectorDrawableCompat)) {
            ((AnimatedVectorDrawableCompat) drawable).setAnimatorStrokeColorByPathName(pathName, color);
        }
    }

    @Override
    public Drawable mutate() {
        return (AnimatedVectorDrawableCompat) this.mAnimatedVectorDrawable.mutate();
    }

    @Override
    public void setAnimatedCallBack(Drawable drawable) {
        VLogUtils.d(TAG, "setAnimatedCallBack drawable=" + drawable);
        // Starts first, then replaces any earlier callbacks with one that restarts the drawable at
        // each end, so the animation loops until clearAnimated removes that callback.
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) drawable;
            animatedVectorDrawableCompat.start();
            animatedVectorDrawableCompat.clearAnimationCallbacks();
            Animatable2Compat.AnimationCallback callback = new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    ((AnimatedVectorDrawableCompat) drawable).start();
                    VLogUtils.d(VCustomAnimatedVectorDrawableCompat.TAG, "onAnimationEnd drawable=" + drawable);
                }
            };
            if (drawable != null) {
                animatedVectorDrawableCompat.registerAnimationCallback(callback);
            }
        }
    }

    @Override
    public void clearAnimated(Drawable drawable) {
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) drawable;
            // Stops the animation and drops the restart callback, so a later start does not loop
            // again on its own.
            animatedVectorDrawableCompat.stop();
            animatedVectorDrawableCompat.clearAnimationCallbacks();
        }
    }
}
