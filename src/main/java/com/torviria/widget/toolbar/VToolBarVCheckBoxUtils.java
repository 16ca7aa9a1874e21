/*
 * Adds and looks up a VToolbarCheckBox that sits inside a FrameLayout wrapper, registered as a
 * toolbar menu view under the fixed menu id 65519. addMenuItemVCheckBox creates the wrapper on the
 * first call and reuses it afterwards. A click on either the wrapper or the checkbox ends up at
 * the toolbar's OnMenuItemClickListener. The other methods find the checkbox through
 * getMenuItemVCheckBox and do nothing, or return -1, when it is absent.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;

public class VToolBarVCheckBoxUtils {
    private static final String TAG = "VToolBarVCheckBoxUtils";

    //向menu菜单栏添加一个VCheckBox，返回其菜单id
    public static int addMenuItemVCheckBox(VToolbar toolbar) {
        // Whether a menu view already exists under this id decides between creating and reusing.
        View vCheckViewMenuItem = toolbar.getMenuItemView(65519);
        VToolbarCheckBox finalVCheckBox = null;
        View finalCheckViewParent = null;
        //如还没有设置则生成VCheckBox加入菜单栏
        if (vCheckViewMenuItem == null) {
            Context context = toolbar.getContext();
            FrameLayout checkViewParent = new FrameLayout(context);
            // Must come before construction: the checkbox's init reads the static frame color
            // resource that this call sets.
            VToolbarCheckBox.preLoadCheckFrameColor(toolbar);
            final VToolbarCheckBox finalVCheckBox1 = new VToolbarCheckBox(context, toolbar);
            finalVCheckBox1.setId(R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
            finalVCheckBox1.setMaxLines(1);
            // A click is forwarded as a click on the menu item with the same id, looked up from
            // the toolbar at click time; nothing happens if the toolbar or listener is null.
            finalVCheckBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null == finalVCheckBox1.getVToolbar()){
                        return;
                    }
                    VToolbarInternal.OnMenuItemClickListener onMenuItemClickListener = finalVCheckBox1.getVToolbar().getOnMenuItemClickListener();
                    if(null == onMenuItemClickListener){
                        return;
                    }
                    onMenuItemClickListener.onMenuItemClick(finalVCheckBox1.getVToolbar().getMenuItemImpl(65519));
                }
            });
            FrameLayout.LayoutParams checkViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkViewParams.gravity = Gravity.CENTER;
            checkViewParent.addView(finalVCheckBox1, checkViewParams);
            // The wrapper, not the checkbox, is the menu view, so later lookups find the checkbox
            // by id inside it.
            toolbar.addMenuView(checkViewParent, 65519);
            vCheckViewMenuItem = checkViewParent;
            finalVCheckBox = finalVCheckBox1;
            finalCheckViewParent = checkViewParent;
        } else {
            View findCheckbox = vCheckViewMenuItem.findViewById(R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
            if (findCheckbox instanceof VToolbarCheckBox) {
                finalVCheckBox = (VToolbarCheckBox) findCheckbox;
            }
        }
        // If an existing menu view holds no checkbox with the expected id, the id is returned
        // without sizing or setting a listener.
        if (null == finalVCheckBox) {
            return 65519;
        }
        // The wrapper is sized as a square whose side is the menu item width dimension in pixels.
        int wh = VResUtils.getDimensionPixelSize(toolbar.getContext(), R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        //预设checkBox父布局的宽高
        VViewUtils.setWidthHeight(finalCheckViewParent, wh, wh);

        final VToolbarCheckBox finalVCheckBox2 = finalVCheckBox;
        // Tapping anywhere on the menu view performs a click on the checkbox, which reaches the
        // same forwarding listener. On reuse, this listener is set again and replaces the earlier
        // one.
        vCheckViewMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalVCheckBox2.performClick();
            }
        });
        return 65519;
    }

    /**
     * Goes through setVCheckBoxSelectType, so the listener is not replaced when the checkbox is
     * already in the requested state.
     */
    public static void setMenuItemVCheckBoxSelectType(VToolbar toolbar, int type, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        VToolbarCheckBox vToolbarCheckBox = getMenuItemVCheckBox(toolbar);
        if (null == vToolbarCheckBox) {
            return;
        }
        vToolbarCheckBox.setVCheckBoxSelectType(type, listener);
    }

    public static void setMenuItemVCheckBoxStatusChanged(VToolbar toolbar, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        VToolbarCheckBox vToolbarCheckBox = getMenuItemVCheckBox(toolbar);
        if (null == vToolbarCheckBox) {
            return;
        }
        vToolbarCheckBox.setCheckTypeChangedListener(listener);
    }

    /**
     * Returns -1 when no checkbox is present.
     */
    public static int getMenuItemVCheckBoxType(VToolbar toolbar) {
        VToolbarCheckBox vToolbarCheckBox = getMenuItemVCheckBox(toolbar);
        if (null == vToolbarCheckBox) {
            return -1;
        }
        return vToolbarCheckBox.getVCheckBoxSelectType();
    }

    /**
     * Returns null when the menu view is missing, or when it holds no VToolbarCheckBox under the
     * checkbox id.
     */
    public static VToolbarCheckBox getMenuItemVCheckBox(VToolbar toolbar) {
        View findVMenuItem = toolbar.getMenuItemView(65519);
        if (findVMenuItem == null) {
            return null;
        }
        View findCheckbox = findVMenuItem.findViewById(R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
        if (!(findCheckbox instanceof VToolbarCheckBox)) {
            return null;
        }

        return (VToolbarCheckBox) findCheckbox;
    }
}
