/*
 * Bundles what a breakpoint change needs: the BreakPoint, the item placement in GridPair, the
 * child settings in GridChild and, optionally, a GridLayout together with an int value. The nested
 * Builder creates all three parts from a level, so the BreakPoint starts with the filter presets,
 * and each builder call then overrides a single field. build() uses the three-argument
 * constructor, which leaves the layout null. setGridLayout must therefore run before the op
 * reaches ViewBreakPointChangeListener, which calls getGridLayout() without checking for null.
 */
package com.torviria.widget.responsive.grid.option;

import com.torviria.widget.responsive.GridLayout;

/**
 * The parameter information needed to display grid changes.
 */
public class GridOp {

    private BreakPoint mBreakPoint;
    private GridLayout mGridLayout;
    private GridPair mGridPair;
    private GridChild mGridChild;

    /**
     * This is set only together with the layout, through setGridLayout, and stays 0 until that
     * call.
     */
    private int value;

    public GridOp(BreakPoint breakPoint, GridPair gridPair, GridChild gridChild) {
        mBreakPoint = breakPoint;
        mGridPair = gridPair;
        mGridChild = gridChild;
    }

    public GridOp(BreakPoint breakPoint, GridLayout gridLayout, GridPair gridPair, GridChild gridChild) {
        mBreakPoint = breakPoint;
        mGridLayout = gridLayout;
        mGridPair = gridPair;
        mGridChild = gridChild;
    }

    public BreakPoint getBreakPoint() {
        return mBreakPoint;
    }

    public void setBreakPoint(BreakPoint mBreakPoint) {
        this.mBreakPoint = mBreakPoint;
    }

    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    /**
     * Sets the value and the layout in one call and returns this, so it can be chained directly
     * after build().
     */
    public GridOp setGridLayout(int value, GridLayout mGridLayout) {
        this.value = value;
        this.mGridLayout = mGridLayout;
        return this;
    }

    public int getValue() {
        return value;
    }

    public GridPair getGridPair() {
        return mGridPair;
    }

    public GridChild getGridChild() {
        return mGridChild;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("GridOp{");

        if (mBreakPoint != null) {
            sb.append("BreakPoint=").append(mBreakPoint.toString()).append("\n");
        }
        if (mGridLayout != null) {
            mGridLayout.toString();
        }
        if (mGridPair != null) {
            mGridPair.toString();
        }

        return super.toString();
    }

    /**
     * Quickly build GridOp instances.
     */
    public static class Builder {

        BreakPoint breakPoint;
        GridPair gridPair;
        GridChild gridChild;

        /**
         * Creates all three parts up front, so each setter below writes into an existing object;
         * the BreakPoint constructor has already applied the presets for the level at this point.
         */
        public Builder(int level) {
            this.breakPoint = new BreakPoint(level);
            this.gridPair = new GridPair();
            this.gridChild = new GridChild();
        }

        public Builder span(float span) {
            gridPair.setSpan(span);
            return this;
        }

        /**
         * An offset below the breakpoint's column count is treated as a number of columns; a
         * larger offset is treated as pixels by ViewBreakPointChangeListener.
         */
        public Builder offset(int offset) {
            gridPair.setOffset(offset);
            return this;
        }

        /**
         * A negative order makes the listener hide the view, a positive order shows it, and 0
         * leaves visibility unchanged.
         */
        public Builder order(int order) {
            gridPair.setOrder(order);
            return this;
        }

        /**
         * When true, the listener uses span directly as the width in pixels instead of a column
         * count.
         */
        public Builder setFixedWidth(boolean isFixedWidth) {
            gridPair.setFixedWidth(isFixedWidth);

            return this;
        }

        public Builder childSpan(float childSpan) {
            gridChild.setChildSpan(childSpan);
            return this;
        }

        public Builder childColumn(float childColumn) {
            gridChild.setChildColumn(childColumn);
            return this;
        }

        public Builder childGutter(int childGutter) {
            gridChild.setChildGutter(childGutter);
            return this;
        }

        public Builder reference(String reference) {
            breakPoint.setReference(reference);
            return this;
        }

        public Builder referenceComponentId(int referenceComponentId) {
            breakPoint.setReferenceComponentId(referenceComponentId);
            return this;
        }

        public Builder adapter(String adapter) {
            breakPoint.setAdapter(adapter);
            return this;
        }

        /**
         * This overrides the filter preset set in the constructor; for example,
         * Builder(MEDIUM).column(6) ends with 6 columns instead of 8. gutter, margin and
         * levelValue override their presets the same way.
         */
        public Builder column(int column) {
            breakPoint.setColumn(column);
            return this;
        }

        public Builder gutter(int gutter) {
            breakPoint.setGutter(gutter);
            return this;
        }

        public Builder margin(int margin) {
            breakPoint.setMargin(margin);
            return this;
        }

        public Builder levelValue(int value) {
            breakPoint.setValue(value);
            return this;
        }

        public Builder columnValue(int columnValue) {
            breakPoint.setColumnValue(columnValue);
            return this;
        }

        /**
         * Every call to build() passes the same three objects, so two ops built from one Builder
         * share them, and any later builder call changes both.
         */
        public GridOp build() {
            return new GridOp(breakPoint, gridPair, gridChild);
        }
    }
}
