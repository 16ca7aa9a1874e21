/*
 * Attaches, replaces and removes badge drawables on toolbar menu item views. After each change it
 * records the current badge as a tag on the anchor view under one fixed key, or null after
 * removal. It also builds the "important" badge and positions a drawable's bounds relative to a
 * menu item's width, mirroring the position for right-to-left layouts.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vbadgedrawable.VBadgeAnimType;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;
import com.torviria.widget.vbadgedrawable.VBadgeUtils;

/**
 * @hide
 * @title VToolBar的角标功能工具类
 */
class VToolBarBadgeUtils {

    /**
     * 判断drawable是否是{@link VBadgeDrawable}角标图片
     */
    static boolean isVBadgeDrawable(Object drawable) {
        // Also returns false for null.
        return drawable instanceof VBadgeDrawable;
    }

    /**
     * 替换按钮上的图标（或者原先按钮上是普通图片，替换{@link VBadgeDrawable}）
     *
     * @param oldBadgeDrawable 原来的drawable，只能是{@link VBadgeDrawable}
     * @param newBadgeDrawable 最新的drawable
     */
    public static void replaceOrAttachBadgeDrawable(final Drawable oldBadgeDrawable,
            final Drawable newBadgeDrawable, final View anchorView, final FrameLayout backFrameLayout, @VBadgeAnimType final int animType) {
        // The new drawable must be a VBadgeDrawable or this cast throws. The old one may be null,
        // but otherwise it must also be one.
        final VBadgeDrawable vBadgeDrawable = (VBadgeDrawable) newBadgeDrawable;
        //重新设置最新的规格
        VBadgeUtils.setToolbarOffset(vBadgeDrawable, anchorView.getResources());
        VBadgeUtils.replaceOrAttachBadgeDrawableVToolbar((VBadgeDrawable) oldBadgeDrawable, vBadgeDrawable, anchorView, backFrameLayout, animType);
        // Stores the new badge under the fixed tag key so later code can find it on the anchor
        // view.
        VViewUtils.setTag(anchorView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, newBadgeDrawable);
    }

    /**
     * 移除角标模块
     */
    public static void detachVBadgeDrawableVToolBar(final Drawable vBadgeDrawable, final View anchorMenuItemView, final @VBadgeAnimType int animType) {
        // Clears the tag after detaching, so the view no longer reports a badge.
        VBadgeUtils.detachBadgeDrawable((VBadgeDrawable) vBadgeDrawable, anchorMenuItemView, animType);
        VViewUtils.setTag(anchorMenuItemView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, null);
    }

    //获取按钮平台角标规格的“重要”圆圈角标样式
    static Drawable getBadgeMarkImportant(Context context) {
        VBadgeDrawable vBadgeDrawable = VBadgeUtils.createBadge(context, 1);
        // Anchors the badge to the top-end corner, which flips side in right-to-left layouts.
        vBadgeDrawable.setBadgeGravity(Gravity.TOP | Gravity.END);
        return vBadgeDrawable;
    }

    /**
     * Returns a plain drawable resource rather than a VBadgeDrawable, so isVBadgeDrawable is false
     * for it.
     */
    static Drawable getDrawableMarkImportant(Context context) {
        return VResUtils.getDrawable(context, com.torviria.widget.vbadgedrawable.R.drawable.torviria_badgedrawable_mark_important_rom13_5);
    }


    /**
     * 有菜单按钮，设置普通模式的位置
     *
     * @param menuItemWidth 菜单按钮宽
     */
    static void setVBadgeDrawableRect(Context context, Drawable drawable, int menuItemWidth) {
        //角标半径
        int vbadgeImportantSize = VResUtils.getDimensionPixelSize(context, com.torviria.widget.vbadgedrawable.R.dimen.torviria_vbadge_radius_important_rom13_5);
        // A square whose side is twice the radius, placed at the origin and then shifted by
        // offset.
        Rect originBadgeRect = new Rect(0, 0, vbadgeImportantSize * 2, vbadgeImportantSize * 2);
        //水平方向需要对齐的偏移
        int horizontalEdgeOffset = VResUtils.getDimensionPixelSize(context, com.torviria.widget.vbadgedrawable.R.dimen.torviria_vbadge_edge_horizontal_offset_important_rom13_5) / 2;
        int menuItemHorizontalOffset = VResUtils.getDimensionPixelSize(context, com.torviria.widget.vbadgedrawable.R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5);
        int menuItemVerticalOffset = VResUtils.getDimensionPixelSize(context, com.torviria.widget.vbadgedrawable.R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5);
        // Subtracting the radius centres the badge vertically on the offset; with offset 8 and
        // radius 4, top is 4 and the centre is at 8.
        int top = menuItemVerticalOffset - vbadgeImportantSize;
        if (VDisplayUtils.isRtl(context)) {
            // RTL measures from the item's left edge; with horizontal offset 10, radius 4 and
            // halved edge offset 2, left is 8.
            int left = menuItemHorizontalOffset - vbadgeImportantSize + horizontalEdgeOffset;
            originBadgeRect.offset(left, top);
        } else {
            // LTR measures from the right edge; with the same values and width 100, left is
            // 100-10-4-2 = 84.
            int left = -menuItemHorizontalOffset - vbadgeImportantSize - horizontalEdgeOffset + menuItemWidth;
            originBadgeRect.offset(left, top);
        }
        drawable.setBounds(originBadgeRect);
    }
}
