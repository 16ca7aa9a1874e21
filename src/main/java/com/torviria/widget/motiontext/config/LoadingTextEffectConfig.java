package com.torviria.widget.motiontext.config;

/**
 * How a loading text breathes: its alpha goes down to {@link #getMinAlpha()} and back in
 * {@link #getDuration()} ms, until the loaded text replaces it.
 */
public class LoadingTextEffectConfig {
    /**
     * One full cycle down and back; each half takes 400 ms.
     */
    private long mDuration = 800;
    /**
     * The alpha the text fades down to, starting from the view's alpha when loading begins.
     */
    private float mMinAlpha = 0.3f;

    public long getDuration() {
        return mDuration;
    }

    public LoadingTextEffectConfig setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public float getMinAlpha() {
        return mMinAlpha;
    }

    public LoadingTextEffectConfig setMinAlpha(float minAlpha) {
        mMinAlpha = minAlpha;
        return this;
    }
}
