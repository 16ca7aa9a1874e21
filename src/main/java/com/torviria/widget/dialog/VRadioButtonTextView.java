package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Row text of a single choice dialog list, with a radio mark that shows its checked state.
 */
public class VRadioButtonTextView extends CheckedTextView {

    public VRadioButtonTextView(Context context) {
        // Delegates so that a view built in code also gets the theme indicator.
        this(context, null);
    }

    public VRadioButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A mark only fills in when none came from XML or style, so an explicitly set checkMark
        // always wins.
        if (getCheckMarkDrawable() == null) {
            // The theme's choice indicator, as platform choice lists use it.
            android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorSingle});
            setCheckMarkDrawable(a.getDrawable(0));
            a.recycle();
        }
    }
}
