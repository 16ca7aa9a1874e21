/*
 * Decides once, in the constructor, whether it is a horizontal bar or a round loading indicator,
 * and later calls branch on that choice. A horizontal bar keeps its colours, thickness and corner
 * radius in fields, and rebuilds its whole progress drawable from them whenever one changes. The
 * round indicator rebuilds its recoloured loading drawable whenever the loading colours change.
 * Progress moves can be animated through an ObjectAnimator on the progress property, and stop and
 * clear halt every animator the bar owns.
 */
package com.torviria.widget.components.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.components.R;

/**
 * Progress bar of the component set. A horizontal bar draws a rounded track with the progress
 * (colours from the theme resources, or set by the caller); an indeterminate horizontal bar shows
 * a sweeping segment; the round loading indicator uses the animated loading drawable with its
 * circle and point recoloured.
 */
public class VProgressBar extends ProgressBar implements VBaseProgressBar {
    private static final String TAG = "VProgressBar";
    /**
     * Names handed to setAnimColor together with the loading colours.
     */
    private static final String[] LOADING_PATHS = {"_R_G_L_1_G_D_0_P_0", "_R_G_L_0_G_L_0_G_D_0_P_0"};

    private final Context mContext;
    private final boolean mHorizontal;
    private int mBgColor;
    private int mProgressColor;
    private int mSecondColor;
    /**
     * Both stay -1 until set. The thickness counts only above 0 and the radius only at 0 or more;
     * otherwise the builder gets height 0 and the radius comes from getTrackCornerRadius.
     */
    private int mTrackThickness = -1;
    private int mTrackCornerRadius = -1;
    private int mLoadingCircleColor;
    private int mLoadingPointColor;
    private VLoadingDrawableCache mLoadingDrawableCache;
    private VLineIndeterminateDrawable mLineDrawable;
    private ObjectAnimator mProgressAnimator;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // ProgressBar's constructor has already called setIndeterminate before this line, while
        // mContext was still null and mHorizontal still false. setIndeterminate checks mContext
        // for that reason.
        mContext = context;
        // A bar styled horizontal by its resource or theme has a progress drawable and no fixed
        // indeterminate mode; the round indicator is always indeterminate.
        mHorizontal = defStyleRes == R.style.TorviRia_VProgressBar_Horizontal_Rom13_5
                || (getProgressDrawable() != null && !isIndeterminate())
                || (defStyleRes != 0 && defStyleRes == resolveHorizontalStyle(context));
        // The default colours come from ProgressBarUtil. The loading circle uses the progress
        // colour passed through setColorAlpha with 0.3, and the point uses the progress colour
        // itself.
        mBgColor = ProgressBarUtil.getProgressbarColor(context, ProgressBarUtil.PROGRESSBAR_BACKGROUND_COLOR);
        mProgressColor = ProgressBarUtil.getProgressbarColor(context, ProgressBarUtil.PROGRESSBAR_COLOR);
        mSecondColor = ProgressBarUtil.getProgressbarColor(context, ProgressBarUtil.PROGRESSBAR_SECOND_COLOR);
        mLoadingCircleColor = ProgressBarUtil.setColorAlpha(mProgressColor, 0.3f);
        mLoadingPointColor = mProgressColor;
        if (mHorizontal) {
            // Clears any indeterminate mode left by the style, so the progress drawable built next
            // is the one shown.
            setIndeterminate(false);
            setProgressDrawableAlternative();
        } else {
            applyLoadingDrawable();
        }
    }

    /**
     * Resolves the theme's horizontal progress style. resourceId is 0 when the attribute resolves
     * to no resource, which is why the constructor also requires defStyleRes != 0; otherwise a
     * zero defStyleRes would match.
     */
    private static int resolveHorizontalStyle(Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.progressBarStyleHorizontal, value, true);
        return value.resourceId;
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    /** Rebuilds the loading drawable with the current circle and point colours. */
    private void applyLoadingDrawable() {
        try {
            // Loaded only to check that the resource is animated; the drawable actually shown
            // comes from the cache.
            Drawable source = mContext.getDrawable(ProgressBarUtil.getCircleInIndeterminateDrawable());
            if (!(source instanceof AnimatedVectorDrawable)) {
                // Without the animated resource the platform indicator stays.
                VLogUtils.d(TAG, "loading drawable is not animated: " + source);
                return;
            }
            // On the first call the cache field is still null. Whatever setAnimColor returns is
            // kept for the next rebuild and for clear().
            mLoadingDrawableCache = ProgressBarUtil.setAnimColor(mContext, mLoadingDrawableCache, LOADING_PATHS, 0,
                    mLoadingCircleColor, mLoadingPointColor);
            Drawable drawable = mLoadingDrawableCache.getDrawableCache();
            if (drawable != null) {
                setIndeterminateDrawable(drawable);
                if (mLoadingDrawableCache.getCustomAnimatedVectorDrawableCompat() != null) {
                    mLoadingDrawableCache.getCustomAnimatedVectorDrawableCompat().setAnimatedCallBack(drawable);
                }
            }
        } catch (RuntimeException e) {
            // A failed rebuild is logged and leaves the indicator as it was.
            VLogUtils.e(TAG, "applyLoadingDrawable error:" + e);
        }
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
        // Also returns for the round indicator, whose indeterminate drawable is managed by
        // applyLoadingDrawable instead.
        if (mContext == null || !mHorizontal) {
            return;
        }
        // A horizontal bar in indeterminate mode shows the sweeping segment instead of progress.
        if (indeterminate) {
            if (mLineDrawable == null) {
                // Created on first use and then reused. Colours and stroke width are re-applied on
                // each switch into indeterminate mode, so changes made in between take effect
                // then.
                mLineDrawable = new VLineIndeterminateDrawable(mContext);
            }
            mLineDrawable.setProgressColor(mProgressColor);
            mLineDrawable.setProgressbarBgColor(mBgColor);
            if (mTrackThickness > 0) {
                mLineDrawable.setPaintStrokeWidth(mTrackThickness);
            }
            setIndeterminateDrawable(mLineDrawable);
            mLineDrawable.startAnimator();
        } else if (mLineDrawable != null) {
            // Leaving indeterminate mode only stops the sweep; the drawable is kept for the next
            // switch.
            mLineDrawable.stopAnimation();
        }
    }

    @Override
    public void setProgressDrawableAlternative() {
        setProgressDrawableAlternative(mBgColor, mProgressColor, mSecondColor);
    }

    @Override
    public void setProgressDrawableAlternative(int bgColor, int progressColor, int secondColor) {
        // Stored first, so the rebuilds that setTrackThickness and setTrackCornerRadius trigger
        // keep these colours.
        mBgColor = bgColor;
        mProgressColor = progressColor;
        mSecondColor = secondColor;
        // A caller radius of 0 overrides the resource default and makes the last builder argument
        // false. The builder receives only whether the radius is positive.
        int radius = mTrackCornerRadius >= 0 ? mTrackCornerRadius : ProgressBarUtil.getTrackCornerRadius(mContext, false);
        int height = mTrackThickness > 0 ? mTrackThickness : 0;
        LayerDrawable drawable = ProgressBarUtil.createCustomHorizontalDrawable(mContext, bgColor, progressColor, secondColor,
                height, radius > 0);
        setProgressDrawable(drawable);
    }

    @Override
    public void setProgressBarDrawable(Drawable drawable) {
        setProgressDrawable(drawable);
    }

    @Override
    public void setIndeterminateDrawableAlternative(Drawable drawable) {
        setIndeterminateDrawable(drawable);
    }

    @Override
    public void setTrackThickness(int trackThickness) {
        // Stored for both kinds of bar, but only a horizontal one rebuilds its drawable and
        // updates an existing sweep.
        mTrackThickness = trackThickness;
        if (mHorizontal) {
            setProgressDrawableAlternative();
            if (mLineDrawable != null) {
                mLineDrawable.setPaintStrokeWidth(trackThickness);
            }
        }
    }

    @Override
    public void setTrackCornerRadius(int trackCornerRadius) {
        mTrackCornerRadius = trackCornerRadius;
        if (mHorizontal) {
            setProgressDrawableAlternative();
        }
    }

    @Override
    public void setIndicatorSize(int indicatorSize) {
        // View minimum sizes and ProgressBar's min and max bounds are all pinned to one value, so
        // the indicator is bounded to that size from both sides.
        setMinimumWidth(indicatorSize);
        setMinimumHeight(indicatorSize);
        setMinWidth(indicatorSize);
        setMaxWidth(indicatorSize);
        setMinHeight(indicatorSize);
        setMaxHeight(indicatorSize);
        requestLayout();
    }

    @Override
    public void setLoadingColor(int circleColor, int pointColor) {
        // Stored in every case, but only the round indicator rebuilds; a horizontal bar never uses
        // these colours.
        mLoadingCircleColor = circleColor;
        mLoadingPointColor = pointColor;
        if (!mHorizontal) {
            applyLoadingDrawable();
        }
    }

    @Override
    public void setLoaingColor(int circleColor, int pointColor) {
        setLoadingColor(circleColor, pointColor);
    }

    @Override
    public int getmLoadingCircleColor() {
        return mLoadingCircleColor;
    }

    /** Moves the bar to the progress with the set-value easing. */
    @Override
    public void openRepeat(Context context, int progress) {
        // Cancels any running progress animation first, so two animators never drive the progress
        // at once.
        closeRepeat();
        // Starts from the bar's current progress, so a call made mid-animation continues from
        // where the last one stopped.
        mProgressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        mProgressAnimator.setDuration(ProgressBarUtil.PROGRESSBAR_SET_VALUE_DURATION);
        mProgressAnimator.setInterpolator(ProgressBarUtil.PROGRESSBAR_SET_VALUE_INTERPOLATOR);
        mProgressAnimator.start();
    }

    @Override
    public void closeRepeat() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    @Override
    public void stop() {
        closeRepeat();
        if (mLineDrawable != null) {
            mLineDrawable.stopAnimation();
        }
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        if (indeterminateDrawable instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) indeterminateDrawable).stop();
        }
    }

    @Override
    public void clear() {
        stop();
        // Runs only when a loading drawable was built, which happens only for the round indicator.
        if (mLoadingDrawableCache != null && mLoadingDrawableCache.getCustomAnimatedVectorDrawableCompat() != null) {
            mLoadingDrawableCache.getCustomAnimatedVectorDrawableCompat().clearAnimated(mLoadingDrawableCache.getDrawableCache());
        }
    }
}
