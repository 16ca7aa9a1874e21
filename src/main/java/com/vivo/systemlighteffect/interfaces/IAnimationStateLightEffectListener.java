/*
 * Listener notified through onEnd when a light-effect animation finishes.
 */
package com.vivo.systemlighteffect.interfaces;

public interface IAnimationStateLightEffectListener {
    /**
     * 动画结束
     */
    void onEnd();
}
