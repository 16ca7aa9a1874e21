/*
 * Tracks a retry delay that starts at a given value, doubles on each reported failure up to a
 * ceiling, and returns to the start on reset.
 */
package com.vivo.vipc.internal.utils;

/**
 * 重试间隔按倍数增长，直到上限。
 */
public final class ExponentialBackoff {
    /**
     * 一直重试时的最大间隔，也用作首次检测的间隔。
     */
    public static final long DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS = 60 * 1000;
    private static final int DEFAULT_MULTIPLIER = 2;

    private final long mStartDelayMs;
    private final long mMaximumDelayMs;
    private long mCurrentDelayMs;

    public ExponentialBackoff(long startDelayMs, long maximumDelayMs) {
        mStartDelayMs = startDelayMs;
        // The ceiling is never below the start, so (5000, 1000) gives a fixed 5000 ms delay.
        mMaximumDelayMs = Math.max(startDelayMs, maximumDelayMs);
        mCurrentDelayMs = startDelayMs;
    }

    public long getCurrentDelay() {
        return mCurrentDelayMs;
    }

    /**
     * 一次失败后把间隔乘以倍数，不超过上限。
     */
    public void notifyFailed() {
        // With start 1000 and maximum 60000 the delay runs 1000, 2000, 4000 … 32000, then reaches
        // 60000 and stays there.
        mCurrentDelayMs = Math.min(mCurrentDelayMs * DEFAULT_MULTIPLIER, mMaximumDelayMs);
    }

    public void reset() {
        mCurrentDelayMs = mStartDelayMs;
    }
}
