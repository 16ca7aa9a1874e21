/*
 * Adds timeline animation control on top of GLRender: effects register Animation objects, and an
 * AnimationManager owned by each instance schedules and drives them. Before an animation reaches
 * the manager, its update callback is replaced by one that posts the original call through
 * queueEvent, so property changes made in updates arrive as queued events. Playback, FPS and stop
 * requests pass straight through to the manager.
 */
package com.vivo.fastrenderengine.gleffect;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.glrender.GLRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;

public abstract class BaseGLEffect extends GLRender {
    private static final String TAG = "BaseGLEffect";

    /**
     * One manager per effect; every add, play and stop call here goes to this same instance.
     */
    private final AnimationManager mAnimationManager = new AnimationManager();

    public BaseGLEffect(Object context, PathWrap configFile) {
        super(context, configFile);
    }

    public BaseGLEffect(Object context, String configFile) {
        super(context, configFile);
    }

    /**
     * Wrapping happens before registration, so the manager only ever holds the animation with its
     * queued callback. Adding the same animation a second time wraps it again, nesting one queued
     * call inside another.
     */
    public void addAnimation(Animation animation) {
        addGLCallback(animation);

        mAnimationManager.addAnimation(animation);
    }

    /**
     * Only unregisters; the animation keeps its wrapped update callback.
     */
    public void removeAnimation(Animation animation) {
        mAnimationManager.removeAnimation(animation);
    }

    public void addAnimation(int startTime, Animation animation) {
        addGLCallback(animation);

        mAnimationManager.addAnimation(startTime, animation);
    }

    // Wraps the animation's update callback so it runs on the GL thread
    private void addGLCallback(Animation animation) {
        // The original callback is captured once here; if it was null, the wrapper still queues an
        // event that does nothing.
        Animation.UpdateCallback updateCallback = animation.mUpdateCallback;
        animation.mUpdateCallback = (progress) -> queueEvent(
                () -> {
                    if (updateCallback != null) {
                        updateCallback.onUpdate(progress);
                    }
                });
    }

    public void addFrameUpdateListener(AnimationManager.FrameUpdateListener listener) {
        mAnimationManager.addFrameUpdateListener(listener);
    }

    public void setFPS(int fps) {
        LogUtils.d(TAG, "setFPS:" + fps);
        mAnimationManager.setFPS(fps);
    }

    public void play() {
        mAnimationManager.play();
    }

    public void play(int startTime) {
        mAnimationManager.play(startTime);
    }

    public void playTogether(int startTime) {
        mAnimationManager.playTogether(startTime);
    }

    public void stop() {
        mAnimationManager.stop();
    }

    public void stop(Runnable runnable) {
        mAnimationManager.stop(runnable);
    }
}
