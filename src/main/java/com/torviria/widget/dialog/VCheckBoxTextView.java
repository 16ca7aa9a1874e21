package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Row text of a multi choice dialog list, with a check box mark that shows its checked state.
 */
public class VCheckBoxTextView extends CheckedTextView {

    public VCheckBoxTextView(Context context) {
        this(context, null);
    }

    public VCheckBoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only when the layout or style gave no check mark, so an explicit one is kept.
        if (getCheckMarkDrawable() == null) {
            // The theme's choice indicator, as platform choice lists use it.
            android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
            setCheckMarkDrawable(a.getDrawable(0));
            // The drawable taken above is already held by the view, so the array can be recycled
            // right away.
            a.recycle();
        }
    }
}
