/*
 * Shows a loading state on a TextView by animating its alpha back and forth without end.
 * startLoading returns a LoadingInterceptor. When that interceptor is given the loaded text, it
 * stops the animation, restores the alpha from before, sets the text and reports through the
 * optional callback.
 */
package com.torviria.widget.motiontext.helper;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.widget.motiontext.callback.LoadingInterceptor;
import com.torviria.widget.motiontext.config.LoadingTextEffectConfig;

/**
 * Loading effect of a text view: while the text loads its alpha breathes; the loaded text then
 * takes its place at full alpha.
 */
public class ReplaceTextEffectHelper {
    private final TextView mTextView;
    private ValueAnimator mBreath;
    /**
     * The alpha the view had when loading began. stopLoading restores it.
     */
    private float mAlphaBefore = 1f;

    public ReplaceTextEffectHelper(TextView textView) {
        mTextView = textView;
    }

    public boolean isLoading() {
        return mBreath != null;
    }

    public LoadingInterceptor startLoading(LoadingTextEffectConfig config) {
        LoadingTextEffectConfig c = config != null ? config : new LoadingTextEffectConfig();
        if (isLoading()) {
            // When loading starts again, stopping first restores the earlier alpha. Without that,
            // the alpha captured next would be a value from the middle of the animation.
            stopLoading();
        }
        mAlphaBefore = mTextView.getAlpha();
        mBreath = ValueAnimator.ofFloat(mAlphaBefore, c.getMinAlpha());
        // One pass runs in one direction, and REVERSE plays it back, so a full cycle takes
        // getDuration(). For example, 1000 ms gives 500 ms down to getMinAlpha() and 500 ms back
        // up.
        mBreath.setDuration(c.getDuration() / 2);
        mBreath.setRepeatMode(ValueAnimator.REVERSE);
        mBreath.setRepeatCount(ValueAnimator.INFINITE);
        mBreath.addUpdateListener(animation -> mTextView.setAlpha((float) animation.getAnimatedValue()));
        mBreath.start();
        // The interceptor works whether or not loading is still running, because stopLoading
        // checks mBreath itself.
        return (text, callback) -> {
            stopLoading();
            mTextView.setText(text);
            if (callback != null) {
                callback.onReplacingTextFinished();
            }
        };
    }

    private void stopLoading() {
        if (mBreath != null) {
            mBreath.cancel();
            mBreath = null;
        }
        mTextView.setAlpha(mAlphaBefore);
    }

    /**
     * The effect is the view's alpha; nothing is drawn on top.
     */
    public void onDraw(Canvas canvas) {
    }
}
