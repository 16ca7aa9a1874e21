/*
 * Makes a RelativeLayout act as a Checkable by forwarding its checked state to one child, the
 * VRadioButtonTextView added with id android.R.id.text1. Until such a child is attached,
 * setChecked and toggle do nothing and isChecked reports false.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/** @hide */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private static final String TAG = "CheckableRelativeLayout";

    private VRadioButtonTextView mRb;

    public CheckableRelativeLayout(Context context) {
        this(context, null);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child is captured as it is attached, so the reference exists only after inflation adds
     * it. A later matching child replaces the earlier one.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getId() == android.R.id.text1) {
            if (child instanceof VRadioButtonTextView) {
                mRb = ((VRadioButtonTextView)child);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (mRb != null) {
            mRb.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        if (mRb != null) {
            return mRb.isChecked();
        }
        return false;
    }

    @Override
    public void toggle() {
        if (mRb != null) {
            // Routed through setChecked, so an override of setChecked also sees toggles.
            setChecked(!mRb.isChecked());
        }
    }
}
