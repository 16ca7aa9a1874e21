/*
 * Four callbacks, each given the Spring concerned: update, rest, activation, end-state change.
 */
package com.vivo.springkit.rebound;

/**
 * discription：SpringLister用于监听弹簧运动
 */
public interface SpringListener {
    void onSpringUpdate(Spring spring);
    void onSpringAtRest(Spring spring);
    void onSpringActivate(Spring spring);
    void onSpringEndStateChange(Spring spring);
}
