package com.torviria.widget.motiontext.config;

/**
 * How a generated text appears: all at once fading in ({@link #GENERATE_TYPE_WHOLE}) or character
 * by character ({@link #GENERATE_TYPE_PER_TEXT}), and over how long.
 */
public class GenerateTextEffectConfig {
    public static final int GENERATE_TYPE_WHOLE = 1;
    public static final int GENERATE_TYPE_PER_TEXT = 2;

    /**
     * Fading in the whole text is the default.
     */
    private int mGenerateType = GENERATE_TYPE_WHOLE;
    private long mDuration = 300;
    /**
     * At 40 ms per character, a 25-character text takes 1000 ms in
     * PerTextGenerateEffectAnimateTask.
     */
    private long mPerTextDuration = 40;

    public int getGenerateType() {
        return mGenerateType;
    }

    public GenerateTextEffectConfig setGenerateType(int generateType) {
        // Not checked; values other than the two constants are stored as given.
        mGenerateType = generateType;
        return this;
    }

    /** Fade-in time of a whole text, ms. */
    public long getDuration() {
        return mDuration;
    }

    public GenerateTextEffectConfig setDuration(long duration) {
        // Not checked; it goes to ValueAnimator.setDuration, which rejects negative values.
        mDuration = duration;
        return this;
    }

    /** Time each character takes to appear, ms. */
    public long getPerTextDuration() {
        return mPerTextDuration;
    }

    public GenerateTextEffectConfig setPerTextDuration(long perTextDuration) {
        mPerTextDuration = perTextDuration;
        return this;
    }
}
