/*
 * Reads a view's padding attributes as resource ids, swaps in mapped dimension values from the
 * ResourcesBridge, and records the ids on the view's BaseViewAttr tag. parserAttrIds fills the
 * shared paddings field and then calls doNewAttrs, which writes pixel padding only for the sides
 * that have a mapped id. A single padding value overrides all four sides. Otherwise a start or end
 * attribute makes the view use relative padding instead of left and right.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

public class PaddingAttrParser implements BaseAttrParser<View> {

    final ParserUtil.EdgeParam paddings = new ParserUtil.EdgeParam();

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge resourcesBridge) {
        // getResourceId gives 0 when the attribute is absent or is not a resource reference.
        // hasValue is checked separately, so the single-value branch is chosen even for a literal
        // dimension.
        paddings.edge = typedArray.getResourceId(R.styleable.LayoutAttr_android_padding, 0);
        paddings.useEdge = typedArray.hasValue(R.styleable.LayoutAttr_android_padding);
        if (!paddings.useEdge) {
            paddings.top = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingTop, 0);
            paddings.bottom = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingBottom, 0);
            // If either relative side is present, both are read; a missing one stays 0 and later
            // keeps the view's current padding for that side.
            if (typedArray.hasValue(R.styleable.LayoutAttr_android_paddingStart) || typedArray.hasValue(R.styleable.LayoutAttr_android_paddingEnd)) {
                paddings.start = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingStart, 0);
                paddings.end = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingEnd, 0);
                paddings.fitRtl = true;
            } else {
                paddings.fitRtl = false;
                paddings.left = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingLeft, 0);
                paddings.right = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingRight, 0);
            }
        }

        // Layout is requested only when at least one side actually took a mapped value.
        if (doNewAttrs(view, resourcesBridge)) {
            view.requestLayout();
        }

        // The ids are recorded only if getOrCreateViewAttr has already tagged this view; otherwise
        // nothing is kept.
        BaseViewAttr base = ParserUtil.getBaseViewAttr(view);
        if (base != null) {
            base.setPaddings(paddings.copy());
        }

    }

    /**
     * Returns true when padding was rewritten, so the caller knows to request layout.
     */
    private boolean doNewAttrs(View view, ResourcesBridge resourcesBridge) {
        if (paddings.useEdge) {
            // An unmapped single value leaves the view's padding untouched.
            if (!resourcesBridge.hasMapId(paddings.edge)) {
                return false;
            }
            int edge = resourcesBridge.getDimensionPixelSize(paddings.edge);
            view.setPadding(edge, edge, edge, edge);
            return true;
        } else {
            // Each side is resolved on its own; a side without a mapped id falls back to the
            // view's current padding. Example: top mapped to 12px and bottom unmapped at 4px gives
            // top 12 and bottom 4.
            ParserUtil.MapVal top = new ParserUtil.MapVal(resourcesBridge, paddings.top);
            int mapTop = top.getMapDimen(view.getPaddingTop());
            boolean changed = top.changed();

            ParserUtil.MapVal bottom = new ParserUtil.MapVal(resourcesBridge, paddings.bottom);
            int mapBottom = bottom.getMapDimen(view.getPaddingBottom());
            changed = changed || bottom.changed();

            if (paddings.fitRtl) {
                ParserUtil.MapVal start = new ParserUtil.MapVal(resourcesBridge, paddings.start);
                int mapStart = start.getMapDimen(view.getPaddingStart());
                changed = changed || start.changed();

                ParserUtil.MapVal end = new ParserUtil.MapVal(resourcesBridge, paddings.end);
                int mapEnd = end.getMapDimen(view.getPaddingEnd());
                changed = changed || end.changed();

                // Padding is set only once, after all four sides are known, so one call applies
                // every mapped side together.
                if (changed) {
                    view.setPaddingRelative(mapStart, mapTop, mapEnd, mapBottom);
                }
                return changed;
            } else {
                ParserUtil.MapVal left = new ParserUtil.MapVal(resourcesBridge, paddings.left);
                int mapLeft = left.getMapDimen(view.getPaddingLeft());
                changed = changed || left.changed();

                ParserUtil.MapVal end = new ParserUtil.MapVal(resourcesBridge, paddings.right);
                int mapRight = end.getMapDimen(view.getPaddingRight());
                changed = changed || end.changed();

                if (changed) {
                    view.setPadding(mapLeft, mapTop, mapRight, mapBottom);
                }
                return changed;
            }


        }
    }
}
