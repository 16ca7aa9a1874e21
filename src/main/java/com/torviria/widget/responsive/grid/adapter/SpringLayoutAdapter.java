/*
 * Takes the breakpoint's columns, gutter and margins unchanged, so items simply widen with the
 * width; only the width is converted to px.
 */
package com.torviria.widget.responsive.grid.adapter;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.grid.option.BreakPoint;

/**
 * 弹性适配：列数、间距和边距取断点的值，栅格随宽度拉伸。
 */
public class SpringLayoutAdapter implements ILayoutAdapter {

    @Override
    public GridLayout applyGridLayout(int width, BreakPoint breakPoint) {
        return new GridLayout(VPixelUtils.dp2Px(width), LayoutAdapters.layoutOf(breakPoint.getLevel()), breakPoint.getValue(),
                breakPoint.getColumn(), breakPoint.getGutter(), breakPoint.getMargin(), breakPoint.getCardMargin());
    }
}
