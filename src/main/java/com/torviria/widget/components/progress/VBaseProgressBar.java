package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Every member is an empty default, so implementers override only what they support and the rest
 * silently do nothing or return 0.
 */
public interface VBaseProgressBar {
    @Deprecated
    default void enableFollowSystemColor(boolean z) {
    }

    default int getmLoadingCircleColor() {
        return 0;
    }

    default void setAccessibilityCustomStatus(String... strArr) {
    }

    default void setAccessibilityUpdateTime(long j) {
    }

    default void setAdaptNightMode(boolean z) {
    }

    default void setFollowSystemColor(boolean z) {
    }

    default void setIndeterminateDrawableAlternative(Drawable drawable) {
    }

    default void setIndicatorSize(int i) {
    }

    /**
     * Deprecated in favor of the correctly spelled setLoadingColor.
     */
    @Deprecated
    default void setLoaingColor(int i, int i2) {
    }

    default void setProgressBarDrawable(Drawable drawable) {
    }

    default void setProgressDrawableAlternative() {
    }

    default void setProgressDrawableAlternative(int i, int i2, int i3) {
    }

    default void setSupportCircleRadius(boolean z) {
    }

    default void setTrackCornerRadius(int i) {
    }

    default void setTrackThickness(int i) {
    }

    default void clear() {
    }

    default void closeRepeat() {
    }

    default void openRepeat(Context context, int i) {
    }

    default void setLoadingColor(int i, int i2) {
    }

    default void startAccessibilityAtTime() {
    }

    default void stop() {
    }
}
