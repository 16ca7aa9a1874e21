/*
 * Vertical LinearLayout that clips its children to a rounded outline and caps its measured height
 * at a share of the screen height. The corner radius comes from VDialogUtils for the current
 * maximum fillet level. It is recomputed on construction, when the level is set and after a
 * configuration change. Only a changed radius refreshes the outline and calls the listener.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * Background panel of a dialog: its children are clipped to a rounded rectangle whose radius
 * follows the fillet level, and it is never taller than its maximum height (a share of the
 * screen, more when the dialog holds an input field and the keyboard takes the rest).
 */
public class VCustomRoundRectLayout extends LinearLayout {

    public interface OnFilletChangeListener {
        void onFilletChanged(int radius);
    }

    /**
     * Fractions of the screen height: a 2400 px screen gives a cap of 1920 px, or 1200 px when the
     * dialog holds an input view.
     */
    private static final float MAX_HEIGHT_RATIO = 0.8f;
    private static final float MAX_HEIGHT_RATIO_INPUT = 0.5f;

    /**
     * -1 until setMaxFilletLevel is called; it is passed to VDialogUtils as is.
     */
    private int mMaxFilletLevel = -1;
    private int mRadius;
    private boolean mHasInputView;
    private OnFilletChangeListener mOnFilletChangeListener;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // mRadius is read on each outline query, so invalidateOutline after a change is
                // enough to re-clip.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        // No listener can be set yet, so the first radius is stored without a callback.
        updateRadius();
    }

    public void setMaxFilletLevel(int maxLevel) {
        mMaxFilletLevel = maxLevel;
        updateRadius();
    }

    private void updateRadius() {
        int radius = VDialogUtils.getDialogCornerRadius(getContext(), mMaxFilletLevel);
        // An equal radius skips both the outline refresh and the callback.
        if (radius != mRadius) {
            mRadius = radius;
            invalidateOutline();
            if (mOnFilletChangeListener != null) {
                mOnFilletChangeListener.onFilletChanged(radius);
            }
        }
    }

    public int getRadius() {
        return mRadius;
    }

    public void setOnFilletChangeListener(OnFilletChangeListener listener) {
        mOnFilletChangeListener = listener;
    }

    public void setHasInputView(boolean hasInputView) {
        mHasInputView = hasInputView;
        requestLayout();
    }

    public int getMaxHeight() {
        int screen = getResources().getDisplayMetrics().heightPixels;
        // The cast truncates: 0.8 × 2401 = 1920.8 gives 1920.
        return (int) (screen * (mHasInputView ? MAX_HEIGHT_RATIO_INPUT : MAX_HEIGHT_RATIO));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED, or any size above the cap, becomes AT_MOST the cap. A smaller EXACTLY or
        // AT_MOST spec is kept, for example EXACTLY 1000 under a 1920 cap.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the radius under the new configuration.
        updateRadius();
    }
}
