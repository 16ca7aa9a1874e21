package com.torviria.widget.components.progressindicator;

import androidx.annotation.NonNull;

/**
 * Values an indicator is drawn with that its animator delegates read.
 */
public abstract class BaseProgressIndicatorSpec {

    /** Colours of the indicator; an indeterminate animation cycles through them, one per repeat. */
    @NonNull
    public int[] indicatorColors = new int[0];

    /**
     * The array is stored as passed; a call without colours leaves an empty array.
     */
    protected BaseProgressIndicatorSpec(@NonNull int... indicatorColors) {
        this.indicatorColors = indicatorColors;
    }
}
