/*
 * Caps text sizes at a chosen system font level when the user's font scale is set higher, either
 * by writing pixel sizes into RemoteViews or by resizing live TextViews. The level table comes
 * from a semicolon-separated system property, read once through reflection and cached in
 * sSysFontLevel; a built-in seven-step table is the fallback. getCurrentFontLevel maps the
 * configuration's fontScale onto that table as a one-based level. Both public methods return true
 * only when sizes were changed, and they turn any exception into false.
 */
package com.vivo.launchercopilot.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class WidgetFontSizeLimitUtils {
    private static final float FONT_SCALE_THRESHOLD = 0.001f;
    private static final String TAG = "WidgetTest.FontSizeUtils";
    /**
     * Cached level table shared by every caller. It is filled on first use and never cleared, so a
     * changed property is not reread while the process lives.
     */
    private static float[] sSysFontLevel;

    public static boolean resetFontSizeIfNeeded(Context context, RemoteViews rv, Map<Integer, Float> originTextSizeMap, int limitFontLevel) {
        try {
            int currentFontLevel = getCurrentFontLevel(context);
            float[] sysFontLevel = getSystemFontLevel();
            LogD(TAG, "currentFontLevel=" + currentFontLevel + "sysFontLevel.length=" + sysFontLevel.length);
            // Scaling happens only when a positive limit is below the current level. Because
            // currentFontLevel is then at most the table length, limitFontLevel - 1 is a valid
            // index.
            if (limitFontLevel <= 0 || currentFontLevel <= limitFontLevel || currentFontLevel > sysFontLevel.length || originTextSizeMap == null) {
                return false;
            }
            for (Integer viewIdKey : originTextSizeMap.keySet()) {
                int viewId = viewIdKey.intValue();
                float originTextSize = originTextSizeMap.getOrDefault(Integer.valueOf(viewId), Float.valueOf(0.0f)).floatValue();
                // Removes the current scale and applies the limit level's scale. With the default
                // table, fontScale 1.25 gives level 5, and a limit of 3 turns a 25 px size into 25
                // / 1.25 * 1.0 = 20 px.
                float maxTextSize = (originTextSize / context.getResources().getConfiguration().fontScale) * sysFontLevel[limitFontLevel - 1];
                LogD(TAG, "need limit font size, current sys level=" + currentFontLevel + ", limit level=" + limitFontLevel + ", current size=" + originTextSize + ", limit size=" + maxTextSize);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the computed value is applied as raw
                // pixels.
                rv.setTextViewTextSize(viewId, 0, maxTextSize);
            }
            return true;
        } catch (Exception e) {
            LogE(TAG, "resetFontSizeIfNeeded error=" + e.getMessage());
            return false;
        }
    }

    public static boolean resetFontsizeIfneeded(Context context, List<TextView> needResetTvs, int maxFontSize) {
        try {
            int currentFontLevel = getCurrentFontLevel(context);
            float[] sysFontLevel = getSystemFontLevel();
            if (maxFontSize <= 0 || currentFontLevel <= maxFontSize || currentFontLevel <= 0 || currentFontLevel > sysFontLevel.length || needResetTvs == null) {
                return false;
            }
            for (TextView tv : needResetTvs) {
                // Starts from the view's current pixel size, so the result depends on the size the
                // TextView holds when this is called.
                float needResetSize = (tv.getTextSize() / context.getResources().getConfiguration().fontScale) * sysFontLevel[maxFontSize - 1];
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, needResetSize);
            }
            return true;
        } catch (Exception e) {
            Logit.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
            return false;
        }
    }

    // Returns the 1-based level of the current font scale, or 3 if it exceeds all known levels.
    private static int getCurrentFontLevel(Context context) {
        float currentScale = context.getResources().getConfiguration().fontScale;
        float[] sysFontLevel = getSystemFontLevel();
        for (int i = 0; i < sysFontLevel.length; i++) {
            // FONT_SCALE_THRESHOLD absorbs float rounding, so a scale equal to a table entry maps
            // to that entry's level rather than the next one.
            if (currentScale < sysFontLevel[i] + FONT_SCALE_THRESHOLD) {
                return i + 1;
            }
        }
        return 3;
    }

    private static float[] getSystemFontLevel() {
        float[] cachedLevels = sSysFontLevel;
        if (cachedLevels != null) {
            return cachedLevels;
        }
        try {
            String fontHasSize = getSystemProperties("persist.vivo.font_size_level");
            LogD(TAG, "getSystemFontLevel: " + fontHasSize);
            if (fontHasSize != null) {
                String[] sysFontTemp = fontHasSize.split(";");
                // If any entry fails to parse, the partly filled array is overwritten by the
                // defaults below.
                sSysFontLevel = new float[sysFontTemp.length];
                for (int i = 0; i < sysFontTemp.length; i++) {
                    sSysFontLevel[i] = Float.parseFloat(sysFontTemp[i]);
                }
                return sSysFontLevel;
            }
        } catch (Exception e) {
            LogE(TAG, "getSystemFontLevel error=" + e.getMessage());
        }
        float[] defaultLevels = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        sSysFontLevel = defaultLevels;
        return defaultLevels;
    }

    private static String getSystemProperties(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // Static call to the hidden android.os.SystemProperties.get(String). Any reflection
            // failure yields null, which the caller treats as a missing property.
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            LogE(TAG, "getSystemProperties exception, e = " + e.getMessage());
            return null;
        }
    }

    private static void LogE(String tag, String msg) {
        Logit.e(tag, msg);
    }

    private static void LogD(String tag, String msg) {
        Logit.e(tag, msg);
    }
}
