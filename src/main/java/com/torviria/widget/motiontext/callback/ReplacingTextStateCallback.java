package com.torviria.widget.motiontext.callback;

/**
 * Told when a loading text has been replaced by the loaded one.
 */
public interface ReplacingTextStateCallback {
    /**
     * In ReplaceTextEffectHelper, called after the loading stops and the new text is set.
     */
    void onReplacingTextFinished();
}
