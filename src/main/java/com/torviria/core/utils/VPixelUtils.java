/*
 * Converts between dp, sp and pixels using display density or scaled density. The density comes
 * from the given context's resources or, in the deprecated overloads, from the system resources.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class VPixelUtils {
    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int dp2Px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Products at or below 0.2 in magnitude give 0; others round to the nearest integer, so
        // 1.5 dp at density 2.75 is 4.125, giving 4.
        if (Math.abs(dp * scale) <= 0.2f) {
            return 0;
        } else {
            return Math.round(dp * scale);
        }
    }

    public static int dp2Px(Context context, float dp) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        if (Math.abs(dp * scale) <= 0.2f) {
            return 0;
        } else {
            return Math.round(dp * scale);
        }
    }

    public static int sp2px(Context context, float value) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        if (Math.abs(value * fontScale) <= 0.2f) {
            return 0;
        } else {
            return Math.round(value * fontScale);
        }
    }

    public static float sp2px_f(Context context, float value) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike sp2px, this returns the unrounded product, so the 0.2 cutoff alone zeroes tiny
        // values: 0.05 sp at scale 3 gives 0 rather than 0.15.
        if (Math.abs(value * fontScale) <= 0.2f) {
            return 0f;
        } else {
            return value * fontScale;
        }
    }

    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int px2dp(float pxValue) {
        if (Math.abs(pxValue) <= 0f) {
            return 0;
        }
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 then truncating rounds half up for positive values: 10 px at density 3 is
        // 3.33, plus 0.5 gives 3.83, which truncates to 3. Negative values truncate toward zero.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A null context or null resources gives 0, as in every context overload here.
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        if (Math.abs(pxValue) <= 0f) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Returns the exact float quotient with no rounding; zero returns 0 before any division.
        if (Math.abs(pxValue) <= 0f) {
            return 0f;
        }
        return pxValue / scale;
    }
}
