/*
 * Caps font scaling at a per-level maximum. getSysLevel picks the cap for a level from the table
 * supplied by VFontSizeLimitUtils, and getLimitFontScale returns the smaller of the application's
 * current font scale and that cap. The deprecated pair writes the capped scale into a context's
 * resource configuration and logs failures instead of throwing.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;

/**
 * @Desc: 设置文字大小最大限制值，包括获取系统级别最大值工具类
 */
public class FontSizeLimitUtils {

    private static final String TAG = "FontSizeLimitUtils";

    @Deprecated
    public static void resetWholeActivityFontSizeIfNeeded(Context context, int type) {
        // A null context is ignored instead of failing.
        if (context == null) {
            return;
        }
        // Building the configuration happens inside the try as well, so exceptions from it are
        // logged too.
        try {
            context.getResources().updateConfiguration(createLimitFontSizeChangeCfg(context, type), context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            VLogUtils.e(TAG, "applyOverrideConfiguration for context " + context + "with exception " + e.getMessage());
        }
    }

    @Deprecated
    public static Configuration createLimitFontSizeChangeCfg(Context context, int type) {
        Configuration configuration = context.getResources().getConfiguration();
        float sysLevel = getSysLevel(type);
        // The cap is compared with the application context's scale, not this context's, and is
        // applied only when that scale is higher.
        if (context.getApplicationContext().getResources().getConfiguration().fontScale > sysLevel) {
            configuration.fontScale = sysLevel;
        }
        return configuration;
    }

    /**
     * 限制后的字体大小缩放倍数
     */
    public static float getLimitFontScale(Context context, int limitType) {
        float sysLevel = getSysLevel(limitType);
        // For example, with a cap of 1.25, a scale of 1.5 returns 1.25 and a scale of 1.1 returns
        // 1.1.
        if (context.getApplicationContext().getResources().getConfiguration().fontScale > sysLevel) {
            //如果当前的字体缩放倍数大于即将限制的大小，则缩放倍数为限制后的大小
            return sysLevel;
        } else {
            //当前字体大小倍数 <= 限制的字体缩放倍数
            return context.getApplicationContext().getResources().getConfiguration().fontScale;
        }
    }

    //获取字体大小最大限制值
    public static float getSysLevel(int type) {
        // A null table would fail at the length check below.
        float[] sysLevel = getSysLevel();
        // An empty table means there is no cap data, so the neutral scale 1 is returned.
        if (sysLevel.length == 0) {
            return 1f;
        }
        // Levels are 1-based. Zero or a negative level picks the first entry, level n picks index
        // n-1, and a level past the end is clamped to the last entry; for example, with four
        // entries, level 6 reads index 3.
        if (type <= 0) {
            return sysLevel[0];
        }
        if (sysLevel.length >= type) {
            return sysLevel[(type - 1)];
        }
        //sysLevel长度小于type
        return sysLevel[(sysLevel.length - 1)];
    }

    /**
     * 获取系统各级别字体缩放最大值
     */
    public static float[] getSysLevel() {
        // Delegates directly to VFontSizeLimitUtils, which owns the per-level table.
        return VFontSizeLimitUtils.getSysLevel();
    }

    public static String getSystemProperties(String key) {
        return VFontSizeLimitUtils.getSystemProperties(key);
    }
}
