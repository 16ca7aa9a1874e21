/*
 * Turns a fixed duration into progress callbacks on display frames. start() records the start time
 * and posts frameCallback to Choreographer. Each frame either reposts itself or reports a fraction
 * in [0, 1] to the OnUpdateListener until the duration has passed. Frames that come too soon after
 * the last report are skipped, so reports follow the configured fps rather than the display rate.
 * The listener, fps and duration are fields read on every frame, and SensorAngleCalculator
 * replaces the listener and restarts the animator for each new target.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.os.SystemClock;
import android.view.Choreographer;

import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * {@link SensorAngleCalculator}的插值动画类，使用Choreographer按设定帧率节流，回调当前动画进度。
 */
class SensorAngleAnimator {
    private static final String TAG = "SensorAngleAnimator";
    private static final int DEFAULT_FPS = 30;
    private long mStartTime;
    private int mFps = DEFAULT_FPS;
    /**
     * Milliseconds between reported frames, kept in step with mFps only through setFps; the
     * default 30 fps gives 33.
     */
    private int mFrameIntervalMs = 1000 / mFps;
    private int mDuration = 100;
    private boolean mIsRunning = false;
    private float mCurrentFraction = 0.0f;
    private OnUpdateListener mUpdateListener;
    /**
     * Frame time in ms of the last report; it is 0 after construction or cancel(), so the next
     * first frame always passes the throttle check.
     */
    private long mLastUpdateTimeMs;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mIsRunning) {
                return;
            }

            long currentTimeMs = frameTimeNanos / 1_000_000;
            long elapsedFrame = currentTimeMs - mLastUpdateTimeMs;
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "doFrame(): currentTimeMs=" + currentTimeMs + ", lastUpdateTime=" + mLastUpdateTimeMs
                        + ", elapsedMs=" + elapsedFrame + ", frameInterval=" + mFrameIntervalMs
                        + ", frameTimeNanos=" + frameTimeNanos);
            }
            // Throttle: a frame closer than 80% of the interval to the last report is skipped and
            // reposted. At 30 fps the interval is 33 ms, so frames under 26.4 ms after the last
            // report are dropped.
            if (elapsedFrame < mFrameIntervalMs * 0.8) {
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }

            long elapsedMs = currentTimeMs - mStartTime;
            // Once the duration has passed, exactly 1 is reported before stopping, so the listener
            // always ends on the target. A duration of 0 sends the first unthrottled frame
            // straight here.
            if (elapsedMs >= mDuration) {
                mCurrentFraction = 1.0f;
                if (mUpdateListener != null) {
                    mLastUpdateTimeMs = currentTimeMs;
                    mUpdateListener.onUpdate(frameTimeNanos, mCurrentFraction);
                }
                stop();
            } else {
                // Linear progress, e.g. 50 ms into a 100 ms duration gives 0.5.
                mCurrentFraction = (float) elapsedMs / mDuration;
                if (mUpdateListener != null) {
                    mLastUpdateTimeMs = currentTimeMs;
                    mUpdateListener.onUpdate(frameTimeNanos, mCurrentFraction);
                }
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    /**
     * 设置更新监听器。
     *
     * @param listener 监听器。
     */
    void setOnUpdateListener(OnUpdateListener listener) {
        this.mUpdateListener = listener;
    }

    /**
     * 启动动画。
     */
    void start() {
        if (mIsRunning) {
            return;
        }

        mStartTime = SystemClock.uptimeMillis();
        mIsRunning = true;
        mCurrentFraction = 0.0f;
        // Removing first leaves a single pending callback even if one is still queued.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        Choreographer.getInstance().postFrameCallback(frameCallback);
        if (SensorAngleUtils.logDebug) {
            LogUtils.d(TAG, "start(): fps=" + mFps + ", duration=" + mDuration + ", frameIntervalMs="
                    + mFrameIntervalMs);
        }
    }

    /**
     * 停止动画。
     */
    void stop() {
        mIsRunning = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    /**
     * 取消动画。
     */
    void cancel() {
        stop();
        mCurrentFraction = 0.0f;
        mLastUpdateTimeMs = 0;
    }

    /**
     * 是否在运行中。
     *
     * @return {@code true}表示正在运行，否则已停止。
     */
    boolean isRunning() {
        return mIsRunning;
    }

    /**
     * 获取当前过程分数[0, 1]。
     *
     * @return 当前过程分数[0, 1]。
     */
    float getCurrentFraction() {
        return mCurrentFraction;
    }

    /**
     * 获取动画时长。
     *
     * @return 动画时长值。
     */
    long getDuration() {
        return mDuration;
    }

    /**
     * 获取帧率。
     *
     * @return 帧率值。如果为0，表示不使用内部计算动画。
     */
    int getFps() {
        return mFps;
    }

    /**
     * 设置动画时长。
     *
     * @param duration 动画时长值。
     */
    void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * 设置帧率值。
     *
     * @param fps 帧率值，为0表示不用内部计算动画。
     */
    void setFps(int fps) {
        this.mFps = fps;
        // fps 0 makes the interval Integer.MAX_VALUE, so the throttle would let no frame through.
        // SensorAngleCalculator never starts the animator in that case and reports samples
        // directly.
        this.mFrameIntervalMs = fps == 0 ? Integer.MAX_VALUE : 1000 / fps;
    }

    /**
     * 每次帧率动画更新监听器。
     */
    interface OnUpdateListener {

        /**
         * 每次帧率动画更新。
         *
         * @param timestampNanos 当前帧时间戳，单位纳秒。
         * @param fraction 当前动画进度，范围[0, 1]。
         */
        void onUpdate(long timestampNanos, float fraction);

    }

}
