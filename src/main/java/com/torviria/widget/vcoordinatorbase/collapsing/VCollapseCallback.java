package com.torviria.widget.vcoordinatorbase.collapsing;

/**
 * Supplies, for a given collapse progress and child index, the item whose size and text are
 * interpolated.
 */
public interface VCollapseCallback {
    /**
     * 获取折叠的子项
     * @param collapsingPercent
     * @param index
     */
    VCollapseItem getCollapsingItem(float collapsingPercent, int index);

    /**
     * 处理其他不在折叠范围内的子项
     * @param collapsingPercent
     * @param index
     */
    default void collapsingOthers(float collapsingPercent, int index){}
}
