/*
 * Holds the grid settings for one breakpoint level: the width value, column count, gutter, margin
 * and card margin, plus an adapter, a reference and a reference component id. The constructor
 * stores the level and then passes the object to BreakPointFilter, which fills value, column,
 * gutter and both margins from the presets for that level. Setters called after construction
 * override those presets. Every setter returns this, so calls can be chained, as the filter and
 * GridOp.Builder do.
 */
package com.torviria.widget.responsive.grid.option;

/**
 * Comprehensive information of the breakpoint.
 */
public class BreakPoint {

    /**
     * The level has to be assigned before filter runs, because the filter switches on getLevel();
     * a level that matches none of the Level constants leaves every numeric field at 0.
     */
    public BreakPoint(int level) {
        this.level = level;
        BreakPointFilter.filter(this);
    }

    /**
     * Default breakPoint size
     */
    public static class Level {
        /**
         * The levels are powers of two (1, 2, 4, 8, 16); the filter matches them exactly, so a
         * combined value such as 3 gets no presets.
         */
        public static final int MIN = 1;
        public static final int SMALL = 2;
        public static final int MEDIUM = 4;
        public static final int LARGE = 8;
        public static final int MAX = 16;
    }

    private int level;
    private String adapter;
    private String reference;
    private int referenceComponentId;
    /**
     * Width value written by the filter, for example 920 for MEDIUM and 2000 for both LARGE and
     * MAX.
     */
    private int value;
    private int column;
    private int gutter;
    private int margin;
    private int cardMargin;
    //列数字
    private int columnValue;

    public int getLevel() {
        return level;
    }

    public BreakPoint setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getAdapter() {
        return adapter;
    }

    public BreakPoint setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public BreakPoint setReference(String reference) {
        this.reference = reference;
        return this;
    }

    public int getReferenceComponentId() {
        return referenceComponentId;
    }

    public BreakPoint setReferenceComponentId(int referenceComponentId) {
        this.referenceComponentId = referenceComponentId;
        return this;
    }

    public int getValue() {
        return value;
    }

    public BreakPoint setValue(int value) {
        this.value = value;
        return this;
    }

    public int getColumn() {
        return column;
    }

    public BreakPoint setColumn(int column) {
        this.column = column;
        return this;
    }

    public int getGutter() {
        return gutter;
    }

    public BreakPoint setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    public int getMargin() {
        return margin;
    }

    public BreakPoint setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getCardMargin() {
        return cardMargin;
    }

    public BreakPoint setCardMargin(int cardMargin) {
        this.cardMargin = cardMargin;
        return this;
    }

    public int getColumnValue() {
        return columnValue;
    }

    public BreakPoint setColumnValue(int columnValue) {
        this.columnValue = columnValue;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BreakPoint{");
        sb.append("level=").append(level);
        sb.append(", adapter=").append(adapter);
        sb.append(", reference=").append(reference);
        sb.append(", referenceComponentId=").append(referenceComponentId);
        sb.append(", value=").append(value);
        sb.append(", column=").append(column);
        sb.append(", gutter=").append(gutter);
        sb.append(", margin=").append(margin);
        sb.append(", columnValue=").append(columnValue);
        sb.append('}');
        return sb.toString();
    }
}
