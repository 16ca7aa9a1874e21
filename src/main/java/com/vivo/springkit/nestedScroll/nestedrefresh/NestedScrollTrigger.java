package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Steps of a pull, told to the refresh header or load-more footer.
 */
public interface NestedScrollTrigger {
    /** A pull begins from the default state. */
    void onPrepare();

    /** The pull moved to y px; isDragging while the finger is down. */
    void onMove(int y, boolean isComplete, boolean automatic, boolean isDragging);

    /** Released past the trigger distance. */
    void onRelease();

    /** The refresh or load finished. */
    void onComplete();

    /** Back in the default state. */
    void onReset();

    /** The spring back to the rest position ended. */
    void onReboundAnimationEnd();
}
