package com.torviria.widget.recyclerview;

/**
 * Told by VRecyclerView when a breakpoint change rebuilt its grid decorations with a new number
 * of columns.
 */
public interface IGridSpacingListener {
    /**
     * Receives the column count that the rebuilt decorations now use.
     */
    void onSpanChange(int spanCount);
}
