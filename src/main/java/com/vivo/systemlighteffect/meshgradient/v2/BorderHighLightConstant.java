/*
 * Groups int constants for border highlight style and highlight motion into IntDef annotations
 * with source retention, so lint checks the annotated values while at runtime they stay plain
 * ints.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class BorderHighLightConstant {
    // 边缘高光样式
    @IntDef({HlType.BHL_EDGE, HlType.BHL_SHADOW, HlType.BHL_GRADIENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HlType {
        // Values run from 0 to 2, and values marked HlType should be only these.
        int BHL_EDGE = 0;
        int BHL_SHADOW = 1;
        int BHL_GRADIENT = 2;
    }

    // 高光动效
    @IntDef({VibrancyType.VIBRANCY_CLOSE, VibrancyType.VIBRANCY_OPEN, VibrancyType.VIBRANCY_OPEN_FLOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VibrancyType {
        int VIBRANCY_CLOSE = 0;
        int VIBRANCY_OPEN = 1;
        int VIBRANCY_OPEN_FLOW = 2;
    }
}
