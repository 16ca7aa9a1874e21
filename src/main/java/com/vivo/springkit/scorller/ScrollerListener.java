package com.vivo.springkit.scorller;

/**
 * Told by a ReboundOverScroller driven with start(): update on each frame it moved, stop once
 * it has settled.
 */
public interface ScrollerListener {
    /**
     * Called from the Choreographer's frame, after a step that moved.
     */
    void update();

    /**
     * Never called by cancel().
     */
    void stop();
}
