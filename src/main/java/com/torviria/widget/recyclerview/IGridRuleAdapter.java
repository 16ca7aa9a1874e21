package com.torviria.widget.recyclerview;

import com.torviria.widget.responsive.grid.controller.GridRule;

/**
 * An adapter of a VRecyclerView that gives each position its own grid rule; VGridSpanSizeLookup
 * takes the span of the rule's option at the current breakpoint level.
 */
public interface IGridRuleAdapter {
    /**
     * Each adapter position may return its own rule.
     */
    GridRule getGridRule(int position);
}
