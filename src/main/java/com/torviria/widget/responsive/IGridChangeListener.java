package com.torviria.widget.responsive;

/**
 * 栅格变化监听
 */

public interface IGridChangeListener {
    /**
     * 当前栅格布局 改变
     * @param gridLayout 栅格布局
     *     {@link  GridSystem.LAYOUT }
     */
    boolean onGridChanged(int gridLayout, boolean user);

}
