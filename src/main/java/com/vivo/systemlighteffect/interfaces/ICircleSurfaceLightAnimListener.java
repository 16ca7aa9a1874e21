/*
 * Listener for the wakeup, hover and exit stages of a circle surface light animation.
 */
package com.vivo.systemlighteffect.interfaces;

public interface ICircleSurfaceLightAnimListener {
    void onWakeupAnimationFinish();
    void onHoverAnimationStart();
    void onHoverAnimationFinish();
    void onExitAnimationFinish();
}
