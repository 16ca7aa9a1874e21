/*
 * Caps text size once the system font scale passes a chosen level. getSysLevel loads a table of
 * scale factors once and caches it, with one factor per system font level starting at 1.
 * getCurFontLevel maps the current Configuration.fontScale onto that table. The adaptation methods
 * compare that level with a caller's fontLimit and, past it, rescale the size to the limit's
 * factor. Some of them set the size on a TextView and others only return it; the list variant
 * stores what it applied in view tags so repeated calls do not shrink text again. The rest reads
 * display-size level, foldable state and default density through Settings and reflection.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 字体大小限制适配工具 <br/>
 */
public class VFontSizeLimitUtils {
    private final static String TAG = "VFontSizeLimitUtils";
    /**
     * Cached scale table, filled on the first getSysLevel call and reused afterwards; index i
     * holds the factor for level i + 1.
     */
    private static float[] sSysFontLevel;
    /**
     * Tolerance added to each table entry when matching fontScale, so a value such as 1.0000001
     * still matches the entry 1.00 rather than the next one.
     */
    private static final float FONT_SCALE_THRESHLOD = 0.001f;

    /**
     * 字体大小适配方法，根据传入的 fontLimit 值，重新设置字体范围，仅限适用单个 TextView
     *
     * @param context   Activity Context
     * @param textView  需要适配的 TextView
     * @param textSize  字体大小
     * @param fontLimit 字体限制等级，从 1 开始
     * @return
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView textView, float textSize, int fontLimit) {
        // Defaults the unit to dp, so the size passed to setTextSize is not multiplied by the
        // user's font scale a second time.
        return resetFontsizeIfneeded(context, textView, textSize, fontLimit, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * 字体大小适配方法，根据传入的 fontLimit 值，重新设置字体范围，仅限适用单个 TextView
     *
     * @param context   Activity Context
     * @param textView  需要适配的 TextView
     * @param textSize  字体大小
     * @param fontLimit 字体限制等级，从 1 开始
     * @param unit      字体大小单位，见 TypedValue
     * @return
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView textView, float textSize, int fontLimit, int unit) {
        int curFontLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();

        try {
            // Acts only when a positive limit is set and the current level is strictly above it;
            // at or below the limit the view is left untouched and false is returned.
            if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0) {
                int curFontLevelPos = curFontLevel - 1;
                // Guards against a current level that lies beyond the loaded table.
                if (curFontLevelPos < sysFontLevel.length) {
                    // 限制大小
                    float limitSize = sysFontLevel[fontLimit - 1] * textSize;

                    // The new size is the base size times the limit's factor. With the table
                    // {0.80, 0.90, 1.00, 1.12, 1.25, ...}, fontScale 1.25 gives level 5, and
                    // fontLimit 3 turns 16 into 16 × 1.00 = 16 dp.
                    textView.setTextSize(unit, limitSize);
                    VLogUtils.d(TAG, "resetFontsizeIfneeded-getTextSize：curFontLevel = " + curFontLevel + "; fontLimit=" + fontLimit + ", current size=" + textSize + ";limitSize = " + limitSize);
                    return true;
                }
            }
        } catch (Exception e) {
            // Failures such as a null textView are logged and reported as false.
            VLogUtils.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
        }
        return false;
    }

    /**
     * 字体大小适配方法，仅仅返回【重新设置字体范围】后的大小，不进行赋值操作
     *
     * @param context   Activity Context
     * @param textSize  字体大小
     * @param fontLimit 字体限制等级，从 1 开始
     * @return
     */
    public static float getFontSizeIfNeeded(Context context, float textSize, int fontLimit) {
        int curFontLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();

        try {
            // Same level test as the TextView variant, but the result is returned instead of
            // applied.
            if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0) {
                int curFontLevelPos = curFontLevel - 1;
                if (curFontLevelPos < sysFontLevel.length) {
                    float limitSize = sysFontLevel[fontLimit - 1] * textSize;
                    // Extra diagnostics are built only with debug logging on and only for an
                    // activity whose class name contains a fixed demo name.
                    if (VLogUtils.sIsDebugOn) {
                        String name = VViewUtils.getActivityFromContext(context).getClass().getName();
                        if (name.contains("VToolbarDemoMainActivity")) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("curFontLevel  = " + curFontLevel + ";");
                            sb.append("fontLimit  = " + fontLimit + ";");
                            sb.append("curTextSize  = " + textSize + ";");
                            sb.append("limitSize  = " + limitSize + ";");
                            sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
                            VLogUtils.d(TAG, "resetFontsizeIfneeded-getTextSize: " + "sb = " + sb);
                        }
                    }
                    return limitSize;
                }
            }
            // At or below the limit the size is scaled by the real fontScale, so callers get a
            // size that already includes the user's font scale; 16 at fontScale 1.12 returns
            // 17.92.
            return textSize * context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            VLogUtils.e(TAG, "getFontSizeIfNeeded error=" + e.getMessage());
        }
        // On failure the unscaled input comes back, not the fontScale-scaled value.
        return textSize;
    }


    /**
     * 字体大小适配方法，仅仅返回【重新设置字体范围】后的大小，不进行赋值操作
     *
     * @param context   Activity Context
     * @param textSize  结合真实大小进行换算的，因此传进来的字体大小必须是当前生效后的，如果尚未设置，就不能使用本方法
     * @param fontLimit 字体限制等级，从 1 开始
     * @return
     */
    public static float resetFontsizeIfneeded(Context context, float textSize, int fontLimit) {
        int curFontLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();

        try {
            if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0) {
                int curFontLevelPos = curFontLevel - 1;
                if (curFontLevelPos < sysFontLevel.length) {
                    // Removes the current fontScale from the already-applied size and applies the
                    // limit's factor: 20 px at fontScale 1.25 with a limit factor of 1.00 gives 20
                    // / 1.25 × 1.00 = 16.
                    float limitSize = textSize / context.getResources().getConfiguration().fontScale * sysFontLevel[fontLimit - 1];
                    if (VLogUtils.sIsDebugOn) {
                        String name = VViewUtils.getActivityFromContext(context).getClass().getName();
                        if (name.contains("VToolbarDemoMainActivity")) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("curFontLevel  = " + curFontLevel + ";");
                            sb.append("fontLimit  = " + fontLimit + ";");
                            sb.append("curTextSize  = " + textSize + ";");
                            sb.append("limitSize  = " + limitSize + ";");
                            sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
                            VLogUtils.d(TAG, "resetFontsizeIfneeded-getTextSize: " + "sb = " + sb);
                        }
                    }
                    return limitSize;
                }
            }

            // Within the limit the given size is returned unchanged, since it already includes the
            // font scale.
            return textSize;
        } catch (Exception e) {
            VLogUtils.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
        }
        return textSize;
    }

    /**
     * 获取限制的字体大小
     *
     * @param context Activity Context
     * @param fontLimit
     * @param tv
     * @return
     */
    public static float getLimitSize(Context context, int fontLimit, TextView tv) {
        try {
            int curFontLevel = getCurFontLevel(context);
            float[] sysFontLevel = getSysLevel();
            int curFontLevelPos = curFontLevel - 1;
            if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0 && curFontLevelPos < sysFontLevel.length) {
                if (tv != null) {
                    // Divides by the table factor of the matched current level rather than by
                    // fontScale; 25 px at level 5 (factor 1.25) with limit 3 (factor 1.00) gives
                    // 20.
                    return tv.getTextSize() / sysFontLevel[curFontLevel - 1] * sysFontLevel[fontLimit - 1];
                }
            }
        } catch (Exception e) {
        }
        // Any failure or unmet condition falls back to the view's current size, and to 1.0 when
        // there is no view.
        if (tv != null) {
            return tv.getTextSize();
        }

        return 1.0f;
    }

    /**
     * Returns the 1-based position of the first table entry that fontScale does not exceed, within
     * the tolerance. With {0.80, 0.90, 1.00, ...} and fontScale 1.0, the entries 0.80 and 0.90
     * fail and 1.00 matches, giving 3. A fontScale above every entry yields the fixed value 3, not
     * the last level.
     */
    public static int getCurFontLevel(Context context) {
        float curFontScale = context.getResources().getConfiguration().fontScale;
        float[] sysFontLevel = getSysLevel();
        for (int i = 0; i < sysFontLevel.length; i++) {
            if (curFontScale < sysFontLevel[i] + FONT_SCALE_THRESHLOD) {
                return i + 1;
            }
        }
        return 3;
    }


    /**
     * 获取字体大小层级对应的倍数
     *
     * @param context
     * @param currentLevel 当前字体大小层级
     * @return 具体倍数
     */
    public static float getCurrentLimitScale(Context context, int currentLevel) {
        float[] sysFontLevel = getSysLevel();
        // Accepts levels 1 to the table length; anything else logs when debug logging is on and
        // returns the neutral factor 1.0.
        if (currentLevel <= sysFontLevel.length && currentLevel > 0) {
            return sysFontLevel[currentLevel - 1];
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.e(TAG, "getCurrentLimitScale index error");
        }
        return 1.0f;
    }

    /**
     * Returns the cached table, building it once. It first tries a system property holding
     * ';'-separated floats. When that is absent or does not parse, it falls back to a built-in
     * table chosen by the overseas flag and a customization property: six entries when that
     * property equals "EEA", five for other overseas builds, seven otherwise.
     */
    public static float[] getSysLevel() {
        if (sSysFontLevel != null) {
            return sSysFontLevel;
        }
        try {
            String property = getSystemProperties("persist.vivo.font_size_level");
            VLogUtils.d(TAG, "getSysLevel: " + property);
            if (property != null) {
                String[] array = property.split(";");
                sSysFontLevel = new float[array.length];
                for (int i = 0; i < array.length; i++) {
                    // A non-numeric token throws here, and the built-in tables below then replace
                    // the partly filled array.
                    sSysFontLevel[i] = Float.parseFloat(array[i]);
                }
                return sSysFontLevel;
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getSysLevel error=" + e.getMessage());
        }
        if (VReflectionUtils.isOverSeas()) {
            String customizeType = VSystemPropertiesUtils.get("ro.product.customize.bbk", "N");
            if (TextUtils.equals(customizeType, "EEA")) {
                sSysFontLevel = new float[]{0.85f, 1.00f, 1.15f, 1.30f, 1.54f, 2.00f};
            } else {
                sSysFontLevel = new float[]{0.85f, 1.00f, 1.15f, 1.30f, 1.54f};
            }
        } else {
            sSysFontLevel = new float[]{0.80f, 0.90f, 1.00f, 1.12f, 1.25f, 1.54f, 1.88f};
        }
        return sSysFontLevel;
    }

    /* 通过反射获取系统属性值 */
    public static String getSystemProperties(String key) {
        // Null is returned when the class or method cannot be reached or the call fails, and
        // getSysLevel treats null as no property.
        String defValue = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // The first argument to invoke is ignored because the target method is static.
            defValue = (String) get.invoke(c, key);
        } catch (Exception e) {

        }
        return defValue;
    }

    /**
     * 获取当前的显示大小等级。
     * int-仅在动态值域判断时使用
     *
     * @param context
     * @return
     */
    public static int getDisplayLevel(Context context) {
        try {
            // Reads the display-size index from the secure settings. If it is missing, the
            // per-user variant is called reflectively for user 0, and -1 is passed as the unboxing
            // default.
            return Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index");
        } catch (Settings.SettingNotFoundException exception) {
            return VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod("android.provider.Settings$Secure", "getIntForUser",
                    new Class[]{ContentResolver.class, String.class, int.class}, new Object[]{context.getContentResolver(), "vivo_settings_density_index", 0}), -1);
        }
    }

    /**
     * 是否是最大的显示等级
     * boolean-用于判断是否显示
     *
     * @param context
     * @return
     */
    public static boolean isDisplayMaxLevel(Context context) {
        int displayLevel = getDisplayLevel(context);
        boolean isOverSea = VReflectionUtils.isOverSeas();
        boolean fold = isFold();
        if (fold) {
            // Foldables count as maximum from a lower index: 2 overseas or 3 otherwise, against 3
            // and 4 on other devices. Index 3 on a non-foldable is maximum only overseas, and -1
            // is never maximum.
            return (isOverSea ? displayLevel < 2 : displayLevel < 3) ? false : true;//折叠屏
        }
        return (isOverSea ? displayLevel < 3 : displayLevel < 4) ? false : true;//非折叠屏
    }

    /**
     * 检测是否是折叠屏
     */
    private static boolean isFold() {
        try {
            Class<?> vFtDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = vFtDeviceInfo.getDeclaredMethod("getDeviceType");
            getDeviceType.setAccessible(true);
            String ret = (String) getDeviceType.invoke(null);
            // Only the exact string "foldable" counts; a missing class, another device type or any
            // reflection error gives false.
            if ("foldable".equals(ret)) {
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * 检查是否达到指定的可满足"最大放大模式"条件
     *
     * @param context
     * @param fontLevelLimitCount 字体等级
     * @return 达到最大局部放大模式返回true
     */
    public static boolean isMaxDisplay(Context context, int fontLevelLimitCount) {
        boolean isMaxDisplayLevel = isDisplayMaxLevel(context);
        int textScaleOffset = getCurFontLevel(context);
        // Needs both the maximum display size and a font level at or above the given count; a
        // count of 5 with font level 4 returns false even at maximum display size.
        if (isMaxDisplayLevel && (textScaleOffset >= fontLevelLimitCount)) {
            return true;
        }
        return false;
    }

    /**
     * Reflectively asks the settings library for the default density of display 0; 0 signals that
     * it could not be read.
     */
    private static float getDefaultDisplayDensity() {
        try {
            Class<?> displayDensityUtils = Class.forName("com.android.settingslib.display.DisplayDensityUtils");
            Method getDefaultDisplayDensity = displayDensityUtils.getDeclaredMethod("getDefaultDisplayDensity", int.class);
            getDefaultDisplayDensity.setAccessible(true);
            return (float) (int) getDefaultDisplayDensity.invoke(null, 0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取显示大小缩放比例因子
     *
     * @return
     */
    public static float getDisplayDensityFactor() {
        float displayDensity = getDefaultDisplayDensity();
        if (displayDensity != 0) {
            // Math.round makes the factor a whole number: 560 / 480 ≈ 1.17 rounds to 1, and 960 /
            // 480 gives 2.
            float factor = Math.round(Resources.getSystem().getConfiguration().densityDpi / displayDensity);
            return factor;
        }
        // Without a default density the factor stays neutral.
        return 1.0f;
    }

    /**
     * 字体大小适配方法，根据传入的 fontLimit 值，重新设置字体范围，仅限适用单个 TextView
     *
     * @param context   Activity Context
     * @param textView  需要适配的 TextView
     * @param fontLimit
     * @return
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView textView, int fontLimit) {
        // A null view returns false without reading the font level.
        if (textView != null) {
            List<TextView> list = new ArrayList<>();
            list.add(textView);
            return resetFontsizeIfneeded(context, list, fontLimit);
        }
        return false;
    }

    /**
     * 字体大小适配方法，根据传入的 fontLimit 值，重新设置字体范围，仅限适用多个 TextView
     *
     * @param context      Activity Context
     * @param textViewList 需要适配的 TextView
     * @param fontLimit
     * @return
     */
    public static boolean resetFontsizeIfneeded(Context context, List<TextView> textViewList, int fontLimit) {
        int curFontLevel = VFontSizeLimitUtils.getCurFontLevel(context);
        float[] sysFontLevel = VFontSizeLimitUtils.getSysLevel();

        StringBuffer sb = new StringBuffer();
        try {
            float fontScale = context.getResources().getConfiguration().fontScale;
            // Unlike the single-view methods, this also runs when the current level equals the
            // limit. Untagged views are skipped at that level below, while tagged ones are
            // re-evaluated; the level must also lie within the table.
            if (fontLimit > 0 && curFontLevel >= fontLimit && curFontLevel > 0 && curFontLevel <= sysFontLevel.length) {
                if (VCollectionUtils.isEmpty(textViewList)) {
                    // An empty list returns false even though the level check passed.
                    return false;
                }

                sb.append("【");

                for (TextView textView : textViewList) {
                    try {
                        sb.append("textView = " + VResUtils.getIdResNameByValue(textView) + ";");
                        float curTextSize = textView.getTextSize();
                        float curFontLimit = sysFontLevel[fontLimit - 1];
                        // Strips the font scale from the pixel size and applies the limit factor:
                        // 40 px at fontScale 1.25 with factor 1.00 gives 32 px.
                        float curToTextSize = curTextSize / fontScale * curFontLimit;

                        // Three tags hold the base size used last time, the limit used and the
                        // size then set. They let later calls tell their own earlier result from a
                        // size changed elsewhere.
                        Object tagCurTextSize = VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curtextsize);
                        Object tagCurFontLimit = VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curfontlimit);
                        Object tagCurToTextSize = VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curtotextsize);
                        // Missing or non-numeric tags become -1, which counts below as no earlier
                        // record.
                        float tagCurTextSizeF = VStringUtils.safeUnboxFloat(tagCurTextSize, -1);
                        int tagCurFontLimitI = VStringUtils.safeUnboxInteger(tagCurFontLimit, -1);
                        float tagCurToTextSizeF = VStringUtils.safeUnboxFloat(tagCurToTextSize, -1);

                        sb.append("curTextSize  = " + curTextSize + ";");
                        sb.append("curFontLimit  =【" + fontLimit + "__" + curFontLimit + "】;");
                        sb.append("curTotextSize  = " + curToTextSize + ";");
                        sb.append("tagCurTextSize  = " + tagCurTextSizeF + ";");
                        sb.append("tagCurFontLimit  = " + tagCurFontLimitI + ";");
                        sb.append("tagCurToTextSize  = " + tagCurToTextSizeF + ";");

                        String add = "===>do[0];";
                        if (tagCurTextSizeF > 0 && tagCurToTextSizeF > 0 && tagCurFontLimitI > 0) {
                            // The view still shows the size this method set for the same limit, so
                            // nothing is done; with tags 40 / 3 / 32 and a current 32 px the view
                            // is skipped.
                            if (curTextSize == tagCurToTextSizeF && tagCurFontLimitI == fontLimit) {
                                sb.append("===>do[continue];");
                                continue;//已经适配过
                            } else if (tagCurToTextSizeF == curTextSize && tagCurFontLimitI != fontLimit) {
                                curToTextSize = tagCurTextSizeF / fontScale * curFontLimit;
                                curTextSize = tagCurTextSizeF;
                                add = "===>do[1];";
                            }
                            // Same limit but the size no longer matches what was set, so the size
                            // was changed elsewhere and the current size becomes the new base.
                            // After the branch above this test is false, because that branch
                            // requires a different limit.
                            if (tagCurToTextSizeF != curTextSize && tagCurFontLimitI == fontLimit) {
                                curToTextSize = curTextSize / fontScale * curFontLimit;
                                add = "===>do[2];";
                            }
                        } else {
                            // Without earlier tags, a view at exactly the limit level keeps the
                            // size the system gave it.
                            if (curFontLevel == fontLimit) {
                                sb.append("===>do[curFontLevel == curFontLimit];");
                                continue;//当前就是限制层级
                            }
                        }
                        sb.append(add);

                        // Base size, limit and target are stored for the next call's comparison.
                        // The size is then applied with unit 0, which is
                        // TypedValue.COMPLEX_UNIT_PX and matches getTextSize's pixel values.
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curtextsize, curTextSize);
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curfontlimit, fontLimit);
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curtotextsize, curToTextSize);

                        // 限制大小
                        VViewUtils.setTextSize(textView, 0, curToTextSize);
                    } catch (Exception e) {
                        // A failing view is logged and the loop moves on to the remaining views.
                        VLogUtils.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
                    }
                }

                sb.append("】");
                // True means the level check passed and the list was walked, even if every view
                // was skipped.
                return true;
            }

        } catch (Exception e) {
        } finally {
            // The trace is logged on every path, including early returns and caught errors.
            VLogUtils.d(TAG, "resetFontsizeIfneeded-s1: sb = " + sb);
        }
        return false;
    }
}
