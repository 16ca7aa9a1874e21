/*
 * Orders AppInfo objects for display by their pinyin names, using a Collator for the Chinese
 * locale.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AppTitleComparator implements Comparator {
    private final Collator sCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object a, Object b) {
        // Nulls sort before everything else. Any non-null argument must be an AppInfo, or the cast
        // below throws.
        if (a == null && b == null) {
            return 0;
        } else if (a == null && b != null) {
            return -1;
        } else if (a != null && b == null) {
            return 1;
        }

        AppInfo aInfo = (AppInfo) a;
        String aPinyin = aInfo.getPinyinName();
        AppInfo bInfo = (AppInfo) b;
        String bPinyin = bInfo.getPinyinName();

        final String aLabel = String.valueOf(aInfo.getName()).toUpperCase(Locale.getDefault()).trim();
        final String bLabel = String.valueOf(bInfo.getName()).toUpperCase(Locale.getDefault()).trim();

        // An empty pinyin falls back to the upper-cased, trimmed label. A null name turns into the
        // text "null" through String.valueOf.
        aPinyin = TextUtils.isEmpty(aPinyin) ? aLabel : aPinyin;
        bPinyin = TextUtils.isEmpty(bPinyin) ? bLabel : bPinyin;
        return sCollator.compare(aPinyin, bPinyin);
    }
}
