package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

/**
 * Selector helper for backgrounds that are a VListItemSelectorDrawable: the drawable runs the
 * highlight itself. It lives apart from VListItemSelectorBase so that the drawable class is only
 * loaded when such a background is met.
 */
public class VListItemSelectorProxy implements IListItemSelector {

    @Override
    public boolean highlightBackgroundInternal(Drawable listItemSelector) {
        // Any other drawable, and null, gives false, so the caller then animates the background
        // itself.
        if (listItemSelector instanceof VListItemSelectorDrawable) {
            return ((VListItemSelectorDrawable) listItemSelector).highlightBackgroundInternal();
        }
        return false;
    }
}
