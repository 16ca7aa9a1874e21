/*
 * Drives animation groups from Choreographer frame callbacks on the main thread. Starting and
 * removing groups are posted to a main-looper Handler, and the frame callback is first posted from
 * inside such a runnable, so the group list is touched only on the main thread. Each accepted
 * frame advances every group, drops those that report completion and notifies the frame listener;
 * the callback keeps re-posting itself while any group remains, and mIsStart records whether one
 * is pending.
 */
package com.vivo.fastrenderengine.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.util.ArrayList;

public class AnimationDispatcher {
    private static final String TAG = "AnimationDispatcher";
    private static final String TRACE_NAME = "[LightEffect]AnimationDispatcher#postFrameCallback";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final ArrayList<AnimationGroup> mAnimationGroups = new ArrayList<>();
    protected float mFrameInterval = 0.0f;
    private long mLastTime = 0;

    private boolean mIsStart = false;
    protected AnimationManager.FrameUpdateListener mFrameUpdateListener = null;

    private void postFrameCallback() {
        TraceUtils.traceBegin(TRACE_NAME);
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
        TraceUtils.traceEnd();
    }

    private final Choreographer.FrameCallback mFrameCallback = frameTimeNanos -> {
        if (mIsStart) {
            double elapsedTime = (frameTimeNanos - mLastTime) / 1000000.0;
            // Frames sooner than mFrameInterval after the last accepted one are skipped but still
            // re-posted; groups keep their own clocks, so skipped time is added on the next
            // accepted frame.
            if (elapsedTime >= mFrameInterval) {
                mLastTime = frameTimeNanos;
                mAnimationGroups.removeIf(group -> group.doFrameCallback(frameTimeNanos));

                if (mFrameUpdateListener != null) {
                    mFrameUpdateListener.onUpdate(0);
                }
            }
            if (!mAnimationGroups.isEmpty()) {
                postFrameCallback();
            } else {
                mIsStart = false;
            }
        }
    };

    public void setFPS(int fps) {
        if (fps > 0) {
            // E.g. 60 fps gives floor(16.67) = 16 ms; 0 or a negative value accepts every frame.
            mFrameInterval = (float) Math.floor(1000.0f / fps);
        } else {
            mFrameInterval = 0.0f;
        }
    }

    public void startAnimationGroup(AnimationGroup group) {
        mMainHandler.post(() -> {
            mAnimationGroups.add(group);
            group.start();
            if (!mIsStart) {
                mIsStart = true;
                postFrameCallback();
            }
        });
    }

    public void removeAnimationGroup(AnimationGroup group) {
        mMainHandler.post(() -> {
            try {
                // Matches copies by the source group recorded in getCopy, so all running copies of
                // that group go; their end callbacks are not called.
                mAnimationGroups.removeIf(it -> it.getGroup() == group);
            } catch (Exception e) {
                LogUtils.e(TAG, "removeAnimationGroup exception: " + e);
            }
        });
    }

    public void removeAnimationGroups(AnimationManager mgr) {
        removeAnimationGroups(mgr, null);
    }

    public void removeAnimationGroups(AnimationManager mgr, Runnable runnable) {
        mMainHandler.post(() -> {
            try {
                mAnimationGroups.removeIf(it -> it.getMgr() == mgr);

                if (runnable != null) {
                    runnable.run();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "removeAnimationGroups exception: " + e);
            }
        });
    }
}
