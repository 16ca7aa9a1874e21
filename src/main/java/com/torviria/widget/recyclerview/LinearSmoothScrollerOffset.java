/*
 * Smoothly scrolls a RecyclerView to a target item and stops offset pixels away from the chosen
 * snap edge, easing with a supplied interpolator. When the target view is found, onTargetFound
 * gets the snap edges, measures each axis through calculateDtToFit and converts the distance to a
 * duration using calculateSpeedPerPixel.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;

public class LinearSmoothScrollerOffset extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 100f;

    private int offset;
    private boolean isReverseLayout;
    private Interpolator bezierinterpolator;

    public LinearSmoothScrollerOffset(Context context,Interpolator bezierinterpolator) {
        super(context);
        this.bezierinterpolator = bezierinterpolator;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        // For dx 300 and dy 400 the distance is 500 px; at 400 dpi the speed is 0.25 ms per pixel,
        // which comes to about 373 ms after the library's deceleration factor.
        final int distance = (int) Math.sqrt(dx * dx + dy * dy);
        final int time = calculateTimeForDeceleration(distance);
        // Zero time or a null interpolator leaves the action unchanged.
        if (time > 0 && bezierinterpolator != null) {
            // The signs flip because the visibility helpers return how far the view must move, and
            // the scroll runs the opposite way.
            action.update(-dx, -dy, time, bezierinterpolator);
        }
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // With SNAP_TO_START, viewStart 120 and boxStart 0, the superclass gives -120; an offset
        // of 40 makes it -160, which leaves the view 40 px past the box start.
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) - offset;
    }

    /**
     * Snaps by the x direction of the target vector if it has one,
     * otherwise to the end for a reversed layout and to the start else.
     */
    @Override
    public int getVerticalSnapPreference()  {
        final int snapPreference;
        if(mTargetVector != null && mTargetVector.x != 0){
            snapPreference = mTargetVector.x > 0 ? SNAP_TO_END : SNAP_TO_START;
        }else{
            snapPreference = isReverseLayout ? SNAP_TO_END : SNAP_TO_START;
        }
        return snapPreference;
    }

    @Override
    protected int getHorizontalSnapPreference(){
        final int snapPreference;
        if(mTargetVector != null && mTargetVector.y != 0){
            snapPreference = mTargetVector.y > 0 ? SNAP_TO_END : SNAP_TO_START;
        }else{
            snapPreference = VDisplayUtils.isRtl() ? SNAP_TO_END : SNAP_TO_START;
        }
        return snapPreference;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isReverseLayout() {
        return isReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.isReverseLayout = reverseLayout;
    }
}
