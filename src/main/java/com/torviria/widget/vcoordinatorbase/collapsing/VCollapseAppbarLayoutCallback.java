package com.torviria.widget.vcoordinatorbase.collapsing;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Callbacks from a collapsing app bar to the views that follow it: background changes and the
 * view that blurs the content under the bar.
 */
public interface VCollapseAppbarLayoutCallback {

    /**
     * 更新标题栏背景
     *
     * @return true when the background was handled, so later callbacks are skipped
     */
    default boolean callbackUpdateVToolbarBackground(Drawable background) {
        // Returning false by default lets the caller fall back to its own background handling.
        return false;
    }

    /** 更新标题栏背景透明度 */
    default void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
    }

    /** 获取模糊的父视图，无则为null */
    default View callbackGetBlurParentView() {
        // The default reports no blur parent, the same answer as a layout without one.
        return null;
    }

    /** 设置模糊的父视图及偏移比例 */
    default void callbacksetBlurParentView(View blurParentView, float offsetRate) {
    }
}
