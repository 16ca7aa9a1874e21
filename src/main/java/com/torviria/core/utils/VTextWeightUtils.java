/*
 * Picks and applies a Typeface for a TextView from a requested font weight. It works on one of two
 * weight scales: the old one uses values such as 55 to 95 and the new one 10 to 80.
 * isNewTextWeight decides which scale is active: ROM version 14 or above with the default system
 * font, found by reading the symlink at FONT_PATH. changeToNewFontWeight and changeToOldFontWeight
 * convert between the scales, so a caller using either entry point ends up on the active path.
 * When the system font is neither the default nor the one isVivoQiHeiFont checks, the setters fall
 * back to Typeface.DEFAULT or DEFAULT_BOLD. Otherwise weights may be scaled by a system property
 * and turned into font-variation settings, and the built typefaces are cached by path plus
 * settings in a shared concurrent map.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 字体粗细调整
 */
public class VTextWeightUtils {
    private static final String TAG = "TextWeightUtilsDemestic";
    private static final String DEFAULT_FONT = "DroidSansFallbackBBK";
    private static final String HAN_YI_TTF = "system/fonts/DroidSansFallbackMonster.ttf";
    private static final String HAN_YI_TTF_ROM15 = "system/fonts/vivoSansENVF.ttf";
    private static final String HAN_YI_HEI_TTF = "system/fonts/HYLiLiangHeiJ.ttf";
    private static Typeface HAN_YI;
    private static final String FONT_PATH = "/data/vfonts/VivoFont.ttf";//字体路径
    /**
     * Read once at class initialisation from a system property, falling back to 550.
     * getHanYiTypeface divides by it when scaling a requested weight by the current system weight.
     */
    private static final int DEFAULT_WEIGHT = VSystemPropertiesUtils.get("persist.vivo.defaultsize", 550);//默认字重
    /**
     * Keyed by font path followed by the variation settings string, so the same file with
     * different weights gets separate entries. A build that fails is never stored.
     */
    private static final ConcurrentHashMap<String, Typeface> TYPEFACE_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    private static final String HANYI_FONT = "HYLiLiangHeiJ";
    private static final String VIVO_QIHEI_FONT = "vivo旗黑";
    /**
     * vivo Sans 英文字体文件名
     */
    private static final String VIVOSANSCOMPVF_FONT = "vivoSansCompVF";
    private static final String VIVOSANSENVF_FONT = "vivoSansENVF";
    private static final String SANS_SERIF = "sans-serif";
    private static final String SANS_SERIF_MEDIUM = "sans-serif-medium";
    private static final String SANS_SERIF_LIGHT = "sans-serif-light";
    private static final String SANS_SERIF_BLACK = "sans-serif-black";
    private static final String SANS_SERIF_BOLD = "sans-serif-bold";
    private static final String SANS_SERIF_EXTRALIGHT = "sans-serif-extralight";
    private static final String SANS_SERIF_SEMIBOLD = "sans-serif-semibold";
    private static final String SANS_SERIF_EXTRABOLD = "sans-serif-extrabold";
    private static final String SANS_SERIF_THIN = "sans-serif-thin";

    public static final String SYSTEM_CLASSIC_FONT = "Roboto-Regular";
    /**
     * Global flags read on every lookup that does not take its own flags. The size flag gates the
     * system-weight check and the weight flag feeds into it. Changing either one affects every
     * later call in the process.
     */
    private static boolean sFollowSystemFont = true;
    private static boolean sFollowSystemFontWeight = true;

    /**
     * * setFollowSystemFont
     * * @param usePixel 字号是否跟随系统，
     * * @param cancelWeightFollowSystem 字重是否跟随系统设置
     */
    public static void setFollowSystemFont(boolean usePixel, boolean cancelWeightFollowSystem) {
        // The second argument is stored unchanged in sFollowSystemFontWeight, so passing true
        // turns system weight scaling on.
        setFollowSystemFontSize(usePixel);
        setFollowSystemFontWeight(cancelWeightFollowSystem);
    }

    public static boolean getFollowSystemFont() {
        return sFollowSystemFont;
    }

    //字号是否跟随系统，默认跟随
    public static void setFollowSystemFontSize(boolean usePixel) {
        sFollowSystemFont = usePixel;
    }

    public static boolean getFollowSystemFontWeight() {
        return sFollowSystemFontWeight;
    }

    //字重是否跟随系统
    public static void setFollowSystemFontWeight(boolean cancelWeightFollowSystem) {
        sFollowSystemFontWeight = cancelWeightFollowSystem;
    }

    /**
     * Returns 0 for a null view. applyDimension with COMPLEX_UNIT_PX returns the pixel text size
     * unchanged. That value is rounded and passed to VPixelUtils.px2dp, and callers use the result
     * as the optical size (opsz) axis value.
     */
    private static int getTextSizeSp(TextView textView) {
        int fontSize = 0;
        if (null == textView) {
            return fontSize;
        }
        fontSize = VPixelUtils.px2dp(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize(),
            textView.getResources().getDisplayMetrics())));
        return fontSize;
    }

    /**
     * * 字重55
     */
    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, 55);
    }

    @Deprecated
    public static Typeface getTextWeight55() {
        return Typeface.DEFAULT;
    }

    /**
     * * 字重60
     */
    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 60);
    }

    /**
     * Created once by getTextWeight60 on its first call and then reused.
     */
    private static Typeface weight60 = null;

    @Deprecated
    public static Typeface getTextWeight60() {
        if (null != weight60) {
            return weight60;
        }
        weight60 = Typeface.create(SANS_SERIF_MEDIUM, Typeface.NORMAL);
        return weight60;
    }

    /**
     * * 字重65
     */
    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 65);
    }

    @Deprecated
    public static Typeface getTextWeight65() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * * 字重70
     */
    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 70);
    }

    @Deprecated
    public static Typeface getTextWeight70() {
        // Same gate as the setters: an unrecognised system font gets plain bold. Otherwise the
        // old-scale weight 70 goes through getHanYiTypeface, which converts it itself when the new
        // scale is active.
        boolean defFont = verifyDefaultFont();
        boolean qiHeiFont = isVivoQiHeiFont();
        if (!defFont && !qiHeiFont) {
            return Typeface.DEFAULT_BOLD;
        }
        Typeface typeface = getHanYiTypeface(70);
        return typeface == null ? Typeface.DEFAULT_BOLD : typeface;
    }

    /**
     * * 字重75
     */
    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 75);
    }

    @Deprecated
    public static Typeface getTextWeight75() {
        boolean defFont = verifyDefaultFont();
        boolean qiHeiFont = isVivoQiHeiFont();
        if (!defFont && !qiHeiFont) {
            return Typeface.DEFAULT_BOLD;
        }
        Typeface typeface = getHanYiTypeface(75);
        return typeface == null ? Typeface.DEFAULT_BOLD : typeface;
    }

    /**
     * * 按旧字重设置字体，新字重体系下转换为新字重处理
     */
    public static void setTextWeightCustom(TextView textView, int weight) {
        // The new-scale check runs before the null test, so the conversion happens here. For
        // example, 55 becomes (55/10 - 1) * 10 = 40, and the view's text size becomes the optical
        // size. The called method returns early for a null view.
        if (isNewTextWeight()) {
            //新字重体系下转换为新字重
            setTextWeightRom14(textView, changeToNewFontWeight(weight), getTextSizeSp(textView));
            return;
        }
        if (null == textView) {
            return;
        }
        // Exceptions from reading the font link or applying the typeface are swallowed, and the
        // view keeps its current typeface.
        try {
            boolean defFont = verifyDefaultFont();
            boolean qiHeiFont = isVivoQiHeiFont();
            if (!defFont && !qiHeiFont) {
                // On the old scale, 65 is the bold threshold for the fallback: 55 gets DEFAULT,
                // while 65, 70 and 75 get DEFAULT_BOLD.
                if (weight >= 65) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
                return;
            }
            Typeface typeface = getHanYiTypeface(weight);
            // A null here means building from the font file failed, and the same threshold picks
            // the fallback.
            if (typeface == null) {
                if (weight >= 65) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(typeface);
        } catch (Exception e) {
        }
    }

    /**
     * * 按旧字重和指定字号设置字体
     */
    public static void setTextWeightCustom(TextView textView, int weight, int fontSize) {
        // Unlike the two-argument form, this uses the caller's fontSize as the optical size
        // instead of the view's measured size. On the old scale, fontSize is ignored.
        if (isNewTextWeight()) {
            //新字重体系下转换为新字重
            setTextWeightRom14(textView, changeToNewFontWeight(weight), fontSize);
            return;
        }
        setTextWeightCustom(textView, weight);
    }

    public static void setTextWeightRom14(TextView textView, int weight) {
        if (VLogUtils.sIsDebugOn) {
            // Debug-only: a global setting is read just so it appears in the log line.
            int type = Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0);
            VLogUtils.d(TAG, "setTextWeightRom14 = " + isNewTextWeight() + " , "
                + "textView : " + textView + " , newWeight:" + weight + " , isVivoQiHeiFont:" + isVivoQiHeiFont()+" , type:"+type);
        }
        // While isNewTextWeight keeps returning the same value, the two setters hand off to each
        // other only in opposite branches, so a weight is converted at most once.
        if (isNewTextWeight()) {
            setTextWeightRom14(textView, weight, getTextSizeSp(textView));
        } else {
            setTextWeightCustom(textView, changeToOldFontWeight(weight));
        }
    }


    /**
     * * 按新字重和字号设置字体，非新字重体系下转换为旧字重处理
     */
    public static void setTextWeightRom14(TextView textView, int weight, int fontSize) {
        // Path for new-scale callers on an old-scale device. For example, 50 becomes 65 and
        // fontSize is dropped.
        if (!isNewTextWeight()) {
            setTextWeightCustom(textView, changeToOldFontWeight(weight));
            return;
        }
        if (null == textView) {
            return;
        }
        try {
            boolean defFont = verifyDefaultFont();
            boolean qiHeiFont = isVivoQiHeiFont();
            if (!defFont && !qiHeiFont) {
                // On the new scale the bold threshold is 50, which matches old 65 because
                // changeToNewFontWeight(65) is 50.
                if (weight >= 50) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
                return;
            }
            Typeface typeface;
            // With the default font on ROM 15 and above, the weight maps to a system sans-serif
            // family instead of the variable font file. For example, 60 becomes 600, which is
            // sans-serif-semibold.
            if (defFont && VRomVersionUtils.getCurrentRomVersion() >= 15) {
                typeface = getRobotoTypeface(weight * 10);
            } else {
                typeface = getHanYiTypefaceRom14(weight, fontSize);
            }
            if (typeface == null) {
                if (weight >= 50) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(typeface);
        } catch (Exception e) {
        }
    }


    //ROM14及以上且为默认字体时使用新字重
    public static boolean isNewTextWeight() {
        // The font symlink is read again on each call, so the result follows a change of system
        // font.
        return VRomVersionUtils.getCurrentRomVersion() >= 14 && verifyDefaultFont();
    }

    public static int changeToNewFontWeight(int weight) {
        // Old to new scale: drops the ones digit and subtracts ten, so 55 gives 40, 65 gives 50
        // and 79 gives 60. Values of 25 or less give 10, and values above 85 give 80.
        if (weight <= 25) {
            return 10;
        } else if (weight > 85) {
            return 80;
        } else {
            return (weight / 10 - 1) * 10;
        }
    }

    public static int changeToOldFontWeight(int weight) {
        // New to old scale in steps of ten: 40 gives 55, 50 gives 65 and 60 gives 75. So 55, 65
        // and 75 survive a round trip, and anything above 70 gives 95.
        if (weight <= 20) {
            return 35;
        } else if (weight <= 30) {
            return 45;
        } else if (weight <= 40) {
            return 55;
        } else if (weight <= 50) {
            return 65;
        } else if (weight <= 60) {
            return 75;
        } else if (weight <= 70) {
            return 85;
        } else {
            return 95;
        }
    }

    public static Typeface getHanYiTypeface(int weight) {
        // Old-scale entry point. On the new scale the weight is converted and no optical size is
        // passed. Otherwise it goes straight to the five-argument lookup with the global flags.
        if (isNewTextWeight()) {
            return getHanYiTypefaceRom14(changeToNewFontWeight(weight), 0);
        }
        return getHanYiTypeface(weight, 0, 0, sFollowSystemFont, sFollowSystemFontWeight);
    }

    public static Typeface getHanYiTypefaceRom14(int weight, int fontSize) {
        if (isNewTextWeight()) {
            return getHanYiTypeface(weight, 0, fontSize, sFollowSystemFont, sFollowSystemFontWeight);
        }
        // Re-enters the old-scale lookup with the converted weight. The new scale is inactive
        // there, so that call does not come back here.
        return getHanYiTypeface(changeToOldFontWeight(weight));
    }

    public static Typeface getHanYiTypeface(int weight, int wdth, int opsz, boolean followSystemFont, boolean followSystemWeight) {
        if (followSystemFont) {
            boolean defFont = verifyDefaultFont();
            boolean qiHeiFont = isVivoQiHeiFont();
            // Only when followSystemFont is true does an unrecognised system font return
            // Typeface.DEFAULT. With it false, the font file is used whatever the system font is,
            // and no weight scaling happens.
            if (!defFont && !qiHeiFont) {
                return Typeface.DEFAULT;
            }
            // Scaling applies when the weight flag is set or on ROM 14 and above. For example, a
            // system weight of 660 over the default 550 gives a rate of 1.2, so weight 50 becomes
            // 60 after truncation.
            if (followSystemWeight || VRomVersionUtils.getCurrentRomVersion() >= 14) {
                int systemWeight = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", DEFAULT_WEIGHT);
                float rate = (float) systemWeight / DEFAULT_WEIGHT;
                weight = (int) (weight * rate);
            }
            return getHanYiTypeface(weight, wdth, opsz);
        }
        return getHanYiTypeface(weight, wdth, opsz);
    }

    public static boolean verifyDefaultFont() {
        boolean isDefault = false;
        try {
            // FONT_PATH is read as a symlink whose target names the selected font. A missing link
            // or any error leaves the result false.
            String transPath = Os.readlink(FONT_PATH);
            isDefault = transPath.contains(DEFAULT_FONT);
        } catch (Exception e) {
        }
        return isDefault;
    }

    /**
     * 判断当前系统字体是否为常用字体之一
     */
    public static boolean verifyCommonUseFont() {
        // True when the link target contains any one of five font names. Any error gives false.
        boolean isVivoFont = false;
        try {
            String transPath = Os.readlink(FONT_PATH);
            VLogUtils.d("ClockColonPositionEffect", "verifyDefaultFont   path " + transPath);
            isVivoFont = transPath.contains(DEFAULT_FONT) || transPath.contains(HANYI_FONT) ||
                transPath.contains(VIVOSANSENVF_FONT) || transPath.contains(VIVOSANSCOMPVF_FONT) || transPath.contains(SYSTEM_CLASSIC_FONT);
        } catch (Exception e) {
        }
        return isVivoFont;
    }

    private static Typeface getHanYiTypeface(int weight, int wdth, int opsz) {
        String variationSettings = "";
        // The weight axis is the weight times ten, so 60 gives 'wght' 600, capped at 900 on API 35
        // and above. Zero or negative weights add no axis.
        if (weight > 0) {
            weight *= 10;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && weight > 900) {
                weight = 900;
            }
            variationSettings = "'wght' " + weight;
        }
        // Width is multiplied by 100, so 1 gives 'wdth' 100. Every axis after the first is joined
        // with a comma.
        if (wdth > 0) {
            if (TextUtils.isEmpty(variationSettings)) {
                variationSettings += "'wdth' " + (wdth * 100);
            } else {
                variationSettings += (",'wdth' " + (wdth * 100));
            }
        }
        if (opsz > 0) {
            // Optical size is clamped to 10 to 22, so 30 becomes 22. With weight 60 and size 14
            // the string is 'wght' 600,'opsz' 14.
            if (opsz < 10) {
                opsz = 10;
            } else if (opsz > 22) {
                opsz = 22;
            }
            if (TextUtils.isEmpty(variationSettings)) {
                variationSettings += "'opsz' " + opsz;
            } else {
                variationSettings += (",'opsz' " + opsz);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "fontVariationSettings = " + variationSettings);
        }
        // With no axes at all, a different font file is built plain instead of the variable file
        // from getHanYiTtfPath.
        if (variationSettings.isEmpty()) {
            return getTypeface(HAN_YI_HEI_TTF, "");
        }
        return getTypeface(getHanYiTtfPath(), variationSettings);
    }

    public static boolean isVivoQiHeiFont() {
        try {
            String transPath = Os.readlink(FONT_PATH);
            return transPath.contains(VIVO_QIHEI_FONT);
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static void setTextWeight75HanYiLiLiangHei(TextView textView) {
        if (null == textView) {
            return;
        }
        boolean defFont = verifyDefaultFont();
        boolean qiHeiFont = isVivoQiHeiFont();
        if (!defFont && !qiHeiFont) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            return;
        }
        Typeface typeface = getHanYiLiLiang(textView.getContext());
        textView.setTypeface(typeface == null ? Typeface.DEFAULT_BOLD : typeface);
    }

    public static Typeface getHanYiLiLiang(Context context) {
        Typeface typeface;
        // Simplified Chinese locales get that fixed font file with no variation. Other locales use
        // the weight-75 lookup, which can itself return DEFAULT_BOLD.
        if (VResUtils.isLanguageChinaSimple(context)) {
            typeface = getTypeface(HAN_YI_HEI_TTF, "");
        } else {
            typeface = getTextWeight75();
        }
        return typeface;
    }

    /**
     * * 按字体路径和可变字体参数构建 Typeface 并缓存
     */
    private static Typeface getTypeface(String ttfPath, String variationSettings) {
        // An entry is added only after a successful build. On failure null is returned, and the
        // callers turn that into their DEFAULT or DEFAULT_BOLD fallbacks.
        String key = ttfPath + variationSettings;
        if (TYPEFACE_CONCURRENT_HASH_MAP.containsKey(key)) {
            return TYPEFACE_CONCURRENT_HASH_MAP.get(key);
        }
        try {
            VLogUtils.d(TAG, "getTypeface build and cache , key :  " + key);
            Typeface typeface;
            if (!variationSettings.isEmpty()) {
                typeface = new Typeface.Builder(ttfPath).setFontVariationSettings(variationSettings).build();
            } else {
                typeface = new Typeface.Builder(ttfPath).build();
            }
            TYPEFACE_CONCURRENT_HASH_MAP.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            VLogUtils.d(TAG, "getTypeface exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * * 获取汉仪字体，创建后缓存
     */
    public static Typeface getHanYi() {
        // Kept in a static field. A failed load leaves it null, so the next call tries again.
        if (null != HAN_YI) {
            return HAN_YI;
        }
        try {
            HAN_YI = Typeface.createFromFile(getHanYiTtfPath());
        } catch (Exception e) {
            VLogUtils.e(TAG, "create type error", e);
            HAN_YI = null;
        }
        return HAN_YI;
    }

    /**
     * * Android 15 及以上使用 vivoSansENVF 字体文件
     */
    private static String getHanYiTtfPath() {
        // Weight-driven lookups use a different variable font file on API 35 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return HAN_YI_TTF_ROM15;
        } else {
            return HAN_YI_TTF;
        }
    }

    @Deprecated
    public static Typeface setHanYiTypeface(int weight, int wdth, boolean followSystemFont, boolean followSystemWeight) {
        // Unlike the other entry points, the follow flags come from the caller, and no optical
        // size is set.
        if (isNewTextWeight()) {
            return getHanYiTypeface(changeToNewFontWeight(weight), wdth, 0, followSystemFont, followSystemWeight);
        }
        return getHanYiTypeface(weight, wdth, 0, followSystemFont, followSystemWeight);
    }


    public static Typeface getRobotoTypeface(int weight) {
        String familyName = "";
        // Only exact multiples of 100 from 100 to 900 map to a named family. Any other value goes
        // to Typeface.create with Typeface.DEFAULT and the raw number.
        switch (weight) {
            case 100:
                familyName = SANS_SERIF_THIN;
                break;
            case 200:
                familyName = SANS_SERIF_EXTRALIGHT;
                break;
            case 300:
                familyName = SANS_SERIF_LIGHT;
                break;
            case 400:
                familyName = SANS_SERIF;
                break;
            case 500:
                familyName = SANS_SERIF_MEDIUM;
                break;
            case 600:
                familyName = SANS_SERIF_SEMIBOLD;
                break;
            case 700:
                familyName = SANS_SERIF_BOLD;
                break;
            case 800:
                familyName = SANS_SERIF_EXTRABOLD;
                break;
            case 900:
                familyName = SANS_SERIF_BLACK;
                break;
        }
        return !TextUtils.isEmpty(familyName) ? Typeface.create(familyName, Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, weight);
    }

}
