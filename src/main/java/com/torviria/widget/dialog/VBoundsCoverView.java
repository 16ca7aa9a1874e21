package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cover at the top edge of a dialog's scroll area, shown while the content scrolls under it.
 */
public class VBoundsCoverView extends View {

    public VBoundsCoverView(Context context) {
        this(context, null);
    }

    public VBoundsCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // INVISIBLE rather than GONE, so the cover keeps its space and showing it never moves the
        // layout.
        setVisibility(INVISIBLE);
    }

    public void showCoverView(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
