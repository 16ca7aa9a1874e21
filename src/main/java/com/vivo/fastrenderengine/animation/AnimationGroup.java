/*
 * Plays a set of Animations against one play clock built from frame timestamps. Each frame,
 * doFrameCallback adds the whole milliseconds since the last frame, computes each started
 * animation's raw fraction, maps it by the repeat rules in getProgress into [0, 1], passes it
 * through the interpolator and fires the repeat, update and end callbacks in that order. It
 * returns true once no started animation remains, which tells AnimationDispatcher to drop the
 * group. getCopy gives the dispatcher a fresh clock over the same Animation objects, linked back
 * to its source for removal.
 */
package com.vivo.fastrenderengine.animation;

import java.util.ArrayList;

public class AnimationGroup {
    private ArrayList<Animation> mAnimations = new ArrayList<>();
    private long mLastFrameTimeNanos = 0L;
    private long mPlayTime = 0;
    private AnimationGroup mGroup = null;
    private AnimationManager mMgr = null;

    public AnimationGroup(AnimationManager mgr) {
        mMgr = mgr;
    }

    public boolean doFrameCallback(long frameTimeNanos) {
        int durationMs = 0;
        if (mLastFrameTimeNanos != 0L) {
            durationMs = (int) ((frameTimeNanos - mLastFrameTimeNanos) / 1000000L);
            mPlayTime += durationMs;
            // Only whole milliseconds are consumed so the rest carries over: frames 16.7 ms apart
            // add 16, then 17 (33.4 - 16 = 17.4).
            mLastFrameTimeNanos += durationMs * 1000000L;
        } else {
            mLastFrameTimeNanos = frameTimeNanos;
        }

        boolean isEnd = true;
        for (Animation ani : mAnimations) {
            if (ani.mIsStart) {
                float fraction = 0.0f;
                if (mPlayTime >= ani.mDelay) {
                    // E.g. delay 100, duration 200 and play time 250 give 0.75; above 1 the
                    // integer part counts finished passes.
                    fraction = 1.0f * (mPlayTime - ani.mDelay) / ani.mDuration;
                }
                if (ani.mRepeatCallback != null && isRepeat(ani, fraction)) {
                    ani.mRepeatCallback.onRepeat();
                }

                if (ani.mUpdateCallback != null) {
                    ani.mUpdateCallback.onUpdate(ani.mInterpolator.getInterpolation(getProgress(ani, fraction)));
                } else if (ani.mUpdateCallbackExt != null) {
                    ani.mUpdateCallbackExt.onUpdate(ani.mInterpolator.getInterpolation(getProgress(ani, fraction)), durationMs);
                }
                if (isEnd(ani, fraction)) {
                    ani.mIsStart = false;
                    if (ani.mEndCallback != null) {
                        ani.mEndCallback.onEnd();
                    }
                } else {
                    // A started animation that has not ended keeps the group alive; stopped ones
                    // do not, and a group with none returns true at once.
                    isEnd = false;
                }
            }
        }
        return isEnd;
    }

    public void addAnimation(Animation animation) {
        if (animation != null) {
            if (mAnimations.contains(animation)) {
                return;
            }

            mAnimations.add(animation);
        }
    }

    public void removeAnimation(Animation animation) {
        if (animation != null) {
            mAnimations.remove(animation);
        }
    }

    public void start() {
        for (Animation ani : mAnimations) {
            ani.mIsStart = true;
            ani.mOverallFraction = 0.0f;
            if (ani.mStartCallback != null) {
                ani.mStartCallback.onStart();
            }
        }
    }

    private float getProgress(Animation ani, float fraction) {
        if (fraction <= 1.0f) {
            return fraction;
        }
        if (ani.mRepeatCount > 0 || ani.mRepeatCount == Animation.MAX_REPEAT) {
            if (ani.mRepeatMode == Animation.RESTART) { // 顺序重复，从头开始
                if (ani.mRepeatCount > 0 && fraction >= ani.mRepeatCount) {
                    return 1.0f;
                }
                // RESTART keeps the fractional part, e.g. 2.3 gives 0.3, and holds 1 once a
                // positive count is reached.
                return fraction - (float) Math.floor(fraction);
            } else { // 反向重复，第偶数次从头开始，第奇数次从尾开始
                int j = (int) Math.floor(fraction);
                // REVERSE runs odd passes backwards: 1.4 gives 0.6, while 2.4 gives 0.4.
                if ((j % 2) != 0) {
                    return 1.0f - (fraction - (float) Math.floor(fraction));
                }
                return fraction - (float) Math.floor(fraction);
            }
        }

        return 1.0f;
    }

    private boolean isEnd(Animation ani, float fraction) {
        if (fraction < 1.0f) {
            return false;
        }

        if (ani.mRepeatCount > 0) {
            if (fraction >= ani.mRepeatCount) {
                return true;
            }

            return false;
        }

        // Count 0 ends at fraction 1, MAX_REPEAT never ends, and any other negative count ends
        // like 0.
        return ani.mRepeatCount != Animation.MAX_REPEAT;
    }

    private boolean isRepeat(Animation ani, float fraction) {
        if (ani.mRepeatCount > 0 || ani.mRepeatCount == Animation.MAX_REPEAT) {
            float a = (float) Math.floor(ani.mOverallFraction);
            float b = (float) Math.floor(fraction);
            // Updated as a side effect, and only when the caller has a repeat callback to fire.
            ani.mOverallFraction = fraction;
            if (a != b) {
                return true;
            }
        }
        return false;
    }

    public AnimationGroup getCopy() {
        AnimationGroup group = new AnimationGroup(mMgr);
        group.mAnimations.addAll(mAnimations);
        group.mGroup = this;
        return group;
    }

    public AnimationGroup getGroup() {
        return mGroup;
    }

    public AnimationManager getMgr() {
        return mMgr;
    }
}
