/*
 * Keeps each item at the small grid's widest item width and fits as many columns as the measured
 * width allows.
 */
package com.torviria.widget.responsive.grid.adapter;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.responsive.grid.option.BreakPoint;

/**
 * 排列适配：单个栅格保持小屏宽度，宽度变大时一行排下更多的栅格。
 */
public class PermutLayoutAdapter implements ILayoutAdapter {

    @Override
    public GridLayout applyGridLayout(int width, BreakPoint breakPoint) {
        int gutter = breakPoint.getGutter();
        int margin = breakPoint.getMargin();
        // Item width of the small grid at its widest: (480 - 2 * margin - 3 * gutter) / 4 dp.
        int smallSum = GridSystem.SMALL.SUM;
        float itemWidth = (GridSystem.SMALL.MAX_WIDTH - GridSystem.SMALL.MARGINS * 2 - gutter * (smallSum - 1)) / (float) smallSum;
        // n columns take n item widths plus n - 1 gutters, so adding one gutter to the usable
        // width and dividing by item plus gutter gives n, truncated.
        int column = (int) ((width - margin * 2 + gutter) / (itemWidth + gutter));
        // The column count never falls below the smaller of the small grid's sum and the
        // breakpoint's column count.
        column = Math.max(column, Math.min(smallSum, breakPoint.getColumn()));
        return new GridLayout(VPixelUtils.dp2Px(width), LayoutAdapters.layoutOf(breakPoint.getLevel()), breakPoint.getValue(),
                column, gutter, margin, breakPoint.getCardMargin());
    }
}
