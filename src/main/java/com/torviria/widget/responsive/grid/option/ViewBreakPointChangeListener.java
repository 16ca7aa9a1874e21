/*
 * Applies a GridOp to a single view. It first sets visibility from the order, then computes the
 * width from span, item width and spacing, and the left margin from the offset, and writes both
 * into the view's MarginLayoutParams.
 */
package com.torviria.widget.responsive.grid.option;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * Responds to the breakpoint listener to set parameters for the view.
 */
public class ViewBreakPointChangeListener implements BreakPointChangeListener {
    private static final String TAG = "ViewBreakPointChangeListener";
    private View view;

    public ViewBreakPointChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        // The op must already carry a GridLayout, from setGridLayout or the four-argument
        // constructor; ops from Builder.build() have none.
        float span = gridOp.getGridPair().getSpan();
        int itemWidth = gridOp.getGridLayout().getGridItemWidth();
        int spacing = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridSpace());
        boolean isFixedWidth = gridOp.getGridPair().isFixedWidth();

        int offset = gridOp.getGridPair().getOffset();
//        小于列数时按列数处理offset
        if (offset < gridOp.getBreakPoint().getColumn()) {
            // For example, offset 2 with 12 columns and item width 100 gives a 200 px margin,
            // while offset 40 with 12 columns stays 40 px.
            offset = offset * itemWidth;
        }

        if (gridOp.getGridPair().getOrder() < 0) {
            view.setVisibility(View.GONE);
        } else if (gridOp.getGridPair().getOrder() > 0) {
            view.setVisibility(View.VISIBLE);
        }

        try {
            // A non-fixed width covers span items plus the span-1 gaps between them: span 3, item
            // width 100 and spacing 16 give 3*100 + 2*16 = 332.
            float wishWidth;
            if (isFixedWidth) {
                wishWidth = span;
            } else {
                //按列占比计算宽度
                wishWidth = span * itemWidth + (span - 1) * spacing;
            }

            // The cast requires MarginLayoutParams; other params, or none at all, throw inside the
            // try, which logs the error and leaves width and margin unchanged.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = (int) wishWidth;
            layoutParams.leftMargin = offset;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            VLogUtils.e(TAG, "onBreakPointChange  error：", new Exception());
        }

    }
}
