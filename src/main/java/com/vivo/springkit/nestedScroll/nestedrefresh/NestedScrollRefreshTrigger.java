package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Told to the refresh header when the refresh starts.
 */
public interface NestedScrollRefreshTrigger {
    /**
     * Only the start is told here; NestedScrollTrigger carries onComplete.
     */
    void onRefresh();
}
