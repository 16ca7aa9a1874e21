package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * Reads one group of layout attributes of a view as resource ids, applies the mapped values
 * and records the ids on the view so a configuration change can apply them again.
 */
public interface BaseAttrParser<T extends View> {

    /**
     * The styleable whose attributes this parser reads.
     */
    int[] getStyleableAttr();

    /**
     * The typed array is read against getStyleableAttr(); each value is taken as a resource id, so
     * ids resolve through the bridge's mapping.
     */
    void parserAttrIds(T view, TypedArray typedArray, ResourcesBridge resourcesBridge);
}
