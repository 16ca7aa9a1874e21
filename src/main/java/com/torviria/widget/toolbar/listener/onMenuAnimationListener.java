package com.torviria.widget.toolbar.listener;

import android.animation.Animator;

/**
 * Hears the add or remove animation of a toolbar menu item; the animator is null when the item
 * was added or removed without animation.
 */
public interface onMenuAnimationListener {
    default void onAnimationStart(Animator animation) {
    }

    /**
     * Only the end callback must be implemented; the others do nothing by default.
     */
    void onAnimationEnd(Animator animation);

    default void onAnimationCancel(Animator animation) {
    }

    default void onAnimationRepeat(Animator animation) {
    }
}
