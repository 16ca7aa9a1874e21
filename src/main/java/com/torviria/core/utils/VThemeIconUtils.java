package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import java.util.HashMap;

/**
 * Theme colours and corner radii of the widgets: the app's own theme colours, the colours the
 * system theme publishes (the colour slot list of ROM 14 and later, the single primary colour of
 * older ROMs, the Material dynamic palette), and the system corner ("fillet") level.
 * <p>
 * The system theme publishes its choice in system properties: {@link #PROP_COLOR_MODE} (0 off,
 * 1 colour slots, 2 dynamic palette), {@link #PROP_COLOR_LIST} (comma separated colours),
 * {@link #PROP_PRIMARY_COLOR}, {@link #PROP_FILLET_LEVEL} (0 custom, 1 to 3, -1 unset) and
 * {@link #PROP_FILLET} (custom radius in px).
 * Widgets hand a {@link ISystemColorRom14} to {@link #setSystemColorOS4}, which calls the one
 * callback that fits the ROM, the mode and day or night.
 */
public class VThemeIconUtils {
    private static final String TAG = "VThemeIconUtils";

    public static final String PROP_COLOR_MODE = "persist.sys.theme.color_mode";
    public static final String PROP_COLOR_LIST = "persist.sys.theme.color_list";
    public static final String PROP_PRIMARY_COLOR = "persist.sys.theme.color_primary";
    public static final String PROP_FILLET_LEVEL = "persist.sys.theme.fillet_level";
    public static final String PROP_FILLET = "persist.sys.theme.fillet";

    public static final int SYSTEM_COLOR_MODE_OFF = 0;
    public static final int SYSTEM_COLOR_MODE_SLOTS = 1;
    public static final int SYSTEM_COLOR_MODE_DYNAMIC = 2;

    /** Palettes of the dynamic colours. */
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_NEUTRAL_VARIANT = 3;

    /** Tones of a palette: 0 is black, 100 white. */
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_30 = 30;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_60 = 60;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    /** Fillet styles: card, small, middle and large corners. */
    public static final int FILLET_STYLE_CARD = 100;
    public static final int FILLET_STYLE_SMALL = 101;
    public static final int FILLET_STYLE_MIDDLE = 102;
    public static final int FILLET_STYLE_LARGE = 103;
    /** Radius in dp of each style (rows) for fillet levels 1 to 3 (columns); level 2 is the default. */
    private static final int[][] FILLET_DP = {
            {12, 17, 24},
            {4, 8, 12},
            {8, 12, 17},
            {12, 24, 33},
    };
    /**
     * The column of FILLET_DP is level - 1, so this picks the middle column.
     */
    private static final int DEFAULT_FILLET_LEVEL = 2;

    /** The colour a white overlay of this alpha gives in night mode. */
    private static final float NIGHT_WHITE_OVERLAY = 0.2f;
    /** A slot colour whose channels all stay at or below this counts as black. */
    private static final int BLACK_CHANNEL_MAX = 0x33;
    private static final int DEFAULT_THEME_MAIN_COLOR = 0xFF456FFF;
    /**
     * Fewest slots a usable list has; slot 1 is read as the main colour.
     */
    private static final int SYSTEM_COLOR_SLOTS = 4;

    /**
     * Flags and main colour are volatile because widgets read them without a lock; the colour list
     * below is guarded by its own monitor instead.
     */
    private static volatile boolean sFollowSystemColor = true;
    private static volatile boolean sFollowSystemFillet = true;
    /**
     * 0 means no run-time main colour and the getters fall through, so transparent 0x00000000
     * cannot be set as a main colour.
     */
    private static volatile int sThemeMainColor = 0;
    private static volatile boolean sNotifyGlobalList = false;
    private static final HashMap<String, Integer> sThemeColorList = new HashMap<>();

    private static Object sListener;
    private static Object sLifeOwner;
    private static Context sAppContext;
    private static boolean sInitialized;

    private static int sAppIconResId;
    private static int sAppRoundIconResId;
    private static int sAppPackageType;
    private static int[] sAppHighLightColor;
    private static int sAppThemeColor;
    private static int sAppThemeDarkColor;

    /**
     * Colour callbacks of a widget. Only the callbacks that fit the current mode are called; a
     * widget that does not override the dynamic-palette ones shows its default colours there.
     */
    public interface ISystemColorRom14 {
        /**
         * Gets the parsed slot list: at least 4 entries, not all 0.
         */
        default void setSystemColorByDayModeRom14(int[] colorArray) {
        }

        default void setSystemColorNightModeRom14(int[] colorArray) {
        }

        /**
         * Called only below ROM 14 when a primary colour is published; it gets the version, not
         * the colour.
         */
        default void setSystemColorRom13AndLess(float romVersion) {
        }

        /**
         * The only required callback; the dynamic-palette defaults fall back to it.
         */
        void setViewDefaultColor();

        default void setMyDynamicColor() {
            setViewDefaultColor();
        }

        default void setMyDynamicColorNightMode() {
            setViewDefaultColor();
        }
    }

    public static void init(Object listener, Object lifeOwner, Object appContext) {
        sListener = listener;
        sLifeOwner = lifeOwner;
        // Any other object leaves the stored context as it was; the initialized flag is set
        // anyway.
        if (appContext instanceof Context) {
            sAppContext = ((Context) appContext).getApplicationContext();
        }
        sInitialized = true;
    }

    public static void initWithoutListener() {
        sListener = null;
        sLifeOwner = null;
        sInitialized = true;
    }

    /**
     * Leaves sInitialized and the app data as they are.
     */
    public static void release() {
        sListener = null;
        sLifeOwner = null;
        sAppContext = null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initWithAppData(int appIconResId, int appRoundIconResId, int curAppPackageType, int[] hightLightColor, int themeColor, int themeDarkColor) {
        sAppIconResId = appIconResId;
        sAppRoundIconResId = appRoundIconResId;
        sAppPackageType = curAppPackageType;
        // Copied, so later writes to the caller's array do not reach here.
        sAppHighLightColor = hightLightColor == null ? null : hightLightColor.clone();
        sAppThemeColor = themeColor;
        sAppThemeDarkColor = themeDarkColor;
    }

    public static void setFollowSystemColor(boolean followSystemColor) {
        sFollowSystemColor = followSystemColor;
    }

    public static boolean getFollowSystemColor() {
        return sFollowSystemColor;
    }

    public static void setFollowSystemFillet(boolean followSystemFillet) {
        sFollowSystemFillet = followSystemFillet;
    }

    public static boolean getFollowSystemFillet() {
        return sFollowSystemFillet;
    }

    public static void setThemeMainColor(int themeMainColor) {
        setThemeMainColor(themeMainColor, false);
    }

    /**
     * @param isNotifyGlobalList true: the main colour also stands for every key the theme colour
     *                           list does not hold
     */
    public static void setThemeMainColor(int themeMainColor, boolean isNotifyGlobalList) {
        // Also overwrites the global-list flag, so the one-argument form turns off a fallback an
        // earlier call switched on.
        sThemeMainColor = themeMainColor;
        sNotifyGlobalList = isNotifyGlobalList;
    }

    public static void setThemeColorList(HashMap<String, Integer> slideColorList) {
        setThemeColorList(slideColorList, false);
    }

    public static void setThemeColorList(HashMap<String, Integer> slideColorList, boolean isNotifyGlobalList) {
        // Clear and fill under the same lock getThemeColor reads with, so a reader never sees a
        // half-filled list. A null list leaves it empty.
        synchronized (sThemeColorList) {
            sThemeColorList.clear();
            if (slideColorList != null) {
                sThemeColorList.putAll(slideColorList);
            }
        }
        sNotifyGlobalList = isNotifyGlobalList;
    }

    /**
     * The app's colour for a widget key ("torviria.button.main_color", ...), else the main colour
     * when it was set for all widgets, else {@code defColor}.
     */
    public static int getThemeColor(String key, int defColor) {
        synchronized (sThemeColorList) {
            // A null key skips the list and goes to the main-colour fallback.
            Integer color = key == null ? null : sThemeColorList.get(key);
            if (color != null) {
                return color;
            }
        }
        if (sNotifyGlobalList && sThemeMainColor != 0) {
            return sThemeMainColor;
        }
        return defColor;
    }

    public static int getThemeColor(Context context, String key, int defColor) {
        // The context is not used; the result equals the two-argument form.
        return getThemeColor(key, defColor);
    }

    /**
     * The app's main colour: the one set at run time, else the colour given with the app data
     * (its dark one at night), else the theme's accent colour.
     */
    public static int getThemeMainColor(Context context) {
        if (sThemeMainColor != 0) {
            return sThemeMainColor;
        }
        if (sAppThemeColor != 0) {
            // A dark colour of 0 means none, so the day colour is used at night too.
            return isNightMode(context) && sAppThemeDarkColor != 0 ? sAppThemeDarkColor : sAppThemeColor;
        }
        if (context != null) {
            // The array must be recycled; finally also runs on the early return.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            try {
                if (a.hasValue(0)) {
                    return a.getColor(0, DEFAULT_THEME_MAIN_COLOR);
                }
            } finally {
                a.recycle();
            }
        }
        // Also reached when the theme has no colorAccent.
        return DEFAULT_THEME_MAIN_COLOR;
    }

    public static boolean isNightMode(Context context) {
        return VNightModeUtils.isNightMode(context);
    }

    public static int getSystemColorMode() {
        return VSystemPropertiesUtils.get(PROP_COLOR_MODE, SYSTEM_COLOR_MODE_OFF);
    }

    public static boolean isSystemColorModeEnable() {
        return getSystemColorMode() != SYSTEM_COLOR_MODE_OFF;
    }

    /**
     * The colour slots of the system theme, or null when it publishes none.
     */
    public static int[] getSystemColorList() {
        String value = VSystemPropertiesUtils.get(PROP_COLOR_LIST, "");
        if (VStringUtils.isEmpty(value)) {
            return null;
        }
        // One unparseable entry discards the whole list rather than leaving a gap.
        // Color.parseColor takes #RRGGBB, #AARRGGBB and colour names.
        String[] parts = value.split(",");
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                colors[i] = Color.parseColor(parts[i].trim());
            }
        } catch (IllegalArgumentException e) {
            VLogUtils.e(TAG, "getSystemColorList: bad colour in " + value);
            return null;
        }
        return colors;
    }

    public static boolean isSystemColorValid(int[] colors) {
        // #RRGGBB parses with alpha FF, so even black slots are non-zero; only an
        // all-transparent-black list counts as empty.
        if (colors == null || colors.length < SYSTEM_COLOR_SLOTS) {
            return false;
        }
        for (int color : colors) {
            if (color != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system primary colour of ROM 13 and before, -1 when there is none.
     */
    public static int getSystemPrimaryColor() {
        String value = VSystemPropertiesUtils.get(PROP_PRIMARY_COLOR, "");
        if (VStringUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * True when the main colour of the slots (slot 1) is black or nearly so, so that widgets
     * take a lighter slot for fills.
     */
    public static boolean isBlackSystemColor(int[] colors) {
        if (!isSystemColorValid(colors)) {
            return false;
        }
        // Slot 1 exists because a valid list has at least 4 entries. Example: 0xFF333333 counts as
        // black, 0xFF343434 does not.
        int main = colors[1];
        return Color.red(main) <= BLACK_CHANNEL_MAX && Color.green(main) <= BLACK_CHANNEL_MAX
                && Color.blue(main) <= BLACK_CHANNEL_MAX;
    }

    /**
     * Lays a 20% white over the colour, keeping its alpha: how a slot colour shows at night.
     */
    public static int overlayColorWhite(int color) {
        // Each channel moves 20% of the way to 255 and never passes it: 0 becomes 51, 200 becomes
        // 211, 255 stays 255.
        int r = Color.red(color) + Math.round((255 - Color.red(color)) * NIGHT_WHITE_OVERLAY);
        int g = Color.green(color) + Math.round((255 - Color.green(color)) * NIGHT_WHITE_OVERLAY);
        int b = Color.blue(color) + Math.round((255 - Color.blue(color)) * NIGHT_WHITE_OVERLAY);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static int changeToNightModeColor(int color) {
        return overlayColorWhite(color);
    }

    public static int getSystemFilletLevel() {
        return VSystemPropertiesUtils.get(PROP_FILLET_LEVEL, -1);
    }

    /**
     * The custom corner radius in px of fillet level 0, -1 when unset.
     */
    public static int getSystemFillet() {
        return VSystemPropertiesUtils.get(PROP_FILLET, -1);
    }

    /**
     * Corner radius in px of a fillet style; with {@code followSystem} at the system level (a
     * custom level 0 gives the system's own radius), else at the default level.
     */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        // Styles 100 to 103 map to rows 0 to 3; any other style takes the middle row.
        int row = style - FILLET_STYLE_CARD;
        if (row < 0 || row >= FILLET_DP.length) {
            row = FILLET_STYLE_MIDDLE - FILLET_STYLE_CARD;
        }
        int level = DEFAULT_FILLET_LEVEL;
        if (followSystem) {
            int systemLevel = getSystemFilletLevel();
            // Level 0 returns the custom radius as px, without density scaling; with no custom
            // radius (-1) the default level stays.
            if (systemLevel == 0) {
                int fillet = getSystemFillet();
                if (fillet >= 0) {
                    return fillet;
                }
            } else if (systemLevel >= 1 && systemLevel <= FILLET_DP[row].length) {
                // Only levels 1 to 3 are taken; -1 (unset) and out-of-range values keep the
                // default.
                level = systemLevel;
            }
        }
        // Without a context, dp are taken as px.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // Example: middle style at level 2 and density 2.75 gives 12 × 2.75 = 33 px.
        return Math.round(FILLET_DP[row][level - 1] * density);
    }

    /**
     * A tone of a dynamic palette (the system's Material You colours).
     */
    public static int getMyDynamicColorByType(Context context, int type, int index) {
        int[] palette;
        if (type == MY_NEUTRAL) {
            palette = NEUTRAL1;
        } else if (type == MY_NEUTRAL_VARIANT) {
            palette = NEUTRAL2;
        } else {
            palette = ACCENT1;
        }
        // Tones are clamped to 0..100, so -5 reads as tone 0 and 120 as tone 100.
        int tone = Math.max(0, Math.min(100, index));
        int slot = toneToSlot(tone);
        // context must not be null. The system_* colour resources exist from Android 12 (API 31)
        // on.
        return context.getResources().getColor(palette[slot], context.getTheme());
    }

    /**
     * Index of the first tone not above the requested one, so a tone between two steps rounds down
     * to the darker one. Example: tone 85 matches 80, slot 4, system_accent1_200.
     */
    private static int toneToSlot(int tone) {
        for (int i = 0; i < TONES.length; i++) {
            if (tone >= TONES[i]) {
                return i;
            }
        }
        return TONES.length - 1;
    }

    /** Tones of the system palette slots 0, 10, 50, 100 ... 1000. */
    private static final int[] TONES = {100, 99, 95, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0};
    /**
     * Indexed in step with TONES: slot i holds tone TONES[i], and all three palettes must keep
     * this order.
     */
    private static final int[] ACCENT1 = {
            android.R.color.system_accent1_0, android.R.color.system_accent1_10, android.R.color.system_accent1_50,
            android.R.color.system_accent1_100, android.R.color.system_accent1_200, android.R.color.system_accent1_300,
            android.R.color.system_accent1_400, android.R.color.system_accent1_500, android.R.color.system_accent1_600,
            android.R.color.system_accent1_700, android.R.color.system_accent1_800, android.R.color.system_accent1_900,
            android.R.color.system_accent1_1000};
    private static final int[] NEUTRAL1 = {
            android.R.color.system_neutral1_0, android.R.color.system_neutral1_10, android.R.color.system_neutral1_50,
            android.R.color.system_neutral1_100, android.R.color.system_neutral1_200, android.R.color.system_neutral1_300,
            android.R.color.system_neutral1_400, android.R.color.system_neutral1_500, android.R.color.system_neutral1_600,
            android.R.color.system_neutral1_700, android.R.color.system_neutral1_800, android.R.color.system_neutral1_900,
            android.R.color.system_neutral1_1000};
    private static final int[] NEUTRAL2 = {
            android.R.color.system_neutral2_0, android.R.color.system_neutral2_10, android.R.color.system_neutral2_50,
            android.R.color.system_neutral2_100, android.R.color.system_neutral2_200, android.R.color.system_neutral2_300,
            android.R.color.system_neutral2_400, android.R.color.system_neutral2_500, android.R.color.system_neutral2_600,
            android.R.color.system_neutral2_700, android.R.color.system_neutral2_800, android.R.color.system_neutral2_900,
            android.R.color.system_neutral2_1000};

    public static void setSystemColorOS4(Context context, boolean isFollowSystemColor, ISystemColorRom14 callback) {
        setSystemColorOS4(context, isFollowSystemColor, callback, -1);
    }

    /**
     * Calls the callback that fits: default colours when the widget does not follow the system or
     * the system publishes nothing usable; the dynamic palette or the colour slots on ROM 14 and
     * later; the primary colour before.
     *
     * @param materialUIMode 1 keeps the night look, 2 the day look whatever the configuration;
     *                       other values follow it
     */
    public static void setSystemColorOS4(Context context, boolean isFollowSystemColor, ISystemColorRom14 callback, int materialUIMode) {
        // Without a callback there is nothing to do.
        if (callback == null) {
            return;
        }
        // Read on every call, so a changed system property applies at the next call.
        int mode = getSystemColorMode();
        if (!isFollowSystemColor || mode == SYSTEM_COLOR_MODE_OFF) {
            callback.setViewDefaultColor();
            return;
        }
        boolean night;
        if (materialUIMode == 1) {
            night = true;
        } else if (materialUIMode == 2) {
            night = false;
        } else {
            night = isNightMode(context);
        }
        // The ROM version, not the mode, picks the path: dynamic mode on an older ROM goes to the
        // primary-colour branch.
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (romVersion >= 14.0f) {
            // Dynamic mode does not read the slot list at all.
            if (mode == SYSTEM_COLOR_MODE_DYNAMIC) {
                if (night) {
                    callback.setMyDynamicColorNightMode();
                } else {
                    callback.setMyDynamicColor();
                }
                return;
            }
            int[] colors = getSystemColorList();
            // Slot mode with a missing, short or all-zero list falls back to defaults.
            if (!isSystemColorValid(colors)) {
                callback.setViewDefaultColor();
            } else if (night) {
                callback.setSystemColorNightModeRom14(colors);
            } else {
                callback.setSystemColorByDayModeRom14(colors);
            }
        } else if (getSystemPrimaryColor() != -1) {
            callback.setSystemColorRom13AndLess(romVersion);
        } else {
            callback.setViewDefaultColor();
        }
    }
}
