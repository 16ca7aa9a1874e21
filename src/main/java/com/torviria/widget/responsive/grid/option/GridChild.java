/*
 * Holds three settings for a grid item's children: a span ratio, a column count and an inner
 * gutter. GridOp.Builder fills it through childSpan, childColumn and childGutter, and GridOp
 * exposes it through getGridChild. Unset fields stay 0.
 */
package com.torviria.widget.responsive.grid.option;

public class GridChild {

    //    列占比
    private float childSpan;
    //    列数
    private float childColumn;
    //  内部通用间距
    private int childGutter;

    public float getChildSpan() {
        return childSpan;
    }

    /**
     * Because the value is a float, fractional spans such as 1.5 can be stored; returns this for
     * chaining.
     */
    public GridChild setChildSpan(float childSpan) {
        this.childSpan = childSpan;
        return this;
    }

    public float getChildColumn() {
        return childColumn;
    }

    public GridChild setChildColumn(float childColumn) {
        this.childColumn = childColumn;
        return this;
    }

    public int getChildGutter() {
        return childGutter;
    }

    public GridChild setChildGutter(int childGutter) {
        this.childGutter = childGutter;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GridChild{");
        sb.append(", childSpan=").append(childSpan);
        sb.append(", childColumn=").append(childColumn);
        sb.append(", childGutter=").append(childGutter);
        sb.append('}');
        return sb.toString();
    }
}
