/*
 * Picks the color, dimension and drawable-set resources shared by the check box and the radio
 * button. Most methods return a fixed value and ignore the Context they take; only
 * getCheckTickNightColorResId, initCheckDrawableRes and getPaddingStart choose between two
 * results. The methods keep no state, so they can be called in any order.
 */
package com.torviria.widget.selection;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 处理Selection系列组件相关的共有逻辑
 * 抽取Checkbox和RadioButton复用的逻辑
 */
public class VSelectionUtils {

    /**
     * 获取CheckBox外框颜色
     *
     * @param context
     * @return
     */
    public static int getCheckBoxFrameColorResId(Context context) {
        return R.color.torviria_selection_checkbox_frame_color_rom13_5;
    }

    /**
     * 获取CheckBox背景颜色
     *
     * @param context
     * @return
     */
    public static int getCheckBoxBgColorResId(Context context) {
        return R.color.torviria_selection_checkbox_background_color_rom13_5;
    }


    /**
     * 获取CheckBox勾选颜色
     *
     * @param context
     * @return
     */
    public static int getCheckBoxTickColorResId(Context context) {
        return R.color.torviria_selection_checkbox_tick_color_rom13_5;
    }

    /**
     * 获取夜间勾选颜色
     *
     * @param context
     * @return
     */
    public static int getCheckTickNightColorResId(Context context, int[] bgColor) {
        // Picks the night tick color only when VThemeIconUtils.isBlackSystemColor reports the
        // given background colors as black; in every other case the regular tick color is
        // returned, and context is not read.
        return VThemeIconUtils.isBlackSystemColor(bgColor) ? R.color.torviria_selection_checkbox_tick_color_night_rom14_0 : R.color.torviria_selection_checkbox_tick_color_rom13_5;
    }

    /**
     * 获取Selection相关组件后方内容颜色值
     *
     * @param context
     * @return
     */
    public static int getSelectionTextColorResId(Context context) {
        return R.color.torviria_selection_text_color_rom13_5;
    }

    /**
     * 初始化CheckBox的DrawableRes
     *
     * @param context
     * @param compatType 版本支持值,为视图最新支持版本时为{@link VCheckBox#COMPAT_LATEST}
     * @return
     */
    public static DrawableRes initCheckDrawableRes(Context context, int compatType) {
        // Either condition is enough: a merged ROM version of 14.0 or above, or a compatType equal
        // to VCheckBox.COMPAT_LATEST, selects the 14.0 set. For example, version 13.5 with any
        // other compatType falls through to CheckDrawableRes135.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f || compatType == VCheckBox.COMPAT_LATEST) {
            return new CheckDrawableRes140();
        } else {
            return new CheckDrawableRes135();
        }
    }

    /**
     * 获取CheckBox文字起始Padding值
     *
     * @param context
     * @return
     */
    public static int getPaddingStart(Context context) {
        // VDeviceUtils.isPad chooses the pad dimension or the phone one, and VResUtils turns it
        // into whole pixels for this context.
        return VResUtils.getDimensionPixelSize(context, VDeviceUtils.isPad() ? R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 : R.dimen.torviria_vcheckbox_text_padding_start_rom13_0);
    }

    /**
     * 获取RadioButton背景颜色
     *
     * @param context
     * @return
     */
    public static int getRadioBgColorResId(Context context) {
        return R.color.torviria_selection_radio_background_color_rom13_5;
    }

    /**
     * 获取RadioButton外框颜色
     *
     * @param context
     * @return
     */
    public static int getRadioFrameColorResId(Context context) {
        return R.color.torviria_selection_radio_frame_color_rom13_5;
    }

    /**
     * 初始化RadioButton的DrawableRes
     *
     * @param context
     * @param compatType 版本支持值,当前未使用
     * @return
     */
    public static DrawableRes initRadioDrawableRes(Context context, int compatType) {
        // A new RadioDrawableRes135 is built on each call, but its arrays are static, so every
        // returned object reads the same data.
        return new RadioDrawableRes135();
    }

    /**
     * 选择框中不规则图无障碍状态下的外框色
     *
     * @param context
     * @return
     */
    public static int getAccessibilityHighFrameColor(Context context) {
        // Returns 0 for every context, with no lookup.
        return 0;
    }

    /**
     * 选择不规则图状态下非选中态时的填充色和盖图层颜色
     *
     * @param context
     * @return
     */
    public static int getCheckMaskColor(Context context) {
        return 0;
    }

    /**
     * 判断是否是无障碍文字高亮态
     *
     * @param context
     * @return
     */
    public static boolean isAccessibilityHighTextEnable(Context context) {
        return false;
    }

    public static boolean isRadioDrawableRes50(Context context, DrawableRes radioDrawableRes) {
        return false;
    }

    /**
     * 获取对话框中CheckBox使用的类型值
     */
    public static int getCheckboxDialogType(Context context) {
        // Returns the fixed value 6 whatever the context.
        return 6;
    }
}
