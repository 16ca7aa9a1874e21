package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * Maps a resource id to the id of the variant that fits the device and ROM (the same id when
 * none fits).
 */
public interface MapInterface {

    /**
     * Returns resId itself when no variant fits, so callers can always use the result.
     */
    int getMapId(Resources res, int resId);

    /**
     * Whether the domestic (true) or the overseas variants are wanted; helpers that do not tell
     * them apart ignore it.
     */
    default void setDemesticPattern(boolean isDemesticPattern) {
    }
}
