/*
 * Wraps a platform AnimatedVectorDrawable so it can be used as an Animatable2Compat. Drawing,
 * bounds, state, alpha and animation calls all go to the delegate. The delegate's redraw and
 * schedule requests come back through mDelegateCallback, which forwards them to whatever callback
 * this wrapper has. Animation listeners are wrapped one by one in platform callbacks that report
 * this wrapper rather than the delegate. The stroke colour of a named path is changed by
 * reflection on the delegate's inner vector.
 */
package com.torviria.widget.drawable.animated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Animated vector drawable that can recolour the stroke of a named path. It wraps the platform
 * {@link AnimatedVectorDrawable} inflated from the resource and forwards drawing and animation to
 * it.
 */
public class AnimatedVectorDrawableCompat extends Drawable implements Animatable2Compat {
    private static final String TAG = "AnimatedVectorDrawableCompat";

    private final AnimatedVectorDrawable mDelegate;
    /**
     * Maps each caller callback to the platform callback made for it. The map lets unregister find
     * that platform callback and keeps duplicates out.
     */
    private final Map<AnimationCallback, Animatable2.AnimationCallback> mPlatformCallbacks = new HashMap<>();
    /**
     * Drawable.setCallback holds its callback only weakly, so this field keeps the relay alive for
     * as long as the wrapper lives.
     */
    private final Callback mDelegateCallback;

    private AnimatedVectorDrawableCompat(AnimatedVectorDrawable delegate) {
        mDelegate = delegate;
        mDelegateCallback = new Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        };
        mDelegate.setCallback(mDelegateCallback);
    }

    /**
     * @return the drawable, or null when the resource is not an animated vector
     */
    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        try {
            // Inflated with the context's theme, so theme attributes in the resource resolve.
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            if (drawable instanceof AnimatedVectorDrawable) {
                return new AnimatedVectorDrawableCompat((AnimatedVectorDrawable) drawable);
            }
            // Any other drawable type is logged and gives null. A failure to load the resource is
            // caught below and also gives null.
            VLogUtils.e(TAG, "create: not an animated vector, resId=" + resId);
        } catch (Exception e) {
            VLogUtils.e(TAG, "create error:", e);
        }
        return null;
    }

    /**
     * 按路径名设置描边颜色
     */
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
        try {
            // Follows the delegate's state down to its inner VectorDrawable, looks up the target
            // by pathName, and calls that target's setStrokeColor. If any of these members is
            // missing or inaccessible, an exception is thrown, logged below, and the colour stays
            // unchanged.
            Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(mDelegate);
            Field vectorField = state.getClass().getDeclaredField("mVectorDrawable");
            vectorField.setAccessible(true);
            VectorDrawable vector = (VectorDrawable) vectorField.get(state);
            Method getTarget = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            getTarget.setAccessible(true);
            Object path = getTarget.invoke(vector, pathName);
            // An unknown path name is only logged, and nothing is redrawn.
            if (path == null) {
                VLogUtils.d(TAG, "setAnimatorStrokeColorByPathName no path " + pathName);
                return;
            }
            Method setStroke = path.getClass().getDeclaredMethod("setStrokeColor", int.class);
            setStroke.setAccessible(true);
            setStroke.invoke(path, color);
            // Requests a redraw so that the new stroke colour shows.
            invalidateSelf();
        } catch (Exception e) {
            VLogUtils.e(TAG, "setAnimatorStrokeColorByPathName error:" + e);
        }
    }

    @Override
    public Drawable mutate() {
        // The delegate is mutated so that its state stops being shared with other drawables from
        // the same resource. The wrapper itself is returned so callers keep using it.
        mDelegate.mutate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        mDelegate.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the delegate's bounds equal to the wrapper's, since only the delegate draws.
        mDelegate.setBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns whether the delegate's appearance changed, so that Drawable.setState on the
        // wrapper reports the same result.
        return mDelegate.setState(state);
    }

    @Override
    public boolean isStateful() {
        return mDelegate.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        mDelegate.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mDelegate.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDelegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDelegate.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDelegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDelegate.getIntrinsicHeight();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The delegate is told first. The return value reflects only the wrapper's own visibility
        // change.
        mDelegate.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void start() {
        mDelegate.start();
    }

    @Override
    public void stop() {
        mDelegate.stop();
    }

    @Override
    public boolean isRunning() {
        return mDelegate.isRunning();
    }

    @Override
    public void registerAnimationCallback(final AnimationCallback callback) {
        // A null callback, or one already registered, is ignored, so a callback is never reported
        // twice.
        if (callback == null || mPlatformCallbacks.containsKey(callback)) {
            return;
        }
        // The platform reports its own drawable; listeners get this wrapper instead.
        Animatable2.AnimationCallback platform = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                callback.onAnimationStart(AnimatedVectorDrawableCompat.this);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                callback.onAnimationEnd(AnimatedVectorDrawableCompat.this);
            }
        };
        mPlatformCallbacks.put(callback, platform);
        mDelegate.registerAnimationCallback(platform);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        Animatable2.AnimationCallback platform = mPlatformCallbacks.remove(callback);
        if (platform == null) {
            // Unknown callbacks return false and leave the delegate untouched.
            return false;
        }
        mDelegate.unregisterAnimationCallback(platform);
        return true;
    }

    @Override
    public void clearAnimationCallbacks() {
        // Clears the delegate's callbacks and the map together, so a later register of the same
        // callback is not taken for a duplicate.
        mDelegate.clearAnimationCallbacks();
        mPlatformCallbacks.clear();
    }
}
