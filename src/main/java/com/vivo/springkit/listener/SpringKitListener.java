package com.vivo.springkit.listener;

import com.vivo.springkit.rebound.Spring;

/**
 * State of one SpringKit animation: start, each update with the property value, end, and a new
 * end value.
 */
public interface SpringKitListener {
    void onSpringStart();

    void onSpringUpdate(Spring spring, float value);

    void onSpringEnd();

    /**
     * Called for a new end value, not with the per-frame updates.
     */
    void onSpringEndStateChange();
}
