/*
 * Callback that receives the GridOp for a breakpoint change; ViewBreakPointChangeListener applies
 * it to a view.
 */
package com.torviria.widget.responsive.grid.option;

/**
 * BreakPoint change listener.
 */
public interface BreakPointChangeListener {
    void onBreakPointChange(GridOp gridOp);
}
