package com.torviria.widget.responsive.grid.container;

import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.controller.GridRule;

/**
 * A view whose grid state is kept by {@link GridManager} instead of a delegate field of its own.
 */
public interface IGridView {
    /**
     * Reads the grid attributes of the view; the rule itself is bound later by bindGridRule.
     */
    void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes);

    void bindGridRule(GridRule rule);

    GridRule getGridRule();

    /**
     * Same contract as IGridRule.filterBreakPoint: returns whether a breakpoint change was
     * reported.
     */
    boolean filterBreakPoint(int gridRangeFilter, Configuration config, ResponsiveState state, Object data);

    boolean filterBreakPoint(int gridRangeFilter);

    View getView();
}
