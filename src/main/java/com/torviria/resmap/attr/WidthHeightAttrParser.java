/*
 * Resolves a view's layout width, height and minimum sizes from mapped dimension resources and
 * records the original ids on the view's BaseViewAttr. parserAttrIds reads the four ids into
 * fields, then doNewAttrs applies whatever the ResourcesBridge maps, and layout is requested only
 * when layout params changed.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

public class WidthHeightAttrParser implements BaseAttrParser<View> {

    int width;
    int height;
    int minWidth;
    int minHeight;



    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge resourcesBridge) {
        // Values such as match_parent or a literal size are not references, so these come back as
        // 0 and are treated as unmapped.
        width = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_width, 0);
        height = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_height, 0);

        minWidth = typedArray.getResourceId(R.styleable.LayoutAttr_android_minWidth, 0);
        minHeight = typedArray.getResourceId(R.styleable.LayoutAttr_android_minHeight, 0);

        if (doNewAttrs(view, resourcesBridge)) {
            view.requestLayout();
        }

        BaseViewAttr base = ParserUtil.getBaseViewAttr(view);
        if (base != null) {
            base.setWidth(width);
            base.setHeight(height);
            base.setMinWidth(minWidth);
            base.setMinHeight(minHeight);

        }
    }


    private boolean doNewAttrs(View view, ResourcesBridge resourcesBridge) {
        ParserUtil.MapVal width = new ParserUtil.MapVal(resourcesBridge, this.width);
        ParserUtil.MapVal height = new ParserUtil.MapVal(resourcesBridge, this.height);

        ParserUtil.MapVal minWidth = new ParserUtil.MapVal(resourcesBridge, this.minWidth);
        ParserUtil.MapVal minHeight = new ParserUtil.MapVal(resourcesBridge, this.minHeight);

        // Minimum sizes are applied directly to the view and do not affect the return value.
        if (minHeight.changed()) {
            view.setMinimumHeight(minHeight.getMapDimen());
        }

        if (minWidth.changed()) {
            view.setMinimumWidth(minWidth.getMapDimen());
        }

        // If either dimension is mapped, both are rewritten, but an unmapped one keeps its current
        // layout param value. Example: width mapped to 80px and height 0 gives width 80 with the
        // height unchanged. Views without layout params are skipped and return false.
        if (width.changed() || height.changed()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width.getMapDimen(layoutParams.width);
                layoutParams.height = height.getMapDimen(layoutParams.height);
                return true;
            }
        }
        return false;
    }
}
