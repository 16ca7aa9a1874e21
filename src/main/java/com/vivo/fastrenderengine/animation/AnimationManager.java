/*
 * Keeps animation groups keyed by integer id, with id 0 used by the overloads that take none, and
 * plays them through one AnimationDispatcher. Playing hands the dispatcher a copy of the stored
 * group, so the stored group can be edited while copies run and edits reach only later plays. play
 * first stops every group this manager has running, while playTogether stops only earlier copies
 * of the same group.
 */
package com.vivo.fastrenderengine.animation;

import java.util.HashMap;

public class AnimationManager {
    private static final String TAG = "AnimationManager";

    private static final int DEFAULT_ANIMATION_GROUP_ID = 0;

    public interface FrameUpdateListener {
        void onUpdate(long elapsedTime);
    }

    private final HashMap<Integer, AnimationGroup> mAnimationGroupMap = new HashMap<>();
    private AnimationDispatcher mAnimationDispatcher = new AnimationDispatcher();

    public void addFrameUpdateListener(FrameUpdateListener listener) {
        // Only one listener is kept; a second call replaces the first.
        mAnimationDispatcher.mFrameUpdateListener = listener;
    }

    public void setFPS(int fps) {
        mAnimationDispatcher.setFPS(fps);
    }

    public void addAnimation(Animation animation) {
        addAnimation(DEFAULT_ANIMATION_GROUP_ID, animation);
    }

    public void addAnimation(int groupId, Animation animation) {
        if (animation != null) {
            AnimationGroup group = mAnimationGroupMap.get(groupId);
            if (group == null) {
                group = new AnimationGroup(this);
                mAnimationGroupMap.put(groupId, group);
            }

            group.addAnimation(animation);
        }
    }

    public void removeAnimation(Animation animation) {
        removeAnimation(DEFAULT_ANIMATION_GROUP_ID, animation);
    }

    public void removeAnimation(int groupId, Animation animation) {
        if (animation != null) {
            AnimationGroup group = mAnimationGroupMap.get(groupId);
            if (group != null) {
                // Running copies hold their own list, so this affects only later plays.
                group.removeAnimation(animation);
            }
        }
    }

    public void play() {
        play(DEFAULT_ANIMATION_GROUP_ID);
    }

    public void play(int groupId) {
        AnimationGroup group = mAnimationGroupMap.get(groupId);
        if (group != null) {
            // Both calls post to the same main-thread Handler, which runs them in order, so the
            // old copies are gone before the new one starts.
            mAnimationDispatcher.removeAnimationGroups(this);
            mAnimationDispatcher.startAnimationGroup(group.getCopy());
        }
    }

    public void playTogether(int groupId) {
        AnimationGroup group = mAnimationGroupMap.get(groupId);
        if (group != null) {
            mAnimationDispatcher.removeAnimationGroup(group);
            mAnimationDispatcher.startAnimationGroup(group.getCopy());
        }
    }

    public void stop() {
        mAnimationDispatcher.removeAnimationGroups(this);
    }

    public void stop(Runnable runnable) {
        mAnimationDispatcher.removeAnimationGroups(this, runnable);
    }

    public void stop(int groupId) {
        AnimationGroup group = mAnimationGroupMap.get(groupId);
        if (group != null) {
            mAnimationDispatcher.removeAnimationGroup(group);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public AnimationDispatcher getAnimationDispatcher() {
        return mAnimationDispatcher;
    }

    public void setAnimationDispatcher(AnimationDispatcher animationDispatcher) {
        // Groups already started on the previous dispatcher stay there, and later stop calls no
        // longer reach them.
        mAnimationDispatcher = animationDispatcher;
    }
}
