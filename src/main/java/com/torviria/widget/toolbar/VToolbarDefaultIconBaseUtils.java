/*
 * Stores default toolbar icon resources keyed by icon type and ROM version; the static lookup
 * delegates to the VToolbarDefaultIconUtils singleton.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VToolbarDefaultIconBaseUtils {
    protected final Map<VToolbarDefaultIconInfo, VToolbarDefaultIconInfo> defaultIconMaps = new HashMap();

    public synchronized VToolbarDefaultIconInfo putDefaultIconInfos(int iconType, float romversion, int iconResId) {
        VToolbarDefaultIconInfo info = new VToolbarDefaultIconInfo(iconType, romversion, iconResId);
        // Each info is its own key, so a later put with the same type and version replaces the
        // stored resource id. It returns the previous entry, or null if there was none.
        return defaultIconMaps.put(info, info);
    }

    public static int getInternalResourceStatic(int iconType,Context context,float romversion){
       return VToolbarDefaultIconUtils.get().getDefaultIconInfos(iconType,context,romversion);
    }
}
