/*
 * Declares the operations shared by the progress bar widgets, each with an empty default body, so
 * an implementing class overrides only what it supports and every other call does nothing.
 * getmLoadingCircleColor is the only default that returns a value, 0, which callers get whenever
 * it is not overridden.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface VBaseProgressBar {
    @Deprecated
    default void enableFollowSystemColor(boolean enable) {
    }

    default int getmLoadingCircleColor() {
        return 0;
    }

    default void setAccessibilityCustomStatus(String... statuses) {
    }

    default void setAccessibilityUpdateTime(long updateTime) {
    }

    default void setAdaptNightMode(boolean adaptNightMode) {
    }

    default void setFollowSystemColor(boolean followSystemColor) {
    }

    default void setIndeterminateDrawableAlternative(Drawable drawable) {
    }

    default void setIndicatorSize(int indicatorSize) {
    }

    /**
     * Sits next to setLoadingColor with the same parameters. Because both defaults are empty, an
     * implementation that overrides only one leaves calls to the other without effect.
     */
    @Deprecated
    default void setLoaingColor(int circleColor, int pointColor) {
    }

    default void setProgressBarDrawable(Drawable drawable) {
    }

    default void setProgressDrawableAlternative() {
    }

    default void setProgressDrawableAlternative(int bgColor, int progressColor, int secondColor) {
    }

    default void setSupportCircleRadius(boolean supportCircleRadius) {
    }

    default void setTrackCornerRadius(int trackCornerRadius) {
    }

    default void setTrackThickness(int trackThickness) {
    }

    default void clear() {
    }

    default void closeRepeat() {
    }

    default void openRepeat(Context context, int progress) {
    }

    default void setLoadingColor(int circleColor, int pointColor) {
    }

    default void startAccessibilityAtTime() {
    }

    default void stop() {
    }
}
