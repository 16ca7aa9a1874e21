/*
 * Wraps one animated vector drawable, loaded under a given theme and mutated so it has its own
 * state, and hands it to the progress widgets. The static factory first tries the library
 * AnimatedVectorDrawableCompat through VCustomAnimatedVectorDrawableCompat. If that fails, it
 * falls back to the platform AnimatedVectorDrawable. setAnimatedCallBack makes the drawable loop
 * by restarting it from its end callback, while recoloring and stopping are left to the subclass.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;

public class CustomAnimatedVectorDrawableCompat {
    private static final String TAG = "CustomAnimatedVectorDrawableCompat";
    /**
     * Set once in the constructor from initCustomAnimatedVectorDrawable; its concrete type depends
     * on which subclass built the wrapper.
     */
    public Drawable mAnimatedVectorDrawable;
    public Context mContext;

    public CustomAnimatedVectorDrawableCompat(Context context, int themeResId, int drawableResId) {
        this.mContext = context;
        // This calls an overridable method from the constructor, so a subclass override runs
        // before that subclass's own constructor body and must not depend on its instance fields.
        this.mAnimatedVectorDrawable = initCustomAnimatedVectorDrawable(context, themeResId, drawableResId);
    }

    protected Drawable initCustomAnimatedVectorDrawable(Context context, int themeResId, int drawableResId) {
        // The theme from themeResId styles the drawable drawableResId; mutate() gives this instance its own state, so
        // later recoloring does not leak into other users of the same resource.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(drawableResId, new ContextThemeWrapper(context, themeResId).getTheme())).mutate();
    }

    public Drawable getAnimatedVectorDrawable() {
        return this.mAnimatedVectorDrawable;
    }

    public static CustomAnimatedVectorDrawableCompat createCustomAnimatedVectorDrawableCompat(Context context, int themeResId, int drawableResId) {
        CustomAnimatedVectorDrawableCompat customAnimatedVectorDrawableCompat = null;
        try {
            // Class.forName throws when the class is absent, which sends control to the catch; the
            // same catch also handles an exception thrown by the subclass constructor. The method
            // returns null if both attempts fail.
            if (!TextUtils.isEmpty(Class.forName("com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat").getName())) {
                customAnimatedVectorDrawableCompat = new VCustomAnimatedVectorDrawableCompat(context, themeResId, drawableResId);
            }
        } catch (Exception e) {
            VLogUtils.e("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + e);
            // Fall back to the platform AnimatedVectorDrawable
            try {
                if (!TextUtils.isEmpty(Class.forName("android.graphics.drawable.AnimatedVectorDrawable").getName())) {
                    customAnimatedVectorDrawableCompat = new CustomAnimatedVectorDrawableCompat(context, themeResId, drawableResId);
                }
            } catch (Exception e2) {
                VLogUtils.e("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + e);
            }
        }
        return customAnimatedVectorDrawableCompat;
    }

    public Drawable mutate() {
        return (AnimatedVectorDrawable) this.mAnimatedVectorDrawable.mutate();
    }

    public void setAnimatedCallBack(Drawable drawable) {
        VLogUtils.d("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        // Only platform drawables are handled here; any other drawable, including the library
        // compat type, is ignored.
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            animatedVectorDrawable.start();
            // Clearing before registering keeps repeated calls from stacking several restart
            // callbacks on the same drawable.
            animatedVectorDrawable.clearAnimationCallbacks();
            animatedVectorDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    ((AnimatedVectorDrawable) drawable).start();
                }
            });
        }
    }

    /**
     * Does nothing here; only VCustomAnimatedVectorDrawableCompat overrides this and
     * clearAnimated.
     */
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
    }

    public void clearAnimated(Drawable drawable) {
    }
}
