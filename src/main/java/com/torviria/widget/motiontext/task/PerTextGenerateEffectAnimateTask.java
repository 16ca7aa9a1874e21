/*
 * Fades a generated text in one character at a time. Each apply clears the last frame's spans,
 * then gives the character at the moving edge part of the text colour's alpha and makes every
 * later one transparent, so earlier characters show at full colour. mValidStart, added to
 * mNewStart, sets where the effect begins for apply and getShownLength and how many characters
 * getDuration counts.
 */
package com.torviria.widget.motiontext.task;

import android.graphics.Color;
import android.text.Spanned;
import android.widget.TextView;

import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;

/**
 * Shows a generated text character by character: each character fades in over the per-text
 * duration, one after the other. Characters before the valid start show at once.
 */
public class PerTextGenerateEffectAnimateTask extends GenerateEffectAnimateTask {
    private int mValidStart;

    public PerTextGenerateEffectAnimateTask(CharSequence text, GenerateTextEffectConfig config,
                                            TextView textView, GeneratedTextStateCallback callback) {
        super(TYPE_SET, text, config, textView, callback);
    }

    /**
     * Characters before {@code start} need no effect and show at once.
     */
    public void setValidStart(int start) {
        // Clamped to the text length, so a start of 12 on a 10-character text becomes 10 and the
        // counts below never go negative.
        mValidStart = Math.max(0, Math.min(start, mText.length()));
    }

    @Override
    protected long getDuration() {
        // At least one per-text duration, even with nothing left to reveal: 5 characters at a
        // per-text duration of 40 give 200.
        return Math.max(1, mText.length() - mValidStart) * mConfig.getPerTextDuration();
    }

    @Override
    protected void apply(float progress) {
        mProgress = progress;
        // Without this, the previous frame's spans would stay on and hide characters the edge has
        // passed.
        clearSpans();
        int start = mNewStart + mValidStart;
        int count = mContent.length() - start;
        // At progress 1, or with nothing past the start, no span is set and the whole text shows.
        if (count > 0 && progress < 1f) {
            int color = mTextView.getCurrentTextColor();
            // With 4 characters and progress 0.6, position is 2.4, so edge is 2: that character
            // gets 40% of the colour's alpha and all after it get none.
            float position = progress * count;
            int edge = (int) position;
            if (edge < count) {
                int alpha = Math.round(Color.alpha(color) * (position - edge));
                mContent.setSpan(new EffectSpan((color & 0x00FFFFFF) | (alpha << 24)), start + edge, start + edge + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // When the edge is the last character, nothing follows it to hide.
                if (start + edge + 1 < mContent.length()) {
                    mContent.setSpan(new EffectSpan(color & 0x00FFFFFF), start + edge + 1, mContent.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mTextView.setText(mContent);
    }

    @Override
    public int getShownLength() {
        if (mContent == null) {
            return 0;
        }
        int start = mNewStart + mValidStart;
        // Truncates, so the last character counts only at progress 1: start 3, 10 characters left
        // and progress 0.55 give 8.
        return start + (int) ((mContent.length() - start) * mProgress);
    }
}
