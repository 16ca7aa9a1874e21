package com.torviria.widget.motiontext.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;

/**
 * Shows a generated text in a text view by fading it in: the text replaces what the view shows
 * ({@link #TYPE_SET}) or is appended to it ({@link #TYPE_APPEND}), and the new part's colour goes
 * from transparent to the view's text colour.
 */
public class GenerateEffectAnimateTask {
    public static final int TYPE_APPEND = 0;
    public static final int TYPE_SET = 1;

    /**
     * Told how many characters show when a running task is interrupted.
     */
    public interface IGenerateInterruptHandler {
        void onInterrupting(int shownLength);
    }

    protected final int mType;
    protected final CharSequence mText;
    protected final GenerateTextEffectConfig mConfig;
    protected final TextView mTextView;
    protected final GeneratedTextStateCallback mCallback;
    protected SpannableStringBuilder mContent;
    protected int mNewStart;
    protected ValueAnimator mAnimator;
    protected float mProgress;
    private Runnable mOnEnd;

    public GenerateEffectAnimateTask(int type, CharSequence text, GenerateTextEffectConfig config,
                                     TextView textView, GeneratedTextStateCallback callback) {
        mType = type;
        // A null text becomes empty, so every length below comes from a real sequence.
        mText = text == null ? "" : text;
        mConfig = config != null ? config : new GenerateTextEffectConfig();
        mTextView = textView;
        mCallback = callback;
    }

    /**
     * Puts the text in the view and starts the fade; {@code onEnd} runs when it is done or stopped.
     */
    public void start(Runnable onEnd) {
        mOnEnd = onEnd;
        // TYPE_SET starts from empty; only TYPE_APPEND keeps what the view shows. For example,
        // appending " there" to "Hi" gives mNewStart 2, and only the 6 new characters fade.
        CharSequence current = mType == TYPE_APPEND ? mTextView.getText() : "";
        mContent = new SpannableStringBuilder(current == null ? "" : current);
        // Everything before mNewStart shows fully for the whole animation.
        mNewStart = mContent.length();
        mContent.append(mText);
        if (mCallback != null) {
            mCallback.onGenerateStart(mText);
        }
        // The new part is made transparent before the animator runs, so it never shows at full
        // colour on the first frame.
        apply(0f);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(getDuration());
        mAnimator.addUpdateListener(animation -> apply((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        mAnimator.start();
    }

    protected long getDuration() {
        return mConfig.getDuration();
    }

    /**
     * Shows the text as it looks at this progress, 0 to 1.
     */
    protected void apply(float progress) {
        mProgress = progress;
        clearSpans();
        int color = mTextView.getCurrentTextColor();
        // The alpha is scaled from the text colour's own alpha: 255 at progress 0.5 gives 128
        // (127.5 rounded).
        int alpha = Math.round(Color.alpha(color) * progress);
        // No span is set once full alpha is reached or when nothing new was added.
        if (alpha < Color.alpha(color) && mNewStart < mContent.length()) {
            // Keeps the RGB of the text colour and replaces only its alpha byte.
            mContent.setSpan(new EffectSpan((color & 0x00FFFFFF) | (alpha << 24)), mNewStart, mContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setText(mContent);
    }

    protected void clearSpans() {
        // Only EffectSpan instances are removed; the text's own spans stay.
        for (EffectSpan span : mContent.getSpans(0, mContent.length(), EffectSpan.class)) {
            mContent.removeSpan(span);
        }
    }

    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * Number of characters of the view's text that show.
     */
    public int getShownLength() {
        // For example, mNewStart 2, 6 new characters and progress 0.5 give 2 + 3 = 5.
        return mContent == null ? 0 : mNewStart + Math.round((mContent.length() - mNewStart) * mProgress);
    }

    /**
     * Stops the animation, shows the whole text and tells the handler how much showed before.
     */
    public void interrupt(IGenerateInterruptHandler handler) {
        // Measured before finish sets the progress to 1.
        int shown = getShownLength();
        if (mAnimator != null) {
            // Listeners are removed first, because cancel would otherwise call onAnimationEnd and
            // run finish a second time.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        if (handler != null) {
            handler.onInterrupting(shown);
        }
        finish();
    }

    private void finish() {
        if (mContent != null) {
            clearSpans();
            mProgress = 1f;
            mTextView.setText(mContent);
        }
        if (mCallback != null) {
            mCallback.onGenerateFinished(mText);
        }
        // Cleared before running, so a later finish can never run the same end callback again.
        Runnable onEnd = mOnEnd;
        mOnEnd = null;
        if (onEnd != null) {
            onEnd.run();
        }
    }

    /** Colour span of the effect, kept apart from the text's own spans. */
    protected static class EffectSpan extends ForegroundColorSpan {
        public EffectSpan(int color) {
            super(color);
        }
    }
}
