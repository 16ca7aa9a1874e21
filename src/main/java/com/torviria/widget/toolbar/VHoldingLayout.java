package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.common.animation.HoldingLayout;

/**
 * The system holding layout (header title above the content) that {@link VToolBarMergeOSTitleLayout}
 * uses on ROM 11.
 */
public class VHoldingLayout extends HoldingLayout {

    public VHoldingLayout(Context context) {
        super(context);
    }

    /**
     * This constructor lets the layout be inflated from XML.
     */
    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
