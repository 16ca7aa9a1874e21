package com.torviria.widget.drawable.animated;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * An {@link Animatable} that tells listeners when its animation starts and ends.
 */
public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(AnimationCallback callback);

    /**
     * Returns false when the callback was not registered.
     */
    boolean unregisterAnimationCallback(AnimationCallback callback);

    void clearAnimationCallbacks();

    /**
     * Both methods are empty, so a listener overrides only the event it needs.
     */
    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
