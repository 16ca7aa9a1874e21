package com.torviria.widget.motiontext.callback;

/**
 * Ends a text loading: the loading effect stops and the text takes its place.
 */
public interface LoadingInterceptor {
    /**
     * ReplaceTextEffectHelper's implementation takes a null callback and then only skips the call.
     */
    void interceptLoading(CharSequence text, ReplacingTextStateCallback replacingTextStateCallback);
}
