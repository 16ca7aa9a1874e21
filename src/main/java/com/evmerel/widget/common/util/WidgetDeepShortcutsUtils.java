/*
 * Serialises a list of shortcut infos into a JSON string whose single "shortcut" key holds the
 * array as a nested string, not as a JSON array.
 */
package com.evmerel.widget.common.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将系统的数据转换成json数组
 * */

public final class WidgetDeepShortcutsUtils {

    //转发的json数据以shortcut为key
    public static String buildDeepShortcut(List<WidgetDeepShortcutInfo> deepShortcutsInfo) {
        if (deepShortcutsInfo != null) {
            JSONArray shortcutsJsonArray = new JSONArray();
            try {
                for (WidgetDeepShortcutInfo si : deepShortcutsInfo) {
                    JSONObject tmp = si.convertJson();
                    // A null from convertJson is still appended, so the array keeps one slot per
                    // input item.
                    shortcutsJsonArray.put(tmp);
                }

                // An empty list gives an empty array and falls through to return null, the same as
                // a null list.
                if (shortcutsJsonArray.length() > 0) {
                    JSONObject top = new JSONObject();
                    top.put("shortcut", shortcutsJsonArray.toString());
                    return top.toString();
                }
            } catch (Exception e) {
                VivoLog.d("WidgetDeepShortcutsUtils", "buildDeepShortcut error " + e.getMessage(), e);
            }
        }
        return null;
    }

}
