package com.evmerel.widget.common.util.detector;

/**
 * Limits and names shared by the widget detectors.
 */
public final class DetectorConstant {
    private DetectorConstant() {
    }

    /** Detection needs ROM 14.1 or later unless the host forces it on. */
    public static final float ROM_VERSION_14_1 = 14.1f;

    /** FFPM record type of widget faults, and the subtypes of its three kinds. */
    public static final int FFPM_TYPE_WIDGET = 12;
    public static final String FFPM_ANIM_TYPE = "12_1";
    public static final String FFPM_VIEW_DRAW_TYPE = "12_2";
    public static final String FFPM_MEMORY_TYPE = "12_3";

    /** Reasons, appended to a subtype. */
    public static final String REASON_BACKGROUND = "_1";
    /**
     * For example, FFPM_ANIM_TYPE with REASON_SLOW gives the reason "12_1_2".
     */
    public static final String REASON_SLOW = "_2";
    public static final String REASON_RUN_TIME = "_3";

    /** A frame later than this many frame times counts the frames it skipped as dropped. */
    public static final float FRAME_LATE_FACTOR = 1.5f;
    /** An animation that drops this many frames or more is a fault. */
    public static final int FRAME_DROP_THRESHOLD = 6;
    /** Work on the UI thread longer than this is a fault. */
    public static final long RUN_TIME_THRESHOLD_MS = 100;
    /** A view update that takes longer than this to reach the screen is a fault. */
    public static final long VIEW_DRAW_THRESHOLD_MS = 300;
    /** A widget process using more memory (total PSS) than this is a fault. */
    public static final int MEMORY_PSS_THRESHOLD_KB = 150 * 1024;

    /**
     * The base package is appended by DetectorHelper.makeNotifyAction.
     */
    public static final String ACTION_MEMORY_INFO_PREFIX = "com.evmerel.widget.action.MEMORY_INFO.";
    public static final String KEY_MEMORY_INFO = "key_memory_info";
    public static final String KEY_MEMORY_BUNDLE = "key_memory_bundle";
}
