package com.torviria.widget.responsive.grid.adapter;

import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.grid.option.BreakPoint;

/**
 * Turns a measured width and the breakpoint chosen for it into the grid the views are laid out
 * on. Which adapter a rule uses is named by {@code GridRule.getAdapter()}.
 */
public interface ILayoutAdapter {
    /**
     * @param width      the reference width in dp
     * @param breakPoint the breakpoint chosen for that width (column count, gutter and margins in dp)
     * @return the grid for that width; its window width is in px, as GridLayout computes item widths in px
     */
    GridLayout applyGridLayout(int width, BreakPoint breakPoint);
}
