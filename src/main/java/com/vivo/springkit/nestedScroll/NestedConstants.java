/*
 * Holds shared defaults for the nested-scroll code: four orientation codes from 0 to 3 with -1 as
 * the unset value, a 1.0 multiplier, a -1 scroll factor, several coefficients, a 600 drag
 * distance, and two long durations of 200 and 100.
 */
package com.vivo.springkit.nestedScroll;

public class NestedConstants {
    public static final int ORIENTATION_DOWN = 0;
    public static final int ORIENTATION_UP = 1;
    public static final int ORIENTATION_RIGHT = 2;
    public static final int ORIENTATION_LEFT = 3;
    public static final int ORIENTATION_DEFAULT = -1;
    public static final float MULTIPLIER_DEFAULT = 1.0f;
    public static final float SCROLL_FACTOR_DEFAULT = -1f;
    public static final float DRAG_CALL_DISTANCE_DEFAULT = 600f;
    public static final float COEFF_FIX_DEFAULT = 1.0f;
    public static final float COEFF_ZOOM_DEFAULT = 2.5f;
    public static final float COEFF_POW_DEFAULT = 1.0f;
    public static final float COEFF_FIXFACTOR_DEFAULT = 1.2f;
    public static final long DEFAULT_CANCEL_REFRESH_LOAD_MORE_DURATION = 200L;
    public static final long DEFAULT_RESET_CONTENT_VIEW_DURATION = 100L;
}
