/*
 * Static helpers shared by collapse items. Validity checks treat UNDEFINED, and in isAvaliable
 * also NaN, as missing. Guarded forwarders apply text size or auto-size settings only when the
 * item's view is a TextView and every value is defined, and a float closeness test compares
 * progress values. Debug flags are fixed when the class loads.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.widget.TextView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VViewUtils;

public class VCollapseUtils {

    public static final boolean DEBUG_DRAW = false;
    /**
     * True only when the system property equals 1; read once at class initialisation.
     */
    public static final boolean DEBUG_LOG = VSystemPropertiesUtils.get("com.torviria.debug.collapse", 0) == 1;

    public static boolean test_radio = false;
    public static final float OVER_SCROLL_TEXT_SIZE_RADIO = 0.08000004f;
    public static final int OVER_SCROLL_DISTANCE = Integer.MAX_VALUE;
    public static final float OVER_SCROLL_DY_RADIO = 0.28f * 2;
    public static final float SCROLLDY_TOPVIEW_CONSUMED_RADIO = 1f;


    /**
     * One flag per input, e.g. {1f, NaN} gives {true, false}. An input of size 0 returns a single
     * false, so callers reading index 0 still get false.
     */
    public static boolean[] isAvaliable(float[] values) {
        if (VCollectionUtils.size(values) == 0) {
            return new boolean[]{false};
        }
        boolean[] res = new boolean[values.length];
        for (int i = 0; i < VCollectionUtils.size(values); i++) {
            float value = values[i];
            if (Float.isNaN(value) || value == VCollapseItem.UNDEFINED) {
                res[i] = false;
            } else {
                res[i] = true;
            }
        }
        return res;
    }

    public static void setViewTextSize(VCollapseItem collapsingItem, float lerpTextSize) {
        if (!(collapsingItem.getView() instanceof TextView)) return;
        // Applied only when text-size collapsing is on and both the item's unit and the size are
        // defined.
        if (collapsingItem.isCollapseTextSizeEnable() && collapsingItem.getTextSizeUnit() != VCollapseItem.UNDEFINED && lerpTextSize != VCollapseItem.UNDEFINED) {
            VViewUtils.setTextSize((TextView) collapsingItem.getView(), collapsingItem.getTextSizeUnit(), lerpTextSize);
        }
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(VCollapseItem collapsingItem, float[] size, int autoSizeStepGranularity, int unit) {
        if (!(collapsingItem.getView() instanceof TextView)) return;
        // The granularity is wrapped in an array so the same UNDEFINED check covers it.
        if (!checkSizeAvaliable(size) || !checkSizeAvaliable(new float[]{autoSizeStepGranularity})) {
            return;
        }
        if (collapsingItem.getTextSizeUnit() != VCollapseItem.UNDEFINED && unit != VCollapseItem.UNDEFINED) {
            // The first two size entries are truncated to int.
            VViewUtils.setAutoSizeTextTypeUniformWithConfiguration(collapsingItem.getView(), (int) size[0], (int) size[1], autoSizeStepGranularity, unit);
        }
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(VCollapseItem collapsingItem, float[] presetSizes, int unit) {
        if (!(collapsingItem.getView() instanceof TextView)) return;
        if (!checkSizeAvaliable(presetSizes)) {
            return;
        }
        if (collapsingItem.getTextSizeUnit() != VCollapseItem.UNDEFINED && unit != VCollapseItem.UNDEFINED) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(collapsingItem.getView(), presetSizes, unit);
        }
    }

    /**
     * An empty array passes; NaN is not rejected here, unlike isAvaliable.
     */
    private static boolean checkSizeAvaliable(float[] size) {
        for (int i = 0; i < VCollectionUtils.size(size); i++) {
            float size_temp = VCollectionUtils.getItem(size, i, VCollapseItem.UNDEFINED);
            if (size_temp == VCollapseItem.UNDEFINED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isClose(float p1, float p2) {
        // Absolute tolerance: 0.5 and 0.5009 count as close, 0.5 and 0.502 do not.
        if (Math.abs(p1 - p2) < 0.001f) {
            return true;
        }
        return false;
    }

}
