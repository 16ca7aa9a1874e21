/*
 * Animates the fast scroller's parts with ViewPropertyAnimator: the normal scrollbar thumb, the
 * fast-scroll thumb and one or two popup views. Each part has its own showing flag, and each show
 * or hide method returns early when the flag already matches, so repeated calls start no new
 * animation. The flags record the last requested state, not the view's actual alpha, so every fade
 * has to go through these methods for the flags to stay correct. The helper also reports whether
 * auto hide is enabled and a fixed 3000 ms delay; scheduling the hide is up to the caller.
 */
package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.torviria.core.utils.VPathInterpolatorCompat;

/**
 * The default implementation of {@link VFastScroller.AnimationHelper}.
 */
// 自定义滚动条动画辅助类
public class DefaultAnimationHelper implements VFastScroller.AnimationHelper {
    /**
     * Durations are in milliseconds; the fast thumb hides more slowly (200) than it shows (150).
     */
    private static final int THUMBVIEW_SHOWHIDE_DURATION_MILLIS = 150;
    private static final int FASTTHUMBVIEW_SHOW_DURATION_MILLIS = 150;
    private static final int FASTTHUMBVIEW_HIDE_DURATION_MILLIS = 200;
    private static final int POPUPVIEW_SHOWHIDE_DURATION_MILLIS = 200;
    private static final int AUTO_HIDE_SCROLLBAR_DELAY_MILLIS = 3000;
    private static final Interpolator THUMBVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);
    private static final Interpolator FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.28F, 0.4F, 0.2F, 1.0F);
    private static final Interpolator POPUPVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);

    /**
     * Host view; hideFastScrollbar reads its layout direction and width to decide whether, and
     * which way, the fast thumb slides off.
     */
    private final View mView;
    private boolean mScrollbarAutoHideEnabled = true;
    /**
     * The starting states differ. The scrollbar starts as hidden, so the first showScrollbar
     * animates. The fast scrollbar starts as shown, so the first hideFastScrollbar animates and a
     * first showFastScrollbar does nothing.
     */
    private boolean mShowingScrollbar = false;
    private boolean mShowingFastScrollbar = true;
    /**
     * Defaults to false, so the first showPopup call always animates.
     */
    private boolean mShowingPopup;

    public DefaultAnimationHelper(View view) {
        mView = view;
    }

    @Override
    public void showScrollbar(View scrollbarView) {
        if (mShowingScrollbar) {
            return;
        }

        mShowingScrollbar = true;
        // translationX(0) puts the view back at its laid-out position while it fades in.
        scrollbarView.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(THUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hideScrollbar(View scrollbarView) {
        if (!mShowingScrollbar) {
            return;
        }

        mShowingScrollbar = false;
        scrollbarView.animate()
                .alpha(0)
                .translationX(0)
                .setDuration(THUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void directlyHideScrollbar(View scrollbarView) {
        // Reaches the same end state as hideScrollbar, but with zero duration, so the thumb
        // disappears at once and the flag is still updated.
        if (!mShowingScrollbar) {
            return;
        }

        mShowingScrollbar = false;
        scrollbarView.animate()
                .alpha(0)
                .translationX(0)
                .setDuration(0)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void showFastScrollbar(View scrollbarView) {
        if (mShowingFastScrollbar) {
            return;
        }

        mShowingFastScrollbar = true;
        // translationX(0) brings the thumb back from wherever hideFastScrollbar slid it.
        scrollbarView.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(FASTTHUMBVIEW_SHOW_DURATION_MILLIS)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hideFastScrollbar(View scrollbarView) {
        if (!mShowingFastScrollbar) {
            return;
        }

        mShowingFastScrollbar = false;
        // The fast thumb slides away only when it touches the host's edge. In RTL this means its
        // left is 0, and it moves left by its width. Otherwise its right must equal the host
        // width, and it moves right. For example, a 40 px wide thumb at the right edge in LTR gets
        // translationX 40. A thumb away from the edge only fades in place.
        final boolean isRtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float translationX = 0;
        int width = Math.max(scrollbarView.getWidth(), scrollbarView.getWidth());
        if (isRtl) {
            if (scrollbarView.getLeft() == 0) {
                translationX = -width;
            }
        } else {
            if (scrollbarView.getRight() == mView.getWidth()) {
                translationX = width;
            }
        }

        scrollbarView.animate()
                .alpha(0)
                .translationX(translationX)
                .setDuration(FASTTHUMBVIEW_HIDE_DURATION_MILLIS)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public boolean isScrollbarAutoHideEnabled() {
        return mScrollbarAutoHideEnabled;
    }

    /**
     * Only changes what isScrollbarAutoHideEnabled reports; nothing in this class hides the
     * scrollbar on its own.
     */
    public void setScrollbarAutoHideEnabled(boolean scrollbarAutoHideEnabled) {
        mScrollbarAutoHideEnabled = scrollbarAutoHideEnabled;
    }

    @Override
    public void showPopup(View popupView) {
        if (mShowingPopup) {
            return;
        }

        mShowingPopup = true;
        popupView.animate()
                .alpha(1)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    /**
     * Shares its flag with the single-view variant, so a popup shown by either call counts as
     * shown for both.
     */
    @Override
    public void showPopup(View popupView, View popupSecondView) {
        if (mShowingPopup) {
            return;
        }

        mShowingPopup = true;
        popupView.animate()
                .alpha(1)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        popupSecondView.animate()
                .alpha(1)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hidePopup(View popupView) {
        if (!mShowingPopup) {
            return;
        }

        mShowingPopup = false;
        popupView.animate()
                .alpha(0)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    /**
     * Fades both views; if the popup was shown with the single-view call, the second view is faded
     * here anyway.
     */
    @Override
    public void hidePopup(View popupView, View popupSecondView) {
        if (!mShowingPopup) {
            return;
        }

        mShowingPopup = false;
        popupView.animate()
                .alpha(0)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        popupSecondView.animate()
                .alpha(0)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    /**
     * Returns 3000 ms whether or not auto hide is enabled.
     */
    @Override
    public int getScrollbarAutoHideDelayMillis() {
        return AUTO_HIDE_SCROLLBAR_DELAY_MILLIS;
    }
}
