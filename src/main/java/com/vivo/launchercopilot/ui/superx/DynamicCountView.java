/*
 * Shows a numeric badge that can swap its value with a shrink-then-grow animation. Two stacked
 * ImageViews are created after layout inflation. The back one holds the badge currently shown and
 * shrinks away, then the front one receives the new drawable from NumBadgeUtil and grows in. Both
 * scale about a point on their left edge, derived from the badge size and the screen density read
 * in init. updateCount needs both children, so the view must come from a layout inflation before
 * it is called.
 */
package com.vivo.launchercopilot.ui.superx;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launchercopilot.utils.NumBadgeUtil;
import com.vivo.launchercopilot.utils.SuperXEffectHelper;

public class DynamicCountView extends FrameLayout {
    /**
     * Last count and background color drawn; updateCount compares against both to skip redundant
     * redraws. Both start at 0, so a first call of updateCount(0, ..., 0) draws nothing.
     */
    private int mCount;
    private int mBackgroundColor;
    private Context mContext;
    /**
     * Shared by every instance and replaced in each init with the current context's metrics; each
     * instance copies only the density out of it.
     */
    private static DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    private float mDensity;

    /**
     * Front image: it receives the new badge and grows in during an animated update.
     */
    private ImageView countView;
    /**
     * Back image: it keeps the badge currently shown, so the next animated update has something to
     * shrink away.
     */
    private ImageView countBakView;
    /**
     * Badge size passed to NumBadgeUtil; it also sets the scale pivot in onFinishInflate.
     */
    private int mSize;
    private int mFontSize;


    public DynamicCountView(Context context) {
        super(context);
        init(context);
    }

    public DynamicCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DynamicCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The back view is added first, so the front view draws on top of it.
        countBakView = new ImageView(mContext);
        countBakView.setPivotX(0);
        // Pivot is mSize * density pixels down, e.g. 13 * 3.0 = 39; it is read once here, so a
        // later setShowSize does not move it.
        countBakView.setPivotY(mSize * mDensity);
        countBakView.setScaleType(ImageView.ScaleType.CENTER);
        addView(countBakView);

        countView = new ImageView(mContext);
        countView.setPivotX(0);
        countView.setPivotY(mSize * mDensity);
        countView.setScaleType(ImageView.ScaleType.CENTER);
        addView(countView);
    }

    private void init(Context context) {
        mContext = context;
        // Defaults of 13 and 8 are set before the density is read; the density is only needed in
        // onFinishInflate, which runs after the constructor.
        setShowSize(13, 8);
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mDensity = mDisplayMetrics.density;
    }

    public void setShowSize(int size, int fontSize) {
        mSize = size;
        mFontSize = fontSize;
    }

    /**
     * Returns early when nothing visible changes, e.g. the same count and color, or a negative
     * count with an unchanged color; a negative count with a new color still redraws.
     */
    public void updateCount(int count, boolean animate, int backgroundColor) {
        if ((count < 0 || mCount == count) && backgroundColor == mBackgroundColor) {
            return;
        }
        mCount = count;
        mBackgroundColor = backgroundColor;
        // Built once per update and shared by both image views, using the size and font size from
        // setShowSize.
        Drawable countDrawable = NumBadgeUtil.getBadgeDrawable(count,
                getResources(), mSize, mFontSize, backgroundColor);
        if (animate) {
            AnimatorSet animatorSetOld = new AnimatorSet();
            animatorSetOld.playTogether(
                    ObjectAnimator.ofFloat(countBakView, "scaleX", 1f, 0f),
                    ObjectAnimator.ofFloat(countBakView, "scaleY", 1f, 0f)
            );
            // Each set lasts 250 ms, and the grow-in is started from the shrink's end, so an
            // animated update takes about 500 ms.
            animatorSetOld.setDuration(250).setInterpolator(
                    SuperXEffectHelper.ScenesBubbleUpdateInterpolator);

            // The front is hidden before the shrink starts, so only the old badge shows while it
            // scales down.
            countView.setVisibility(View.INVISIBLE);
            countBakView.setVisibility(View.VISIBLE);

            AnimatorSet animatorSetNew = new AnimatorSet();
            animatorSetNew.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The drawable is swapped in while the scale is still 0, so the new badge
                    // never flashes at full size before growing.
                    countView.setVisibility(View.VISIBLE);
                    countView.setImageDrawable(countDrawable);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    countView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    countView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSetNew.playTogether(
                    ObjectAnimator.ofFloat(countView, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(countView, "scaleY", 0f, 1f)
            );
            animatorSetNew.setDuration(250).setInterpolator(
                    SuperXEffectHelper.ScenesBubbleUpdateInterpolator);

            animatorSetOld.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    countView.setVisibility(View.INVISIBLE);
                    countBakView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The back view takes the new badge while hidden so it matches the front,
                    // ready to shrink on the next update; starting the grow-in here chains the two
                    // sets.
                    countBakView.setVisibility(View.INVISIBLE);
                    countBakView.setImageDrawable(countDrawable);
                    animatorSetNew.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled shrink still updates the back view but does not start the
                    // grow-in set.
                    countBakView.setVisibility(View.INVISIBLE);
                    countBakView.setImageDrawable(countDrawable);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSetOld.start();
        } else {
            // Without animation both views get the badge, so the back view is ready for the next
            // animated change.
            countBakView.setImageDrawable(countDrawable);
            countView.setImageDrawable(countDrawable);
        }

    }
}
