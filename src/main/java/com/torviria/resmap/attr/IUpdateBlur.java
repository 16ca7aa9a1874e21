package com.torviria.resmap.attr;

/**
 * A view whose blur must be set again after its resources were applied anew on a configuration
 * change.
 */
public interface IUpdateBlur {
    /**
     * Called after the view's resources were applied again, so the blur follows the new values.
     */
    void updateBlur();
}
