package com.vivo.launchercopilot.widgetsetting.apputil;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音：应用名称的全拼（不带声调、不带空格），用于排序和索引字母
 */
public final class BBKCnToSpell {
    private static Transliterator sTransliterator;

    private BBKCnToSpell() {
    }

    /**
     * Full pinyin of the text, e.g. "微信" gives "weixin"; Latin letters and digits stay as they
     * are. Returns "" for empty text.
     */
    public static synchronized String getFullSpell(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Built once, on the first call; the method is synchronized because this single instance
        // is shared.
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        // Spaces between syllables are dropped, e.g. "wei xin" becomes "weixin".
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}
