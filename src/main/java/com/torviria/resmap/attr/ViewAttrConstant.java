package com.torviria.resmap.attr;

/**
 * Builds and tests five-bit active-mode masks. createActiveMode packs booleans into bits, and
 * isActive checks a mask against the static isNightMode, isFollowColor and isGlobalTheme switches,
 * which are mutable globals shared by every caller.
 */
public class ViewAttrConstant {

    private static final int ATTR_BASE_ENABLE = 1;

    private static final int ATTR_NIGHT_FOLLOW_ENABLE = 1 << 1;

    private static final int ATTR_NIGHT_MODE_ENABLE = 1 << 2;
    private static final int ATTR_FOLLOW_COLOR_ENABLE = 1 << 3;

    private static final int ATTR_GLOBAL_THEME_ENABLE = 1 << 4;

    /**
     * 默认 状态 全选
     */
    public static final int ATTR_DEFAULT = 0b11111;

    public static boolean isFollowColor = false;
    public static boolean isNightMode = false;
    public static boolean isGlobalTheme = false;

    /**
     * The single-argument form sets every bit except base to true; the three-argument form sets
     * base and global theme to true.
     */
    public static int createActiveMode(boolean base) {
            return createActiveMode(base,true,true,true,true);
    }

    public static int createActiveMode(boolean base,boolean isNightFollow) {
        return createActiveMode(base,isNightFollow,true,true,true);
    }

    public static int createActiveMode(boolean isNightFollow,boolean isNightMode,boolean isFollowColor) {
        return createActiveMode(true,isNightFollow,isNightMode,isFollowColor,true);
    }

    public static int createActiveMode(boolean isNightFollow,boolean isNightMode,boolean isFollowColor,boolean isGlobalTheme) {
        return createActiveMode(true,isNightFollow,isNightMode,isFollowColor,isGlobalTheme);
    }
    /**
     * 校验 view property enable
     *
     * @param activeMode 校验数值
     * @return 区域为真
     */
    public static boolean isActive(int activeMode) {

        if ((activeMode & ATTR_BASE_ENABLE) != ATTR_BASE_ENABLE) {
            return false;
        }

        if (isNightMode && isFollowColor) {
            if ((activeMode & ATTR_NIGHT_FOLLOW_ENABLE) != ATTR_NIGHT_FOLLOW_ENABLE) {
                return false;
            }
        }

        if (isNightMode) {
            if ((activeMode & ATTR_NIGHT_MODE_ENABLE) != ATTR_NIGHT_MODE_ENABLE) {
                return false;
            }
        }

        if (isFollowColor) {
            if ((activeMode & ATTR_FOLLOW_COLOR_ENABLE) != ATTR_FOLLOW_COLOR_ENABLE) {
                return false;
            }
        }
        if (isGlobalTheme) {
            if ((activeMode & ATTR_GLOBAL_THEME_ENABLE) != ATTR_GLOBAL_THEME_ENABLE) {
                return false;
            }
        }

        return true;
    }

    /**
     * Starting from 0, only the bits whose flags are true are set. Example: (true, false, true,
     * true, false) gives 1|4|8 = 13.
     */
    public static int createActiveMode(boolean base, boolean night, boolean nightMode,
                                       boolean followColor,boolean isGlobalTheme) {
        int activeMode = 0;
        if (base) {
            activeMode |= ATTR_BASE_ENABLE;
        }
        if (night) {
            activeMode |= ATTR_NIGHT_FOLLOW_ENABLE;
        }
        if (nightMode) {
            activeMode |= ATTR_NIGHT_MODE_ENABLE;
        }
        if (followColor) {
            activeMode |= ATTR_FOLLOW_COLOR_ENABLE;
        }
        if(isGlobalTheme) {
            activeMode |= ATTR_GLOBAL_THEME_ENABLE;
        }
        return activeMode;
    }
}
