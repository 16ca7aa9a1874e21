package com.torviria.widget.responsive.grid.controller;

import android.content.res.Configuration;

import com.torviria.widget.responsive.ResponsiveState;

/**
 * Binds a grid rule and picks its breakpoint option for the current width.
 */
public interface IGridRule {
    /**
     * Binds the rule whose options are filtered from now on.
     */
    void bindGridRule(GridRule gridRule);

    /**
     * Returns the rule whose options filterBreakPoint chooses from.
     */
    GridRule getGridRule();

    /**
     * Measures the width the rule refers to and tells the rule's listeners when its breakpoint
     * changed.
     *
     * @param resetWidth {@link GridRule#WINDOW_DEFAULT_WIDTH} or {@link GridRule#COMPONENT_DEFAULT_WIDTH}
     * @return whether a change was reported
     */
    boolean filterBreakPoint(int resetWidth, Configuration configuration, ResponsiveState responsiveState, Object viewConfig);
}
