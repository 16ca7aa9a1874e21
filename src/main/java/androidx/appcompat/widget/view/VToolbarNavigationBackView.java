/*
 * Image button used as the toolbar's back navigation button, with no behaviour of its own. Each
 * shorter constructor passes null attributes and a zero default style attribute or resource down
 * to the four-argument ImageButton constructor.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The back (navigation) button of the toolbar: an image button styled by
 * {@code vToolbarNavigationButtonStyle}.
 */
public class VToolbarNavigationBackView extends ImageButton {

    public VToolbarNavigationBackView(Context context) {
        this(context, null);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
