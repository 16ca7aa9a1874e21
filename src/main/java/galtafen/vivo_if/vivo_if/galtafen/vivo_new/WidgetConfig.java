/*
 * Holds shared constants: string keys under Keys, and under Numbers fixed values named after their
 * own number plus static fields seeded from them. Nothing here has behavior. The static non-final
 * fields are shared across the whole process, so a change to one is seen by every reader.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

public final class WidgetConfig {
    public static final class Keys {
        public static final String WIDGET_ID = "widgetId";
        public static final String CUSTOMER_EXTRA = "customerExtra";
        public static final String REQUEST_CODE = "requestCode";
        public static final String PROVIDER = "provider";
        public static final String LOCATION_AREA = "locationArea";
        public static final String FROM_LAUNCHER = "fromLauncher";
        public static final String RES_ID = "resId";
    }

    /**
     * Constant values named after their own number; the static non-final copies, named for their
     * use in ReboundOverScroller's fling, can be changed at run time, unlike the finals.
     */
    public static final class Numbers {
        public static final int INT_9 = 9;
        public static final int INT_10 = 10;
        public static final int INT_11 = 11;
        public static final int INT_12 = 12;
        public static final int INT_13 = 13;
        public static final int INT_180000 = 180000;
        public static final int INT_8 = 8;
        public static final int INT_1200 = 1200;
        public static final int INT_2300 = 2300;
        public static final int INT_12000 = 12000;
        public static final long LONG_700 = 700;
        public static final int INT_25 = 25;
        /**
         * FLOAT_2 holds 2.0f; the int literal is widened on assignment.
         */
        public static final float FLOAT_2 = 2;
        public static final float FLOAT_1_5 = 1.5f;
        /**
         * maxFlingVelocity and intValue25 start from literals equal to INT_180000 and INT_25,
         * while the rest copy the finals by name, e.g. flywheelMinVelocity starts at 12000.
         */
        public static int maxFlingVelocity  = 180000;
        public static int intValue25 = 25;
        public static int flywheelMinCurrVelocity = INT_2300;
        public static int flywheelMinVelocity = INT_12000;
        /**
         * maxWheelFlingInterval is a long, like LONG_700, and the two scale fields are floats,
         * starting at 2.0 and 1.5.
         */
        public static long maxWheelFlingInterval = LONG_700;
        public static float flywheelMaxScale = FLOAT_2;
        public static float flywheelFirstScale = FLOAT_1_5;
    }
}
