package com.torviria.widget.recyclerview;

/**
 * Told once when a VRecyclerView scrolled back to the top by scrollTopBack comes near the top, so
 * a collapsed header can expand.
 */
public interface IScrollTopExpandListener {
    /**
     * Arrives while the list is still moving, before the scroll reaches the very top.
     */
    void onScrollTopExpand();
}
