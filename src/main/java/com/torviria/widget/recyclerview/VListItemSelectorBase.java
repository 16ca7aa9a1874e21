/*
 * Picks the list-item selector strategy for a drawable: VListItemSelectorDrawable instances get
 * the shared proxy, and anything else gets the shared base, whose highlightBackgroundInternal does
 * nothing and returns false. Both instances are created on first request and then reused.
 */
package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

public class VListItemSelectorBase implements IListItemSelector {
    private static IListItemSelector sVListItemSelectorProxy;

    private static IListItemSelector sVListItemSelectorBase;

    public static IListItemSelector getIListItemSelector(Drawable listItemSelector){
        try {
            if(listItemSelector instanceof VListItemSelectorDrawable){
                return getVListItemSelectorProxy();
            }
        }catch (Throwable e){
            return getVListItemSelectorBase();
        }
        return getVListItemSelectorBase();
    }

    public static IListItemSelector getVListItemSelectorProxy(){
        if(sVListItemSelectorProxy == null){
            sVListItemSelectorProxy = new VListItemSelectorProxy();
        }
        return sVListItemSelectorProxy;
    }

    public static IListItemSelector getVListItemSelectorBase(){
        if(sVListItemSelectorBase == null){
            sVListItemSelectorBase = new VListItemSelectorBase();
        }
        return sVListItemSelectorBase;
    }

    @Override
    public boolean highlightBackgroundInternal(Drawable listItemSelector) {
        return false;
    }
}
