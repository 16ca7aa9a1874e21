/*
 * Holds the settings of one timed animation, delay and duration in milliseconds, repeat count and
 * mode, an interpolator and optional callbacks, plus two run-state fields that AnimationGroup
 * writes while playing it. The many constructors chain into three that assign the fields, filling
 * an omitted interpolator with a new LinearInterpolator and omitted callbacks with null.
 * AnimationGroup reads the public fields each frame, turns play time into a raw fraction, folds it
 * by the repeat settings, interpolates it and calls the callbacks.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 实现一个简单的动画（渐变动画，周期动画，序列动画，无限动画...）
 *
 * 渐变动画：例如闪烁，开始透明度、亮度等属性持续变化一段时间
 * 周期动画：动画开始变化后一直循环至结束
 * 序列动画：动画开始变化一段时间后，开始下一个变化
 * 稳态动画：例如弹簧，持续变化一段时间后，保持稳态变化
 * 无限动画：一直循环，直到整体动画设置结束后才停止
 */
public class Animation {
    public static final int RESTART = 1;    // 动画重复时，从头重新开始
    public static final int REVERSE = 2;    // 动画重复时，从相反方向开始
    /**
     * AnimationGroup never ends an animation with this count by itself; its raw fraction keeps
     * growing and getProgress folds it back into [0, 1], so only removal from the dispatcher stops
     * it.
     */
    public static final int MAX_REPEAT = -1; // 无限重复

    public interface StartCallback {
        void onStart();
    }

    public interface UpdateCallback {
        /**
         * 根据动画播放时间更新属性
         *
         * @param fraction 动画完成比例，区间[0, 1]
         */
        void onUpdate(float fraction);
    }

    public interface UpdateCallbackExt {
        /**
         * 根据动画播放时间更新属性
         *
         * @param fraction 动画完成比例，区间[0, 1]
         * @param elapsedTime 距离上一次刷新的时间，单位：毫秒
         */
        void onUpdate(float fraction, int elapsedTime);
    }

    public interface EndCallback {
        void onEnd();
    }

    public interface RepeatCallback {
        void onRepeat();
    }

    /**
     * AnimationGroup divides play time past mDelay by this value, so 0 yields a non-finite
     * fraction.
     */
    public int mDuration;                           // 持续时间，单位毫秒
    /**
     * Until the delay has passed, AnimationGroup still calls the update callback each frame, with
     * the interpolation of 0.
     */
    public int mDelay;                              // 动画开始播放延时时间，单位毫秒
    /**
     * Counts total passes, not extra ones: with 3, AnimationGroup ends the animation once the raw
     * fraction reaches 3, after three durations; 0 and 1 both end at fraction 1.
     */
    public int mRepeatCount = 0;                    // 重复播放动画次数
    /**
     * AnimationGroup treats any value other than RESTART as REVERSE.
     */
    public int mRepeatMode = RESTART;               // 重复播放顺序，RESTART: 从0开始; REVERSE: 动画终点开始

    public Interpolator mInterpolator;              // 插值器

    public StartCallback mStartCallback;            // 动画开始播放执行函数
    public UpdateCallback mUpdateCallback;          // 根据动画播放时间更新属性
    /**
     * Only one update callback runs per frame; AnimationGroup prefers mUpdateCallback when both
     * are set.
     */
    public UpdateCallbackExt mUpdateCallbackExt;    // 根据动画播放时间更新属性
    public EndCallback mEndCallback;                // 动画播放结束执行函数
    /**
     * Fires only with a repeat count above 0 or MAX_REPEAT, when the integer part of the raw
     * fraction changes between frames, e.g. from 0.98 to 1.02.
     */
    public RepeatCallback mRepeatCallback;          // 动画播放重复时执行函数

    /**
     * Set by AnimationGroup.start and cleared once the animation ends; group copies share this
     * object, so every copy sees the same flag.
     */
    public boolean mIsStart;                        // 动画是否播放
    /**
     * Raw fraction from the previous repeat check, reset to 0 by AnimationGroup.start.
     */
    public float mOverallFraction = 0.0f;
    /**
     * Assigns the fields directly; repeat count and mode keep their defaults, 0 and RESTART, until
     * setRepeat is called.
     */
    public Animation(int delay, int duration, Interpolator interpolator,
              StartCallback startCallback,
              UpdateCallback updateCallback,
              EndCallback endCallback,
              RepeatCallback repeatCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mStartCallback = startCallback;
        mUpdateCallback = updateCallback;
        mEndCallback = endCallback;
        mRepeatCallback = repeatCallback;
    }

    /**
     * Leaves mRepeatCallback null, so no repeat notification fires unless the public field is set
     * later.
     */
    public Animation(int delay, int duration, Interpolator interpolator,
              StartCallback startCallback,
              UpdateCallbackExt updateCallback,
              EndCallback endCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mStartCallback = startCallback;
        mUpdateCallbackExt = updateCallback;
        mEndCallback = endCallback;
    }

    /**
     * Leaves the start and repeat callbacks null.
     */
    public Animation(int delay, int duration, Interpolator interpolator,
              UpdateCallback updateCallback,
              EndCallback endCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mUpdateCallback = updateCallback;
        mEndCallback = endCallback;
    }

    public Animation(int delay, int duration, StartCallback startCallback,
              UpdateCallback updateCallback,
              EndCallback endCallback,
              RepeatCallback repeatCallback) {
        this(delay, duration, new LinearInterpolator(),
                startCallback, updateCallback, endCallback, repeatCallback);
    }

    public Animation(int delay, int duration, Interpolator interpolator,
              StartCallback startCallback,
              UpdateCallback updateCallback,
              EndCallback endCallback) {
        this(delay, duration, interpolator,
                startCallback, updateCallback, endCallback, null);
    }

    public Animation(int delay, int duration, UpdateCallback updateCallback) {
        this(delay, duration, new LinearInterpolator(),
                updateCallback, null);
    }

    public Animation(int delay, int duration, UpdateCallbackExt updateCallback) {
        this(delay, duration, new LinearInterpolator(),
                updateCallback, null);
    }

    public Animation(int delay, int duration, UpdateCallback updateCallback,
              EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(),
                updateCallback, endCallback);
    }

    public Animation(int delay, int duration, UpdateCallbackExt updateCallback,
              EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(),
                updateCallback, endCallback);
    }

    public Animation(int delay, int duration, StartCallback startCallback,
              UpdateCallbackExt updateCallback,
              EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(),
                startCallback, updateCallback, endCallback);
    }

    public Animation(int delay, int duration, Interpolator interpolator,
              UpdateCallback updateCallback) {
        this(delay, duration, interpolator,
                updateCallback, null);
    }

    public Animation(int delay, int duration, Interpolator interpolator,
              UpdateCallbackExt updateCallback) {
        this(delay, duration, interpolator,
                updateCallback, null);
    }

    public Animation(int delay, int duration, Interpolator interpolator,
              UpdateCallbackExt updateCallback,
              EndCallback endCallback) {
        this(delay, duration, interpolator,
                null, updateCallback, endCallback);
    }

    /**
     * 动画是否重复播放
     *
     * @param repeatMode 重复播放顺序
     * @param repeatCount 重复次数
     */
    public void setRepeat(int repeatMode, int repeatCount) {
        // Stored unchecked; both are read again on every frame, so a change during playback
        // applies at the next frame.
        mRepeatMode = repeatMode;
        mRepeatCount = repeatCount;
    }

    /**
     * Changing it mid-play rescales the fraction at once: at 300 ms played with no delay, 600
     * gives 0.5 and 300 gives 1.0.
     */
    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }
}
