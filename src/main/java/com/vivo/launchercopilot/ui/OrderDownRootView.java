/*
 * Constraint layout root that logs its alpha and visibility changes and otherwise behaves like its
 * parent.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.launchercopilot.utils.Logit;

@RemoteViews.RemoteView
public class OrderDownRootView extends ConstraintLayout {
    private static final String TAG = "OrderDownRootView";

    public OrderDownRootView(Context context) {
        super(context);
    }

    public OrderDownRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDownRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderDownRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only the fully transparent and fully opaque values are logged, so intermediate fade
        // frames stay out of the log.
        if (alpha == 0.0f || alpha == 1.0f) {
            Logit.d(TAG, "setAlpha= " + alpha);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change is logged, including ones that repeat the current value.
        Logit.d(TAG, "setVisibility= " + visibility);
    }
}
