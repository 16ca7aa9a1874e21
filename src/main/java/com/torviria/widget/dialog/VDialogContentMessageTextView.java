/*
 * Adds no behaviour of its own: each constructor passes straight to the line-count and visibility
 * reporting text view, so a separate type marks the message text.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Message text in the content area of a dialog.
 */
public class VDialogContentMessageTextView extends VCustomTextView {

    public VDialogContentMessageTextView(Context context) {
        super(context);
    }

    public VDialogContentMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VDialogContentMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
