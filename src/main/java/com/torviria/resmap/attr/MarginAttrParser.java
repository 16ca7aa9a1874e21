/*
 * Reads a view's margin resource ids from layout attributes and, once the view is attached, maps
 * them through ResourcesBridge into its MarginLayoutParams. parserAttrIds fills this instance's
 * EdgeParam and passes margins.copy() to a one-shot attach listener that runs doNewAttrs. It also
 * stores another copy in the view's BaseViewAttr, where ConfigAttrParser reads margins after
 * configuration changes.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

public class MarginAttrParser implements BaseAttrParser<View> {

    /**
     * Parse state belongs to this parser instance and is rewritten on every parse. Copies are
     * handed to BaseViewAttr and to the attach listener, so later parses do not change what was
     * stored earlier.
     */
    final ParserUtil.EdgeParam margins = new ParserUtil.EdgeParam();

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(final View view, TypedArray ta, final ResourcesBridge resources) {
        // layout_margin takes precedence: when it is present only edge is read, and the individual
        // sides are skipped.
        margins.useEdge = ta.hasValue(R.styleable.LayoutAttr_android_layout_margin);
        margins.edge = ta.getResourceId(R.styleable.LayoutAttr_android_layout_margin, 0);
        if (!margins.useEdge) {
            margins.left = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginLeft, 0);
            margins.right = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginRight, 0);
            margins.top = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginTop, 0);
            margins.bottom = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginBottom, 0);
            margins.start = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginStart, 0);
            margins.end = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginEnd, 0);
            // fitRtl is set when either the start or end id is non-zero. doNewAttrs and
            // ConfigAttrParser then use start/end instead of left/right.
            margins.fitRtl = margins.start != 0 || margins.end != 0;
            final int h = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginHorizontal, 0);
            final int v = ta.getResourceId(R.styleable.LayoutAttr_android_layout_marginVertical, 0);
            // A valid horizontal or vertical id overrides the matching individual sides; e.g. with
            // both marginHorizontal and marginLeft set, left and right both hold the horizontal
            // id. Horizontal fills only left and right, which are not used once fitRtl is set.
            if (ParserUtil.isValidResId(h)) {
                margins.left = margins.right = h;
            }
            if (ParserUtil.isValidResId(v)) {
                margins.bottom = margins.top = v;
            }
        }

        // Layout params are assigned only once the view is in a parent, so the mapping waits for
        // attach. The listener removes itself so it runs once, and keeps its own copy of this
        // view's margins, as later parses rewrite the shared state before it runs.
        final ParserUtil.EdgeParam parsed = margins.copy();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                boolean isChanged = doNewAttrs(v, parsed, resources);
                if (isChanged) {
                    v.requestLayout();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        BaseViewAttr attr = ParserUtil.getBaseViewAttr(view);
        if (attr != null) {
            attr.setMargins(margins.copy());
        }
    }

    /**
     * Returns whether any margin field was written, so the caller requests layout only then. A
     * view whose layout params are not MarginLayoutParams is left alone.
     */
    private boolean doNewAttrs(View view, ParserUtil.EdgeParam margins, final ResourcesBridge resources) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
        boolean changed = false;
        // With useEdge, all four margins take the mapped edge value only when MapVal reports a
        // change. Otherwise nothing is written and the method returns false.
        if (margins.useEdge) {
            ParserUtil.MapVal mapDimension = new ParserUtil.MapVal(resources, margins.edge);
            if (mapDimension.changed()) {
                int d = mapDimension.getMapDimen();
                marginLp.leftMargin = marginLp.rightMargin = marginLp.bottomMargin = marginLp.topMargin = d;
                changed = true;
            } else {
                return false;
            }
        } else {
            // Top and bottom, and left and right below, pass the current margin into getMapDimen
            // and OR in changed(). Start and end are written only when changed() is true, through
            // setMarginStart and setMarginEnd, so layout direction decides the side.
            ParserUtil.MapVal mapDimension = new ParserUtil.MapVal(resources, margins.top);
            marginLp.topMargin = mapDimension.getMapDimen(marginLp.topMargin);
            changed = changed || mapDimension.changed();

            mapDimension = new ParserUtil.MapVal(resources, margins.bottom);
            marginLp.bottomMargin = mapDimension.getMapDimen(marginLp.bottomMargin);
            changed = changed || mapDimension.changed();

            if (margins.fitRtl) {
                mapDimension = new ParserUtil.MapVal(resources, margins.start);
                if (mapDimension.changed()) {
                    marginLp.setMarginStart(mapDimension.getMapDimen());
                    changed = true;
                }
                mapDimension = new ParserUtil.MapVal(resources, margins.end);

                if (mapDimension.changed()) {
                    marginLp.setMarginEnd(mapDimension.getMapDimen());
                    changed = true;
                }
            } else {
                mapDimension = new ParserUtil.MapVal(resources, margins.left);
                marginLp.leftMargin = mapDimension.getMapDimen(marginLp.leftMargin);
                changed = changed || mapDimension.changed();

                mapDimension = new ParserUtil.MapVal(resources, margins.right);
                marginLp.rightMargin = mapDimension.getMapDimen(marginLp.rightMargin);
                changed = changed || mapDimension.changed();
            }
        }
        return changed;
    }
}
