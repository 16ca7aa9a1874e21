package com.vivo.springkit.nestedScroll;

import android.view.View;

/**
 * Events of a nested-scroll layout: the content's own scroll, the layout's over-scroll offset,
 * and the start and end of a fling that runs past the edge.
 */
public interface NestedScrollListener {
    /** The content view scrolled (from its OnScrollChangeListener). */
    void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    /** The content was moved by distance px out of its place (0 when back). */
    void OnTransContent(float distance);

    /** A fling reached the edge and the over-scroll spring began. */
    void OnFlingOverScrollStart();

    /** The over-scroll spring settled. */
    void OnFlingOverScrollEnd();

    /** A touch stopped a running over-scroll. */
    void OnUserInterruptScroll();
}
