/*
 * Wraps Android resource lookups so that bad input yields a default value instead of an exception.
 * A null context gives null or 0, an id rejected by isAvailableResId gives an empty or zero value,
 * and any thrown exception is swallowed. Most getters apply these checks in that order and then
 * call the matching Resources or Context method. The class also forwards pixel unit conversions to
 * VPixelUtils, replaces a color's alpha byte, and checks the first configured locale for a few
 * languages.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.Locale;

/**
 * Description: 资源工具类<br>
 */
public class VResUtils {
    private final static String TAG = "ResUtils";

    private static int isAppDepenceAppCompat = -1;

    /**
     * A null context gives null, while an invalid id or a failed lookup gives an empty string, so
     * callers can tell the two cases apart.
     */
    public static String getString(final Context context, int id) {
        String stringRet = "";
        if (context == null) {
            return null;
        }
        try {
            if (!isAvailableResId(id)) {
                return stringRet;
            }
            stringRet = context.getString(id);
        } catch (Exception e) {
            //do none
        }
        return stringRet;
    }

    /**
     * Uses the same checks as the plain getString; a format error in formatArgs is also swallowed
     * and gives an empty string.
     */
    public static String getString(final Context context, int id, Object... formatArgs) {
        String stringRet = "";
        if (context == null) {
            return null;
        }
        try {
            if (!isAvailableResId(id)) {
                return stringRet;
            }
            stringRet = context.getString(id, formatArgs);
        } catch (Exception e) {
            //do none
        }
        return stringRet;
    }

    public static int getColor(final Context context, int id) {
        int iRet = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            // Uses Resources.getColor(int) without a theme. A failure gives 0, which is also the
            // value of fully transparent black.
            iRet = context.getResources().getColor(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static Drawable getDrawable(final Context context, int id) {
        return getDrawable(context, id, false);
    }

    public static Drawable getDrawable(final Context context, int id, final boolean compatImplementSource) {
        Drawable drawableRet = null;
        if (context == null) {
            return null;
        }
        try {
            if (!isAvailableResId(id)) {
                return drawableRet;
            }
            // Context.getDrawable loads the drawable with the context's theme; a missing resource
            // gives null.
            drawableRet = context.getDrawable(id);
        } catch (Exception e) {
            //do none
        }
        return drawableRet;
    }

    private static Drawable getDrawableByResourceMananger(Context context, int id) {
        if (isAppDepenceAppCompat == -1) {
            isAppDepenceAppCompat = VReflectionUtils.classForName("androidx.appcompat.widget.ResourceManagerInternal") != null ? 1 : 0;
        }
        if (isAppDepenceAppCompat == 0) {
            return null;
        }
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

    public static int getDimensionPixelSize(final Context context, int id) {
        int iRet = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            // getDimensionPixelSize rounds and keeps any non-zero size at least 1 px, so 10.6 px
            // gives 11 and 0.3 px gives 1.
            iRet = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static int getDimensionPixelSize(final Context context, int id, boolean isChange) {
        int iRet = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            iRet = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
        }
        // The density adjustment runs only after the null-context and id checks pass, and it then
        // also runs on the 0 left by a failed lookup.
        if (isChange) {
            iRet = VDisplayUtils.changeDimensByDensity(context, iRet);
        }
        return iRet;
    }

    public static int getDimensionPixelOffset(final Context context, int id) {
        int iRet = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            // getDimensionPixelOffset truncates instead, so 10.6 px gives 10 and 0.3 px gives 0.
            iRet = context.getResources().getDimensionPixelOffset(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    /**
     * Returns the dimension's number as written, without converting its unit to pixels: a 16dp
     * resource gives 16.0 on any screen. getTypedValueComplexUnit tells which unit it was.
     */
    public static float getDimensionNoMetrics(Context context, int id) {
        float iRet = 0;
        if (context == null) {
            return iRet;
        }
        if (!isAvailableResId(id)) {
            return iRet;
        }
        try {
            TypedValue typedValue = getDimensionTypeValue(context, id);
            iRet = getTypedValueNoMetricsValue(typedValue);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static float getTypedValueNoMetricsValue(TypedValue typedValue) {
        float iRet = 0;
        if (typedValue == null) {
            return iRet;
        }
        // TYPE_DIMENSION packs the value and unit into data, and complexToFloat extracts the
        // number. TYPE_FLOAT stores raw float bits. Any other type gives 0.
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            iRet = TypedValue.complexToFloat(typedValue.data);
        } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
            iRet = Float.intBitsToFloat(typedValue.data);
        }
        return iRet;
    }

    public static int getTypedValueComplexUnit(TypedValue typedValue) {
        if (typedValue == null) {
            return 0;
        }
        return typedValue.getComplexUnit();
    }

    @Deprecated
    public static TypedValue getDimensionTypeValue(Context context, int id) {
        return getResIdTypeValue(context, id);
    }

    public static TypedValue getResIdTypeValue(Context context, int id) {
        if (context == null) {
            return null;
        }
        TypedValue typedValue = null;
        try {
            if (!isAvailableResId(id)) {
                return typedValue;
            }
            typedValue = new TypedValue();
            // Passing true for resolveRefs follows resource references to the final value, so an
            // alias to a dimension yields the dimension itself.
            context.getResources().getValue(id, typedValue, true);
        } catch (Exception e) {
            typedValue = null;
        }
        return typedValue;
    }

    /**
     * Returns -1 for a null context or a failure, while Resources.getIdentifier itself returns 0
     * when nothing matches, so callers must treat both as not found.
     */
    public static int getIdentifier(final Context context, final String name, final String type, final String defPackage) {
        int iRet = -1;
        if (context == null) {
            return iRet;
        }
        if (context.getResources() == null) {
            return iRet;
        }
        try {
            iRet = context.getResources().getIdentifier(name, type, defPackage);
        } catch (Exception e) {
            iRet = -1;
        }
        return iRet;
    }

    public static int getIdentifier(final Context context, final String name, final String type) {
        int iRet = -1;
        try {
            // A null context makes getPackageName throw, which leaves the result at -1.
            iRet = getIdentifier(context, name, type, context.getPackageName());
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static String getIdResNameByValue(ViewParent viewParent) {
        String iRet = null;
        if (!(viewParent instanceof View)) {
            return iRet;
        }
        View view = (View) viewParent;
        return getIdResNameByValue(view);
    }

    public static String getIdResNameByValue(View view) {
        String iRet = null;
        if (view == null) {
            return iRet;
        }
        return getIdResNameByValue(view.getContext(), view.getId());
    }

    public static String getIdResNameByValue(Context context, int id) {
        // If the name lookup fails, the id comes back as hex after an uppercase prefix, so
        // 0x7f0a0012 gives "0X7f0a0012". A successful lookup gives the full package:type/entry
        // name.
        String iRet = "0X" + Integer.toHexString(id);
        try {
            iRet = context.getResources().getResourceName(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static String getIdResEntryNameByValueV2(Object viewParent) {
        String iRet = null;
        if (!(viewParent instanceof View)) {
            return iRet;
        }
        View view = (View) viewParent;
        return getIdResEntryNameByValue(view);
    }

    public static String getIdResEntryNameByValue(View view) {
        String iRet = null;
        if (view == null) {
            return iRet;
        }
        return getIdResEntryNameByValue(view.getContext(), view.getId());
    }

    public static String getIdResEntryNameByValue(Context context, int id) {
        // Falls back to the decimal id, so 0x7f0a0012 gives "2131361810". On success only the
        // entry part of the name is returned.
        String iRet = id + "";
        try {
            iRet = context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static boolean getBoolean(final Context context, int id) {
        // There is no null check on context: a null context throws inside the try and gives false,
        // the same as an invalid id.
        boolean iRet = false;
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            iRet = context.getResources().getBoolean(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static int getInteger(final Context context, int id) {
        int iRet = 0;
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            iRet = context.getResources().getInteger(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static int[] getIntArray(final Context context, int id) {
        // Starts as a new empty array, so a bad id or failure returns an empty array rather than
        // null.
        int[] iRet = new int[0];
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            iRet = context.getResources().getIntArray(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    public static String[] getStringArray(final Context context, int id) {
        String[] iRet = new String[0];
        try {
            if (!isAvailableResId(id)) {
                return iRet;
            }
            iRet = context.getResources().getStringArray(id);
        } catch (Exception e) {
            //do none
        }
        return iRet;
    }

    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int dp2Px(int dpValue) {
        return VPixelUtils.dp2Px(dpValue);
    }

    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int dp2Px(float dpValue) {
        return VPixelUtils.dp2Px(dpValue);
    }

    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int px2Dp(int pxValue) {
        // Uses the system display density rather than any context's, so 90 px at density 3.0 gives
        // 30.
        final float denityScale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round((pxValue / denityScale));
    }

    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.dp2Px()")
    public static int dp2Px(Context context, float dpValue) {
        return VPixelUtils.dp2Px(context, dpValue);
    }

    /**
     * sp转px
     *
     * @param spValue sp值
     * @return px值
     */
    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.sp2px()")
    public static int sp2Px(Context context, float spValue) {
        return VPixelUtils.sp2px(context, spValue);
    }

    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.px2dp()")
    public static int px2Dp(Context context, int pxValue) {
        return VPixelUtils.px2dp(context, pxValue);
    }

    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.px2sp()")
    public static int px2Sp(Context context, int pxValue) {
        // Rounds the float result to the nearest int.
        return Math.round(VPixelUtils.px2sp(context, pxValue));
    }

    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.px2dp()")
    public static float px2DpFloat(Context context, int pxValue) {
        final float denityScale = context.getResources().getDisplayMetrics().density;
        // The result is not rounded: 45 px at density 3.0 gives 15.0.
        return (pxValue / denityScale);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList csl = null;
        if (context == null) {
            return null;
        }
        if (!VResUtils.isAvailableResId(id)) {
            return csl;
        }
        try {
            csl = context.getResources().getColorStateList(id);
        } catch (Exception e) {
            //do none
        }
        return csl;
    }

    /**
     * 控制color的透明度
     *
     * @param color 颜色值
     * @param alpha 透明度，0~255
     * @return 替换透明度后的颜色
     */
    public static int setAlphaComponent(int color, int alpha) {
        // An out-of-range alpha throws rather than being clamped.
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bytes and replaces the top byte, so color 0xFF336699 with alpha 128 gives
        // 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * 判断当前语言是否为简体中文
     */
    public static boolean isLanguageChinaSimple(Context context) {
        Configuration config = context.getResources().getConfiguration();
        LocaleList locales = config.getLocales();
        final Locale locale = locales.get(0);
        final StringBuilder builder = new StringBuilder();
        // Only the first locale is checked. The string is the language, a dash, then the country,
        // so "zh-CN" and "zh-" (no country) match while "zh-TW" does not.
        builder.append(locale.getLanguage()).append("-").append(locale.getCountry());
        return builder.toString().endsWith("zh-") || builder.toString().endsWith("zh-CN")
                || builder.toString().endsWith("zh-rCN");
    }

    public static boolean isLanguageArabicSimple(Context context) {
        final Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String lang = locale.getLanguage();

        // Only the language of the first locale counts, so Arabic with any region matches.
        return "ar".equals(lang);
    }

    public static boolean isLanguageBurmese(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        LocaleList locales = config.getLocales();
        final Locale locale = locales.get(0);
        String lang = locale.getLanguage();
        return TextUtils.equals(lang, "my");
    }

    /**
     * 判断资源id是否可用：id不能为-1，且包id和类型id都不能为0
     */
    public static boolean isAvailableResId(int id) {
        // A valid id needs a non-zero package byte (top 8 bits) and a non-zero type byte (next 8
        // bits). For example, 0x7f010005 passes, while 0, 0x00000005 and View.NO_ID (-1) fail.
        if (id != View.NO_ID && (id & 0xFF000000) != 0 && (id & 0x00FF0000) != 0) {
            return true;
        }
        return false;
    }

}
