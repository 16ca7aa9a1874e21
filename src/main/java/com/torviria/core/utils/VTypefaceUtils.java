package com.torviria.core.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.system.Os;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 设置字体工具类
 */
@Deprecated
public class VTypefaceUtils {

    //系统默认字体名称
    private static final String DEFAULT_FONT = "DroidSansFallbackBBK";
    //汉仪字库地址
    private static final String HAN_YI_TTF = "system/fonts/DroidSansFallbackMonster.ttf";
    /**
     * Set once in the static block and chosen by the Android major version.
     */
    private static final String FONT_PATH; //字体路径
    private static final ConcurrentHashMap<String, Typeface> sTypefacesCache = new ConcurrentHashMap<>();

    static {
        // Only the part before the first dot is parsed. For example, "12" selects /data/vfonts and
        // "11.0" gives 11, which selects /data/fonts.
        String release = Build.VERSION.RELEASE;
        String[] parts = release.split("\\.");
        FONT_PATH = Integer.parseInt(parts.length > 0 ? parts[0] : release) > 11 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    }

    /**
     * Returns a Typeface instance based on the provided font weight number.
     *
     * @param weightNumber The weight number of the font. For example, 60.
     * @param restoreFontSize If true, the variable font is only used when the system font is the default font,
     * otherwise the system default typeface is returned.
     * @return The Typeface instance corresponding to the provided weight number.
     */
    @Deprecated
    public static Typeface getCurrentTypeface(int weightNumber, boolean restoreFontSize) {
        // The weight is scaled by 10 for the 'wght' axis. For example, 60 becomes "'wght' 600".
        String fontVariationSettings = "'wght' " + weightNumber*10;

        // With restoreFontSize set, a non-default system font gets Typeface.DEFAULT. Otherwise the
        // variable font is always used.
        if (restoreFontSize) {
            if (isDefaultFont()) {
                return getTypefaceFromPath(HAN_YI_TTF, fontVariationSettings);
            } else {
                return Typeface.DEFAULT;
            }
        } else {
            return getTypefaceFromPath(HAN_YI_TTF, fontVariationSettings);
        }
    }

    /**
     *
     * @return 判断手机系统字体是否是默认字体
     */
    private static boolean isDefaultFont() {
        boolean isDefault = false;
        try {
            final String fontPath = Os.readlink(FONT_PATH);
            isDefault = fontPath.contains(DEFAULT_FONT);
        } catch (Exception e) {
        }
        return isDefault;
    }

    private static Typeface getTypefaceFromPath(String ttfPath, String fontVariationSettings) {
        // The key is the path plus settings, and failed builds are not cached.
        String key = ttfPath + fontVariationSettings;
        if (sTypefacesCache.containsKey(key)) {
            return sTypefacesCache.get(key);
        }
        try {
            final Typeface typeface = new Typeface.Builder(ttfPath).setFontVariationSettings(fontVariationSettings).build();
            sTypefacesCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            VLogUtils.e(e.toString());
        }
        return null;
    }
}
