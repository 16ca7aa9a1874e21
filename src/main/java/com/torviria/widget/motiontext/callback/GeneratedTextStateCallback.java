package com.torviria.widget.motiontext.callback;

/**
 * Hears a generated text appear: when its animation starts and when all of it shows.
 */
public interface GeneratedTextStateCallback {
    /**
     * Does nothing by default, so implementers need only onGenerateFinished.
     */
    default void onGenerateStart(CharSequence text) {
    }

    void onGenerateFinished(CharSequence text);
}
