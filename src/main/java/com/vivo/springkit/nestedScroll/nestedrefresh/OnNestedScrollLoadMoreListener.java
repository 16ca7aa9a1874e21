package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * The app's hook: load the next data; call requestLoadingMore(false) on the layout when done.
 */
public interface OnNestedScrollLoadMoreListener {
    /**
     * The work may finish later; signal the end with requestLoadingMore(false).
     */
    void onLoadMore();
}
