package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * The app's hook: load fresh data; call requestRefreshing(false) on the layout when done.
 */
public interface OnNestedScrollRefreshListener {
    /**
     * The work may finish later; signal the end with requestRefreshing(false).
     */
    void onRefresh();
}
