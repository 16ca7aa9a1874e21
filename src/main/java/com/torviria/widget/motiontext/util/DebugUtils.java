package com.torviria.widget.motiontext.util;

import com.torviria.core.utils.VSystemPropertiesUtils;

/**
 * Switch of the text effects, system property {@link #PROP_EFFECT}: 0 turns all effects off (text
 * shows at once), 2 keeps the effects but shows per-character generation at once, any other value
 * (the default 1) turns all on.
 */
public class DebugUtils {
    public static final String PROP_EFFECT = "persist.sys.torviria.motiontext";

    private static int effectLevel() {
        // Read at every call and never cached, so a changed property applies at the next check.
        return VSystemPropertiesUtils.get(PROP_EFFECT, 1);
    }

    public static boolean isApplyEffect() {
        return effectLevel() != 0;
    }

    public static boolean isApplyPerTextEffect() {
        int level = effectLevel();
        // Level 2 keeps whole-text effects but shows per-character text at once.
        return level != 0 && level != 2;
    }
}
