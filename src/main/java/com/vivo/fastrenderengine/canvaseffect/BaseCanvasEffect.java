/*
 * Hosts a canvas-drawn effect that owns one AnimationManager and forwards all animation, grouping,
 * FPS, dispatcher and playback calls to it. play and stop log the target id before they delegate.
 * Besides animations, it stores a draw order and vibrancy settings that it only sets and returns.
 * needHardwareAccelerated defaults to true, and EffectDrawable checks it before drawing.
 * setEffectEnv and onDebug are empty hooks for subclasses.
 */
package com.vivo.fastrenderengine.canvaseffect;

import android.content.Context;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationDispatcher;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

public class BaseCanvasEffect extends CanvasRender  {
    private static final String TAG = "BaseCanvasEffect";
    protected boolean mSupportVibrancy = false;
    /**
     * Stays -1 until setVibrancy assigns it; this class only stores and returns it.
     */
    protected int mBlurContentType = -1;
    /**
     * EffectUtils sets this to the level the effect is attached at: BACKGROUND, AFTER_BACKGROUND,
     * FOREGROUND or AFTER_FOREGROUND.
     */
    private int mDrawOrder;
    /**
     * Each effect owns exactly one manager, and every animation call on this class goes through
     * it.
     */
    private final AnimationManager mAnimationManager = new AnimationManager();

    public BaseCanvasEffect(Context context) {
        super(context);
    }

    public void setDrawOrder( int order ) {
        mDrawOrder = order;
    }

    public int getDrawOrder() {
        return mDrawOrder;
    }

    /**
     * Returns the animation it was given so that the caller can keep configuring it inline.
     */
    public Animation addAnimation(Animation animation) {
        mAnimationManager.addAnimation(animation);
        return animation;
    }

    public void removeAnimation(Animation animation) {
        mAnimationManager.removeAnimation(animation);
    }

    /**
     * The groudId keys the group that play(int), playTogether(int) and stop(int) later act on.
     */
    public Animation addAnimation(int groudId, Animation animation) {
        mAnimationManager.addAnimation(groudId, animation);
        return animation;
    }

    public void removeAnimation(int groupId, Animation animation) {
        mAnimationManager.removeAnimation(groupId, animation);
    }

    public void addFrameUpdateListener(AnimationManager.FrameUpdateListener listener) {
        mAnimationManager.addFrameUpdateListener(listener);
    }

    public void setFPS(int fps) {
        mAnimationManager.setFPS(fps);
    }

    public void play() {
        LogUtils.d(TAG, "play id:" + getTargetId());
        mAnimationManager.play();
    }

    public void playTogether(int groudId) {
        LogUtils.d(TAG, "playTogether groupId:" + groudId + " id:" + getTargetId());
        mAnimationManager.playTogether(groudId);
    }

    public void play(int groudId) {
        LogUtils.d(TAG, "play groupId:" + groudId + " id:" + getTargetId());
        mAnimationManager.play(groudId);
    }

    public void stop( int groupId ) {
        LogUtils.d(TAG, "stop groupId:" + groupId + " id:" + getTargetId());
        mAnimationManager.stop(groupId);
    }

    public void stop() {
        LogUtils.d(TAG, "stop id:" + getTargetId());
        mAnimationManager.stop();
    }

    public AnimationDispatcher getAnimationDispatcher() {
        return mAnimationManager.getAnimationDispatcher();
    }
    
    public void setAnimationDispatcher(
            AnimationDispatcher dispatcher) {
        mAnimationManager.setAnimationDispatcher(dispatcher);
    }

    /**
     * With true, EffectDrawable skips drawing on a software canvas; a subclass that returns false
     * is drawn on any canvas.
     */
    public boolean needHardwareAccelerated() {
        return true;
    }

    public void setVibrancy(boolean supportVibrancy, int blurContentType) {
        mSupportVibrancy = supportVibrancy;
        mBlurContentType = blurContentType;
    }

    public boolean getSupportVibrancy() {
        return this.mSupportVibrancy;
    }

    public int getBlurContentType() {
        return this.mBlurContentType;
    }

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    public void setEffectEnv(boolean lowerTaskbar, boolean isIMERunning, int displayUIMode) {

    }

    public void onDebug (int type, Object... arg) {

    }

}
