/*
 * Keeps the small grid's column count and content width on wider windows and adds the extra width
 * to both margins equally. At widths up to the small maximum, the breakpoint's own margins and
 * columns are kept.
 */
package com.torviria.widget.responsive.grid.adapter;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.responsive.grid.option.BreakPoint;

/**
 * 缩进适配：内容保持小屏的列数和宽度，多出的宽度平分到两侧边距。
 */
public class IndentLayoutAdapter implements ILayoutAdapter {

    @Override
    public GridLayout applyGridLayout(int width, BreakPoint breakPoint) {
        int margin = breakPoint.getMargin();
        int cardMargin = breakPoint.getCardMargin();
        int column = breakPoint.getColumn();
        // Above the small breakpoint the content keeps the small width, centred.
        if (width > GridSystem.SMALL.MAX_WIDTH) {
            // Integer halving drops an odd dp: a width 101 dp over the small maximum adds 50 dp to
            // each margin.
            int indent = (width - GridSystem.SMALL.MAX_WIDTH) / 2;
            margin = GridSystem.SMALL.MARGINS + indent;
            cardMargin = GridSystem.SMALL.CARDMARGINS + indent;
            column = GridSystem.SMALL.SUM;
        }
        // Only the width becomes px here; columns, gutter and margins stay in dp, and the gutter
        // always comes from the breakpoint.
        return new GridLayout(VPixelUtils.dp2Px(width), LayoutAdapters.layoutOf(breakPoint.getLevel()), breakPoint.getValue(),
                column, breakPoint.getGutter(), margin, cardMargin);
    }
}
