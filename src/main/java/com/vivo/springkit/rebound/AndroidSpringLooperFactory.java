/*
 * Builds a SpringLooper that drives a SpringSystem from Choreographer frame callbacks. start()
 * posts one callback; each frame steps the system by the milliseconds since the previous step and
 * reposts itself while running; stop() removes the pending callback.
 */
package com.vivo.springkit.rebound;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Makes the looper that drives a SpringSystem from the display's frame callbacks.
 */
abstract class AndroidSpringLooperFactory {

    public static SpringLooper createSpringLooper() {
        return ChoreographerAndroidSpringLooper.create();
    }

    /**
     * Steps the spring system once per frame, by the time since the previous frame.
     */
    private static class ChoreographerAndroidSpringLooper extends SpringLooper {
        private final Choreographer mChoreographer;
        private final Choreographer.FrameCallback mFrameCallback;
        private boolean mStarted;
        private long mLastTime;

        static ChoreographerAndroidSpringLooper create() {
            // Choreographer.getInstance() belongs to the calling thread's Looper, so create()
            // throws on a thread that has no Looper.
            return new ChoreographerAndroidSpringLooper(Choreographer.getInstance());
        }

        ChoreographerAndroidSpringLooper(Choreographer choreographer) {
            mChoreographer = choreographer;
            mFrameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (!mStarted || mSpringSystem == null) {
                        return;
                    }
                    // Uses uptimeMillis instead of frameTimeNanos, so after a dropped frame the
                    // gap, e.g. 33 ms, reaches the system as one larger step.
                    long currentTime = SystemClock.uptimeMillis();
                    mSpringSystem.loop(currentTime - mLastTime);
                    mLastTime = currentTime;
                    // loop() calls stop() once every spring is at rest, which clears mStarted, so
                    // the callback is reposted only while the looper is still running.
                    if (mStarted) {
                        mChoreographer.postFrameCallback(mFrameCallback);
                    }
                }
            };
        }

        @Override
        public void start() {
            if (mStarted) {
                return;
            }
            mStarted = true;
            // Resets the clock so the first step does not include the time spent stopped.
            mLastTime = SystemClock.uptimeMillis();
            // Removing before posting leaves at most one pending callback.
            mChoreographer.removeFrameCallback(mFrameCallback);
            mChoreographer.postFrameCallback(mFrameCallback);
        }

        @Override
        public void stop() {
            mStarted = false;
            mChoreographer.removeFrameCallback(mFrameCallback);
        }
    }
}
