/*
 * Describes where one item sits in the grid: its span, left offset, display order and whether its
 * width is fixed. ViewBreakPointChangeListener reads all four to set the view's width and left
 * margin and to show or hide it.
 */
package com.torviria.widget.responsive.grid.option;

public class GridPair {

    //    列占比
    private float span;
    //    左偏移。小于列数时按列计算，否则为像素值
    private int offset;
    //    视图顺序。 大于0:显示 小于0:不显示
    private int order;

    /**
     * When true, span holds the width itself rather than a column count; the default is false.
     */
    private boolean mIsFixedWidth = false;

    public float getSpan() {
        return span;
    }

    public GridPair setSpan(float span) {
        this.span = span;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public GridPair setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public GridPair setOrder(int order) {
        this.order = order;
        return this;
    }

    public boolean isFixedWidth() {
        return mIsFixedWidth;
    }

    public GridPair setFixedWidth(boolean isFixedWidth) {
        mIsFixedWidth = isFixedWidth;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GridPair{");
        sb.append(", span=").append(span);
        sb.append(", offset=").append(offset);
        sb.append(", order=").append(order);
        sb.append(", isFixedWidth=").append(mIsFixedWidth);
        sb.append('}');
        return sb.toString();
    }
}
