package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Told to the load-more footer when loading starts and when it completes.
 */
public interface NestedScrollLoadMoreTrigger {
    void onLoadMore();

    /**
     * Follows onLoadMore, once the loading has completed.
     */
    void onLoadMoreComplete();
}
