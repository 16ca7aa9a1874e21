/*
 * Toolbar text view that can draw an extra motion-text effect before its normal text. The effect
 * wrapper is created only if the toolbar enables title motion text at construction time. Each
 * public method forwards to the wrapper when it exists. Otherwise it does nothing or returns null
 * or false. onDraw checks the toolbar flag again, so the effect is drawn only while the flag is on
 * and a wrapper was created.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

/**
 * <p>
 *     把由LuminTextWrapper实现的文字效果合入标题控件中.
 * </p>
 */
public class VToolbarTextViewMergeLumin extends VFontLimitedTextView {

    protected VToolbar mVToolbar;

    /**
     * Held as Object and checked with instanceof before most casts. It stays null when motion text
     * was off at construction.
     */
    private Object mLuminTextWrapper;


    public VToolbarTextViewMergeLumin(Context context, VToolbar toolbar) {
        super(context);
        this.mVToolbar = toolbar;
        // The flag is read only here, so enabling it later never creates a wrapper.
        if(toolbar.isEnableTitleMotionText()){
            mLuminTextWrapper = new LuminTextWrapper(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mVToolbar.isEnableTitleMotionText()) {
            if (null != mLuminTextWrapper) {
                if (mLuminTextWrapper instanceof LuminTextWrapper) {
                    ((LuminTextWrapper) mLuminTextWrapper).draw(canvas);
                }
            }
        }
        // Runs after the effect, so the regular text is painted over it.
        super.onDraw(canvas);
    }

    /**
     * Forwards the text, effect config and state callback unchanged when a wrapper exists;
     * otherwise the call is dropped.
     */
    public void setGeneratedText(CharSequence generatedText, Object generateTextEffectConfig, Object generatedTextStateCallback) {
        if (null != mLuminTextWrapper) {
            ((LuminTextWrapper)mLuminTextWrapper).setGeneratedText(generatedText,generateTextEffectConfig,generatedTextStateCallback);
        }
    }

    public void setPerTextEffectValidStart(int start) {
        if(null != mLuminTextWrapper){
            if(mLuminTextWrapper instanceof LuminTextWrapper){
                ((LuminTextWrapper)mLuminTextWrapper).setPerTextEffectValidStart(start);
            }
        }
    }

    public void appendGeneratedText(CharSequence generatedText, Object generateTextEffectConfig, Object generatedTextStateCallback) {
        if(null != mLuminTextWrapper){
            if(mLuminTextWrapper instanceof LuminTextWrapper){
                ((LuminTextWrapper)mLuminTextWrapper).appendGeneratedText(generatedText,generateTextEffectConfig,generatedTextStateCallback);
            }
        }
    }

    /**
     * Returns the wrapper's result, or null when there is no wrapper.
     */
    public Object setTextLoading(Object replaceTextEffectConfig) {
        if(null != mLuminTextWrapper){
            if(mLuminTextWrapper instanceof LuminTextWrapper){
               return ((LuminTextWrapper)mLuminTextWrapper).setTextLoading(replaceTextEffectConfig);
            }
        }
        return null;
    }

    /**
     * Returns false when there is no wrapper to interrupt.
     */
    public boolean interruptCurrentTask(Object cancelObj, boolean forceStop) {
        if(null != mLuminTextWrapper){
            if(mLuminTextWrapper instanceof LuminTextWrapper){
                return ((LuminTextWrapper)mLuminTextWrapper).interruptCurrentTask(cancelObj,forceStop);
            }
        }
        return false;
    }
}
