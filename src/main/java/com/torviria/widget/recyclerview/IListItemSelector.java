package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

/**
 * Highlights a list item through its background drawable.
 */
public interface IListItemSelector {
    /**
     * @return true when the drawable ran the highlight itself, false when the caller has to
     * animate the background.
     */
    boolean highlightBackgroundInternal(Drawable listItemSelector);
}
