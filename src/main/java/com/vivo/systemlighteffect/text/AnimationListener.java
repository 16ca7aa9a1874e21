/*
 * Callback that TextTransitionEffect invokes when its animation value reaches one.
 */
package com.vivo.systemlighteffect.text;

public interface AnimationListener {
    void onAnimationEnd();
}
