/*
 * Creates the torviria widgets a list item can host (a progress bar, a loading switch and an
 * outlined button) and gives the card color resource ids from the vclickdrawable module. The
 * create methods return the base types ProgressBar or View, so callers reach the widget-specific
 * setters through the instanceof-guarded helpers below. Those helpers silently ignore any view of
 * another type, and also null, since instanceof is false for null.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/**
 * Only static helpers and no fields, so calls share no state.
 */
public class VComponentProxy {
    protected static ProgressBar createVProgressBar(Context context) {
        // The caller gets a VProgressBar typed as a plain ProgressBar.
        return new VProgressBar(context);
    }

    protected static View createVMoveBoolButton(Context context) {
        return new VLoadingMoveBoolButton(context);
    }

    protected static void enableFollowSystemColor(View view, boolean enableFollowSystemColor) {
        // A view of any other type, including a regular VButton, is left unchanged.
        if(view instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton)view).enableFollowSystemColor(enableFollowSystemColor);
        }
    }

    protected static View createVButton(Context context) {
        // The text size is set on the inner TextView from getButtonTextView, in 13 sp units, not
        // on the button itself.
        VButton button = new VButton(context);
        button.setDrawType(1);
        button.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        button.setFontWeight(65);
        // The button stroke color is only the fallback; a theme value under
        // "torviria.button.text_color" wins when present.
        int strokeColor = VResUtils.getColor(context, com.torviria.widget.button.R.color.torviria_button_stroke_color_rom13_0);
        button.setTextColor(VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", strokeColor));
        return button;
    }

    protected static void setVButtonText(View view, String text) {
        // Other views are left unchanged, so passing a switch or progress bar here has no effect.
        if(view instanceof VButton) {
            ((VButton)view).setText(text);
        }
    }

    protected static void setVButtonTextColor(View view, ColorStateList color) {
        if(view instanceof VButton) {
            ((VButton)view).setTextColor(color);
        }
    }

    /**
     * 获取卡片背景颜色的资源id
     */
    public static int getCardBgColorResId() {
        // Returns a resource id, not a color; the caller still has to resolve it with a Context.
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_default_background;
    }

    /**
     * 获取默认的卡片点击色的资源id
     */
    public static int getCardClickColorResId() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_click_background;
    }

    /**
     * 判断卡片背景颜色是否为透明色
     */
    @Deprecated
    public static boolean isCardBgTransparentColor(Context context) {
        // Only an exact 0 counts; a transparent color with nonzero RGB bits, such as 0x00FFFFFF,
        // makes this return false.
        final int color = VResUtils.getColor(context, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_click_background_global_theme);
        // 透明色
        return color == 0;
    }
}
