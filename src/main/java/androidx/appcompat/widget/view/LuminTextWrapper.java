/*
 * Wraps a TextView so text can be shown through animated generate, append and loading effects.
 * When DebugUtils reports effects off, it falls back to a plain setText. Two helpers are created
 * lazily on first use and then kept: the generate helper serves set and append calls, and the
 * replace helper serves loading. Each entry point refuses to start while the other helper reports
 * it is loading, and logs an error instead. The public overloads take Object and cast to the typed
 * private versions, so an argument of the wrong type throws ClassCastException. draw must be
 * called from the host view's drawing pass so both helpers can paint their current frames.
 */
package androidx.appcompat.widget.view;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.callback.LoadingInterceptor;
import com.torviria.widget.motiontext.callback.ReplacingTextStateCallback;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;
import com.torviria.widget.motiontext.config.LoadingTextEffectConfig;
import com.torviria.widget.motiontext.helper.GenerateTextEffectHelper;
import com.torviria.widget.motiontext.helper.ReplaceTextEffectHelper;
import com.torviria.widget.motiontext.task.GenerateEffectAnimateTask;
import com.torviria.widget.motiontext.task.PerTextGenerateEffectAnimateTask;
import com.torviria.widget.motiontext.util.DebugUtils;

/**
 * 文字基础效果包装类，支持特效开关
 */
public class LuminTextWrapper{
    private static final String TAG = "LuminTextWrapper";

    /**
     * Set once in the constructor and passed to every helper and task, so all effects paint onto
     * and write into the same view.
     */
    private TextView mLuminTextView;
    /**
     * Stays null until the first set or append call, which makes setPerTextEffectValidStart,
     * interruptCurrentTask and draw skip it until then.
     */
    private GenerateTextEffectHelper mGenerateTextEffectHelper;
    /**
     * Created by the first setTextLoading call, even when effects are switched off.
     */
    private ReplaceTextEffectHelper mReplaceTextEffectHelper;

    public LuminTextWrapper(TextView textView) {
        this.mLuminTextView = textView;
    }

    public void setGeneratedText(CharSequence textString, Object generateTextEffectConfig, Object generatedTextStateCallback){
        setGeneratedText(textString,(GenerateTextEffectConfig) generateTextEffectConfig,(GeneratedTextStateCallback) generatedTextStateCallback);
    }

    private void setGeneratedText(CharSequence textString, GenerateTextEffectConfig generateTextEffectConfig,
                                 GeneratedTextStateCallback generatedTextStateCallback){
        // A running loading effect blocks generation so the two effects never drive the view at
        // once; the text is dropped with only a log, and the callback is not called.
        if(mReplaceTextEffectHelper != null && mReplaceTextEffectHelper.isLoading()){
            VLogUtils.e("Can't loading two text at same time");
            return;
        }

        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(mLuminTextView);
        }

        // 2：逐字生成
        if(generateTextEffectConfig.getGenerateType() == 2) {
            // With per-text effects off, the final text is applied directly and no task is built,
            // so the callback is never handed to the helper.
            if (!DebugUtils.isApplyPerTextEffect()) {
                VLogUtils.d(TAG, "PerText effect disabled");
                mLuminTextView.setText(textString);
                return;
            }
            // Per-text tasks go through applyPerTextGenerateTask, while the other generate types
            // go through addGeneratedTask below.
            GenerateEffectAnimateTask perTextGenerateEffectAnimateTask = new PerTextGenerateEffectAnimateTask(textString,
                    generateTextEffectConfig, mLuminTextView, generatedTextStateCallback);
            mGenerateTextEffectHelper.applyPerTextGenerateTask(perTextGenerateEffectAnimateTask);
        }else{
            if (!DebugUtils.isApplyEffect()) {
                VLogUtils.d(TAG, "Lumin effect disabled");
                mLuminTextView.setText(textString);
                return;
            }
            // Every generate type other than 2 builds the generic task with a leading 1, whereas
            // appendGeneratedText passes 0 for the same argument.
            GenerateEffectAnimateTask generateEffectAnimateTask = new GenerateEffectAnimateTask(
                    1, textString,
                    generateTextEffectConfig, mLuminTextView, generatedTextStateCallback);
            mGenerateTextEffectHelper.addGeneratedTask(generateEffectAnimateTask);
        }
    }
    /**
     * 设置逐字接入有效范围
     * @param start 开始位置
     */
    public void setPerTextEffectValidStart(int start){
        // Does nothing until a set or append call has created the helper, so this must be called
        // after one of them.
        if(mGenerateTextEffectHelper!=null){
            mGenerateTextEffectHelper.setPerTextEffectValidStart(start);
        }
    }

    public void appendGeneratedText(CharSequence textString, Object generateTextEffectConfig, Object generatedTextStateCallback){
        appendGeneratedText(textString,(GenerateTextEffectConfig) generateTextEffectConfig,(GeneratedTextStateCallback) generatedTextStateCallback);
    }

    private void appendGeneratedText(CharSequence textString, GenerateTextEffectConfig generateTextEffectConfig,
                                    GeneratedTextStateCallback generatedTextStateCallback) {
        // The same guard as in setGeneratedText: appending is refused while a loading effect runs.
        if(mReplaceTextEffectHelper != null && mReplaceTextEffectHelper.isLoading()){
            VLogUtils.e("Can't loading two text at same time");
            return;
        }
        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(mLuminTextView);
        }
        // Unlike setGeneratedText, append checks neither the generate type nor the DebugUtils
        // switches, so it always queues an animated task.
        GenerateEffectAnimateTask generateEffectAnimateTask = new GenerateEffectAnimateTask(
                0, textString,
                generateTextEffectConfig, mLuminTextView,generatedTextStateCallback);
        mGenerateTextEffectHelper.addGeneratedTask(generateEffectAnimateTask);
    }

    public Object setTextLoading(Object replaceTextEffectConfig){
        return setTextLoading((LoadingTextEffectConfig) replaceTextEffectConfig);
    }

    private LoadingInterceptor setTextLoading(LoadingTextEffectConfig replaceTextEffectConfig) {
        // The helper is created before the effect switch is checked, so draw will call it even
        // when effects are off.
        if(mReplaceTextEffectHelper == null){
            mReplaceTextEffectHelper = new ReplaceTextEffectHelper(mLuminTextView);
        }

        if (!DebugUtils.isApplyEffect()) {
            // With effects off, the caller still gets an interceptor, but it sets the final text
            // immediately and reports finished. A null text is ignored and the callback is not
            // called.
            return new LoadingInterceptor() {
                @Override
                public void interceptLoading(CharSequence text, ReplacingTextStateCallback replacingTextStateCallback) {
                    if(text != null) {
                        mLuminTextView.setText(text);
                        if (replacingTextStateCallback != null) {
                            replacingTextStateCallback.onReplacingTextFinished();
                        }
                    }
                }
            };
        }else if(mReplaceTextEffectHelper.isLoading() || (mGenerateTextEffectHelper != null && mGenerateTextEffectHelper.isLoading())){
            VLogUtils.e("Can't loading two text at same time");
            return null;
        }
        return mReplaceTextEffectHelper.startLoading(replaceTextEffectConfig);
    }

    //中断当前任务
    public boolean interruptCurrentTask(Object iGenerateInterruptHandle, boolean startNewTask){
        return interruptCurrentTask((GenerateEffectAnimateTask.IGenerateInterruptHandler) iGenerateInterruptHandle,startNewTask);
    }

    private boolean interruptCurrentTask(GenerateEffectAnimateTask.IGenerateInterruptHandler iGenerateInterruptHandle, boolean startNewTask) {
        // Returns false when no set or append call has ever created the generate helper.
        if(mGenerateTextEffectHelper == null){
            return false;
        }
        if (!DebugUtils.isApplyEffect()) {
            // With effects off, the text is already complete, so the handler is told the
            // interruption happened at its full length (a 12-character text reports 12), and
            // startNewTask is ignored.
            iGenerateInterruptHandle.onInterrupting(mLuminTextView.getText().length());
            return true;
        } else {
            return mGenerateTextEffectHelper.interruptCurrentTask(iGenerateInterruptHandle, startNewTask);
        }
    }

    /**
     * The generate helper paints first and the replace helper second, so loading frames are drawn
     * over generated text.
     */
    public void draw(Canvas canvas) {
        if (mGenerateTextEffectHelper != null) {
            mGenerateTextEffectHelper.onDraw(canvas);
        }
        if(mReplaceTextEffectHelper != null){
            mReplaceTextEffectHelper.onDraw(canvas);
        }
    }
}
